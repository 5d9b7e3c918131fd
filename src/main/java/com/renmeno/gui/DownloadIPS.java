/*
 * The activity lays out two bars and a button, then starts a room check. The pack downloads to
 * ips.tmp in the data folder on a worker thread. applyPatch renames the file when needed and
 * unpacks it on IpsExtractThread. unzip sends the handler message 3 with the entry count, then
 * message 2 for each entry, and finishPatch returns the number of files written as IPSCOUNT. The
 * state fields use 1 for running.
 */
package com.renmeno.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** Fetches the IPS pack to the data folder's ips.tmp, unpacks it into .ips/ and returns IPSCOUNT. */
public class DownloadIPS extends Activity
{
	public static final String URL_KEY="download_url";
	Handler handler;
	Downloader downloader;
	ProgressBar progressBar, releaseBar;
	TextView statusText, releaseText;
	int ipsState, releaseState, downloadState, progressStep, ipsCount;
	String ipsName="ips.zip";
	String ipsZipPath;
	String downloadFilePath;

	@Override
	protected void onCreate(Bundle b)
	{
		super.onCreate(b);
		ipsZipPath=StoragePaths.path+File.separator+"ips.tmp";
		downloadFilePath=StoragePaths.path+File.separator+".ips";
		handler=new IpsHandler(this);
		LinearLayout root=new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		statusText=new TextView(this);
		progressBar=new ProgressBar(this,null,android.R.attr.progressBarStyleHorizontal);
		releaseText=new TextView(this);
		releaseBar=new ProgressBar(this,null,android.R.attr.progressBarStyleHorizontal);
		Button button=new Button(this);
		button.setText(com.mango.renmeno.R.string.download);
		button.setOnClickListener(new DownloadButtonListener(this));
		root.addView(statusText); root.addView(progressBar); root.addView(releaseText); root.addView(releaseBar); root.addView(button);
		progressBar.setVisibility(View.INVISIBLE);
		releaseBar.setVisibility(View.INVISIBLE);
		setContentView(root);
		new RoomSpaceChecker(this).start();
	}

	boolean canDownload()
	{
		// Refuses while a fetch or an unpack is running, or when no server address is set.
		return ipsState!=1 && releaseState!=1 && baseUrl(this).length()>0;
	}

	static String baseUrl(android.content.Context c)
	{
		String s=PreferenceManager.getDefaultSharedPreferences(c).getString(URL_KEY,"");
		// A non-empty value without a trailing "/" gets one so file names can be appended, and an
		// empty value stays empty.
		return s.endsWith("/")||s.length()==0?s:s+"/";
	}

	void startDownload()
	{
		ipsState=1;
		new Thread(new DownloadTask(this, baseUrl(this)+ipsName, new File(StoragePaths.path), "ips.tmp")).start();
	}

	/**
	 * One hundredth of the size, at least 1, so 50 gives 1 and 25000 gives 250.
	 */
	int computeProgress(int size) { return Math.max(1,size/100); }

	void applyPatch(String from,String to)
	{
		// Renames only when the two paths differ.
		if(!from.equals(to)) new File(from).renameTo(new File(to));
		releaseState=1;
		new IpsExtractThread(this).start();
	}

	synchronized void finishPatch() // the handler and the unzip thread both call it
	{
		Intent data=new Intent();
		data.putExtra("IPSCOUNT",ipsCount);
		setResult(RESULT_OK,data);
	}

	void unzip(File zip,String dest) throws IOException
	{
		try(ZipFile zf=new ZipFile(zip)) {
			Message m=handler.obtainMessage(3);
			m.getData().putInt("max",zf.size());
			m.sendToTarget();
			int count=0, files=0;
			byte[] buf=new byte[8192];
			for(Enumeration<? extends ZipEntry> en=zf.entries(); en.hasMoreElements();) {
				ZipEntry e=en.nextElement();
				File out=new File(dest,e.getName());
				// Comparing canonical paths rejects an entry such as ../x that would land outside
				// dest, and that fails the whole unpack.
				if(!out.getCanonicalPath().startsWith(new File(dest).getCanonicalPath())) throw new IOException("bad entry");
				if(e.isDirectory()) out.mkdirs();
				else {
					// Parent folders are made first, because a file entry can come without its
					// directory entry.
					out.getParentFile().mkdirs();
					try(InputStream in=zf.getInputStream(e); FileOutputStream o=new FileOutputStream(out)) {
						int n; while((n=in.read(buf))!=-1) o.write(buf,0,n);
					}
					files++;
				}
				// Every entry, whether directory or file, sends one tick, so the count reaches the
				// size sent as max.
				Message p=handler.obtainMessage(2);
				p.getData().putInt("count",++count);
				p.getData().putString("dir",e.getName());
				p.sendToTarget();
			}
			// Only files count toward IPSCOUNT; directories are left out.
			ipsCount=files;
		}
		// This runs after the ZipFile is closed. An exception skips both the delete and
		// finishPatch.
		new File(zip.getPath()).delete();
		finishPatch();
	}
}
