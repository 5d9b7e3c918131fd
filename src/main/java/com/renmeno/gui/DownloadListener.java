package com.renmeno.gui;

/** Told how many bytes a Downloader has fetched so far. */
public interface DownloadListener
{
	void onDownloadSize(int size);
}
