/*
 * Builds the game screen's alert dialogs and reacts to their buttons. The emulator is paused in
 * prepareDialog and stays paused until a click ends the dialog. shownId holds the dialog now on
 * screen for onClick and onPause. The static pendingDialogId outlives this object so the dialog
 * can be shown again. The settings list joins three arrays, so the range of a choice's index
 * decides between render mode, filter and control screen.
 */
package com.renmeno.a;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.mango.renmeno.R;
import com.renmeno.Emulator;
import com.renmeno.MAME4all;
import com.renmeno.input.KeyConsume;

/**
 * Dialogs of the game screen: 1/4 exit, 2 render mode, filter and control screens, 12 locked (count used up),
 * 14 no cheats. The game is paused while one shows; pendingDialogId re-shows it after a pause.
 */
public class DialogManager implements DialogInterface.OnClickListener {
	/**
	 * Dialog ids; createDialog returns null for any other id.
	 */
	public static final int DLG_EXIT = 1, DLG_SETTINGS = 2, DLG_EXIT_MAME = 4, DLG_LOCKED = 12, DLG_NOCHEAT = 14;
	static final String[] MODES = { "SW", "GL", "HW" };
	static final String[] FILTERS = { "none", "scanline 1", "scanline 1+", "scanline 2", "scanline 2+", "crt 1", "crt 1+", "crt 2", "crt 2+" };
	static final String[] CONTROLS = { "button alpha", "button size", "stick size", "combo", "controller skin" };
	public static int pendingDialogId = -1;
	private final MAME4all mm;
	private int shownId = -1, mode, filter;

	public DialogManager(MAME4all mm) {
		this.mm = mm;
	}

	public Dialog createDialog(int id) {
		// Not cancelable, so the dialog can only end through a button or list item, each of which
		// clears the ids.
		AlertDialog.Builder b = new AlertDialog.Builder(mm).setCancelable(false);
		switch (id) {
		case DLG_EXIT:
		case DLG_EXIT_MAME:
			b.setTitle(R.string.exit).setPositiveButton(R.string.yes, this).setNegativeButton(R.string.no, this);
			break;
		case DLG_SETTINGS:
			// Items 0-2 are MODES, 3-11 FILTERS and 12-16 CONTROLS.
			String[] items = java.util.stream.Stream.of(MODES, FILTERS, CONTROLS).flatMap(java.util.Arrays::stream).toArray(String[]::new);
			b.setTitle(R.string.setting).setItems(items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface d, int which) {
					done();
					PrefsStore p = mm.getPrefs();
					// Example: GL (index 1) stores render mode 3; "scanline 1" (index 4) stores
					// filter 4-3+1=2 with the current mode; "combo" (index 15) opens control
					// 15-3-9=3.
					if (which < MODES.length)
						mm.getGameSession().applyVideo(which + 2, p.getFilterType());
					else if (which >= MODES.length + FILTERS.length)
						mm.getGameSession().openControl(which - MODES.length - FILTERS.length);
					else
						mm.getGameSession().applyVideo(p.getVideoRenderMode(), which - MODES.length + 1);
				}
			}).setNegativeButton(R.string.cancel, this);
			break;
		case DLG_LOCKED:
			b.setTitle(R.string.worning).setMessage(R.string.freeusesspent)
					.setPositiveButton(R.string.unlocksave, this).setNegativeButton(R.string.cancel, this);
			break;
		case DLG_NOCHEAT:
			b.setTitle(R.string.cheat).setMessage(R.string.nocheat).setPositiveButton(R.string.ok, this);
			break;
		default:
			return null;
		}
		return b.create();
	}

	public void prepareDialog(int id, Dialog dialog) {
		// Both ids are set here, so onClick can tell which dialog answered and a later pause can
		// remove it.
		shownId = pendingDialogId = id;
		Emulator.pause();
	}

	public void onPause() {
		// Only the on-screen dialog is removed; pendingDialogId stays set so the dialog can be
		// shown again.
		if (shownId != -1)
			mm.removeDialog(shownId);
		shownId = -1;
	}

	private void done() {
		pendingDialogId = shownId = -1;
	}

	public void onClick(DialogInterface d, int which) {
		// Read before done() clears shownId.
		int id = shownId;
		done();
		if (which == DialogInterface.BUTTON_POSITIVE && (id == DLG_EXIT || id == DLG_EXIT_MAME)) {
			mm.exitGame();
			mm.finish();
			return;
		}
		// The locked dialog's positive button opens the unlock screen; every outcome other than
		// exit then resumes the emulator.
		if (which == DialogInterface.BUTTON_POSITIVE && id == DLG_LOCKED)
			mm.startActivity(new Intent(mm, KeyConsume.class));
		Emulator.resume();
	}
}
