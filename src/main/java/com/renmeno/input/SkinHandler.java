/*
 * Handler for ControllerSkin: on any message it rescans the skin folder, adds a list item for each
 * new subdirectory and refreshes the adapter.
 */
package com.renmeno.input;

import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.util.HashMap;

/** Reloads ControllerSkin's list after the skins are unpacked. */
class SkinHandler extends Handler {
	private final ControllerSkin activity;

	SkinHandler(ControllerSkin activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		File[] files = new File(activity.directoryName).listFiles();
		// listFiles returns null when the folder is missing or unreadable; the list is then left
		// as it was.
		if (files == null)
			return;
		for (File file : files)
			if (file.isDirectory() && !activity.skins.contains(file.getName())) {
				activity.skins.add(file.getName());
				HashMap map = new HashMap();
				// The path is joined without a separator, so directoryName must end with one.
				map.put("sample", activity.directoryName + file.getName() + File.separator + "sample.png");
				map.put("name", file.getName());
				activity.listItem.add(map);
			}
		if (activity.skinAdapter != null)
			activity.skinAdapter.notifyDataSetChanged();
	}
}
