/*
 * Watches Wi-Fi network-state broadcasts for WlanMain. Each broadcast that carries NetworkInfo
 * refreshes main.wifiManager and logs the state, adding SSID and IP for CONNECTED and
 * DISCONNECTED. On CONNECTED it posts message 1 to WlanMain.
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

class MainWifiStateReceiver extends BroadcastReceiver {
	final WlanMain main;

	
	MainWifiStateReceiver(WlanMain main)
	{
		this.main=main;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		// Other actions are ignored, so the receiver does nothing unless it is registered for
		// NETWORK_STATE_CHANGED_ACTION.
		if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
			Parcelable parcelableExtra = intent
					.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
			if (null != parcelableExtra) {
				NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
				// The manager and connection info are fetched before the switch because the
				// CONNECTED and DISCONNECTED branches log the current SSID and address.
				main.wifiManager = (WifiManager) context
						.getSystemService(android.content.Context.WIFI_SERVICE);
				WifiInfo info = main.wifiManager.getConnectionInfo();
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
					main.sendMessageWithData(1, null);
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
