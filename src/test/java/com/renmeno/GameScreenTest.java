/*
 * Robolectric tests that start MAME4all on a small ROM file and drive it as a player would, then
 * check the result through the core's values, its private pad array, files and preferences. Each
 * test gets a fresh activity from start and ends the game in stop. Helpers open the setting desk
 * and the save-slot screen by building the activities MAME4all starts for a result, clicking in
 * them and handing their results back, while waitFor bridges to the game's background thread by
 * polling and running the main looper.
 */
package com.renmeno;

import static com.renmeno.Wait.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.mango.renmeno.R;
import com.renmeno.cheat.CheatDialog;
import com.renmeno.gui.SaveSlot;
import com.renmeno.gui.SettingDesk;
import com.renmeno.gui.StoragePaths;
import com.renmeno.input.TouchListener;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;

/** The game screen runs a ROM file on the core stand-in: input, pause, slots, record, cheats, video, exit. */
@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {
	File rom;
	ActivityController<MAME4all> controller;
	MAME4all mm;
	/**
	 * The tests seed and read back PREF_ keys here; the stick size shown on its screen proves
	 * MAME4all reads the same store.
	 */
	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	@Before
	public void start() throws Exception {
		// The data folder is fixed at the first test's storage, which Robolectric deletes after it.
		new java.io.File(StoragePaths.defaultPath, ".snap").mkdirs(); // Intro unpacks .snap/ there
		StoragePaths.currentPath = StoragePaths.defaultPath; // as at app start, whatever an earlier test chose
		// A 4096-byte file named kof.zip in a new temp folder; the base name kof appears in the
		// save, snapshot and record file names checked below.
		File dir = Files.createTempDirectory("roms").toFile();
		rom = new File(dir, "kof.zip");
		byte[] data = new byte[4096];
		for (int i = 0; i < data.length; i++) data[i] = (byte) (i * 7);
		Files.write(rom.toPath(), data);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), MAME4all.class).putExtra("filename", rom.getAbsolutePath());
		// setup takes the activity through create, start, resume and first layout; idle then runs
		// what those posted.
		controller = Robolectric.buildActivity(MAME4all.class, i).setup();
		mm = controller.get();
		idle();
	}

	@After
	public void stop() {
		// Ends the game this test started and runs what that posts.
		Emulator.exitCurGame();
		idle();
	}

	static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

	/**
	 * Core value 2 is read as the running frame count; tests wait for it to rise.
	 */
	static int frame() { return Emulator.getValue(2); }

	/**
	 * Reads Emulator's private static pads array by reflection; entry 0 is what send writes for
	 * the local player when there is no input device.
	 */
	static int pad0() throws Exception {
		Field f = Emulator.class.getDeclaredField("pads");
		f.setAccessible(true);
		return ((int[]) f.get(null))[0];
	}

	/** Opens the setting desk the way the game menu does and taps one of its items. */
	void desk(int item) {
		// openDesk starts SettingDesk for a result; the test builds that activity itself from the
		// recorded intent.
		mm.getGameSession().openDesk();
		ShadowActivity.IntentForResult req = shadowOf(mm).getNextStartedActivityForResult();
		// Taking it here leaves getNextStartedActivity for the starts later checks look for, such
		// as the cheat screen or none at all.
		shadowOf(mm).getNextStartedActivity(); // the same start, kept in the plain list too
		SettingDesk d = Robolectric.buildActivity(SettingDesk.class, req.intent).setup().get();
		shadowOf((GridView) d.findViewById(R.id.my_grid)).performItemClick(item);
		// Only a desk that finished with a result intent passes one back; items that open a dialog
		// leave it showing in MAME4all.
		if (d.isFinishing() && shadowOf(d).getResultIntent() != null)
			shadowOf(mm).receiveResult(req.intent, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
		idle();
	}

	/** Picks a slot in SaveSlot (opened by the desk's game-state item) and saves or loads it. */
	void slot(int position, int button) {
		// Desk item 4 starts SaveSlot for a result, taken from the same shadow queue.
		desk(4);
		ShadowActivity.IntentForResult req = shadowOf(mm).getNextStartedActivityForResult();
		SaveSlot s = Robolectric.buildActivity(SaveSlot.class, req.intent).setup().get();
		// Runs what SaveSlot posted while starting before a row is clicked.
		idle();
		shadowOf((ListView) s.findViewById(R.id.savelist)).performItemClick(position);
		s.findViewById(button).performClick();
		shadowOf(mm).receiveResult(req.intent, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
		idle();
	}

	static void touch(View v, int action, float fx, float fy) {
		// Times and meta state are 0; the point is a fraction of the view's size, so (0.6, 0.25)
		// lands on button A and (0.9, 0.9) on D whatever the layout size.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, v.getWidth() * fx, v.getHeight() * fy, 0));
	}

	@Test
	public void romRunsAndTouchAndKeysReachTheCore() throws Exception {
		assertEquals(1, Emulator.ifGameRun);
		int f0 = frame();
		waitFor(() -> frame() > f0 + 5);
		View input = mm.getInputView();
		// 0.6 of the width is right of centre but left of three quarters, and 0.25 of the height
		// is in the top half: A.
		touch(input, MotionEvent.ACTION_DOWN, 0.6f, 0.25f);
		assertEquals(TouchListener.A, pad0());
		mm.getEmulatorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
		assertEquals(TouchListener.A | TouchListener.LEFT, pad0());
		// The touch up clears only the touch bits; LEFT is still held as a hardware key.
		touch(input, MotionEvent.ACTION_UP, 0.6f, 0.25f);
		assertEquals(TouchListener.LEFT, pad0());
		mm.getEmulatorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_B)); // a gamepad
		assertEquals(TouchListener.LEFT | TouchListener.B, pad0());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void controlScreensOpenFromTheSettingDialogAndShapeTheGame() throws Exception {
		// Stored before the screens open, so the stick size screen shows it and, its change
		// cancelled, it still scales the stick by 1.2.
		prefs.edit().putInt("PREF_STICK_SIZE", 20).commit();
		int[][] screens = { // seek bar, button, progress: alpha 100, button size -30, stick size cancelled, combo 6
			{R.id.seekbar, R.id.ButtonOK, 100}, {R.id.btseekbar, R.id.btButtonOK, 0}, {R.id.stseekbar, R.id.stButtonCancle, 0}, {R.id.seekbar, R.id.ComboOK, 5}};
		for (int k = 0; k < 5; k++) { // the setting dialog's control items, last the controller skin
			desk(0);
			// Items 12 to 16 of the settings dialog each start a control screen for a result; the
			// screen is built from the intent's class name, hence the unchecked cast.
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(12 + k);
			ShadowActivity.IntentForResult req = shadowOf(mm).getNextStartedActivityForResult();
			Activity a = Robolectric.buildActivity((Class<Activity>) Class.forName(req.intent.getComponent().getClassName()), req.intent).setup().get();
			if (k == 2) assertEquals(" 20", ((android.widget.TextView) a.findViewById(R.id.stsize)).getText().toString()); // the stored value
			if (k < 4) {
				((android.widget.SeekBar) a.findViewById(screens[k][0])).setProgress(screens[k][2]);
				a.findViewById(screens[k][1]).performClick();
			} else {
				// Runs what the skin screen posted, then chooses row 1 and confirms it.
				idle();
				shadowOf((ListView) a.findViewById(R.id.skinlist)).performItemClick(1);
				a.findViewById(R.id.skinconfirm).performClick();
			}
			// Each screen's result goes back to MAME4all as Android would deliver it.
			shadowOf(mm).receiveResult(req.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
			idle();
		}
		java.util.List<float[]> drawn = new java.util.ArrayList<>(); // width, alpha
		// A canvas that records each bitmap's drawn width and the paint's alpha instead of
		// drawing.
		mm.getInputView().draw(new android.graphics.Canvas() {
			@Override
			public void drawBitmap(android.graphics.Bitmap b, android.graphics.Rect src, android.graphics.RectF dst, android.graphics.Paint paint) { drawn.add(new float[] {dst.width(), paint.getAlpha()}); }
		});
		View v = mm.getInputView();
		float unit = Math.min(v.getWidth(), v.getHeight()) / 8f;
		assertTrue(unit > 0);
		// Five bitmaps mean the chosen skin supplied every image; a missing one would be drawn as
		// a circle and not recorded.
		assertEquals(5, drawn.size()); // the skin's images
		// Stick: twice the radius unit * 1.5 * (100 + 20) / 100, with alpha 100 from the first
		// screen.
		assertArrayEquals(new float[] {2 * unit * 1.5f * 1.2f, 100}, drawn.get(0), 0.01f);
		// Last button, D: twice unit * 0.8 * (100 - 30) / 100.
		assertArrayEquals(new float[] {2 * unit * 0.8f * 0.7f, 100}, drawn.get(4), 0.01f);
		touch(v, MotionEvent.ACTION_DOWN, 0.6f, 0.25f); // A held repeats at combo 6: 33 ms pressed, 33 released
		assertEquals(TouchListener.A, pad0());
		// With 33 ms phases the tick at 33 releases (pad 0) and queues the next at 66, which
		// presses again.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(34));
		assertEquals(0, pad0());
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(34));
		assertEquals(TouchListener.A, pad0());
		// The clock is now at 88 ms; the next tick would fall at 99.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
		touch(v, MotionEvent.ACTION_UP, 0.6f, 0.25f); // a quick re-press keeps its full 33 ms
		touch(v, MotionEvent.ACTION_DOWN, 0.6f, 0.25f);
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
		// At 108 ms the old tick at 99 would have released A; the reset on release moved it to
		// 121.
		assertEquals(TouchListener.A, pad0());
	}

	@Test
	public void pauseHoldsTheGameAndResumeGoesOn() throws Exception {
		// Pausing the activity sets core value 1, read here as the pause flag.
		controller.pause();
		assertEquals(1, Emulator.getValue(1));
		// The short wait lets a frame already under way finish before the count is taken.
		Thread.sleep(50);
		int held = frame();
		Thread.sleep(100);
		assertEquals(held, frame());
		controller.resume();
		waitFor(() -> frame() > held + 3);
	}

	@Test
	public void slotSaveWritesFilesAndLoadRestoresIt() throws Exception {
		// Waits past frame 10 so the saved frame is not the start.
		waitFor(() -> frame() > 10);
		slot(2, R.id.savestate);
		File sav = new File(StoragePaths.root, "save/kof_2.sav");
		assertTrue(sav.exists());
		assertTrue(new File(StoragePaths.root, ".snap/kof_2.png").length() > 0);
		// The .sav file begins with an int and a UTF string, then the saved frame as a long.
		long saved;
		try (DataInputStream in = new DataInputStream(new FileInputStream(sav))) {
			in.readInt();
			in.readUTF();
			saved = in.readLong();
		}
		// After more than 60 further frames, a count back below saved + 40 can only come from a
		// rewind.
		waitFor(() -> frame() > saved + 60);
		slot(2, R.id.loadstate);
		assertTrue(frame() < saved + 40);
		// The load is counted: getLoadCount reads 2 afterwards.
		assertEquals(2, mm.getPrefs().getLoadCount());
		sav.delete(); // SaveSlotTest expects slot 2 empty
		new File(StoragePaths.root, ".snap/kof_2.png").delete();
	}

	@Test
	public void usedUpCountsShowTheLockedDialog() throws Exception {
		// All three counts at zero; desk items 2, 1 and 6 then each show a dialog instead of
		// starting their screen.
		prefs.edit().putInt("PREF_LOAD_COUNT", 0).putInt("PREF_CHEAT_COUNT", 0).putInt("PREF_REPLAY_COUNT", 0).commit();
		for (int item : new int[] {2, 1, 6}) {
			// Reset so the latest dialog is this item's, not the previous one's.
			ShadowAlertDialog.reset();
			desk(item);
			assertTrue("item " + item, ShadowAlertDialog.getLatestAlertDialog().isShowing());
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		}
		assertNull(shadowOf(mm).getNextStartedActivity());
	}

	@Test
	public void recordThenReplayFeedsTheRecordedInput() throws Exception {
		// Desk item 5 toggles recording; this first call starts it.
		desk(5);
		assertEquals(1, mm.replayState);
		assertEquals(1, Emulator.getValue(3));
		// The bottom right button D is held for ten frames of the recording.
		touch(mm.getInputView(), MotionEvent.ACTION_DOWN, 0.9f, 0.9f);
		int f0 = frame();
		waitFor(() -> frame() > f0 + 10);
		touch(mm.getInputView(), MotionEvent.ACTION_UP, 0.9f, 0.9f);
		// The second item-5 call stops the recording and writes kof.rec under the ROM's save
		// folder.
		desk(5);
		assertEquals(0, mm.replayState);
		assertTrue(new File(rom.getParent(), "save/kof.rec").length() > 100);
		// Item 6 plays it back: pad 0 shows the recorded D with no touch held, and replayState
		// returns to 0 at the end.
		desk(6);
		assertEquals(2, mm.replayState);
		waitFor(() -> { try { return pad0() == TouchListener.D; } catch (Exception e) { return false; } });
		waitFor(() -> mm.replayState == 0);
		assertEquals(2, prefs.getInt("PREF_REPLAY_COUNT", 3));
	}

	@Test
	public void cheatsOpenFromTheDeskAndApply() throws Exception {
		// With no cheat file for the ROM, item 1 shows a dialog, and dismissing it spends no cheat
		// count.
		desk(1);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertFalse(prefs.contains("PREF_CHEAT_COUNT"));
		File cheats = CheatDialog.cheatFile(rom.getAbsolutePath());
		cheats.getParentFile().mkdirs();
		// A comment line, two name=a,b entries and a line without '='; only the two entries become
		// rows.
		Files.write(cheats.toPath(), "; lives\nInfinite lives=3,9\nbroken line\nMax score=2,999\n".getBytes());
		desk(1);
		Intent next = shadowOf(mm).getNextStartedActivity();
		assertEquals(CheatDialog.class.getName(), next.getComponent().getClassName());
		// Opening the cheat screen spends one count, leaving 9.
		assertEquals(9, prefs.getInt("PREF_CHEAT_COUNT", 10));
		CheatDialog d = Robolectric.buildActivity(CheatDialog.class, next).setup().get();
		// The dialog's list and button are found by walking its window.
		ListView list = findList(d.getWindow().getDecorView());
		assertEquals(2, list.getAdapter().getCount());
		shadowOf(list).performItemClick(0);
		findButton(d.getWindow().getDecorView()).performClick();
		// Only the checked first entry is applied: 3,9 on, 2,999 off.
		assertTrue(Emulator.isCheatOn(3, 9));
		assertFalse(Emulator.isCheatOn(2, 999));
	}

	/**
	 * Depth-first; returns the first ListView in child order, or null.
	 */
	static ListView findList(View v) {
		if (v instanceof ListView) return (ListView) v;
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				ListView l = findList(((android.view.ViewGroup) v).getChildAt(i));
				if (l != null) return l;
			}
		return null;
	}

	/**
	 * Same search for the first Button.
	 */
	static View findButton(View v) {
		if (v instanceof android.widget.Button) return v;
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				View b = findButton(((android.view.ViewGroup) v).getChildAt(i));
				if (b != null) return b;
			}
		return null;
	}

	@Test
	public void renderModeAndFilterAreChosenAndKept() throws Exception {
		// Desk item 0 opens the settings dialog; its item 1 selects render mode 3 and the game
		// keeps running.
		desk(0);
		ShadowAlertDialog dlg = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		dlg.clickOnItem(1);
		idle();
		assertEquals(3, mm.getPrefs().getVideoRenderMode());
		assertEquals(1, Emulator.ifGameRun);
		desk(0);
		// Item 4 sets filter type 2 and leaves the chosen render mode in place.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
		idle();
		assertEquals(2, mm.getPrefs().getFilterType());
		assertEquals(3, mm.getPrefs().getVideoRenderMode());
	}

	// Robolectric prepares a managed dialog only when it is first made, so each answer gets its own test.
	@Test
	public void exitDialogNoKeepsTheGame() throws Exception {
		// Desk item 8 asks whether to exit.
		desk(8);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle(); // the dialog's buttons answer through its handler
		assertEquals(1, Emulator.ifGameRun);
		assertFalse(mm.isFinishing());
	}

	@Test
	public void exitDialogYesEndsTheGameAndCloses() throws Exception {
		desk(8);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(0, Emulator.ifGameRun);
		assertTrue(mm.isFinishing());
	}

	@Test
	public void backAsksTheExitQuestionFirst() throws Exception {
		// Back is sent as a full down and up pair; it brings up the exit question, not finishing.
		mm.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		mm.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
		assertFalse(mm.isFinishing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(0, Emulator.ifGameRun);
		assertTrue(mm.isFinishing());
	}
}
