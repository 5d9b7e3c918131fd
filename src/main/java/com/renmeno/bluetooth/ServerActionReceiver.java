package com.renmeno.bluetooth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.IOException;

/**
 * Runs the server service's actions sent by BlueToothSetting.
 */
class ServerActionReceiver extends BroadcastReceiver {
	final BluetoothServerService service;

	ServerActionReceiver(BluetoothServerService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("ACTION_START_CONNETCT_ACCEPT".equals(action)) {
			if (service.clientThread != null) {
				service.clientThread.cancel();
			}
			service.clientThread = new AcceptWorker(service.handler);
			service.clientThread.start();
		} else if ("ACTION_STOP_CONNECT".equals(action)) {
			if (service.clientThread != null) {
				service.clientThread.cancel();
			}
			try {
				SocketHolder.closeSocket();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if ("ACTION_STOP_SERVICE".equals(action)) {
			if (service.clientThread != null) {
				service.clientThread.cancel();
			}
			service.stopSelf();
		}
	}
}
