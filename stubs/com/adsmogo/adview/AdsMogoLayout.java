// Stand-in for an outside ad-banner SDK's layout. It is a plain empty view: it loads and shows
// no ads; clear() releases the layouts created so far.
package com.adsmogo.adview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class AdsMogoLayout extends FrameLayout {
	private static final List<AdsMogoLayout> layouts = new ArrayList<AdsMogoLayout>();

	public AdsMogoLayout(Context context) {
		super(context);
		layouts.add(this);
	}

	public AdsMogoLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		layouts.add(this);
	}

	/** Empties and forgets every ad layout made so far. */
	public static void clear() {
		for (AdsMogoLayout layout : layouts)
			layout.removeAllViews();
		layouts.clear();
	}
}
