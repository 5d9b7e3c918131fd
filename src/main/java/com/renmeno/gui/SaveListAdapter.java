/*
 * Backs the save-slot list, where each row is a Map whose "snapfile", "time" and "name" entries
 * become a thumbnail, a timestamp and a name, with a marker on the selected row. Thumbnails are
 * decoded from the snapfile path, or replaced by the app icon when decoding fails, and held per
 * position in soft references; getView decodes again whenever a reference has been cleared.
 * setSelected moves the marker, resetSelected puts the icon in place of the selected row's
 * thumbnail and blanks its time, and recycleBitmaps frees all cached bitmaps.
 */
package com.renmeno.gui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.renmeno.DebugLog;
import com.mango.renmeno.R;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class SaveListAdapter extends BaseAdapter
{
	private LayoutInflater inflater;
	private Context context;
	private List items;
	/**
	 * Maps a position to a SoftReference holding a Bitmap; keys are autoboxed Integers, so get and
	 * containsKey by int position match the puts made in getView.
	 */
	private HashMap bitmapRefs;
	private ImageCache cache;
	private int selectedIndex=0;
	private BitmapFactory.Options decodeOptions;
	
	public SaveListAdapter(Context context,List list)
	{		
		this.context=context;
		inflater=LayoutInflater.from(context);	 
		items=list;
		
		decodeOptions=new BitmapFactory.Options();
		// Purgeable, input-shareable decoding lets the system free pixel memory and decode it
		// again from the kept input when needed.
		decodeOptions.inPurgeable = true;
		decodeOptions.inInputShareable = true;
		cache=new ImageCache();
		bitmapRefs=new HashMap();
	}
	
	public void resetSelected()
	{
		// Requires a cached reference for selectedIndex, because thumbRef is dereferenced without
		// a null check, and requires items to have that index.
		SoftReference thumbRef=(SoftReference)bitmapRefs.get(selectedIndex);		
		DebugLog.log("EMULATOR","selected "+ selectedIndex);		
		Bitmap thumb=(Bitmap)thumbRef.get();
		
		if(thumb!=null)
		{
			// A thumbnail that is already recycled is left alone; a live one is recycled and the
			// icon is cached in its place.
			if(!thumb.isRecycled())
			{
				thumb.recycle();
				thumb=BitmapFactory.decodeResource(context.getResources(),R.drawable.icon);
				SoftReference tmp=new SoftReference(thumb);
				bitmapRefs.put(selectedIndex, tmp);
			}
		}

		Map item=(Map)items.get(selectedIndex);
		// The row Map is changed in place, so the caller's list also loses the time, and getView
		// then shows an empty timestamp.
		item.put("time", "");
	}
	
	public void setSelected(int index)
	{
		selectedIndex=index;
	}
	
	public void recycleBitmaps()
	{
		try
		{
			// Only keys below items.size() are visited, and the map is cleared afterwards so later
			// getView calls decode afresh.
			for(int i=0;i<items.size();i++)
			{
				if(bitmapRefs.containsKey(i))
				{
					SoftReference thumbRef=(SoftReference)bitmapRefs.get(i);		
					Bitmap thumb=(Bitmap)thumbRef.get();	
					if(thumb!=null)
					{
						if(!thumb.isRecycled())
						{
							thumb.recycle();
						}
					}				
				}
			}
			bitmapRefs.clear();
		}catch(Exception e){}
	}	
		
	public int getCount()
	{
		return items.size();
	}

	public Object getItem(int position)
	{
		return items.get(position);
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{		
		View view=null;
		SaveItemHolder holder;
		
		if(convertView==null)
		{
			// Inflated with no parent; the holder is stored as the view's tag so that recycled
			// rows keep their looked-up children.
			view=inflater.inflate(R.layout.saveitem,null);
			holder=new SaveItemHolder(view);
			view.setTag(holder);
		}
		else
		{
			view=convertView;
			holder=(SaveItemHolder)view.getTag();
		}
		
		// Visibility is set in both branches because a recycled row still carries the state of its
		// previous position.
		if(selectedIndex==position)
		{
			holder.getSelectedView().setVisibility(View.VISIBLE);
		}
		else
		{
			holder.getSelectedView().setVisibility(View.GONE);
		}
		
		Bitmap bmp=null;	
		
		// A live cached bitmap is reused; a cleared reference or a missing entry leads to decoding
		// "snapfile"; a failed decode falls back to the icon, which is then cached for that
		// position.
		if(bitmapRefs.containsKey(position))
		{
			SoftReference thumbRef=(SoftReference)bitmapRefs.get(position);		
			bmp=(Bitmap)thumbRef.get();
			if(bmp!=null)
			{
				holder.getSaveIcon().setImageBitmap(bmp);
			}
			else
			{
				bmp=BitmapFactory.decodeFile((String)((Map)items.get(position)).get("snapfile"),decodeOptions);
				if(bmp==null)
				{
					// decodeFile returns null for a missing or unreadable file, so the icon is
					// cached instead, and the file is not tried again while that reference lives.
					bmp=BitmapFactory.decodeResource(context.getResources(),R.drawable.icon);
					SoftReference tmp=new SoftReference(bmp);
					bitmapRefs.put(position, tmp);
					holder.getSaveIcon().setImageBitmap(bmp);
				}
				else
				{					
					SoftReference tmp=new SoftReference(bmp);
					bitmapRefs.put(position, tmp);
					holder.getSaveIcon().setImageBitmap(bmp);							
				}
			}
		}
		else
		{
			bmp=BitmapFactory.decodeFile((String)((Map)items.get(position)).get("snapfile"),decodeOptions);			
			if(bmp==null)
			{
				bmp=BitmapFactory.decodeResource(context.getResources(),R.drawable.icon);
				SoftReference tmp=new SoftReference(bmp);
				bitmapRefs.put(position, tmp);
				holder.getSaveIcon().setImageBitmap(bmp);
			}
			else
			{	
				SoftReference tmp=new SoftReference(bmp);
				bitmapRefs.put(position, tmp);
				holder.getSaveIcon().setImageBitmap(bmp);							
			}
		}
		
		// Both texts are set on every call so a recycled row never shows another slot's time or
		// name.
		holder.getTimeView().setText((String)((Map)items.get(position)).get("time"));		
		holder.getNameView().setText((String)((Map)items.get(position)).get("name"));				
				
		return view;
	}
}
