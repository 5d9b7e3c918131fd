package com.renmeno.gui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.mango.renmeno.R;

import java.io.IOException;

/**
 * "Yes" in GameRomPath's snapshot dialog: shows a progress dialog, unpacks the snapshots into
 * the chosen folder on a worker thread, then lets ProgressHandler apply the folder.
 */
class CreateSnapYesListener implements DialogInterface.OnClickListener
{
	final GameRomPath romPath;
	CreateSnapYesListener(GameRomPath romPath_in)
	{
		romPath=romPath_in;
	}

	public void onClick(DialogInterface dialog,int item)
	{
		dialog.dismiss();
		romPath.snapCount=0;
		romPath.progressDialog=new ProgressDialog(romPath);
		romPath.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		romPath.progressDialog.setMessage(romPath.getString(R.string.creatingesnap));
		// One tick per ten files, as in Intro's snapshot step (up to 1300 files).
		romPath.progressDialog.setMax(130);
		romPath.progressDialog.setCancelable(false);
		romPath.progressDialog.show();
		new Thread()
		{
			public void run()
			{
				// extractSnapshot may show a toast on failure, which needs a looper.
				Looper.prepare();
				try
				{
					romPath.extractSnapshot();
				}
				catch(IOException e)
				{
					e.printStackTrace();
				}
				romPath.messageHandler.sendEmptyMessage(1);
			}
		}.start();
	}
}
