package com.renmeno.input;

import com.renmeno.DebugLog;
import com.renmeno.Emulator;
import com.renmeno.MAME4all;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The game screen's input in net play. Key states queued by TouchListener and a pending load are
 * handed on by processQueue, which the emulator calls between frames; the subclasses also send
 * them to the other players.
 */
public abstract class InputDevice {
	protected MAME4all mm;
	protected final LinkedBlockingQueue<Integer> queue = new LinkedBlockingQueue<Integer>();
	protected int keys;
	protected volatile String loadGame;

	public void init(MAME4all mm) {
		this.mm = mm;
	}

	/** Loads the state file here between frames; the net devices also send it to the others. */
	public void sendLoadGame(String filename) {
		this.loadGame = filename;
	}

	/** Local devices are connected at once. */
	public void waitForConnection() {
	}

	/** Queues the local player's new key state. */
	public void setKeys(int state) {
		keys = state;
		queue.offer(keys);
	}

	public void processQueue() {
		String load = loadGame;
		if (load != null) {
			loadGame = null;
			Emulator.loadGame(load);
		}
		Integer k;
		while ((k = queue.poll()) != null)
			keysChanged(k);
	}

	/** Hands one key state on. */
	protected void keysChanged(int state) {
		Emulator.setPadData(0, state);
	}

	/** Releases all keys while the game is paused. */
	public void pause() {
		keys = 0;
		queue.offer(0);
	}

	public void resume() {
	}

	/** The bytes of a state file, to send; null when it can't be read. */
	protected static byte[] readState(String filename) {
		try {
			InputStream in = new FileInputStream(filename);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;)
				out.write(buf, 0, n);
			in.close();
			return out.toByteArray();
		} catch (IOException e) {
			DebugLog.log("EMULATOR", e.getMessage());
			return null;
		}
	}

	/** Loads a state another player sent, through a temporary file. */
	public static void loadSentState(byte[] state) {
		try {
			File f = File.createTempFile("net", ".sav");
			FileOutputStream out = new FileOutputStream(f);
			out.write(state);
			out.close();
			Emulator.loadGame(f.getPath());
			f.delete();
		} catch (IOException e) {
			DebugLog.log("EMULATOR", e.getMessage());
		}
	}
}
