/*
 * Click listener for ControllerSkin's skin list: takes the row's "name" as selectName, stores its
 * position as selectedIndex and moves the adapter's highlight to it.
 */
package com.renmeno.input;

import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

/** Marks the tapped skin row and makes it ControllerSkin's choice. */
class SkinItemClickListener implements AdapterView.OnItemClickListener {
	private final ControllerSkin activity;

	SkinItemClickListener(ControllerSkin activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.selectName = (String) ((Map) activity.listItem.get(position)).get("name");
		activity.selectedIndex = position;
		if (activity.skinAdapter != null)
			activity.skinAdapter.setSelected(position);
	}
}
