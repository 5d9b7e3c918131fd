/*
 * Holds the host, port and listener for one outgoing TCP connection. connect starts a thread
 * running SocketConnectTask, which fills in socket and reports the result, and disconnect closes
 * that socket.
 */
package com.renmeno.hotspot;

import java.io.IOException;
import java.net.Socket;

import com.renmeno.DebugLog;

public class SocketClient {
	int port;
	String host;
	ConnectListener listener;
	Socket socket;
	
	public SocketClient(String host, int port,
			ConnectListener listener) {
		this.host = host;
		this.port = port;
		this.listener=listener;
	}

	private void closeSocket() {
		try {
			// Only a connected socket is closed, and the field is cleared only after close
			// succeeds.
			if(socket!=null&&socket.isConnected())
			{socket.close();
			socket=null;}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void disconnect() {	
		closeSocket();
	}

	public void connect() {
		DebugLog.debug("EMULATOR","into connectServer()");
		new Thread(new SocketConnectTask(this)).start();
		DebugLog.debug("EMULATOR","out connectServer()");
	}
}
