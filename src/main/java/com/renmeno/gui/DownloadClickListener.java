/*
 * Click handler for a download button: when online it downloads the parent ROM first if one is
 * named and cannot be found on disk, else the current ROM.
 */
package com.renmeno.gui;

import android.view.View;

import java.io.File;

class DownloadClickListener implements android.view.View.OnClickListener{
	final Download download;
	DownloadClickListener(Download download){
		this.download = download;
	}
	@Override
	public void onClick(View v) {
		if (download.isNetworkConnected()){
			if (download.parentRomPath==null)
				download.downloadCurRom();
			else if (!(new File(download.parentRomPath).exists()) && !(new File(StoragePaths.path+File.separator+download.parentRom)).exists())
				download.downloadParentRom();
			else 
				download.downloadCurRom();
		}		
	}

}
