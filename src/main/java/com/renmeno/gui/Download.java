/*
 * The activity reads the rom names from its intent, builds its layout in code and waits for the
 * button. Downloads run on worker threads while DownloadHandler moves the bars on the UI thread. A
 * parent rom reports with arg1 0, and only a full parent bar starts the current rom, which reports
 * with arg1 1. A full current bar sets RESULT_OK and finishes. The state fields hold 0 for idle, 1
 * for running and 2 for done.
 */
package com.renmeno.gui;

import android.app.Activity;
import android.app.AlertDialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mango.renmeno.R;

import java.io.File;

/** Fetches a game file (and its parent rom first when missing) into the ROM folder; RESULT_OK when done. */
public class Download extends Activity
{
	Handler handler;
	Downloader downloader;
	ProgressBar parentRomProgress, curRomProgress;
	TextView infoText;
	String curRom, parentRom, parentRomPath, info, snapFile, parentInfo, curInfo;
	int parentRomState, curRomState;

	@Override
	protected void onCreate(Bundle b)
	{
		super.onCreate(b);
		Bundle e=getIntent().getExtras();
		curRom=e.getString("currom");
		parentRom=e.getString("parentrom");
		info=e.getString("info");
		snapFile=e.getString("snapfile");
		// Only a non-empty name other than "(null)" gets a path, with ".zip" added when absent, so
		// neogeo becomes neogeo.zip. Anything else leaves parentRom null.
		if(parentRom!=null&&parentRom.length()>0&&!parentRom.equals("(null)")) { // "(null)": no parent
			if(!parentRom.endsWith(".zip")) parentRom+=".zip";
			parentRomPath=StoragePaths.romPath+File.separator+parentRom;
		} else parentRom=null;
		handler=new DownloadHandler();
		LinearLayout root=new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		infoText=new TextView(this);
		infoText.setText(curRom+(info!=null?"\n"+info:""));
		parentRomProgress=new ProgressBar(this,null,android.R.attr.progressBarStyleHorizontal);
		curRomProgress=new ProgressBar(this,null,android.R.attr.progressBarStyleHorizontal);
		parentRomProgress.setVisibility(View.INVISIBLE);
		curRomProgress.setVisibility(View.INVISIBLE);
		Button button=new Button(this);
		button.setText(R.string.download);
		button.setOnClickListener(new DownloadClickListener(this));
		root.addView(infoText); root.addView(parentRomProgress); root.addView(curRomProgress); root.addView(button);
		setContentView(root);
	}

	boolean isNetworkConnected()
	{
		NetworkInfo ni=((ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return ni!=null&&ni.isConnected();
	}

	boolean hasRoom()
	{
		int room=StorageUtils.getRemainingMb(new File(StoragePaths.romPath));
		// Ten MB or less refuses the download and shows how much room is left.
		if(room<=10) { showError(getString(R.string.remainroom)+room+"MB"); return false; }
		return true;
	}

	void downloadParentRom()
	{
		// State 1 stops a second click from starting a second thread for the same file.
		if(parentRomState==1||!hasRoom()) return;
		parentRomState=1;
		new Thread(new RomDownloadTask(this,DownloadIPS.baseUrl(this)+parentRom,new File(StoragePaths.romPath),parentRom,0)).start();
	}

	void downloadCurRom()
	{
		if(curRomState==1||!hasRoom()) return;
		curRomState=1;
		new Thread(new RomDownloadTask(this,DownloadIPS.baseUrl(this)+curRom,new File(StoragePaths.romPath),curRom,1)).start();
	}

	/**
	 * Converts bytes to megabytes with two decimals in the US locale, so 3145728 gives 3.00MB.
	 */
	String formatSize(int size) { return String.format(java.util.Locale.US,"%.2fMB",size/1048576f); }

	void showError(String s)
	{
		new AlertDialog.Builder(this).setTitle(R.string.error).setMessage(s).setPositiveButton(R.string.confirm,null).show();
	}

	class DownloadHandler extends Handler
	{
		public void handleMessage(Message msg)
		{
			// -1 reports a failed download, and any other code except 1 is ignored.
			if(msg.what==-1) { showError(getString(R.string.downloaderror)); return; }
			if(msg.what!=1) return;
			// arg1 picks the bar: 0 for the parent rom, any other value for the current rom.
			ProgressBar bar=msg.arg1==0?parentRomProgress:curRomProgress;
			bar.setProgress(msg.getData().getInt("size"));
			// Progress below the bar's maximum waits for more messages, and only a full bar moves
			// the chain on.
			if(bar.getProgress()<bar.getMax()) return;
			if(msg.arg1==0) { parentRomState=2; downloadCurRom(); }
			else { curRomState=2; setResult(RESULT_OK); finish(); }
		}
	}
}
