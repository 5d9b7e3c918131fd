package com.renmeno.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;

import com.renmeno.DebugLog;

import java.io.IOException;

/**
 * Server side: waits for one RFCOMM connection on APP_UUID. Posts what=2 with the socket on
 * success, or what=3 on failure, like ConnectThread.
 */
class AcceptWorker extends Thread {
	private final Handler handler;
	private volatile BluetoothServerSocket serverSocket;
	private volatile boolean cancelled = false;

	AcceptWorker(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		BluetoothSocket socket = null;
		try {
			BluetoothServerSocket server = serverSocket = BluetoothAdapter.getDefaultAdapter()
					.listenUsingRfcommWithServiceRecord(ServiceUuids.NAME, ServiceUuids.APP_UUID);
			// A cancel that came before the socket existed had nothing to close.
			if (!cancelled) {
				socket = server.accept();
			}
		} catch (Exception e) {
			DebugLog.log("EMULATOR", "server accept:" + e.getMessage());
		}
		closeServer();
		if (socket == null || cancelled) {
			if (!cancelled) {
				handler.obtainMessage(3).sendToTarget();
			}
			return;
		}
		handler.obtainMessage(2, socket).sendToTarget();
	}

	/** Ends a pending accept. */
	void cancel() {
		cancelled = true;
		interrupt(); // a socket that ignores close still ends a waiting accept
		closeServer();
	}

	private synchronized void closeServer() {
		try {
			if (serverSocket != null) {
				serverSocket.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		serverSocket = null;
	}
}
