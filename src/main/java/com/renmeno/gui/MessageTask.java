package com.renmeno.gui;

/** Sets a WaitDialogHelper's message on the UI thread. */
class MessageTask implements Runnable
{
	final WaitDialogHelper holder;
	final String message;
	MessageTask(WaitDialogHelper holder,String message)
	{
		this.holder=holder;
		this.message=message;
	}
	public void run()
	{
		holder.message=message;
		if(holder.dialog!=null)
			holder.dialog.setMessage(message);
	}
}
