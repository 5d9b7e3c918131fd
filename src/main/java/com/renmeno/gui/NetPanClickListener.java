/*
 * Opens a fixed share link when the device is online, then sets RESULT_OK on the download
 * activity.
 */
package com.renmeno.gui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import cn.waps.AppConnect;

class NetPanClickListener implements View.OnClickListener{
	final Download download;
	NetPanClickListener(Download download){
		this.download = download;
	}
	@Override
	public void onClick(View v) {
		if(!download.isNetworkConnected()) {
			return; 
		}
		// The AppConnect in-app browser is used only when the remote "isfunctionAd" setting is
		// anything but "0" (an absent setting reads as "0") and neither named package is
		// installed; otherwise a standard ACTION_VIEW intent opens the link.
		if (!AppConnect.getInstance(download).getConfig("isfunctionAd", "0").equals("0")&&!OpenPanLinkListener.isAppInstalled(download,"com.UCMobile") && !OpenPanLinkListener.isAppInstalled(download,"com.oupeng.browser"))
			AppConnect.getInstance(download).showBrowser(download, "http://pan.baidu.com/share/link?uk=1000000000&shareid=100000000");
		else {
			Intent intent = new Intent();
			intent.setData(Uri.parse("http://pan.baidu.com/share/link?uk=1000000000&shareid=100000000"));
			intent.setAction(Intent.ACTION_VIEW);
			download.startActivity(intent);
		}
		download.setResult(android.app.Activity.RESULT_OK);		
	}
}
