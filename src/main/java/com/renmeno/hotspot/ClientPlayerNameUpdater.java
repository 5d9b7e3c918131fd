/*
 * Copies each of the four slots' names from HotspotSettings into the matching WlanClient label,
 * falling back to the nodevice string when the slot or its info is null; it updates views, so it
 * has to run on the UI thread.
 */
package com.renmeno.hotspot;

import com.mango.renmeno.R;

class ClientPlayerNameUpdater implements Runnable {
	final WlanClient client;

	ClientPlayerNameUpdater(WlanClient client) {
		this.client = client;
	}

	@Override
	public void run() {//更新名字
		for (int j = 0; j < 4; j++) {
			String name = client.getString(R.string.nodevice);
			if (HotspotSettings.getInstance().getPlayer(j) != null) {
				if (HotspotSettings.getInstance().getPlayer(j).info != null)
					name = HotspotSettings.getInstance().getPlayer(j).info.name;
			}
			if (j == 0)
				client.netPlayer1Text.setText(name);
			else if (j == 1)
				client.netPlayer2Text.setText(name);
			else if (j == 2)
				client.netPlayer3Text.setText(name);
			else if (j == 3)
				client.netPlayer4Text.setText(name);
		}
	}
}
