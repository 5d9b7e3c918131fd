package com.renmeno.gui;

import android.view.View;

/** Shows Download's curRomProgress bar. */
class ShowProgressBarRunnable implements Runnable
{
	final DownloadTask2 task;
	ShowProgressBarRunnable(DownloadTask2 task) { this.task=task; }
	public void run() { task.download.curRomProgress.setVisibility(View.VISIBLE); }
}
