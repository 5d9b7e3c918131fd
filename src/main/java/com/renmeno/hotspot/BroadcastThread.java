/*
 * Re-sends one announcement every two seconds: each pass wraps the message in a command-7 packet
 * and sends it to the broadcast address through the server.
 */
package com.renmeno.hotspot;

import com.renmeno.DebugLog;

class BroadcastThread extends Thread {
	final WlanServer server;
	
	public volatile boolean running=false;//是否运行
	private String broadcastIp = null;// 广播地址
	private String message=null;
	public BroadcastThread(WlanServer server,String message,String broadcastIp) {
		this.server=server;
		this.message=message;
		this.broadcastIp=broadcastIp;
		DebugLog.info("get broadcast IP = "+broadcastIp);
		running=true;
	}

	@Override
	public void run() {
		// Clearing the volatile running flag ends the loop only after the current send and sleep
		// finish; an interrupt is logged and the loop goes on.
		while (running) {
			CommandPacket cp=new CommandPacket(7,message);
			
			WlanServer.sendPacket(server,broadcastIp, cp);
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
