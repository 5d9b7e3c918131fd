package com.renmeno.input;

import com.renmeno.Emulator;
import com.renmeno.MAME4all;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * An input source for player 1. Key states queued by the device are sent to the emulator by
 * processQueue, which MAME4all calls from its loop.
 */
public abstract class InputDevice {
	protected MAME4all mm;
	protected final LinkedBlockingQueue<Integer> queue = new LinkedBlockingQueue<Integer>();
	protected int keys;
	protected String loadGame;

	public void init(MAME4all mm) {
		this.mm = mm;
	}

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
		Integer k;
		while ((k = queue.poll()) != null)
			Emulator.setPadData(0, k);
	}

	/** Releases all keys while the game is paused. */
	public void pause() {
		keys = 0;
		queue.offer(0);
	}

	public void resume() {
	}
}
