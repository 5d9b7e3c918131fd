package com.renmeno.input;

import com.renmeno.DebugLog;
import com.renmeno.Emulator;
import com.renmeno.MAME4all;
import com.renmeno.bluetooth.SocketHolder;

import android.bluetooth.BluetoothSocket;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Net play over Bluetooth between players 0 and 1: local keys drive this player's pad and are
 * written to the connected socket as ints; the ints the peer writes drive the other pad.
 */
public class KeyboardInput extends InputDevice {
	private DataOutputStream out;

	@Override
	public void init(MAME4all mm) {
		super.init(mm);
		BluetoothSocket s = SocketHolder.socket;
		if (s == null)
			return;
		try {
			out = new DataOutputStream(s.getOutputStream());
			final DataInputStream in = new DataInputStream(s.getInputStream());
			final int other = 1 - mm.playerIndex;
			Thread reader = new Thread("bt-keys") {
				public void run() {
					try {
						while (true)
							Emulator.setPadData(other, in.readInt());
					} catch (IOException e) {
						DebugLog.log("EMULATOR", "peer keys ended: " + e.getMessage());
					}
				}
			};
			reader.setDaemon(true);
			reader.start();
		} catch (IOException e) {
			DebugLog.log("EMULATOR", e.getMessage());
		}
	}

	@Override
	public void processQueue() {
		Integer k;
		while ((k = queue.poll()) != null) {
			Emulator.setPadData(mm.playerIndex, k);
			try {
				if (out != null) {
					out.writeInt(k);
					out.flush();
				}
			} catch (IOException e) {
				DebugLog.log("EMULATOR", e.getMessage());
				out = null;
			}
		}
	}
}
