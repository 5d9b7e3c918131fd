/*
 * The constructor sends a HEAD request to learn the size and throws RuntimeException on any
 * failure, so a built Downloader always holds a positive size. download() then streams the body
 * into the file with a GET and calls the listener after every chunk with the running total.
 */
package com.renmeno.gui;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Fetches one file over HTTP into dir/name, reporting bytes done to its listener. */
public class Downloader
{
	final Context context;
	final DownloadListener listener;
	final String url;
	final File file;
	int fileSize;

	public Downloader(Context context, DownloadListener listener, String url, File dir, String name, int threads)
	{
		this.context=context;
		this.listener=listener;
		this.url=url;
		// Makes the target folder first so the FileOutputStream can open the file.
		dir.mkdirs();
		file=new File(dir,name);
		try {
			HttpURLConnection conn=(HttpURLConnection)new URL(url).openConnection();
			conn.setRequestMethod("HEAD");
			conn.setConnectTimeout(5000);
			if(conn.getResponseCode()!=HttpURLConnection.HTTP_OK)
				throw new RuntimeException("server answered "+conn.getResponseCode());
			// The content length is -1 when the server sends none, and the check below turns that
			// into an error.
			fileSize=conn.getContentLength();
			conn.disconnect();
		} catch(java.io.IOException e) {
			throw new RuntimeException(e);
		}
		if(fileSize<=0)
			throw new RuntimeException("unknown file size");
	}

	public int getFileSize() { return fileSize; }

	public int download() throws Exception
	{
		HttpURLConnection conn=(HttpURLConnection)new URL(url).openConnection();
		conn.setConnectTimeout(5000);
		int done=0;
		try(InputStream in=conn.getInputStream(); FileOutputStream out=new FileOutputStream(file)) {
			byte[] buf=new byte[8192];
			int n;
			while((n=in.read(buf))!=-1) {
				out.write(buf,0,n);
				done+=n;
				if(listener!=null) listener.onDownloadSize(done);
			}
			// A body that ends short of the HEAD size counts as a failure, so the catch removes
			// the partial file.
			if(done!=fileSize)
				throw new java.io.IOException("short download");
		} catch(Exception e) {
			file.delete(); // a broken file would stand as the game
			throw e;
		} finally {
			conn.disconnect();
		}
		return done;
	}
}
