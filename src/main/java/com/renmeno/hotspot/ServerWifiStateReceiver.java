/*
 * Listens for Wi-Fi network-state broadcasts on the server side. Each broadcast with NetworkInfo
 * refreshes server.wifiManager and logs the state. On CONNECTED it posts message 2 to the
 * WlanServer.
 */
package com.renmeno.hotspot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Parcelable;
import android.text.format.Formatter;

import com.renmeno.DebugLog;

class ServerWifiStateReceiver extends BroadcastReceiver {
	final WlanServer server;
	
	
	ServerWifiStateReceiver(WlanServer server)
	{
		this.server=server;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		// Only NETWORK_STATE_CHANGED_ACTION is handled, and broadcasts without a NetworkInfo extra
		// are skipped.
		if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
			Parcelable parcelableExtra = intent
					.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
			if (null != parcelableExtra) {
				NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
				server.wifiManager = (WifiManager) context
						.getSystemService(android.content.Context.WIFI_SERVICE);
				// The info is read once before the switch, so the SSID and IP logged on CONNECTED
				// and DISCONNECTED come from one snapshot.
				WifiInfo info = server.wifiManager.getConnectionInfo();
				String ssid = info.getSSID();
				switch (networkInfo.getState()) {
				case CONNECTING:
					DebugLog.info("EMULATOR", "CONNECTING");
					break;
				case CONNECTED:
					DebugLog.info("EMULATOR",
							"CONNECTED SSID=" + ssid
									+ " IP="
									+ Formatter.formatIpAddress(info.getIpAddress()));
					//WiFi已经就绪
					WlanServer.sendMessageWithData(server, 2, null);
					break;
				case DISCONNECTING:
					DebugLog.info("EMULATOR", "DISCONNECTING");
					break;
				case DISCONNECTED:
					DebugLog.info("EMULATOR",
							"DISCONNECTED SSID=" + ssid
									+ " IP="
									+ Formatter.formatIpAddress(info.getIpAddress()));
					break;
				case SUSPENDED:
					DebugLog.info("EMULATOR", "SUSPENDED");
					break;
				case UNKNOWN:
					DebugLog.info("EMULATOR", "UNKNOWN");
					break;
				}
			}
		}
	}
}
