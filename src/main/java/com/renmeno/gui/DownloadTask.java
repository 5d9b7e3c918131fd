/*
 * Runnable that performs one download. It builds the activity's Downloader, posts a
 * DownloadStartRunnable to the handler, sizes the progress bar from the file size and then blocks
 * in download(). If building the Downloader throws a RuntimeException, or download() throws, the
 * task sends message -1 to the activity's handler. A download failure also sets downloadState to 0
 * first.
 */
package com.renmeno.gui;

import com.renmeno.DebugLog;

import java.io.File;

class DownloadTask implements Runnable
{
	
	private final String url;
	private final File targetFile;
	private final String fileName;
	DownloadListener progressListener;
	final DownloadIPS downloadActivity;
	DownloadTask(DownloadIPS downloadips, String url, File file,String name)
	{
		downloadActivity = downloadips;
		this.url = url;
		targetFile = file;
    	fileName = name;
		progressListener = new DownloadProgressListener(this);
	}
	
	public void run()
	{
		DebugLog.logInfo("start download!");
		try
		{
			downloadActivity.downloader = new Downloader(downloadActivity, progressListener, url, targetFile, fileName, 1);
		}
		catch(RuntimeException e){DebugLog.logError("catch RuntimeException:"+e);
			downloadActivity.handler.obtainMessage(-1).sendToTarget();return;}
		downloadActivity.handler.post(new DownloadStartRunnable(this));
		downloadActivity.progressBar.setMax(downloadActivity.downloader.getFileSize());
		downloadActivity.progressStep = downloadActivity.computeProgress(downloadActivity.downloader.getFileSize());
		try
		{
			DebugLog.logDebug("loader.download()");
		    downloadActivity.downloader.download();
		    // A normal return skips the -1 failure message below.
		    return;
		}
		catch(Exception exception)
		{
			downloadActivity.downloadState = 0;
		}
		downloadActivity.handler.obtainMessage(-1).sendToTarget();
		return;
	}

}
