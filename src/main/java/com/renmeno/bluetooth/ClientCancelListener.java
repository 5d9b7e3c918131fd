package com.renmeno.bluetooth;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Cancel button of the client wait dialog: stops the pending connection.
 */
class ClientCancelListener implements DialogInterface.OnClickListener {
	final BlueToothSetting owner;

	ClientCancelListener(BlueToothSetting owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.sendBroadcast(new Intent("ACTION_STOP_CONNECT"));
		dialog.dismiss();
	}
}
