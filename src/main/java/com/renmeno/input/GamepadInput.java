package com.renmeno.input;

import android.util.Base64;

import com.renmeno.Emulator;
import com.renmeno.hotspot.CommandPacket;
import com.renmeno.hotspot.HotspotSettings;
import com.renmeno.hotspot.KeysPacket;

/**
 * Net play over a Wi-Fi hotspot: local keys drive this player's pad and go to every linked player
 * as key packets (a client's one link is the host, which relays them); a load goes to them as the
 * state itself. PeerConnection feeds what arrives to the emulator.
 */
public class GamepadInput extends InputDevice {
	@Override
	protected void keysChanged(int state) {
		Emulator.setPadData(mm.playerIndex, state);
		HotspotSettings.getInstance().broadcast(new KeysPacket(mm.playerIndex, Emulator.getValue(2), state));
	}

	@Override
	public void sendLoadGame(String filename) {
		super.sendLoadGame(filename);
		byte[] state = readState(filename);
		if (state != null) {
			final CommandPacket load = new CommandPacket(CommandPacket.LOAD_STATE, Base64.encodeToString(state, Base64.NO_WRAP));
			new Thread(() -> HotspotSettings.getInstance().broadcast(load)).start(); // not on the UI thread
		}
	}
}
