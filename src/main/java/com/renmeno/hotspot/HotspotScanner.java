package com.renmeno.hotspot;

import android.content.Context;
import android.net.wifi.WifiManager;

/** Asks Wi-Fi for a fresh scan; the results come to HotspotManager's receiver. */
class HotspotScanner {
	private final WifiManager wifi;

	HotspotScanner(Context context) {
		wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	boolean startScan() {
		return wifi != null && wifi.isWifiEnabled() && wifi.startScan();
	}
}
