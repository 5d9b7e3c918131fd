package com.renmeno.bluetooth;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Cancel button of the server wait dialog: stops the pending connection.
 */
class ServerCancelListener implements DialogInterface.OnClickListener {
	final BlueToothSetting owner;

	ServerCancelListener(BlueToothSetting owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.sendBroadcast(new Intent("ACTION_STOP_CONNECT"));
		dialog.dismiss();
	}
}
