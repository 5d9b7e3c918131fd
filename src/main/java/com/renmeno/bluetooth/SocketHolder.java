package com.renmeno.bluetooth;

import android.bluetooth.BluetoothSocket;

import java.io.IOException;

/**
 * The one connected socket, shared by the services, the setup screen and the game.
 */
public class SocketHolder {
	public static BluetoothSocket socket = null;

	public static synchronized void closeSocket() throws IOException {
		if (socket != null) {
			BluetoothSocket s = socket;
			socket = null;
			s.close();
		}
	}
}
