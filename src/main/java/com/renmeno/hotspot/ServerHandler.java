/*
 * Drives the server screen through numbered messages. Message 1 shows the connecting text,
 * registers the Wi-Fi receiver and starts broadcasting. Message 2 closes the dialog, shows the
 * link UI and starts the socket server. Message 4 reports a hotspot timeout, and 6 says not all
 * players are ready.
 */
package com.renmeno.hotspot;

import android.os.Handler;
import android.os.Message;

import com.renmeno.DebugLog;
import com.mango.renmeno.R;

class ServerHandler extends Handler {
	final WlanServer server;
	
	ServerHandler(WlanServer server)
	{
		this.server=server;
	}

	@Override
	public void handleMessage(Message msg) {
		DebugLog.verbose("HotSpotServer handleMessage:" + msg.what);
		if (msg.what == 1) {
			if(server.progressDialog!=null)server.progressDialog.setMessage(server
					.getString(R.string.connectwlan));
			server.registerWifiReceiver();
			server.startBroadcast();
		}

		// This if starts a new chain, but msg.what has one value, so at most one branch in the
		// whole method runs.
		if (msg.what == 2) {
			// 已经连接到Link

			// 取消进度条
			if(server.progressDialog!=null)server.progressDialog.dismiss();
			server.showLinkUi();
			server.startSocketServer();
		} else if (msg.what == 4) {
			server.showToast(server.getString(R.string.createaptimeout));
			// 取消进度条
			if(server.progressDialog!=null)server.progressDialog.dismiss();
		}else if(msg.what==6){
			
			server.showToast(server.getString(R.string.notallready));
	
		}
	}
}
