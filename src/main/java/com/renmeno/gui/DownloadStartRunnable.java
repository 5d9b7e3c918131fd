package com.renmeno.gui;

import android.view.View;

/** Shows DownloadIPS's progress bar when its download starts. */
class DownloadStartRunnable implements Runnable
{
	final DownloadTask task;
	DownloadStartRunnable(DownloadTask task) { this.task=task; }
	public void run()
	{
		task.downloadActivity.downloadState=1;
		task.downloadActivity.progressBar.setVisibility(View.VISIBLE);
	}
}
