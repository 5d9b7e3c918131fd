package com.renmeno.bluetooth;

import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;

/**
 * Takes a connected socket: publishes it in SocketHolder and tells the setup screen. Reading is
 * left to the screen's HandshakeThread and then to the game.
 */
class ConnectionWorker extends Thread {
	final Context context;
	final BluetoothSocket socket;
	volatile boolean running = true;

	ConnectionWorker(Context context, BluetoothSocket socket) {
		this.context = context;
		this.socket = socket;
	}

	@Override
	public void run() {
		if (!running) {
			return;
		}
		SocketHolder.socket = socket;
		context.sendBroadcast(new Intent("ACTION_CONNECT_SUCCESS"));
	}
}
