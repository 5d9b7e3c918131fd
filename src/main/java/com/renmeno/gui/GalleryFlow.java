package com.renmeno.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/** The ready window's strip of game snapshots. */
public class GalleryFlow extends Gallery {
	public GalleryFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
