/*
 * Dialog button listener that only dismisses the dialog; the KeyConsume passed in is not stored.
 */
package com.renmeno.input;

import android.content.DialogInterface;

/** Closes KeyConsume's network dialog. */
class NetworkDialogCancelListener implements DialogInterface.OnClickListener {
	NetworkDialogCancelListener(KeyConsume activity) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
