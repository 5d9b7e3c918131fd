/*
 * A click closes the pop menu, checks the preference allowance, then shows a progress dialog that
 * can't be cancelled. It then scans the ROM folder on a new thread, so the deletes stay off the UI
 * thread. The tally leaves that thread only through the menu's handler.
 */
package com.renmeno.gui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.mango.renmeno.R;

import java.io.File;

/**
 * Pop menu: deletes the zips in the ROM folder that the catalogue doesn't know, while
 * PREF_DELNOTSUPPORT_COUNT (1 at first) lasts, and reports count and size as message 3.
 */
class DelNotSupportListener implements View.OnClickListener
{
	final MainMenu menu;
	DelNotSupportListener(MainMenu menu_in)
	{
		menu=menu_in;
	}
	public void onClick(View v)
	{
		menu.popMenuWindow.dismiss();
		// Zero or less stops here, before any dialog or thread starts.
		if(menu.prefs.getInt("PREF_DELNOTSUPPORT_COUNT", 1)<=0)
		{
			Toast.makeText(menu, R.string.notenoughpoint, Toast.LENGTH_SHORT).show();
			return;
		}
		menu.progressDialog=ProgressDialog.show(menu,
				menu.getString(R.string.delecting), menu.getString(R.string.pleasewait), true,false);
		new Thread() {
			public void run() {
				int count=0;
				long size=0;
				File[] files=new File(StoragePaths.romPath).listFiles();
				// listFiles gives null for a missing or unreadable folder, and the loop test then
				// makes zero passes.
				for(int i=0;files!=null&&i<files.length;i++)
				{
					String name=files[i].getName();
					// These two names are kept even when the catalogue lacks them.
					if(!name.endsWith(".zip")||name.equals("neogeo.zip")||name.equals("pgm.zip"))
						continue;
					try {
						// The ROM set looked up is the name without ".zip", so kof97.zip looks up
						// kof97.
						if(menu.gameLibrary.findRecord(name.substring(0, name.length()-4))!=null)
							continue;
					} catch (java.io.FileNotFoundException e) {
						// Without a catalogue nothing counts as unsupported.
						continue;
					}
					// The length is read before the delete, because a deleted file reports 0.
					long length=files[i].length();
					if(files[i].delete())
					{
						count++;
						size+=length;
					}
				}
				Message msg=new Message();
				msg.what=3;
				Bundle data=new Bundle();
				data.putString("count", String.valueOf(count));
				// Integer division floors, so 1500 bytes shows as 1KB.
				data.putString("size", (size/1024)+"KB");
				msg.setData(data);
				menu.handler.sendMessage(msg);
			}
		}.start();
	}
}
