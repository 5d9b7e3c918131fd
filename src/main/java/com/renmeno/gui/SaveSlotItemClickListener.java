/*
 * When a different row is tapped, records it as the slot's selection, redraws the list with the
 * marker moved, and derives the save file path from the row's snapshot path.
 */
package com.renmeno.gui;

import android.view.View;
import android.widget.AdapterView;

import java.io.File;
import java.util.Map;

class SaveSlotItemClickListener implements AdapterView.OnItemClickListener
{
	final SaveSlot slot;
	SaveSlotItemClickListener(SaveSlot slot_in)
	{
		slot=slot_in;
	}

	public void onItemClick(AdapterView<?> parent,View view,int position, long id)
	{
		// Tapping the row that is already selected changes nothing.
		if(slot.slotIndex!=position)
		{
			slot.slotIndex=position;
			slot.slotAdapter.setSelected(position);
			slot.slotAdapter.notifyDataSetInvalidated();	
			
			slot.slotMap = (Map)slot.slotAdapter.getItem(position);
			slot.snapFilePath=(String)slot.slotMap.get("snapfile");
			File snapFile=new File(slot.snapFilePath);
			slot.saveFilePath=snapFile.getName();
			// For example, a snapfile named slot1.png gives root/save/slot1.sav; replace changes
			// every ".png" in the name, not only the ending.
			slot.saveFilePath=slot.saveFilePath.replace(".png",".sav");
			slot.saveFilePath=StoragePaths.root+File.separator+"save"+File.separator+slot.saveFilePath;
		}			
	}
}
