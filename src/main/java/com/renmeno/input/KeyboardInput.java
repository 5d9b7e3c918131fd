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
 * written to the connected socket as ints; the ints the peer writes drive the other pad. A load
 * sends the state itself.
 */
public class KeyboardInput extends InputDevice {
	/** Stands where a key state would, before a state's length and bytes. */
	static final int LOAD = -1;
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
						while (true) {
							int k = in.readInt();
							if (k == LOAD) {
								byte[] state = new byte[in.readInt()];
								in.readFully(state);
								loadSentState(state);
							} else {
								Emulator.setPadData(other, k);
							}
						}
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
	protected void keysChanged(int state) {
		Emulator.setPadData(mm.playerIndex, state);
		send(state, null);
	}

	@Override
	public void sendLoadGame(String filename) {
		super.sendLoadGame(filename);
		byte[] state = readState(filename);
		if (state != null)
			send(LOAD, state);
	}

	private synchronized void send(int k, byte[] state) {
		if (out == null)
			return;
		try {
			out.writeInt(k);
			if (state != null) {
				out.writeInt(state.length);
				out.write(state);
			}
			out.flush();
		} catch (IOException e) {
			DebugLog.log("EMULATOR", e.getMessage());
			out = null;
		}
	}
}
