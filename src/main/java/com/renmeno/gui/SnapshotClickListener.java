/*
 * Dismisses the menu's ready popup and starts downloading the parent zip's snapshot image into the
 * .snap folder under the storage root.
 */
package com.renmeno.gui;

import android.view.View;

import java.io.File;

class SnapshotClickListener implements View.OnClickListener 
{
	final MainMenu menu;
	SnapshotClickListener(MainMenu menu_in)
	{
		menu=menu_in;		
	}
	
	public void onClick(View v)
	{	
   	 	menu.readyWindow.dismiss();
		// Drops the last four characters of parentZipName, so game.zip becomes
		// root/.snap/game.png; a name shorter than four characters makes substring throw.
		String snapPath=StoragePaths.root+File.separator+".snap" +File.separator+menu.parentZipName.substring(0,menu.parentZipName.length()-4)+".png";
		menu.startDownload(menu.parentZipName,snapPath);		
    }	
}
