/*
 * Handles BluetoothServerService's broadcasts: starting a fresh accept, stopping the accept and
 * closing the shared socket, or stopping the service.
 */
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
			// Cancels any earlier accept first, so only one server socket listens on the service
			// UUID.
			if (service.acceptWorker != null) {
				service.acceptWorker.cancel();
			}
			service.acceptWorker = new AcceptWorker(service.handler);
			service.acceptWorker.start();
		} else if ("ACTION_STOP_CONNECT".equals(action)) {
			// The pending accept is cancelled before the shared socket is closed.
			if (service.acceptWorker != null) {
				service.acceptWorker.cancel();
			}
			try {
				SocketHolder.closeSocket();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if ("ACTION_STOP_SERVICE".equals(action)) {
			// Unlike the stop-connect action, this leaves the shared socket open in SocketHolder.
			if (service.acceptWorker != null) {
				service.acceptWorker.cancel();
			}
			service.stopSelf();
		}
	}
}
