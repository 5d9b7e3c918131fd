package com.renmeno.gui;

import com.renmeno.DebugLog;

import org.json.JSONObject;

/** Receives the analytics service's online parameters; the menu only logs them. */
class OnlineConfigListener {
	final MainMenu menu;

	OnlineConfigListener(MainMenu menu) {
		this.menu = menu;
	}

	public void onDataReceived(JSONObject data) {
		DebugLog.debug("EMULATOR", "online config " + data);
	}
}
