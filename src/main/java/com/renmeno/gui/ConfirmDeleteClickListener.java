/*
 * Confirms deletion of one file by closing the dialog, putting up a blocking progress dialog on
 * the menu, and handing the delete to a background DeleteFileThread.
 */
package com.renmeno.gui;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.mango.renmeno.R;

class ConfirmDeleteClickListener implements DialogInterface.OnClickListener  
{
	private final String filePath;
	final MainMenu menu;
	ConfirmDeleteClickListener(MainMenu menu_in,String path)
	{
		menu=menu_in;
		filePath=path;
	}

	public void onClick(DialogInterface dialog,int which)
	{
		dialog.cancel();
		// The dialog is indeterminate and not cancelable, and it is stored on the menu so
		// MainMenuHandler can dismiss it once the thread posts message 2.
		menu.progressDialog = ProgressDialog.show(menu,
	    		menu.getString(R.string.delecting), menu.getString(R.string.pleasewait), true,false);    	
		DeleteFileThread singleDeleteFileThread=new DeleteFileThread(this,filePath);
		singleDeleteFileThread.start();		
	}	
}
