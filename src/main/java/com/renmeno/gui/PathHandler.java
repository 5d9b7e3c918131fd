package com.renmeno.gui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * GameRomPath's handler for extraction ticks: message 201 (every tenth snapshot written)
 * moves the progress dialog on by one.
 */
class PathHandler extends Handler
{
	final GameRomPath romPath;
	PathHandler(GameRomPath romPath_in)
	{
		super(Looper.getMainLooper());
		romPath=romPath_in;
	}

	public void handleMessage(Message msg)
	{
		if(msg.what==201 && romPath.progressDialog!=null)
		{
			romPath.progressDialog.incrementProgressBy(1);
		}
	}
}
