/*
 * Opens the socket off the calling thread and reports to the listener: code 0 with the socket on
 * success, or code 1 with null when the host is unknown or any other I/O error occurs.
 */
package com.renmeno.hotspot;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;

import com.renmeno.DebugLog;

class SocketConnectTask implements Runnable {
	final SocketClient client;
	
	SocketConnectTask(SocketClient client) {
		this.client=client;
	}

	@Override
	public void run() {
		try {
			DebugLog.debug("EMULATOR", "site:"
					+ client.host
					+ " port:" + client.port);
			// This constructor resolves the host and connects in one blocking call.
			client.socket = new Socket(client.host, client.port);
			DebugLog.debug("EMULATOR", "Client is created!");

			DebugLog.debug("EMULATOR",
					"client=" + client.socket);

			//正确完成操作，返回出错代码 0
			client.listener.onConnectEvent(0, client.socket);
		} catch (UnknownHostException e) {
			// UnknownHostException extends IOException, so it has to be caught first to be handled
			// separately; both paths report code 1.
			e.printStackTrace();
			//UnknownHost exception
			client.listener.onConnectEvent(1, null);
			DebugLog.verbose("EMULATOR", "UnknownHostException");
		} catch (IOException e) {
			e.printStackTrace();
			DebugLog.verbose("EMULATOR", "IOException: create client socket error");
			client.listener.onConnectEvent(1, null);
			// Only the IOException path calls disconnect, and it does so after the listener has
			// been told.
			client.disconnect();
		}
	}
}
