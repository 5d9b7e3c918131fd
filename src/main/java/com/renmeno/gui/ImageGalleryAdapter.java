/*
 * Gallery adapter that shows each drawable in the menu's previewImages list as one fixed-size
 * image tile, so the gallery's length follows that list.
 */
package com.renmeno.gui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

class ImageGalleryAdapter extends BaseAdapter
{
	final MainMenu menu;
	ImageGalleryAdapter(MainMenu menu_in)
	{
		menu=menu_in;		 
	}
	public int getCount()
	{
		return menu.previewImages.size();
	}
	/**
	 * No backing object or stable id is exposed, so tiles are identified by position alone.
	 */
	public Object getItem(int position)	{ return null; }
	public long getItemId(int position)	{ return 0; }
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		ImageView imageView;
        // A recycled view is reused as it is, and only a new view gets the fixed 240x160 layout
        // size.
        if (convertView == null)
        {  // if it's not recycled, initialize some attributes
            imageView = new ImageView(menu);
            imageView.setLayoutParams(new Gallery.LayoutParams(240,160));
        } else  { imageView = (ImageView) convertView; }

        // When previewImages is empty, for example after PopupDismissListener clears it, the tile
        // gets no drawable.
        if(menu.previewImages.size()!=0)
        {        	
        	imageView.setImageDrawable(menu.previewImages.get(position));
        	// FIT_XY stretches the drawable to fill the whole tile without keeping its aspect
        	// ratio.
        	imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        return imageView;
    }
}
