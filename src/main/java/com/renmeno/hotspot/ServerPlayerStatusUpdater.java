/*
 * Redraws the server's four player rows from HotspotSettings. A slot with info shows its name,
 * plus ready text when its state is 1 and not-ready text otherwise. An empty slot shows nodevice
 * and its row is hidden. It changes views, so it has to run on the UI thread.
 */
package com.renmeno.hotspot;

import android.view.View;

import com.mango.renmeno.R;

class ServerPlayerStatusUpdater implements Runnable {
	final WlanServer server;
	
	
	ServerPlayerStatusUpdater(WlanServer server)
	{
		this.server=server;
	}
	@Override
	public void run() {//更新名字和状态
		for (int j = 0; j < 4; j++) {
			String name;
			String readytext;
			int visibility;
			if (HotspotSettings.getInstance().getPlayer(j) != null
					&& HotspotSettings.getInstance().getPlayer(j).info != null) {
				name = HotspotSettings.getInstance().getPlayer(j).info.name;
				if (HotspotSettings.getInstance().getPlayer(j).state == 1)
					readytext=server.getString(R.string.playerready);
				else
					readytext=server.getString(R.string.playernotready);
				visibility = View.VISIBLE;
			}
			else
			{
				name = server.getString(R.string.nodevice);
				readytext="";
				visibility = View.GONE;
			}
			if (j == 0) {
				server.netPlayer1Text.setText(name);
				// Slot 0 is labelled ready here whatever its state, and its panel visibility is
				// never changed.
				server.player1StateText.setText(R.string.playerready);
			} else if (j == 1) {
				server.netPlayer2Text.setText(name);
				server.player2StateText.setText(readytext);
				server.player2Panel.setVisibility(visibility);
			} else if (j == 2) {
				server.netPlayer3Text.setText(name);
				server.player3StateText.setText(readytext);
				server.player3Panel.setVisibility(visibility);
			} else if (j == 3) {
				server.netPlayer4Text.setText(name);
				server.player4StateText.setText(readytext);
				server.player4Panel.setVisibility(visibility);
			}
		}
	}
}
