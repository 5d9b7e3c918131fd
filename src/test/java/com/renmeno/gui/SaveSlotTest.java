/*
 * Tests the save-slot screen and the in-game settings grid. touch creates empty files under
 * StoragePaths.root to stand for saves and snapshots. SaveSlot is opened for the game "kof", and
 * its rows, its result intent and its delete button are checked. SettingDesk is opened with
 * playstate and isnetplay extras, and grid items are clicked to see which return optionitem and
 * which are refused with a toast.
 */
package com.renmeno.gui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;

import com.mango.renmeno.R;

import java.io.File;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** SaveSlot lists, picks and deletes a game's slots; SettingDesk gates its items by play state. */
@RunWith(RobolectricTestRunner.class)
public class SaveSlotTest {
	static File touch(String rel) throws Exception {
		// Parent folders are made first, so "save/kof_3.sav" works on an empty root; the File is
		// returned for later existence checks.
		File f = new File(StoragePaths.root, rel);
		f.getParentFile().mkdirs();
		f.createNewFile();
		return f;
	}

	@org.junit.Before
	public void atAppStart() { StoragePaths.currentPath = StoragePaths.defaultPath; } // whatever an earlier test chose

	SaveSlot open() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), SaveSlot.class).putExtra("gameRomName", "kof");
		SaveSlot s = Robolectric.buildActivity(SaveSlot.class, i).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return s;
	}

	@Test
	public void listsSlotsWithSnapshotTimesAndReturnsChosenSave() throws Exception {
		touch(".snap/kof_3.png");
		SaveSlot s = open();
		ListView list = s.findViewById(R.id.savelist);
		// The list always has 13 rows; slot 3 has a snapshot and so a time, while slot 2 has none
		// and shows an empty string.
		assertEquals(13, list.getAdapter().getCount());
		assertNotEquals("", ((Map) list.getAdapter().getItem(3)).get("time"));
		assertEquals("", ((Map) list.getAdapter().getItem(2)).get("time"));
		shadowOf(list).performItemClick(3);
		// Saving to the chosen row returns saveorload 1, the slot number and the path
		// root/save/kof_3.sav.
		s.findViewById(R.id.savestate).performClick();
		Intent r = shadowOf(s).getResultIntent();
		assertEquals(1, r.getIntExtra("saveorload", 0));
		assertEquals(3, r.getIntExtra("slotnumber", 0));
		assertEquals(new File(StoragePaths.root, "save/kof_3.sav").getPath(), r.getStringExtra("savefile"));
	}

	@Test
	public void deleteRemovesTheChosenSlotOnly() throws Exception {
		File sav = touch("save/kof_3.sav"), png = touch(".snap/kof_3.png"), other = touch("save/kof_4.sav");
		SaveSlot s = open();
		shadowOf((ListView) s.findViewById(R.id.savelist)).performItemClick(3);
		// The delete removes slot 3's save and snapshot, leaves slot 4's save and keeps the screen
		// open.
		s.findViewById(R.id.deletestate).performClick();
		assertFalse(sav.exists());
		assertFalse(png.exists());
		assertTrue(other.exists());
		assertFalse(s.isFinishing());
	}

	SettingDesk desk(int playState, int netPlay) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), SettingDesk.class)
				.putExtra("playstate", playState).putExtra("isnetplay", netPlay);
		return Robolectric.buildActivity(SettingDesk.class, i).setup().get();
	}

	@Test
	public void settingDeskReturnsChosenItem() {
		SettingDesk d = desk(0, 0);
		GridView g = d.findViewById(R.id.my_grid);
		assertEquals(10, g.getAdapter().getCount());
		shadowOf(g).performItemClick(4);
		// An allowed item is returned as its grid position in optionitem.
		assertEquals(4, shadowOf(d).getResultIntent().getIntExtra("optionitem", -1));
	}

	@Test
	public void settingDeskGatesCheatRecordReplayAndSync() {
		// Each row is the item, playstate, isnetplay and expected toast, e.g. item 1 with
		// playstate 1 is refused with whilerecord.
		int[][] blocked = { {1, 1, 0, R.string.whilerecord}, {1, 0, 1, R.string.whilenetplay},
				{5, 2, 0, R.string.whilereplay}, {6, 1, 0, R.string.whilerecord}, {3, 0, 0, R.string.whilenotnetplay} };
		for (int[] c : blocked) {
			SettingDesk d = desk(c[1], c[2]);
			shadowOf((GridView) d.findViewById(R.id.my_grid)).performItemClick(c[0]);
			assertFalse(d.isFinishing());
			assertEquals(d.getString(c[3]), ShadowToast.getTextOfLatestToast());
		}
		SettingDesk d = desk(1, 0);
		// Item 5, refused with playstate 2, is returned normally with playstate 1.
		shadowOf((GridView) d.findViewById(R.id.my_grid)).performItemClick(5);
		assertEquals(5, shadowOf(d).getResultIntent().getIntExtra("optionitem", -1));
	}
}
