package com.renmeno.hotspot;

import android.app.Activity;
import android.content.DialogInterface;

/** Cancel in the waiting dialog gives up and leaves the screen. */
class CancelListener implements DialogInterface.OnClickListener {
	final Activity activity;

	CancelListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finish();
	}
}
