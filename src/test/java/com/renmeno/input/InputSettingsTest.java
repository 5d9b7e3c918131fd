/*
 * Drives the input settings screens one at a time with their start extras, moves their controls,
 * presses their buttons and checks the stored preferences and result intents. Each screen is built
 * fully set up by `open` or Robolectric, and results are read back through the shadow of the
 * activity. It also checks that the skin list confirms a choice, and that the point-unlock screen
 * with no points refuses both unlocks and changes nothing.
 */
package com.renmeno.input;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import com.mango.renmeno.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The control settings screens save what they show; the points unlock stays locked with no points. */
@RunWith(RobolectricTestRunner.class)
public class InputSettingsTest {
	/**
	 * Default preferences of the test application, used to check what each screen saved.
	 */
	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	static <T extends Activity> T open(Class<T> c, String extra, int value) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), c).putExtra(extra, value);
		// Each screen gets one int extra as its starting value and is brought up to the resumed
		// state.
		return Robolectric.buildActivity(c, i).setup().get();
	}

	@Test
	public void alphaOkSavesAndReturnsValue() {
		InputAlpha a = open(InputAlpha.class, "alphavalue", 180);
		// Progress 128 of 255 is about 50.2%, shown as " 50%".
		a.seekBar.setProgress(128);
		assertEquals(" 50%", a.valueText.getText().toString());
		a.findViewById(R.id.ButtonOK).performClick();
		assertEquals(128, prefs.getInt("PREF_BUTTON_ALPHA", 0));
		assertEquals(128, shadowOf(a).getResultIntent().getIntExtra("alphavalue", 0));
		// Plain OK reports applyall as false, while OK-all in the size test reports it as true.
		assertFalse(shadowOf(a).getResultIntent().getBooleanExtra("applyall", true));
		assertTrue(a.isFinishing());
	}

	@Test
	public void sizeIsShiftedAndOkAllAppliesToAll() {
		InputSize s = open(InputSize.class, "keysize", 0);
		// Progress 40 is shown and saved as 10, not as the raw progress.
		s.seekBar.setProgress(40);
		assertEquals(" 10", s.valueText.getText().toString());
		s.findViewById(R.id.btButtonOKAll).performClick();
		assertEquals(10, prefs.getInt("PREF_BUTTON_SIZE", 0));
		assertTrue(shadowOf(s).getResultIntent().getBooleanExtra("applyall", false));
	}

	@Test
	public void stickSizeKeepsItsShiftThroughOk() {
		StickSize s = open(StickSize.class, "sticksize", -10);
		// A negative starting value of -10 is shown as " -10" and saved and returned unchanged.
		assertEquals(" -10", s.valueText.getText().toString());
		s.findViewById(R.id.stButtonOK).performClick();
		assertEquals(-10, prefs.getInt("PREF_STICK_SIZE", 0));
		assertEquals(-10, shadowOf(s).getResultIntent().getIntExtra("sticksize", 0));
	}

	@Test
	public void defaultResetsAndCancelSavesNothing() {
		ComboFrq c = open(ComboFrq.class, "combofrq", 9);
		// The default button resets the shown value to 3.
		c.findViewById(R.id.ComboDefault).performClick();
		assertEquals(" 3", c.valueText.getText().toString());
		c.findViewById(R.id.ComboCancle).performClick();
		// Cancel stores nothing and ends with RESULT_CANCELED.
		assertFalse(prefs.contains("PREF_COMBO_FRQ"));
		assertEquals(Activity.RESULT_CANCELED, shadowOf(c).getResultCode());
	}

	@Test
	public void skinsFromRawAreListedAndChosen() {
		ControllerSkin s = Robolectric.buildActivity(ControllerSkin.class).setup().get();
		// The skin list is filled after the main looper runs.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = s.findViewById(R.id.skinlist);
		assertEquals(2, list.getAdapter().getCount());
		// Choosing item 1 and confirming saves "Blue".
		shadowOf(list).performItemClick(1);
		s.findViewById(R.id.skinconfirm).performClick();
		assertEquals("Blue", prefs.getString("PREF_CONTROLLER_SKIN", null));
		// A new screen confirmed without a new choice keeps the saved skin.
		s = Robolectric.buildActivity(ControllerSkin.class).setup().get(); // confirmed again untouched
		s.findViewById(R.id.skinconfirm).performClick();
		assertEquals("Blue", prefs.getString("PREF_CONTROLLER_SKIN", null));
	}

	@Test
	public void noPointsRefuseBothUnlocks() {
		KeyConsume k = Robolectric.buildActivity(KeyConsume.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// The screen shows a point total of 0.
		assertEquals("0", ((TextView) k.findViewById(R.id.point)).getText().toString());
		k.findViewById(R.id.updatebase).performClick();
		assertEquals(k.getString(R.string.notenoughpoint), ShadowToast.getTextOfLatestToast());
		k.findViewById(R.id.adconsume).performClick();
		assertEquals(k.getString(R.string.deladconsume), ShadowToast.getTextOfLatestToast());
		// Neither unlock flag is stored as true after the refusals.
		assertFalse(prefs.getBoolean("PREF_IS_SAVEABLE", false));
		assertFalse(prefs.getBoolean("PREF_IS_DELAD", false));
	}
}
