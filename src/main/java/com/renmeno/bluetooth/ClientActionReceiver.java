/*
 * Handles three broadcast actions for BluetoothClientService: starting a ConnectThread to the
 * device in extra DEVICE, closing the shared socket, and stopping the service.
 */
package com.renmeno.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.IOException;

/**
 * Runs the client service's actions sent by BlueToothSetting.
 */
class ClientActionReceiver extends BroadcastReceiver {
	final BluetoothClientService service;

	ClientActionReceiver(BluetoothClientService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("ACTION_START_CONNECT_TO_SERVER".equals(action)) {
			BluetoothDevice device = intent.getParcelableExtra("DEVICE");
			// Without a device, reports ACTION_CONNECT_ERROR at once instead of starting a thread.
			if (device == null) {
				service.sendBroadcast(new Intent("ACTION_CONNECT_ERROR"));
				return;
			}
			// The thread posts its result to service.handler, where ClientHandler continues.
			service.connectThread = new ConnectThread(service.handler, device);
			service.connectThread.start();
		} else if ("ACTION_STOP_CONNECT".equals(action)) {
			try {
				// SocketHolder is shared static state, so closing here ends the connection for the
				// setup screen and the game too.
				SocketHolder.closeSocket();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if ("ACTION_STOP_SERVICE".equals(action)) {
			// The socket stays open in SocketHolder for the game.
			service.stopSelf();
		}
	}
}
