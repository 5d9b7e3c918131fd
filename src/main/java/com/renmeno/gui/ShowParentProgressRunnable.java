/*
 * Runnable for the UI thread, where view changes must happen, that unhides the parent rom's
 * progress bar.
 */
package com.renmeno.gui;

import android.view.View;

/** Shows Download's parentRomProgress bar. */
class ShowParentProgressRunnable implements Runnable
{
	final RomDownloadTask task;
	ShowParentProgressRunnable(RomDownloadTask task) { this.task=task; }
	public void run() { task.download.parentRomProgress.setVisibility(View.VISIBLE); }
}
