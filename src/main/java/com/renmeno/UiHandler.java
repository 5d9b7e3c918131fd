/*
 * Dispatches MAME4all messages by their what-code on the main looper. The codes show or clear the
 * text overlay, start input and redraw, finish the screen, pause or resume the emulator, save
 * state with a screenshot, or load a save. Any code not matched only redraws the views.
 */
package com.renmeno;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Runs MAME4all's ui messages (what-codes 90-99) on the main thread. */
public class UiHandler extends Handler {
	private final MAME4all mm;

	public UiHandler(MAME4all mm) {
		// Bound to the main looper, so every branch runs on the UI thread whichever thread sends
		// the message.
		super(Looper.getMainLooper());
		this.mm = mm;
	}

	@Override
	public void handleMessage(Message msg) {
		int w = msg.what;
		// Read once for every code; a null text becomes empty for the overlay and skips the toast
		// branch.
		String text = msg.getData().getString("message");
		if (w == MAME4all.msgTextShow)
			mm.showOverlay(text == null ? "" : text, 0, 0);
		else if (w == MAME4all.msgTextHide)
			mm.clearOverlay();
		else if (w == MAME4all.msgStart) {
			mm.attachInputListeners();
			mm.updateOrientation();
			mm.uiRunnable.run();
		} else if (w == MAME4all.msgStop)
			mm.finish();
		else if (w == MAME4all.msgToast && text != null)
			mm.onEmulatorEvent(text);
		else if (w == MAME4all.msgPause)
			Emulator.pause();
		else if (w == MAME4all.msgResume)
			Emulator.resume();
		else if (w == MAME4all.msgSave) {
			// The screenshot is taken only when saveGameState returns 1.
			if (mm.saveGameState(MAME4all.savePath, 0) == 1)
				mm.saveScreenshot(MAME4all.snapPath);
		} else if (w == MAME4all.msgLoad)
			mm.loadSavedGame(MAME4all.savePath);
		else
			mm.uiRunnable.run();
	}
}
