package com.renmeno.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.lang.reflect.Method;

/**
 * Bonding calls on BluetoothDevice, made by reflection as hidden members may be absent.
 */
public class BluetoothReflect {
	/** Sets the pairing pin for the device at the given address. */
	public static boolean setPin(String address, String pin) {
		BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
		return device.setPin(pin.getBytes());
	}

	public static boolean createBond(Class cls, BluetoothDevice device) throws Exception {
		return call(cls, device, "createBond");
	}

	public static boolean removeBond(Class cls, BluetoothDevice device) throws Exception {
		return call(cls, device, "removeBond");
	}

	private static boolean call(Class cls, BluetoothDevice device, String name) throws Exception {
		Method method = cls.getMethod(name);
		Object result = method.invoke(device);
		return result instanceof Boolean && (Boolean) result;
	}
}
