package com.renmeno.gui;

import java.io.File;
import java.io.IOException;

class IpsExtractThread extends Thread{
	final DownloadIPS ips;
	IpsExtractThread(DownloadIPS ips){
		this.ips = ips;
	}
	/**
	 * Extracts the zip into the hidden .ips folder. On an error the unpacking state drops back to
	 * 0 and the screen shows the failure (-1), so the pack can be fetched again.
	 */
	public void run(){
		try {
			ips.unzip(new File(ips.ipsZipPath), StoragePaths.path+File.separator+".ips"+File.separator);
		} catch (IOException e) { // a ZipException too
			e.printStackTrace();
			ips.releaseState=0;
			ips.handler.sendEmptyMessage(-1);
		}
	}
}
