package com.renmeno.gui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.HashMap;

/** Decoded list thumbnails kept by file path until clear() recycles them. */
class ImageCache {
	private final HashMap<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();

	/** Returns the image at path, decoding it on first use; null when it can't be read. */
	Bitmap get(String path, BitmapFactory.Options options) {
		if (!bitmaps.containsKey(path)) {
			bitmaps.put(path, BitmapFactory.decodeFile(path, options));
		}
		return bitmaps.get(path);
	}

	void clear() {
		for (Bitmap bitmap : bitmaps.values()) {
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
		bitmaps.clear();
	}
}
