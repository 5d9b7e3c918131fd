package com.renmeno.gui;

import android.view.View;

/** Shows Download's parentRomProgress bar. */
class ShowProgressRunnable implements Runnable
{
	final DownloadTask2 task;
	ShowProgressRunnable(DownloadTask2 task) { this.task=task; }
	public void run() { task.download.parentRomProgress.setVisibility(View.VISIBLE); }
}
