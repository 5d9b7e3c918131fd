package com.renmeno.a;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.renmeno.MAME4all;
import com.renmeno.gui.SaveSlot;
import com.renmeno.input.ComboFrq;
import com.renmeno.input.ControllerSkin;
import com.renmeno.input.InputAlpha;
import com.renmeno.input.InputSize;
import com.renmeno.input.SettingListener;
import com.renmeno.input.StickSize;

/** Starts and feeds the running game: settings, save slots and results for the game screen. */
public class GameSession {
	public static final int REQ_DESK = 4, REQ_SLOT = 5, REQ_CONTROL = 6;
	static final Class<?>[] CONTROLS = { InputAlpha.class, InputSize.class, StickSize.class, ComboFrq.class, ControllerSkin.class };
	private final MAME4all mm;

	public GameSession(MAME4all mm) {
		this.mm = mm;
	}

	public void setup() {
		mm.getEmulatorView().setFocusable(true);
		mm.getEmulatorView().setFocusableInTouchMode(true);
		mm.getEmulatorView().requestFocus();
	}

	/** Screen orientation now: 1 portrait, 2 landscape (Configuration values). */
	public int getOrientation() {
		return mm.getResources().getConfiguration().orientation;
	}

	/** The game's key config file. */
	public String getEmulationParams() {
		return MAME4all.configPath;
	}

	/** Render mode and filter choice (dialog 2). */
	public void openSettings() {
		mm.showDialog(DialogManager.DLG_SETTINGS);
	}

	/** Control screen (0 alpha, 1 button size, 2 stick size, 3 combo, 4 skin), opened with the stored value. */
	public void openControl(int kind) {
		Intent i = new Intent(mm, CONTROLS[kind]);
		if (kind < SettingListener.EXTRAS.length)
			i.putExtra(SettingListener.EXTRAS[kind], SettingListener.read(PreferenceManager.getDefaultSharedPreferences(mm), kind));
		mm.startActivityForResult(i, REQ_CONTROL);
	}

	/** Save slots of this game; the choice returns with request code 5. */
	public void openMoreOptions() {
		Intent i = new Intent(mm, SaveSlot.class);
		String name = new java.io.File(MAME4all.gameFileName).getName();
		i.putExtra("gameRomName", name.substring(0, Math.max(0, name.length() - 4)));
		mm.startActivityForResult(i, REQ_SLOT);
	}

	/** Control settings screens answer with their new value: redraw the controls. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (mm.getInputView() != null)
			mm.getInputView().invalidate();
	}

	/** Opens the setting desk (answer: request code 4). */
	public void openDesk() {
		Intent i = new Intent(mm, com.renmeno.gui.SettingDesk.class);
		Bundle b = new Bundle();
		b.putInt("playstate", mm.replayState);
		b.putInt("isnetplay", MAME4all.netplayMode);
		i.putExtras(b);
		mm.startActivityForResult(i, REQ_DESK);
	}

	/** Changes render mode and filter; the screen is rebuilt, the running game is kept. */
	public void applyVideo(int renderMode, int filter) {
		mm.getPrefs().setVideoRenderMode(renderMode);
		mm.getPrefs().setFilterType(filter);
		mm.recreate();
	}
}
