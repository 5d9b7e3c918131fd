package com.renmeno.hotspot;

import android.content.Context;

import cn.waps.AppConnect;

/**
 * Opens and closes the points-wall / ad connection (cn.waps.AppConnect) for a screen.
 */
public class AdConnectInit {
	private final Context context;

	public AdConnectInit(Context context) {
		this.context = context;
	}

	/** Connects to the points wall and prepares its pop-up ad. */
	public void init() {
		AppConnect connect = AppConnect.getInstance(context);
		connect.initPopAd(context);
	}

	public void close() {
		AppConnect.getInstance(context).close();
	}
}
