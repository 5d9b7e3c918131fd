/*
 * Starts the download on click only when nothing exists yet at the activity's downloadFilePath and
 * canDownload() approves. If something already exists there, the pleaserelease toast is shown
 * instead.
 */
package com.renmeno.gui;

import android.view.View;
import android.widget.Toast;

import com.mango.renmeno.R;

import java.io.File;

class DownloadButtonListener implements View.OnClickListener
{
	final DownloadIPS downloadActivity;
	DownloadButtonListener(DownloadIPS downloadips)
	{
		downloadActivity = downloadips; 
	}
	
	public void onClick(View view)
	{
		File checkdir = new File(downloadActivity.downloadFilePath);
		if(!checkdir.exists())
		{
			if(downloadActivity.canDownload())
			{
				downloadActivity.startDownload();
			}
		}
		else
		{
			Toast.makeText(downloadActivity, R.string.pleaserelease, Toast.LENGTH_LONG).show();
		}
	}
}
