package com.renmeno.hotspot;

import android.app.Activity;

/** The host plays another game: OK leaves, as Cancel does, so the player can choose that game and join again. */
class SameGameOkListener extends CancelListener {
	SameGameOkListener(Activity activity) {
		super(activity);
	}
}
