/*
 * Runnable for the UI thread, where view changes must happen, that unhides the current rom's
 * progress bar.
 */
package com.renmeno.gui;

import android.view.View;

/** Shows Download's curRomProgress bar. */
class ShowCurrentProgressRunnable implements Runnable
{
	final RomDownloadTask task;
	ShowCurrentProgressRunnable(RomDownloadTask task) { this.task=task; }
	public void run() { task.download.curRomProgress.setVisibility(View.VISIBLE); }
}
