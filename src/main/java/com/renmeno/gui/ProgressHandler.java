package com.renmeno.gui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Receives the end of the snapshot extraction (message 1) on the looper given: closes the
 * progress dialog and applies the chosen folder.
 */
class ProgressHandler extends Handler
{
	final GameRomPath romPath;
	ProgressHandler(GameRomPath romPath_in,Looper looper)
	{
		super(looper);
		romPath=romPath_in;
	}

	public void handleMessage(Message msg)
	{
		if(msg.what==1)
		{
			if(romPath.progressDialog!=null)
			{
				romPath.progressDialog.dismiss();
				romPath.progressDialog=null;
			}
			romPath.applyRomPath();
		}
	}
}
