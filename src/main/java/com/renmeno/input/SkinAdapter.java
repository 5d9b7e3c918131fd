/*
 * List adapter for ControllerSkin's rows. Each item is a Map with "sample", an image path, and
 * "name". getView builds a fresh row each call without reusing convertView, decoding the sample
 * again and keeping every decoded bitmap until release. setSelected moves the dark gray highlight
 * and redraws the list.
 */
package com.renmeno.input;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Rows of skins: sample image and name; the selected row is highlighted. */
class SkinAdapter extends BaseAdapter {
	private final Context context;
	private final List items;
	private final List<Bitmap> bitmaps = new ArrayList<Bitmap>();
	/**
	 * Starts at 0, so the first row is highlighted until setSelected is called.
	 */
	private int selected;

	SkinAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
	}

	void setSelected(int index) {
		selected = index;
		notifyDataSetChanged();
	}

	/**
	 * Recycles every bitmap decoded so far; rows still showing them can no longer draw them, so
	 * call it only once the list is gone.
	 */
	void release() {
		for (Bitmap b : bitmaps)
			b.recycle();
		bitmaps.clear();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Map item = (Map) items.get(position);
		LinearLayout row = new LinearLayout(context);
		ImageView image = new ImageView(context);
		String sample = (String) item.get("sample");
		// A missing path or an unreadable file leaves the image view empty.
		Bitmap bitmap = sample != null ? BitmapFactory.decodeFile(sample) : null;
		if (bitmap != null) {
			bitmaps.add(bitmap);
			image.setImageBitmap(bitmap);
		}
		TextView name = new TextView(context);
		name.setText((String) item.get("name"));
		row.addView(image);
		row.addView(name);
		row.setBackgroundColor(position == selected ? Color.DKGRAY : Color.TRANSPARENT);
		return row;
	}
}
