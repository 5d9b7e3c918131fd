/*
 * Wraps a ProgressDialog that the user cannot cancel. show and hide store the message, progress,
 * max and mode in fields, and refresh posts a ProgressUpdateRunnable through runOnUiThread, so the
 * dialog is changed on the activity's UI thread.
 */
package com.renmeno.gui;

import android.app.Activity;
import android.app.ProgressDialog;

public class WaitDialogHelper
{	
	public ProgressDialog dialog;
	/**
	 * progress, max, indeterminate and message are the state that refresh hands over through this
	 * helper.
	 */
	int progress=0;
	int max=0;
	boolean indeterminate=true;
	Activity activity;
	String message;
	/**
	 * Records whether show was called more recently than hide.
	 */
	public boolean showing=false;
	
	public WaitDialogHelper(Activity activity)
	{
		this.activity=activity;
		message="Waiting...";		
		dialog=new ProgressDialog(this.activity);
		dialog.setMessage(message);
		dialog.setIndeterminate(true);
		dialog.setCancelable(false);
	}
	
	public void refresh()
	{
		activity.runOnUiThread(new ProgressUpdateRunnable(this));
	}	
	
	public void setMessage(String s)
	{
		// Only the dialog text is posted, and the message field keeps its earlier value.
		activity.runOnUiThread(new MessageTask(this,s));		
	}
	
	/**
	 * Shows progress out of max: this switches to determinate mode, then refreshes.
	 */
	public void show(String s,int max,int progress)
	{
		message=s;						
		this.progress=progress;
		this.max=max;						
		indeterminate=false;
		showing=true;
		
		refresh();
	}
	
	public void hide()
	{
		// hide puts the fields back to their starting values before refreshing, and the same
		// dialog object is kept for the next show.
		indeterminate=true;
		showing=false;
		max=0;
		progress=0;
		refresh();
	}	
}
