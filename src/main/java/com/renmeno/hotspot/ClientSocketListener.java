/*
 * Handles the outcome of a client's attempt to reach the server. Success stops retrying, registers
 * the socket as player 0 and posts message 1. Failure reconnects until the retry limit is reached,
 * then posts timeout message 2.
 */
package com.renmeno.hotspot;

import android.os.Message;

import java.net.Socket;

import com.renmeno.DebugLog;

class ClientSocketListener  implements ConnectListener{
	final HotspotClient client;
	Message msg = null;
	
	ClientSocketListener(HotspotClient client)
	{
		this.client=client;
		msg = null;
	}

	@Override
	public void onConnectEvent(int errorID, Object obj) {
		if (errorID == 0) {
			client.hotspotManager.setRetryEnabled(false);
			client.connectRetries = 0;// 不用进行超时重试了

			DebugLog.verbose("EMULATOR", "client socket与server建立成功！");
			
			//与服务器通信
			HotspotClient.connectPeer(client,0, (Socket) obj);
			//发送连接成功消息
			HotspotClient.sendMessageWithData(client, 1, null);
		}
		// error
		else if (errorID == 1) {
			DebugLog.verbose("EMULATOR", "client 初始化失败！");
			// The post-increment compares the old count, so a retry follows each failure while the
			// count is 0 to 9; the eleventh failure posts message 2.
			if (client.connectRetries++ < 10) {
				if (client.hotspotManager != null)
					client.hotspotManager.connect();
			}

			else {// 尝试10次后放弃
				//发送超时消息
				HotspotClient.sendMessageWithData(client, 2, null);
			}
		}

	}
}
