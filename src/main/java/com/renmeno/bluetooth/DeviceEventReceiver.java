/*
 * Updates BlueToothSetting from system Bluetooth broadcasts. Found unbonded devices are added to
 * the list. A completed bond refreshes the list and saves the partner. Turning the adapter on
 * refreshes the list, and a pairing request only shows a toast.
 */
package com.renmeno.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.renmeno.DebugLog;
import com.mango.renmeno.R;

class DeviceEventReceiver extends BroadcastReceiver {
	final BlueToothSetting owner;

	DeviceEventReceiver(BlueToothSetting owner) {
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action=intent.getAction();
		Bundle bundle=intent.getExtras();
		//记录广播中所携带的所有数据
		Object[] keys=bundle.keySet().toArray();
		for(int index=0;index<keys.length;index++)
		{
			DebugLog.debug("fbaview", String.valueOf(bundle.get(keys[index].toString())));
		}
		//此段代码处理当发现新的设备时的操作；
		if(BluetoothDevice.ACTION_FOUND.equals(action))
	    { 
			 BluetoothDevice device=intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE); 
			 // Only unbonded devices are added, since bonded ones are already listed; indexOf on
			 // the whole entry string skips duplicates.
			 if(device.getBondState()==BluetoothDevice.BOND_NONE)
			 {
				 String entry=owner.getString(R.string.nopair)+"|"+device.getName()+"|"+device.getAddress();
				 if (owner.devices.indexOf(entry)==-1) {
				 	owner.devices.add(entry);
				 }
				 owner.deviceAdapter.notifyDataSetChanged();
			 }
	    } 
		else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
			BluetoothDevice device=intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			switch(device.getBondState()) {
			case BluetoothDevice.BOND_BONDING:
				owner.showToast(owner.getString(R.string.bonding));
				break;
			// Refreshes the list before saving, so the new bond appears and becomes the partner
			// used by the connect button.
			case BluetoothDevice.BOND_BONDED:
				owner.showToast(owner.getString(R.string.bondsuccess));
				owner.refreshDevices();
				owner.saveLastDevice(device);
				break;
			}
		}
		// A separate if chain, so it is checked for every action, including those handled above.
		if(intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED))   
	        {    
				//	蓝牙状态改变：已开启时刷新已配对设备列表
	           if(BlueToothSetting.getAdapter().isEnabled())   
	           {                           
		            owner.refreshDevices(); 
	           }
	       }
		else if(intent.getAction().equals(BluetoothDevice.ACTION_PAIRING_REQUEST)) //显示请求配对
        {
            owner.showToast(owner.getString(R.string.pairrequest));
            BluetoothDevice device=intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        }
	}
}
