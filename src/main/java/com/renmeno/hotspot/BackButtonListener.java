package com.renmeno.hotspot;

import android.app.Activity;
import android.view.View;

/** Back leaves the net-play screen; its onDestroy closes the links. */
class BackButtonListener implements View.OnClickListener {
	final Activity activity;

	BackButtonListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
