/*
 * Applies the helper's indeterminate flag, progress, max, message and showing flag to its
 * ProgressDialog in one pass.
 */
package com.renmeno.gui;

import android.app.ProgressDialog;
import android.util.Log;

import com.renmeno.DebugLog;

/**
 * Pushes the current WaitDialogHelper state onto its dialog. It does nothing while the dialog is
 * null, and any exception is only logged.
 */
class ProgressUpdateRunnable implements Runnable {
	final WaitDialogHelper holder;
	ProgressUpdateRunnable(WaitDialogHelper holder) {
		this.holder = holder;
	}
	public void run() {
		try {
			if(holder.dialog!=null){
				holder.dialog.setIndeterminate(holder.indeterminate);
				if(!holder.indeterminate)
					holder.dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				else
					holder.dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				// Progress 0 also zeroes max; otherwise max is set first, because a ProgressBar
				// clamps progress to its current max.
				if(holder.progress==0){
					holder.dialog.setProgress(0);
					holder.dialog.setMax(0);
				}else{
					holder.dialog.setMax(holder.max);
					holder.dialog.setProgress(holder.progress);
				}
				// A null or empty message becomes "Please Wait" and is written back to the helper,
				// so later runs and the catch block's log line see that text.
				if(holder.message==null)
					holder.message = "Please Wait";
				if(holder.message.length()<=0)
					holder.message = "Please Wait";
				// The showing flag decides visibility: the dialog is shown only if it is not
				// already visible, and dismissed otherwise.
				if(holder.showing){
					holder.dialog.setMessage(holder.message);
					if(!holder.dialog.isShowing()){
						DebugLog.info("EMULATOR", "show progress!!!!!");
						holder.dialog.show();
					}
				}else
					holder.dialog.dismiss();
			}
		} catch(Exception ex) { 
			Log.e(ex.toString(), holder.message);
		}
	}
}
