/*
 * Shows the toast for each handshake status id that HandshakeThread posts; unknown ids are
 * ignored.
 */
package com.renmeno.bluetooth;

import android.os.Handler;
import android.os.Message;

import com.mango.renmeno.R;

class StatusHandler extends Handler {
	final BlueToothSetting owner;

	StatusHandler(BlueToothSetting owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message m) {
		if (m.what == owner.MSG_SAME_GAME) {
			owner.showToast(owner.getString(R.string.selectsamegame));
		}
		// The version toast shows this device's own appVersion so the user can compare.
		if (m.what == owner.MSG_SAME_VERSION) {
			owner.showToast(owner.getString(R.string.selectsameversion) + ","
					+ owner.getString(R.string.version) + owner.appVersion);
		}
		if (m.what == owner.MSG_CONNECT_LOST) {
			owner.showToast(owner.getString(R.string.connectlost));
		}

	}

}
