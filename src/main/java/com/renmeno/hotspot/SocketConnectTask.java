package com.renmeno.hotspot;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;

import com.renmeno.DebugLog;

/**
 * Opens a blocking socket and reports code 0 with the socket, or 1 with null. UnknownHostException
 * is an IOException subclass, so it is caught first and skips disconnect().
 */
class SocketConnectTask implements Runnable {
	final SocketClient wrapper;
	
	SocketConnectTask(SocketClient wrapper) {
		this.wrapper=wrapper;
	}

	@Override
	public void run() {
		try {
			DebugLog.debug("EMULATOR", "site:"
					+ wrapper.host
					+ " port:" + wrapper.port);
			wrapper.socket = new Socket(wrapper.host, wrapper.port);
			DebugLog.debug("EMULATOR", "Client is created!");

			DebugLog.debug("EMULATOR",
					"client=" + wrapper.socket);

			//正确完成操作，返回出错代码 0
			wrapper.listener.onConnectEvent(0, wrapper.socket);
		} catch (UnknownHostException e) {
			e.printStackTrace();
			//UnknownHost exception
			wrapper.listener.onConnectEvent(1, null);
			DebugLog.verbose("EMULATOR", "UnknownHostException");
		} catch (IOException e) {
			e.printStackTrace();
			DebugLog.verbose("EMULATOR", "IOException: create client socket error");
			wrapper.listener.onConnectEvent(1, null);
			wrapper.disconnect();
		}
	}
}
