package com.renmeno.hotspot;

import java.util.List;

/** Hears HotspotManager: Wi-Fi switched on, scan results, and the result of joining a hotspot. */
interface HotspotListener {
	void onWifiOpen();

	void onScanResult(List results);

	boolean onConnectResult(boolean success);
}
