package com.renmeno.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.renmeno.MAME4all;

/** Scanline/CRT overlay over the game picture; its tiled background is set by MAME4all. */
public class FilterView extends View {
	private MAME4all mm;

	public FilterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMAME4all(MAME4all mm) {
		this.mm = mm;
	}
}
