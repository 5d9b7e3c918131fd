package com.renmeno.gui;

/**
 * Thread whose only job is to post message 1 through the slot.
 */
class SaveSlotLoadThread extends Thread
{
	final SaveSlot slot;
	SaveSlotLoadThread(SaveSlot slot_in)
	{
		slot=slot_in;
	}
		
	public void run()
	{
		slot.sendMessageWhat(1);
	}	
}
