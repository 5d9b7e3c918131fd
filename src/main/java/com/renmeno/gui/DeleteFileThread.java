/*
 * Background worker that deletes one file, drops its path from the menu's game library, then posts
 * message 2 to the menu's handler.
 */
package com.renmeno.gui;

import android.os.Message;

import java.io.File;

class DeleteFileThread extends Thread	
{
	private final String path;
	
	final ConfirmDeleteClickListener owner;
	DeleteFileThread(ConfirmDeleteClickListener owner_in,String name)
	{
		owner=owner_in;
		path=name;				
	}
	public void run() 
	{	
		try
		{	
			File fdel=new File(path);
			fdel.delete();
			owner.menu.gameLibrary.removeGame(path);		
		}
		catch (Exception e)		{	}
		
		//send message
		Message tmpmsg=new Message();
		// Posted after the try block, so the handler hears back whether or not the deletion steps
		// threw.
		tmpmsg.what=2;
		owner.menu.handler.sendMessage(tmpmsg);
	}
}
