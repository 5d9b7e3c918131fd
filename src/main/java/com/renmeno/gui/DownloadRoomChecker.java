/*
 * Background check of free space under StoragePaths.path; at 80 MB or less it sends message 3,
 * carrying the remaining megabytes as "room", to the download handler.
 */
package com.renmeno.gui;

import android.os.Bundle;
import android.os.Message;

import java.io.File;

class DownloadRoomChecker extends Thread{
	final Download download;
	DownloadRoomChecker(Download download){
		this.download = download;
	}
	public void run(){
		int room = StorageUtils.getRemainingMb(new File(StoragePaths.path));
		if (room<=80){
			Message roomMsg = download.handler.obtainMessage(3);
			Bundle b = roomMsg.getData();
			b.putInt("room", room);
			roomMsg.sendToTarget();
		}
		
	}
}
