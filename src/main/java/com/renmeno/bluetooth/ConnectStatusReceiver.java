/*
 * Turns the service's connect broadcasts into UI updates. Both outcomes show a toast and close the
 * wait dialog, and only success opens the streams and starts the handshake.
 */
package com.renmeno.bluetooth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mango.renmeno.R;

class ConnectStatusReceiver extends BroadcastReceiver {
	final BlueToothSetting owner;

	ConnectStatusReceiver(BlueToothSetting owner) {
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action=intent.getAction();
		if("ACTION_CONNECT_SUCCESS".equals(action)) {
			owner.showToast(owner.getString(R.string.connectsuccess));
			if (owner.progressDialog != null) {
				owner.progressDialog.dismiss();
			}
			// The streams must exist before sendGameInfo writes to outputStream.
			owner.openStreams();
			owner.sendGameInfo();
		}else if("ACTION_CONNECT_ERROR".equals(action)) {
			owner.showToast(owner.getString(R.string.connectfail));
			if (owner.progressDialog != null) {
				owner.progressDialog.dismiss();
			}
		}
	}

}
