/*
 * Serves the four seek-bar setting screens. The kind indexes the parallel KEYS, EXTRAS, DEFAULTS
 * and SHIFT arrays, and the action picks what onClick does. bar and text reach the bar and label
 * of whichever screen owns the listener. Stored values and results are always progress plus SHIFT,
 * and labels show the same value, except alpha, which is shown as a percentage of 255.
 */
package com.renmeno.input;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Shared work of the seek-bar screens (InputAlpha, InputSize, StickSize, ComboFrq): shows the
 * progress as the stored value, and on OK saves it to the preferences and returns it as the result.
 * kind: 0 alpha, 1 button size, 2 stick size, 3 combo frequency.
 * action: 0 seek, 1 cancel, 2 ok, 3 ok for all, 4 default.
 */
public class SettingListener implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
	static final String[] KEYS = { "PREF_BUTTON_ALPHA", "PREF_BUTTON_SIZE", "PREF_STICK_SIZE", "PREF_COMBO_FRQ" };
	public static final String[] EXTRAS = { "alphavalue", "keysize", "sticksize", "combofrq" };
	/**
	 * Defaults are stored values, not progress, so the button size default 0 sits at progress 30.
	 */
	static final int[] DEFAULTS = { 180, 0, 0, 3 };
	/** stored value = progress + SHIFT */
	static final int[] SHIFT = { 0, -30, -30, 1 };
	final Activity activity;
	final int kind, action;

	SettingListener(Activity activity, int kind, int action) {
		this.activity = activity;
		this.kind = kind;
		this.action = action;
	}

	public static int read(SharedPreferences prefs, int kind) {
		return prefs.getInt(KEYS[kind], DEFAULTS[kind]);
	}

	static String label(int kind, int progress) {
		// For example, alpha progress 180 gives 18000 / 255 = 70 by integer division, shown as "
		// 70%"; button size progress 45 gives " 15".
		return kind == 0 ? " " + progress * 100 / 255 + "%" : " " + (progress + SHIFT[kind]);
	}

	private SeekBar bar() {
		// Any activity that is not one of the first three is cast to ComboFrq.
		if (activity instanceof InputAlpha)
			return ((InputAlpha) activity).seekBar;
		if (activity instanceof InputSize)
			return ((InputSize) activity).seekBar;
		if (activity instanceof StickSize)
			return ((StickSize) activity).seekBar;
		return ((ComboFrq) activity).seekBar;
	}

	private TextView text() {
		if (activity instanceof InputAlpha)
			return ((InputAlpha) activity).valueText;
		if (activity instanceof InputSize)
			return ((InputSize) activity).valueText;
		if (activity instanceof StickSize)
			return ((StickSize) activity).valueText;
		return ((ComboFrq) activity).valueText;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		text().setText(label(kind, progress));
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onClick(View v) {
		if (action == 4) {
			// The default is shifted back into progress: for combo frequency, 3 − 1 = 2. The label
			// is set directly here as well.
			bar().setProgress(DEFAULTS[kind] - SHIFT[kind]);
			text().setText(label(kind, bar().getProgress()));
			return;
		}
		if (action == 2 || action == 3) {
			// For example, stick size progress 50 stores and returns 20 under "sticksize".
			int value = bar().getProgress() + SHIFT[kind];
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
			editor.putInt(KEYS[kind], value);
			// commit writes synchronously, so the value is saved before the screen finishes.
			editor.commit();
			Intent data = new Intent();
			data.putExtra(EXTRAS[kind], value);
			data.putExtra("applyall", action == 3);
			activity.setResult(Activity.RESULT_OK, data);
		} else
			activity.setResult(Activity.RESULT_CANCELED);
		activity.finish();
	}
}
