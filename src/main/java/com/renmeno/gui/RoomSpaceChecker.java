/*
 * Background check of free space at StoragePaths.defaultPath. When StorageUtils.getRemainingMb
 * reports 80 or less, it sends handler message 4 with that amount under room; otherwise it sends
 * nothing.
 */
package com.renmeno.gui;

import android.os.Message;

import java.io.File;

class RoomSpaceChecker extends Thread
{
	final DownloadIPS downloadActivity;
	RoomSpaceChecker(DownloadIPS downloadips)
	{
		downloadActivity = downloadips; 
	}
	
	public void run()
	{
			int sdRoom = StorageUtils.getRemainingMb(new File(StoragePaths.defaultPath));
			if(sdRoom <= 80)
			{
				Message msg = downloadActivity.handler.obtainMessage(4);
			    msg.getData().putInt("room", sdRoom);
			    msg.sendToTarget();
			}
	}

}
