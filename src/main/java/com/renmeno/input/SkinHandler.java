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
		File[] fl = new File(activity.directoryName).listFiles();
		if (fl == null)
			return;
		for (File ff : fl)
			if (ff.isDirectory() && !activity.skins.contains(ff.getName())) {
				activity.skins.add(ff.getName());
				HashMap map = new HashMap();
				map.put("sample", activity.directoryName + ff.getName() + File.separator + "sample.png");
				map.put("name", ff.getName());
				activity.listItem.add(map);
			}
		if (activity.sa != null)
			activity.sa.notifyDataSetChanged();
	}
}
