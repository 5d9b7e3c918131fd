/*
 * Worker task that downloads one ROM for the Download activity: downloadType 0 drives the
 * parent-ROM progress and state, and 1 drives the current-ROM ones. It builds a Downloader stored
 * in download.downloader, posts the matching progress row, sizes the bar to the file size and then
 * blocks in download().
 */
package com.renmeno.gui;

import com.renmeno.DebugLog;

import java.io.File;

class RomDownloadTask implements Runnable {
	final Download download;
	RomDownloadTask(Download download,String fileUrl, File saveDir, String fileName, int downloadType){
		this.download = download;
		this.fileUrl = fileUrl;
		this.targetFile = saveDir;
		this.fileName = fileName;
		this.downloadType = downloadType;
		this.listener=new ProgressListener(this, downloadType);
	}
	DownloadListener listener;
	private final String fileUrl, fileName;
	private final File targetFile;
	private final int downloadType;

	public void run() {
		DebugLog.info("start download!");
		try{
			// If the Downloader constructor fails, the matching state resets to 0, -1 goes to the
			// handler and the task stops before any progress UI is shown.
			download.downloader = new Downloader(download,listener, fileUrl, targetFile, fileName, 1);
		}catch (RuntimeException ex){
			DebugLog.error("catch RuntimeException:"+ex);
			failed();
			return;
		}
		
		// Any other downloadType shows no progress row and, on failure, resets no state but still
		// sends -1.
		if (downloadType==0){
			download.handler.post(new ShowParentProgressRunnable(this));
			download.parentRomProgress.setMax(download.downloader.getFileSize());
			download.parentInfo = download.formatSize(download.downloader.getFileSize());
		}
		else if(downloadType==1){
			download.handler.post(new ShowCurrentProgressRunnable(this));
			download.curRomProgress.setMax(download.downloader.getFileSize());
			download.curInfo = download.formatSize(download.downloader.getFileSize());
		}
		try {
			DebugLog.debug("loader.download()");
			download.downloader.download();
		} catch (Exception ex) {
			failed();
		}
	}

	/**
	 * Resets the matching state to 0 and sends -1 to the download handler.
	 */
	private void failed() {
		if (downloadType==0)
			download.parentRomState = 0;
		else if (downloadType==1)
			download.curRomState = 0;
		download.handler.obtainMessage(-1).sendToTarget();
	}
}
