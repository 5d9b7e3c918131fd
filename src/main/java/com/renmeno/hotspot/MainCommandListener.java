/*
 * Tracks start-frame numbers for WlanMain: each command 1 carries a frame number as decimal text,
 * which is compared with the previous one and then stored as lastFrame.
 */
package com.renmeno.hotspot;

import com.renmeno.DebugLog;

class MainCommandListener implements CommandListener {
	final WlanMain main;
	
	
	
	MainCommandListener(WlanMain main)
	{
		this.main=main;
	}
	
	@Override
	public void onCommand(Packet packet) {
		if (packet == null)
			return;
		switch (packet.type) {
		case Packet.TYPE_COMMAND:
			CommandPacket commandPacket = (CommandPacket) packet;
			switch (commandPacket.getCommand()) {
			case 1:
				DebugLog.verbose("getCMD CMD_STARTGAME " + commandPacket.data);
				int currentStartFrame = Integer.parseInt(commandPacket.data);
				// Frames should rise by one; for example, lastFrame 10 followed by 13 logs "Lost
				// 3".
				if ((currentStartFrame - main.lastFrame) != 1) {
					DebugLog.info("Lost "
							+ (currentStartFrame - main.lastFrame));
				}
				main.lastFrame = currentStartFrame;

				break;
			}
		}

	}
}
