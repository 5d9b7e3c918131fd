/*
 * Builds and shows an error alert on the helper's activity, with a title, a localized body and a
 * confirm button.
 */
package com.renmeno.gui;

import android.app.AlertDialog;

import com.mango.renmeno.R;

class ErrorDialogRunnable implements Runnable{
	final WaitDialogHelper holder;
	ErrorDialogRunnable(WaitDialogHelper holder,String message){
		this.holder = holder;
		this.message = message;
	}
	private final String message;

	@Override
	public void run() {
		String errormessage =null;
		// Only the exact text "record error" maps to a localized body; any other message leaves
		// errormessage null, so the dialog shows no body text.
		if (message.equals("record error"))
			errormessage = holder.activity.getString(R.string.recorderror);
		AlertDialog dialog = new AlertDialog.Builder(holder.activity)
		.setTitle(holder.activity.getString(R.string.error))
		.setMessage(errormessage)
		.setPositiveButton(holder.activity.getString(R.string.confirm), new ErrorDialogOkListener(this))
		.create();
		dialog.show();
	}
	

}
