package com.renmeno.gui;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipException;

class IpsExtractThread extends Thread{
	final DownloadIPS ips;
	IpsExtractThread(DownloadIPS ips){
		this.ips = ips;
	}
	/**
	 * Extracts the zip into the hidden .ips folder. Errors are only printed; the UI gets no
	 * message.
	 */
	public void run(){
		try {
			ips.unzip(new File(ips.ipsZipPath), StoragePaths.path+File.separator+".ips"+File.separator);
		} catch (ZipException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
