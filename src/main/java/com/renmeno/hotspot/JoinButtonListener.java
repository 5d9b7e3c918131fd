package com.renmeno.hotspot;

import android.app.Activity;
import android.view.View;

/** Join: tells the host (player 0) which rom this player has, command 2; the host answers 3 or 4. */
class JoinButtonListener implements View.OnClickListener {
	final Activity activity;

	JoinButtonListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		final String rom = activity.getIntent().getStringExtra("romname");
		new Thread(() -> HotspotSettings.getInstance().sendCommand(0, new CommandPacket(2, rom))).start();
	}
}
