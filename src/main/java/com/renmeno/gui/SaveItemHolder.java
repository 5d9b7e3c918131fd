/*
 * Caches the child views of one save-list row: each getter looks its view up by id on the first
 * call and returns the stored reference after that, which spares repeated findViewById calls as
 * rows are recycled.
 */
package com.renmeno.gui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mango.renmeno.R;

class SaveItemHolder
{
	
	private View rootView;
	private ImageView selectedView;
	private ImageView saveIcon;
	private TextView timeView;
	private TextView nameView;
	
	public SaveItemHolder(View root)
	{
		// No lookups happen here, and a view that findViewById could not find stays null and is
		// looked up again on the next call.
		rootView=root;
	}
	
	public ImageView getSaveIcon()
	{
		if(saveIcon==null)
			saveIcon=(ImageView)rootView.findViewById(R.id.saveicon);
		
		return saveIcon;
	}
	
	public ImageView getSelectedView()
	{
		if(selectedView==null)
			selectedView=(ImageView)rootView.findViewById(R.id.selected);
		
		return selectedView;
	}
	
	public TextView getNameView()
	{
		if(nameView==null)
			nameView=(TextView)rootView.findViewById(R.id.savename);
	
		return nameView;
	}
	
	public TextView getTimeView()
	{
		if(timeView==null)
			timeView=(TextView)rootView.findViewById(R.id.savetime);
	
		return timeView;
	}

}
