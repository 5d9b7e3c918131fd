package com.renmeno.a;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Game screen settings in the default preferences. Unlock flags are KeyConsume's
 * (PREF_IS_SAVEABLE, PREF_IS_BASE1); counts share keys with MAME4all and MainMenu.
 */
public class PrefsStore {
	private final SharedPreferences sp;
	private boolean paused;

	public PrefsStore(Context c) {
		sp = PreferenceManager.getDefaultSharedPreferences(c);
	}

	private int i(String k, int d) { return sp.getInt(k, d); }
	private void put(String k, int v) { sp.edit().putInt(k, v).commit(); }

	public boolean isUnlocked() { return sp.getBoolean("PREF_IS_SAVEABLE", false); }
	public boolean isLoadUnlocked() { return sp.getBoolean("PREF_IS_BASE1", false); }
	public boolean isCheatUnlocked() { return sp.getBoolean("PREF_IS_BASE1", false); }
	public int getLoadCount() { return i("PREF_LOAD_COUNT", 3); }
	public void setLoadCount(int v) { put("PREF_LOAD_COUNT", v); }
	public int getReplayCount() { return i("PREF_REPLAY_COUNT", 3); }
	public void setReplayCount(int v) { put("PREF_REPLAY_COUNT", v); }
	public int getCheatCount() { return i("PREF_CHEAT_COUNT", 10); }
	public boolean isReverseLandscape() { return sp.getBoolean("PREF_LANDSCAPE_ROTATION", false); }
	public boolean isReversePortrait() { return sp.getBoolean("PREF_PORTRAIT_ROTATION", false); }
	public boolean isAutoPortrait() { return sp.getBoolean("PREF_AUTO_PORTRAIT", true); }
	public int getOrientation() { return i("PREF_ORIENTATION", 0); }
	public void setOrientation(int v) { put("PREF_ORIENTATION", v); }
	/** 2 software, 3 GL (frame from the screen buffer), 4 hardware layer. */
	public int getVideoRenderMode() { return i("PREF_RENDER_MODE", 2); }
	public void setVideoRenderMode(int v) { put("PREF_RENDER_MODE", v); }
	/** 1 none, 2-9 scanline/crt overlays. */
	public int getFilterType() { return i("PREF_FILTER_TYPE", 1); }
	public void setFilterType(int v) { put("PREF_FILTER_TYPE", v); }
	/** Core chosen in MainMenu (PREF_CORE). */
	public int getStartupLoadMode() { return i("PREF_CORE", 1); }
	public int getButtonAlpha() { return i("PREF_BUTTON_ALPHA", 180); }
	public int getButtonSize() { return i("PREF_BUTTON_SIZE", 0); }
	public int getStickSize() { return i("PREF_STICK_SIZE", 0); }
	/** 1 slowest .. 6 fastest repeat of a held fire button. */
	public int getComboFrq() { return i("PREF_COMBO_FRQ", 3); }
	/** Folder under .skin/ chosen in ControllerSkin; null for the default controls. */
	public String getControllerSkin() { return sp.getString("PREF_CONTROLLER_SKIN", null); }
	public boolean isPaused() { return paused; }
	public void pause() { paused = true; }
	public void resume() { paused = false; }
}
