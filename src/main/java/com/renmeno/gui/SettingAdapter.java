/*
 * Supplies the ten tiles of the settings grid, where each position has a fixed label and an icon
 * above it. The record and replay tiles switch to a stop label and icon while the desk's playState
 * is 1 or 2 respectively. Tile size comes from the desk's displayMetrics. The positions are the
 * ones SettingItemClickListener switches on, so the order of the cases has to stay in step with
 * that listener.
 */
package com.renmeno.gui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mango.renmeno.R;

public class SettingAdapter extends BaseAdapter
{	
	/**
	 * Gives every tile its strings, drawables, playState and displayMetrics.
	 */
	final SettingDesk desk;	
	public SettingAdapter(SettingDesk desk_in,Context c)
	{			
		desk=desk_in;
		inflater=LayoutInflater.from(c);		 
	}
	
	/**
	 * Created once from the context passed in and reused for every tile.
	 */
	private LayoutInflater inflater;
	
	public final int getCount()
	{
		// Fixed at 10 to match the cases 0 to 9 in getView; any position above 9 would get the
		// layout's default text and no icon.
		return 10;
	}
	
	public final Object getItem(int position)
	{
		// There is no data object per tile, so the position alone names the action.
		return null;
	}
	
	public final long getItemId(int position)
	{	
		return position;
	}
	
	/**
	 * A new view is inflated on every call and convertView is not used, so no state carries over
	 * from another position.
	 */
	public View getView(int position,View convertView,ViewGroup parent)
	{
		TextView view=null;
		Drawable imageView=null;
		View retv=inflater.inflate(R.layout.settingitem,null);
		view=(TextView)retv.findViewById(R.id.settingitem);
		
		switch(position)
		{
		case 0://SETTING
			view.setText(desk.getString(R.string.setting));
			imageView=desk.getResources().getDrawable(R.drawable.setting_setting);
			// setCompoundDrawables draws nothing without bounds, so each drawable is sized to its
			// intrinsic width and height before it is placed above the text.
			imageView.setBounds(0,0,imageView.getIntrinsicWidth(),imageView.getIntrinsicHeight());
			view.setCompoundDrawables(null,imageView,null,null);
		break;
		case 1://CHEAT
			view.setText(desk.getString(R.string.cheat));
			imageView=desk.getResources().getDrawable(R.drawable.setting_cheat);;
			imageView.setBounds(0,0,imageView.getIntrinsicWidth(),imageView.getIntrinsicHeight());
			view.setCompoundDrawables(null,imageView,null,null);
		break;
		case 2://SERVERSETTING
			view.setText(desk.getString(R.string.serversetting));
			imageView=desk.getResources().getDrawable(R.drawable.setting_server);;
			imageView.setBounds(0,0,imageView.getIntrinsicWidth(),imageView.getIntrinsicHeight());
			view.setCompoundDrawables(null,imageView,null,null);
		break;
		case 3://SYNC
			view.setText(desk.getString(R.string.netsync));
			imageView=desk.getResources().getDrawable(R.drawable.setting_sync);;
			imageView.setBounds(0,0,imageView.getIntrinsicWidth(),imageView.getIntrinsicHeight());
			view.setCompoundDrawables(null,imageView,null,null);
		break;
		case 4://GAMESTATE
			view.setText(desk.getString(R.string.gamestate));
			imageView=desk.getResources().getDrawable(R.drawable.setting_save);;
			imageView.setBounds(0,0,imageView.getIntrinsicWidth(),imageView.getIntrinsicHeight());
			view.setCompoundDrawables(null,imageView,null,null);
		break;
		case 5://RECORD
			// With playState 1 this tile offers stop-record instead of record.
			if(desk.playState==1)
			{
				view.setText(desk.getString(R.string.stoprecord));
				imageView=desk.getResources().getDrawable(R.drawable.setting_stop);;
				imageView.setBounds(0,0,imageView.getIntrinsicWidth(),imageView.getIntrinsicHeight());
				view.setCompoundDrawables(null,imageView,null,null);
			}
			else
			{
				view.setText(desk.getString(R.string.record));
				imageView=desk.getResources().getDrawable(R.drawable.setting_record);;
				imageView.setBounds(0,0,imageView.getIntrinsicWidth(),imageView.getIntrinsicHeight());
				view.setCompoundDrawables(null,imageView,null,null);
			}
		break;	
		case 6://REPLAY
			// With playState 2 this tile offers stop-replay; since playState holds one value, the
			// record and replay tiles never both show stop.
			if(desk.playState==2)
			{
				view.setText(desk.getString(R.string.stopreplay));
				imageView=desk.getResources().getDrawable(R.drawable.setting_stop);
				imageView.setBounds(0,0,imageView.getIntrinsicWidth(),imageView.getIntrinsicHeight());
				view.setCompoundDrawables(null,imageView,null,null);
			}
			else
			{
				view.setText(desk.getString(R.string.replay));
				imageView=desk.getResources().getDrawable(R.drawable.setting_replay);
				imageView.setBounds(0,0,imageView.getIntrinsicWidth(),imageView.getIntrinsicHeight());
				view.setCompoundDrawables(null,imageView,null,null);
			}
		break;	
		case 7://GAMERESET
			view.setText(desk.getString(R.string.gamereset));
			imageView=desk.getResources().getDrawable(R.drawable.setting_reset);
			imageView.setBounds(0,0,imageView.getIntrinsicWidth(),imageView.getIntrinsicHeight());
			view.setCompoundDrawables(null,imageView,null,null);
		break;
		case 8://EXIT
			view.setText(desk.getString(R.string.exit));
			imageView=desk.getResources().getDrawable(R.drawable.setting_exit);
			imageView.setBounds(0,0,imageView.getIntrinsicWidth(),imageView.getIntrinsicHeight());
			view.setCompoundDrawables(null,imageView,null,null);
		break;
		case 9://RETURN
			view.setText(desk.getString(R.string.retrunback));
			imageView=desk.getResources().getDrawable(R.drawable.setting_back);
			imageView.setBounds(0,0,imageView.getIntrinsicWidth(),imageView.getIntrinsicHeight());
			view.setCompoundDrawables(null,imageView,null,null);
		break;
		}

		// Minimum height is 64 density-independent pixels converted to pixels, e.g. 128 px at
		// density 2.0.
		retv.setMinimumHeight((int)(64*desk.displayMetrics.density));
		// Minimum width is the screen width less 12 px, divided by 5 with integer division, e.g.
		// (720-12)/5 = 141.
		retv.setMinimumWidth((desk.displayMetrics.widthPixels-12)/5);
				
		return retv;
	}
}
