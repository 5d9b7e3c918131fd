package com.renmeno.input;

import com.renmeno.Emulator;
import com.renmeno.hotspot.HotspotSettings;
import com.renmeno.hotspot.KeysPacket;

/**
 * Net play over a Wi-Fi hotspot: local keys drive this player's pad and go to every linked player
 * as key packets (a client's one link is the host, which relays them). Key packets that arrive
 * are fed to the pads by PeerConnection.
 */
public class GamepadInput extends InputDevice {
	@Override
	public void processQueue() {
		Integer k;
		while ((k = queue.poll()) != null) {
			Emulator.setPadData(mm.playerIndex, k);
			HotspotSettings.getInstance().broadcast(new KeysPacket(mm.playerIndex, Emulator.getValue(2), k));
		}
	}
}
