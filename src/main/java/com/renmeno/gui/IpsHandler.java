/*
 * Applies numbered messages to the DownloadIPS screen: -1 reports a failure, 1 advances the patch
 * download and applies the patch when it completes, 3 shows and sizes the unpack bar, 2 advances
 * that bar, and 4 and 5 warn of low space. It writes ipsState and releaseState, and
 * IpsExtractThread also resets releaseState before it sends -1.
 */
package com.renmeno.gui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.mango.renmeno.R;

import java.io.File;

class IpsHandler extends Handler{
	final DownloadIPS ips;
	IpsHandler(DownloadIPS ips){
		this.ips = ips;
	}
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case -1:
			Toast.makeText(ips, R.string.downloaderror, Toast.LENGTH_LONG).show();
			if (ips.ipsState==1)
				ips.ipsState=0;
			break;
		case 1:
			Bundle b = msg.getData();
			int size = b.getInt("size");
			ips.progressBar.setProgress(size);
			// Float division gives the fraction before scaling: 512 of 2048 gives 0.25 and so 25%,
			// where integer division would stay at 0 until the download completes.
			int percent = (int) (((float) ips.progressBar.getProgress() / ips.progressBar.getMax()) * 100);
			ips.statusText.setText(ips.ipsName+"-"+percent+"%");
			// Completion is when progress reaches max, so message 1 must carry the cumulative
			// size, not a delta.
			if (ips.progressBar.getProgress() == ips.progressBar.getMax()) {
				ips.ipsState = 2;
				ips.applyPatch(StoragePaths.path+File.separator+"ips.tmp", ips.ipsZipPath);
				Toast.makeText(ips, R.string.downloadsuccess, Toast.LENGTH_LONG).show();
				ips.finishPatch();
			}
			break;
		case 2:
				Bundle data = msg.getData();
				ips.releaseBar.setProgress(data.getInt("count"));
				ips.releaseText.setText(ips.getString(R.string.releasing)+":"+data.getString("dir"));
				if (ips.releaseBar.getProgress() == ips.releaseBar.getMax()) {
					ips.releaseState = 2;
					Toast.makeText(ips, R.string.releaseok, Toast.LENGTH_LONG).show();
					ips.releaseText.setText(ips.getString(R.string.releaseok));
				}
			break;
		case 3:
			ips.releaseBar.setVisibility(View.VISIBLE);
			Bundle bundle = msg.getData();
			ips.releaseBar.setMax(bundle.getInt("max"));
			break;
		case 4:
			Toast.makeText(ips, ips.getString(R.string.remainroom)+msg.getData().getInt("room")+"MB,"+ips.getString(R.string.pleaseclear) , Toast.LENGTH_LONG).show();
			break;
		case 5:
			Toast.makeText(ips, ips.getString(R.string.remainroom)+msg.getData().getInt("room")+"MB,"+ips.getString(R.string.releaseneed) , Toast.LENGTH_LONG).show();
			break;
		}
	}
}
