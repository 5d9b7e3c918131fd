/*
 * getView builds a new row on every call, without reusing convertView. It takes the thumbnail from
 * an ImageCache that decodes each snapshot path once, and release() frees those bitmaps.
 */
package com.renmeno.gui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mango.renmeno.R;

import java.util.List;
import java.util.Map;

/**
 * Rows of the game list: the snapshot and the zip name, greyed when the zip is missing. Items are
 * the GameLibrary maps.
 */
class GameListAdapter extends BaseAdapter {
	private final MainMenu menu;
	private final List<Map> items;
	private final ImageCache cache = new ImageCache();
	private final BitmapFactory.Options options = new BitmapFactory.Options();

	GameListAdapter(MainMenu menu, List<Map> items, ListView list) {
		this.menu = menu;
		this.items = items;
		// Sample size 2 decodes snapshots at half their width and height, which is a quarter of
		// the pixels.
		options.inSampleSize = 2;
	}

	public int getCount() { return items.size(); }
	public Object getItem(int position) { return items.get(position); }
	public long getItemId(int position) { return position; }

	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout row = new LinearLayout(menu);
		Map map = items.get(position);
		ImageView image = new ImageView(menu);
		// A missing or unreadable snapshot comes back null, and the app icon shows instead.
		Bitmap snap = cache.get((String) map.get("img"), options);
		if (snap != null) {
			image.setImageBitmap(snap);
		} else {
			image.setImageResource(R.drawable.icon);
		}
		// The image gets a fixed slot 80 pixels wide and 60 high.
		row.addView(image, 80, 60);
		TextView text = new TextView(menu);
		text.setText((String) map.get("name"));
		// A null file means the zip wasn't found when the map was built.
		text.setTextColor(map.get("file") != null ? Color.WHITE : Color.GRAY);
		row.addView(text);
		return row;
	}

	/** Recycles the thumbnails; rows drawn later decode them again. */
	void release() {
		cache.clear();
	}
}
