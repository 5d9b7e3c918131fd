/*
 * On message 1, builds a new SaveListAdapter over the slot's slotList and attaches it to
 * slotListView; other codes do nothing.
 */
package com.renmeno.gui;

import android.os.Handler;
import android.os.Message;

class SaveSlotHandler extends Handler
{
	final SaveSlot slot;
	/**
	 * The no-argument Handler constructor binds to the creating thread's Looper, so messages run
	 * on that thread.
	 */
	SaveSlotHandler(SaveSlot slot_in)
	{
		slot=slot_in;
	}
	
	public void handleMessage(Message msg)
	{
		if(msg.what==1)
		{
			slot.slotAdapter=new SaveListAdapter(slot,slot.slotList);
			slot.slotListView.setAdapter(slot.slotAdapter);
		}
	}
}
