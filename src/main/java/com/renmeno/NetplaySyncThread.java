package com.renmeno;

/** Net-play sync: waits off the UI thread for the other player, then drains the input queue. */
public class NetplaySyncThread extends Thread {
	private final MAME4all mm;

	public NetplaySyncThread(MAME4all mm) {
		this.mm = mm;
	}

	@Override
	public void run() {
		try {
			mm.waitForOtherPlayer();
		} catch (InterruptedException e) {
			DebugLog.error("sync interrupted");
		}
	}
}
