package com.renmeno.hotspot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import com.renmeno.DebugLog;

import java.util.List;

/**
 * Wi-Fi side of hotspot play: scans for the host's hotspot and joins it (client), or raises the
 * access point (host). Results go to the HotspotListener. Failed joins retry a second later.
 */
class HotspotManager extends BroadcastReceiver {
	private final Context context;
	private final HotspotListener listener;
	private final WifiManager wifi;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean registered, opening, retryEnabled = true;
	private String ssid, password;

	HotspotManager(Context context, HotspotListener listener) {
		this.context = context;
		this.listener = listener;
		wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	/** Starts looking: switches Wi-Fi on (reported by onWifiOpen) or scans. */
	void start() {
		if (!registered) {
			IntentFilter f = new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
			f.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
			context.registerReceiver(this, f);
			registered = true;
		}
		if (!wifi.isWifiEnabled()) {
			opening = true;
			wifi.setWifiEnabled(true);
		} else
			wifi.startScan();
	}

	void stopScan() {
		stop();
	}

	void stop() {
		if (registered) {
			context.unregisterReceiver(this);
			registered = false;
		}
	}

	void release() {
		stop();
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onReceive(Context c, Intent intent) {
		if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction()))
			listener.onScanResult(wifi.getScanResults());
		else if (opening && intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0) == WifiManager.WIFI_STATE_ENABLED) {
			opening = false;
			listener.onWifiOpen();
		}
	}

	boolean findHotspot(String name, List results) {
		if (results != null)
			for (Object o : results)
				if (name.equals(((ScanResult) o).SSID))
					return true;
		return false;
	}

	/** Joins the WPA network name with key; the result goes to onConnectResult. */
	void connectHotspot(String name, String key) {
		ssid = name;
		password = key;
		WifiConfiguration c = new WifiConfiguration();
		c.SSID = "\"" + name + "\"";
		c.preSharedKey = "\"" + key + "\"";
		int id = wifi.addNetwork(c);
		final boolean ok = id != -1 && wifi.enableNetwork(id, true);
		DebugLog.debug("EMULATOR", "join " + name + " = " + ok);
		if (ok)
			listener.onConnectResult(true);
		else
			handler.postDelayed(() -> listener.onConnectResult(false), 1000);
	}

	void setRetryEnabled(boolean enabled) {
		retryEnabled = enabled;
	}

	/** Joins the last hotspot again (after a failed socket connect). */
	void connect() {
		if (retryEnabled && ssid != null)
			connectHotspot(ssid, password);
	}

	void enableWifi() {
		wifi.setWifiEnabled(true);
	}

	/**
	 * Raises the access point through the hidden setWifiApEnabled. Where the system has none, the
	 * device's own network (Wi-Fi on) serves as the meeting point.
	 */
	boolean tryCreateAp(WifiConfiguration config) {
		try {
			return (Boolean) wifi.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class)
					.invoke(wifi, config, true);
		} catch (Exception e) {
			return wifi.isWifiEnabled();
		}
	}

	void closeAp() {
		try {
			wifi.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class).invoke(wifi, null, false);
		} catch (Exception e) {
		}
	}
}
