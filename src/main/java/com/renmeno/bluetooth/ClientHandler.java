/*
 * Turns ConnectThread's result into the next step. A socket (what=2) starts a ConnectionWorker to
 * publish it, a failure (what=3) broadcasts ACTION_CONNECT_ERROR, and other codes are ignored.
 */
package com.renmeno.bluetooth;

import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/**
 * Gets ConnectThread's result: what=2 carries the socket, what=3 is a failure.
 */
class ClientHandler extends Handler {
	final BluetoothClientService service;

	ClientHandler(BluetoothClientService service) {
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 2) {
			// The worker thread stores the socket in SocketHolder and announces success.
			service.connectionWorker = new ConnectionWorker(service, (BluetoothSocket) msg.obj);
			service.connectionWorker.start();
		} else if (msg.what == 3) {
			service.sendBroadcast(new Intent("ACTION_CONNECT_ERROR"));
		}
	}
}
