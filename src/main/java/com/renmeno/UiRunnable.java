package com.renmeno;

/** Redraws the game screen's views with the latest frame. */
public class UiRunnable implements Runnable {
	private final MAME4all mm;

	public UiRunnable(MAME4all mm) {
		this.mm = mm;
	}

	public void run() {
		if (mm.getEmulatorView() != null)
			mm.getEmulatorView().invalidate();
		if (mm.getInputView() != null)
			mm.getInputView().invalidate();
	}
}
