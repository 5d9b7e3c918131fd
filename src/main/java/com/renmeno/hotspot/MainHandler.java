package com.renmeno.hotspot;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.mango.renmeno.R;

/**
 * UI handler for WlanMain. Message 1 comes when Wi‑Fi connects, so the receiver and both threads
 * start only after that.
 */
class MainHandler extends Handler {
	final WlanMain main;

	MainHandler(WlanMain main) {
		this.main = main;
	}

	@Override
	public void handleMessage(Message msg) {

		if (msg.what == 1) {
			main.statusText.setText(R.string.createapok);
			main.openReceiver();
			main.startBroadcastThread();
			main.startReceiveThread();
			if (main.progressDialog != null)
				main.progressDialog.dismiss();
		} else if (msg.what == 2) {// connect timeout
			main.showToast(main.getString(R.string.connecttimeout));
			if (main.progressDialog != null)
				main.progressDialog.dismiss();
			// On timeout the progress dialog is dismissed first, then the activity closes.
			main.finish();
		} else if (msg.what == 4) {
			Bundle data = msg.getData();
			String romName = (String) data.getSerializable("romname");
			main.showSameGameDialog(romName);
		} else if (msg.what == 5) {
			main.showToast(main.getString(R.string.kicked));
			main.finish();
		}
	}
}
