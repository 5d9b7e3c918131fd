/*
 * Dialog button that starts the system wireless settings screen through the KeyConsume activity it
 * holds; it does not dismiss the dialog itself.
 */
package com.renmeno.input;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/** Opens the system network settings from KeyConsume's network dialog. */
class NetworkSettingsListener implements DialogInterface.OnClickListener {
	private final KeyConsume activity;

	NetworkSettingsListener(KeyConsume activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
	}
}
