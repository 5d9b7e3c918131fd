/*
 * Click handler that opens a fixed web link once canDownload() allows it. An ACTION_VIEW intent,
 * handled by whatever app takes the link, is used when the AppConnect config isfunctionAd is 0 or
 * either listed browser package is installed. Otherwise AppConnect's showBrowser opens the link.
 * isAppInstalled tests a package by looking up its PackageInfo.
 */
package com.renmeno.gui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import cn.waps.AppConnect;

class OpenPanLinkListener implements View.OnClickListener
{

	final DownloadIPS downloadActivity;
	OpenPanLinkListener(DownloadIPS downloadips)
	{
		downloadActivity = downloadips; 
	}
	
	public void onClick(View view)
	{
		if(downloadActivity.canDownload())
		{
			if(AppConnect.getInstance(downloadActivity).getConfig("isfunctionAd","0").equals("0")||
					isAppInstalled(downloadActivity,"com.UCMobile")|| isAppInstalled(downloadActivity,"com.oupeng.browser"))
			{
				Intent intent = new Intent();
    			intent.setData(Uri.parse("http://netdisk.example/s/ipspack"));
    			intent.setAction(Intent.ACTION_VIEW);
    			downloadActivity.startActivity(intent);
			}
			else
			{
				AppConnect.getInstance(downloadActivity).showBrowser(downloadActivity, "http://netdisk.example/s/ipspack");
			}
		}
	}

	/** Whether the package is installed. */
	static boolean isAppInstalled(android.content.Context context,String packageName)
	{
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (android.content.pm.PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
