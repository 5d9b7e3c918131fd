/*
 * Applies menu updates on the thread of the given Looper, so background workers such as
 * DeleteFileThread post a message code instead of touching views themselves. Every branch works on
 * fields of the shared MainMenu, and the notice branches also persist flags to its
 * SharedPreferences.
 */
package com.renmeno.gui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.renmeno.DebugLog;
import com.mango.renmeno.R;

/**
 * Dispatches menu updates by msg.what: 1 restores the saved tab and list, 2 follows a deletion, 3
 * shows a report, 4 sets ipsResultBox, 5 and 6 handle notices, and 7 refreshes the list.
 */
class MainMenuHandler extends Handler
{
	final MainMenu menu;
	public MainMenuHandler(MainMenu menu_in,Looper in)
	{
		// The Looper passed in decides which thread handleMessage runs on, and the view updates
		// below need the UI thread's Looper.
		super(in);
		menu=menu_in;
	}
	
	public void handleMessage(Message msg)
	{
		if(msg.what==1)
		{
			 // When nothing has been saved, tab type 1 and position 0 are used.
			 menu.gameType=menu.prefs.getInt("GAME_TYPE",1);
			 menu.highlightTab(menu.gameType);
			 menu.selectedPosition=menu.prefs.getInt("GAME_POSITION",0);
			 // A fresh adapter for the restored type is attached before the saved position is
			 // selected, so the selection applies to the new list.
			 menu.gameAdapter=menu.createAdapter(menu.gameType);
		     menu.gameList.setAdapter(menu.gameAdapter);
		     menu.gameList.setSelection(menu.selectedPosition);			 
		}
		else if(msg.what==2)
		{
			// Acts only while a progress dialog exists; the position steps back one and is clamped
			// at 0, so 5 becomes 4 and 0 stays 0.
			if(menu.progressDialog!=null)
        	{
        		 menu.selectedPosition--;
        		 
        		 if(menu.selectedPosition<0)
        		 {
        			 menu.selectedPosition=0;
        		 }
        		 
        		 menu.refreshGameList(true);
        		 
        		 menu.progressDialog.dismiss();
        	}
		}
		else if(msg.what==3)
		{
			// The dismiss is skipped when no progress dialog exists, but the report is shown
			// either way.
			if(menu.progressDialog!=null)
		       	menu.progressDialog.dismiss();
			
			Bundle data=msg.getData();
			// count and size must arrive in the Bundle as Strings, or the casts throw.
			String count=(String)data.get("count");
			String size=(String)data.get("size");
			
	        menu.showReport(count,size);
		}
		else if(msg.what==4)
		{
			Bundle data=msg.getData();
			// An IPSCOUNT of 0 unchecks the box and any other count checks it; nothing happens
			// while ipsResultBox is null.
			int count=data.getInt("IPSCOUNT");
			if(menu.ipsResultBox!=null)
			{
				if(count==0)
				{
					menu.ipsResultBox.setChecked(false);
				}
				else
				{
					menu.ipsResultBox.setChecked(true);
				}
			}
		}
		else if(msg.what==5)
		{
			Bundle data=msg.getData();
			String notice=data.getString("notice");
			String newPrefix;
			// Only the first 10 characters of the new notice and of the one stored on page 1 are
			// compared, and shorter strings are compared whole; two notices that share their first
			// 10 characters count as the same.
			if(notice.length()<10) {newPrefix=notice.substring(0,notice.length());}
			else {newPrefix=notice.substring(0,10);}
			String storedPrefix=menu.readNoticePage(1);
			if(storedPrefix.length()<10){ storedPrefix=storedPrefix.substring(0,storedPrefix.length());}
			else{ storedPrefix=storedPrefix.substring(0,10);}
			if(newPrefix.equals(storedPrefix)){	DebugLog.log("EMULATOR","0ld Notice!");	}
			else
			{				
				DebugLog.log("EMULATOR","get NewNotice "+notice);		
				// A new notice sets PRE_NEW_NOTIC, is stored through addNotice and gives the
				// button the new-message background; message 6 clears the flag and restores the
				// plain background.
				SharedPreferences.Editor editor=menu.prefs.edit();
	       		editor.putBoolean("PRE_NEW_NOTIC", true);
	       		editor.commit();
	       		menu.addNotice(notice);
	       		menu.noticeButton.setBackgroundDrawable(menu.getResources().getDrawable(R.drawable.newmessage_bg));
			}
			
			// The "du" value is saved to PRE_DU on every message 5, whether or not the notice was
			// new.
			String serverUrl=data.getString("du");		
			SharedPreferences.Editor editor=menu.prefs.edit();
    		editor.putString("PRE_DU", serverUrl);
    		editor.commit();
		}
		else if(msg.what==6)
		{
			SharedPreferences.Editor editor=menu.prefs.edit();
    		editor.putBoolean("PRE_NEW_NOTIC", false);
    		editor.commit();
    		menu.noticeButton.setBackgroundDrawable(menu.getResources().getDrawable(R.drawable.message_bg));
		}
		else if(msg.what==7)
		{
			// Refreshes with false, where the deletion branch passes true.
			menu.refreshGameList(false);
		}
	}
}
