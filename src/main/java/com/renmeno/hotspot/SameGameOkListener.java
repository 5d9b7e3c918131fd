package com.renmeno.hotspot;

import android.app.Activity;
import android.content.DialogInterface;

/** The host plays another game: OK leaves, so the player can choose that game and join again. */
class SameGameOkListener implements DialogInterface.OnClickListener {
	final Activity activity;

	SameGameOkListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finish();
	}
}
