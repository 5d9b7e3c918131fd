package com.renmeno.gui;

import android.os.Message;

/** Sends Download's handler the bytes fetched; arg1 says parent (0) or current (1) rom. */
class ProgressListener implements DownloadListener
{
	final RomDownloadTask task;
	final int type;
	ProgressListener(RomDownloadTask task,int type) { this.task=task; this.type=type; }
	public void onDownloadSize(int size)
	{
		Message msg=task.download.handler.obtainMessage(1,type,0);
		msg.getData().putInt("size",size);
		msg.sendToTarget();
	}
}
