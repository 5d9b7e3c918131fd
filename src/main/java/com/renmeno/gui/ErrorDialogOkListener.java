/*
 * Confirm-button listener for the error dialog built by ErrorDialogRunnable; it holds that
 * runnable, and a click runs no code here.
 */
package com.renmeno.gui;

import android.content.DialogInterface;

class ErrorDialogOkListener implements DialogInterface.OnClickListener{
	final ErrorDialogRunnable errorDialog;
	ErrorDialogOkListener(ErrorDialogRunnable errorDialogRunnable){
		this.errorDialog = errorDialogRunnable;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		
	}
	
}
