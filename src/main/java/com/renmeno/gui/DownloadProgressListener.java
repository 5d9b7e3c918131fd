package com.renmeno.gui;

import android.os.Message;

/** Sends DownloadIPS's handler message 1 with the bytes fetched. */
class DownloadProgressListener implements DownloadListener
{
	final DownloadTask task;
	DownloadProgressListener(DownloadTask task) { this.task=task; }
	public void onDownloadSize(int size)
	{
		Message msg=task.downloadActivity.handler.obtainMessage(1);
		msg.getData().putInt("size",size);
		msg.sendToTarget();
	}
}
