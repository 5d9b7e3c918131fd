/*
 * Drives Intro and MainMenu with a small catalogue written into the config folder. kof97 and garou
 * have type 0 and parent neogeo, 1944 has type 2 and no parent, and only the kof97 and 1944 zips
 * exist, in a temporary ROM folder named by PREF_ROM_PATH. Helpers open the menu, read the list as
 * names with a trailing "*" for games whose file is present, click rows, tap views inside popups
 * and press alert buttons. Each helper drains the main looper afterwards, so posted work has run
 * before the next check. Tests check the intents the menu starts, the files it touches and the
 * preferences it writes for each control.
 */
package com.renmeno.gui;

import static com.renmeno.Wait.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mango.renmeno.R;
import com.renmeno.MAME4all;
import com.renmeno.bluetooth.BlueToothSetting;
import com.renmeno.hotspot.HotspotServer;
import com.renmeno.hotspot.WlanClient;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipInputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** From Intro to MainMenu, and each control of the menu on a ROM folder the test fills. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
	File roms;
	/**
	 * JUnit builds a new instance for each test, so this is fetched again per test, but the stored
	 * values live in the shared default preferences file.
	 */
	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	@Before
	public void setUp() throws Exception {
		// The data folder is fixed at the first test's storage, which Robolectric deletes after it.
		File config = new File(StoragePaths.defaultPath, "config");
		config.mkdirs();
		// The list shows these names with ".zip" added, and type 0 versus 2 decides which tab a
		// game appears under.
		Files.write(new File(config, "gamelist.xml").toPath(), ("<roms><rom name=\"kof97\"><type>0</type><parent>neogeo</parent></rom>"
				+ "<rom name=\"garou\"><type>0</type><parent>neogeo</parent></rom>"
				+ "<rom name=\"1944\"><type>2</type><parent>(null)</parent></rom></roms>").getBytes());
		roms = Files.createTempDirectory("roms").toFile();
		Files.write(new File(roms, "kof97.zip").toPath(), "rom".getBytes());
		Files.write(new File(roms, "1944.zip").toPath(), "rom".getBytes());
		// GAME_TYPE 0 makes the menu open on the tab that lists kof97 and garou.
		prefs.edit().putString("PREF_ROM_PATH", roms.getPath()).putInt("GAME_TYPE", 0).commit();
	}

	static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

	static MainMenu open() {
		MainMenu m = Robolectric.buildActivity(MainMenu.class).setup().get();
		// The list is filled through messages on the main looper, so it is only complete after
		// idling.
		idle();
		return m;
	}

	/** The listed games as "name" or "name*" when their zip is in the ROM folder. */
	static List<String> listed(MainMenu m) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < m.gameList.getAdapter().getCount(); i++) {
			Map game = (Map) m.gameList.getAdapter().getItem(i);
			// An adapter item is a map whose "file" entry is non-null when the zip exists, e.g.
			// "kof97.zip*" versus "garou.zip".
			names.add(game.get("name") + (game.get("file") != null ? "*" : ""));
		}
		return names;
	}

	static int position(MainMenu m, String name) {
		for (int i = 0; i < m.gameList.getAdapter().getCount(); i++)
			if (name.equals(((Map) m.gameList.getAdapter().getItem(i)).get("name"))) return i;
		// Throwing instead of returning -1 makes a missing row fail with its name instead of
		// clicking a wrong position.
		throw new AssertionError(name + " not listed");
	}

	static void choose(MainMenu m, String name) {
		shadowOf(m.gameList).performItemClick(position(m, name));
		idle();
	}

	static PopupWindow popup() { return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow(); }

	static void tap(PopupWindow w, int id) {
		w.getContentView().findViewById(id).performClick();
		idle();
	}

	static void answer(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idle();
	}

	@Test
	public void introUnpacksItsDataAndOpensTheMenu() throws Exception {
		Intro intro = Robolectric.buildActivity(Intro.class).setup().get();
		Intent[] next = new Intent[1];
		// Intro does its unpacking before starting MainMenu, so the test polls for the start
		// rather than reading it right after setup.
		waitFor(() -> (next[0] = shadowOf(intro).getNextStartedActivity()) != null);
		assertEquals(MainMenu.class.getName(), next[0].getComponent().getClassName());
		assertTrue(new File(StoragePaths.defaultPath, "config/config_2").exists());
		assertTrue(new File(StoragePaths.defaultPath, "neogeo.zip").exists());
		assertTrue(Robolectric.buildActivity(MainMenu.class, next[0]).setup().get().gameList.getAdapter().getCount() > 0);
	}

	@Test
	public void introUnpacksAnArchiveAnewAfterItFailedMidway() throws Exception {
		File list = new File(StoragePaths.defaultPath, "config/gamelist.xml"), marker = new File(list.getParent(), "config_2");
		list.delete();
		marker.delete();
		// Turning gamelist.xml into a directory makes that write fail after config_2 exists; the
		// marker must then be gone, so the next Intro unpacks the whole archive again.
		list.mkdir(); // config_2 is written, then the list can't be
		Intro first = Robolectric.buildActivity(Intro.class).setup().get();
		waitFor(() -> shadowOf(first).getNextStartedActivity() != null);
		// The blocking directory is removed so the second run can write the list as a file.
		list.delete();
		assertFalse(marker.exists());
		Intro again = Robolectric.buildActivity(Intro.class).setup().get();
		waitFor(() -> shadowOf(again).getNextStartedActivity() != null);
		assertTrue(list.isFile());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // reads the snapshot files for real
	public void tabsAndFiltersPickTheListedGames() throws Exception {
		File snap = new File(roms, ".snap/kof97.png");
		snap.getParentFile().mkdirs();
		android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
				.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, new java.io.FileOutputStream(snap));
		MainMenu m = open();
		assertEquals(List.of("kof97.zip*", "garou.zip"), listed(m));
		// The 8x8 snapshot decodes at 4 pixels wide, so only row 0 (kof97) may have width 4, and
		// garou, with no snapshot, shows the icon.
		for (int i = 0; i < 2; i++) { // the snapshot, read at half size, where there is one; else the app icon
			android.view.ViewGroup row = (android.view.ViewGroup) m.gameList.getAdapter().getView(i, null, m.gameList);
			android.graphics.drawable.BitmapDrawable image = (android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) row.getChildAt(0)).getDrawable();
			assertEquals(i == 0, image.getBitmap().getWidth() == 4);
		}
		m.findViewById(R.id.btnplane).performClick();
		assertEquals(List.of("1944.zip*"), listed(m));
		// The fighting tab is reselected before the filters are applied, so they act on kof97 and
		// garou.
		m.findViewById(R.id.btnfight).performClick();
		m.findViewById(R.id.popmenu).performClick();
		tap(popup(), R.id.displayesixtbt);
		assertEquals(List.of("kof97.zip*"), listed(m));
		m.findViewById(R.id.popmenu).performClick();
		tap(popup(), R.id.displaynonexistbt);
		// Showing only missing games stores LIST_TYPE 2, and the filter persists across tabs, so
		// the plane tab, whose only game exists, lists nothing.
		assertEquals(List.of("garou.zip"), listed(m));
		assertEquals(2, prefs.getInt("LIST_TYPE", 0));
		m.findViewById(R.id.btnplane).performClick();
		assertEquals(List.of(), listed(m));
	}

	@Test
	public void startOpensTheChosenGame() {
		MainMenu m = open();
		choose(m, "kof97.zip");
		assertTrue(m.readyWindow.isShowing());
		// Toggling the IPS box before starting is what sets USEIPS to 1, while a plain start sends
		// GAME_LOAD 0.
		tap(m.readyWindow, R.id.isips);
		tap(m.readyWindow, R.id.startplay);
		Intent game = shadowOf(m).getNextStartedActivity();
		assertEquals(1, game.getIntExtra("USEIPS", 0));
		assertEquals(MAME4all.class.getName(), game.getComponent().getClassName());
		assertEquals(new File(roms, "kof97.zip").getPath(), game.getStringExtra("filename"));
		assertEquals(0, game.getIntExtra("GAME_LOAD", -1));
		assertFalse(m.readyWindow.isShowing());
	}

	@Test
	public void continueAndReplayNeedTheirFiles() throws Exception {
		MainMenu m = open();
		choose(m, "kof97.zip");
		// Without a record file, replay starts nothing and only shows the norecordfile toast.
		tap(m.readyWindow, R.id.replay);
		assertNull(shadowOf(m).getNextStartedActivity());
		assertEquals(m.getString(R.string.norecordfile), ShadowToast.getTextOfLatestToast());
		choose(m, "kof97.zip");
		// With no save file yet, continue still starts the game, but with GAME_LOAD 0.
		tap(m.readyWindow, R.id.continueplay);
		assertEquals(0, shadowOf(m).getNextStartedActivity().getIntExtra("GAME_LOAD", -1));
		File save = new File(roms, "save/kof97.sav");
		save.getParentFile().mkdirs();
		Files.write(save.toPath(), "state".getBytes());
		choose(m, "kof97.zip");
		tap(m.readyWindow, R.id.continueplay);
		Intent game = shadowOf(m).getNextStartedActivity();
		assertEquals(1, game.getIntExtra("GAME_LOAD", -1));
		assertEquals(save.getPath(), game.getStringExtra("GAME_LOAD_FILEPATH"));
		// Continuing from roms/save/kof97.sav sends GAME_LOAD 1 with that path and stores 2 under
		// PREF_SAVE_COUNT, 3 being only the default passed to getInt.
		assertEquals(2, prefs.getInt("PREF_SAVE_COUNT", 3));
	}

	@Test
	public void missingGameIsDownloadedThenListed() throws Exception {
		MainMenu m = open();
		choose(m, "garou.zip");
		// Choosing a game whose zip is missing opens Download for a result, passing the parent
		// name without ".zip".
		ShadowActivity.IntentForResult req = shadowOf(m).getNextStartedActivityForResult();
		assertEquals(Download.class.getName(), req.intent.getComponent().getClassName());
		assertEquals("neogeo", req.intent.getStringExtra("parentrom"));
		// The zip is written by hand in place of a real download, and then RESULT_OK is delivered
		// to the menu, which then lists garou as present.
		Files.write(new File(roms, "garou.zip").toPath(), "rom".getBytes());
		shadowOf(m).receiveResult(req.intent, android.app.Activity.RESULT_OK, new Intent());
		idle();
		assertEquals(List.of("kof97.zip*", "garou.zip*"), listed(m));
	}

	@Test
	public void missingParentIsOfferedForDownload() throws Exception {
		// The shipped config archive is scanned entry by entry until its gamelist.xml, which
		// replaces the test catalogue for this test only.
		try (ZipInputStream shipped = new ZipInputStream(RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.config))) {
			while (!shipped.getNextEntry().getName().endsWith("gamelist.xml"));
			Files.copy(shipped, new File(StoragePaths.defaultPath, "config/gamelist.xml").toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		MainMenu m = open();
		m.findViewById(R.id.btnplane).performClick();
		choose(m, "1944.zip"); // no parent: nothing to offer
		assertEquals(android.view.View.GONE, m.readyWindow.getContentView().findViewById(R.id.parentromdownload).getVisibility());
		tap(m.readyWindow, R.id.rechoice);
		assertFalse(m.readyWindow.isShowing());
		m.findViewById(R.id.btnfight).performClick();
		choose(m, "kof97.zip");
		// neogeo.zip is absent from the ROM folder, so the parent is shown as missing and its
		// download button is visible.
		assertEquals("Parent ROM: neogeo (missing)", ((TextView) m.readyWindow.getContentView().findViewById(R.id.parentinfo)).getText().toString());
		android.view.View fetch = m.readyWindow.getContentView().findViewById(R.id.parentromdownload);
		assertEquals(android.view.View.VISIBLE, fetch.getVisibility());
		fetch.performClick();
		Intent download = shadowOf(m).getNextStartedActivityForResult().intent;
		assertEquals(Download.class.getName(), download.getComponent().getClassName());
		// The parent fetch passes the parent as the current ROM, with ".zip" added.
		assertEquals("neogeo.zip", download.getStringExtra("currom"));
		assertFalse(m.readyWindow.isShowing());
	}

	@Test
	public void deleteAsksFirstAndCancelKeepsTheFile() throws Exception {
		MainMenu m = open();
		File kof = new File(roms, "kof97.zip");
		assertTrue(m.onItemLongClick(m.gameList, null, position(m, "kof97.zip"), 0)); // consumed: no item click follows
		// The first dialog picks delete and the second asks for confirmation, so cancel there must
		// leave the file.
		answer(DialogInterface.BUTTON_POSITIVE);
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(kof.exists());
		m.onItemLongClick(m.gameList, null, position(m, "kof97.zip"), 0);
		answer(DialogInterface.BUTTON_POSITIVE);
		answer(DialogInterface.BUTTON_POSITIVE);
		// The confirmed delete runs behind a progress dialog, and the test waits for it to close
		// before checking the file.
		waitFor(() -> !m.progressDialog.isShowing());
		assertFalse(kof.exists());
		// kof97 stays in the list, now without its star, because the catalogue still has it.
		assertEquals(List.of("kof97.zip", "garou.zip"), listed(m));
	}

	@Test
	public void collectedGameIsListedOnceUnderMyGamesAndTakenOff() {
		MainMenu m = open();
		for (int i = 0; i < 2; i++) {
			m.onItemLongClick(m.gameList, null, position(m, "kof97.zip"), 0);
			// The neutral button adds the game to the collection; doing it a second time only
			// shows the ismygame toast, so the entry is not stored twice.
			answer(DialogInterface.BUTTON_NEUTRAL);
		}
		assertEquals(m.getString(R.string.ismygame), ShadowToast.getTextOfLatestToast());
		m.findViewById(R.id.btnmygame).performClick();
		assertEquals(List.of("kof97.zip*"), listed(m));
		// On the my-games tab, kof97 is row 0, and the same neutral button takes it off the
		// collection without deleting its zip.
		m.onItemLongClick(m.gameList, null, 0, 0);
		answer(DialogInterface.BUTTON_NEUTRAL);
		assertEquals(List.of(), listed(m));
		assertTrue(new File(roms, "kof97.zip").exists());
	}

	@Test
	public void romPathChosenInGameRomPathFillsTheList() throws Exception {
		File more = new File(roms, "more");
		new File(more, ".snap").mkdirs();
		Files.write(new File(more, ".snap/kawakssnap").toPath(), new byte[0]);
		Files.write(new File(more, "garou.zip").toPath(), "rom".getBytes());
		MainMenu m = open();
		m.findViewById(R.id.popmenu).performClick();
		tap(popup(), R.id.changerompathbt);
		ShadowActivity.IntentForResult req = shadowOf(m).getNextStartedActivityForResult();
		// The menu's request intent is used to build GameRomPath by hand, as the picker is not
		// started automatically in the test.
		GameRomPath path = Robolectric.buildActivity(GameRomPath.class, req.intent).setup().get();
		android.widget.ListView folders = path.findViewById(R.id.pathlist);
		for (int i = 0; i < folders.getAdapter().getCount(); i++)
			if ("more".equals(((Map) folders.getAdapter().getItem(i)).get("name"))) shadowOf(folders).performItemClick(i);
		assertEquals(more.getPath(), ((TextView) path.findViewById(R.id.currentpath)).getText().toString());
		path.findViewById(R.id.changepath).performClick();
		assertTrue(path.isFinishing());
		assertEquals(more.getPath(), prefs.getString("PREF_ROM_PATH", null));
		// The picker's result is handed back to the menu by hand; the list then reflects the new
		// folder, where only garou's zip exists.
		shadowOf(m).receiveResult(req.intent, shadowOf(path).getResultCode(), shadowOf(path).getResultIntent());
		idle();
		assertEquals(List.of("kof97.zip", "garou.zip*"), listed(m));
	}

	@Test
	public void fetchedNoticeIsFlaggedPagedAndClosed() throws Exception {
		// The log already holds one old page between the start and end marks.
		Files.write(new File(StoragePaths.defaultPath, "notice.log").toPath(), "<start>\nold news\n<end>\n".getBytes());
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", ex -> {
			byte[] body = "new news".getBytes();
			// Only /notice.txt answers 200; any other path gets a 404.
			ex.sendResponseHeaders(ex.getRequestURI().getPath().equals("/notice.txt") ? 200 : 404, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		try {
			prefs.edit().putString("download_url", "http://localhost:" + server.getAddress().getPort()).commit();
			MainMenu m = open();
			// The fetched notice is new, so the menu raises PRE_NEW_NOTIC, and opening the popup
			// clears it.
			waitFor(() -> prefs.getBoolean("PRE_NEW_NOTIC", false));
			m.findViewById(R.id.notice).performClick();
			idle();
			PopupWindow w = popup();
			TextView text = w.getContentView().findViewById(R.id.noticetext);
			assertEquals("new news\n", text.getText().toString());
			assertFalse(prefs.getBoolean("PRE_NEW_NOTIC", true));
			// The new page is page 0 and the old one page 1; nextpage on the last page stays
			// there, and lastpage steps back.
			tap(w, R.id.nextpage);
			assertEquals("old news\n", text.getText().toString());
			tap(w, R.id.nextpage);
			assertEquals("old news\n", text.getText().toString());
			tap(w, R.id.lastpage);
			assertEquals("new news\n", text.getText().toString());
			tap(w, R.id.nextpage);
			w.dismiss();
			// The final nextpage moved to page 1, which noticePage still holds after the popup is
			// dismissed.
			assertEquals(1, m.noticePage);
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void netWindowOpensTheChosenTypesScreen() {
		MainMenu m = open();
		// Each case is the net type button, the action button, the screen expected and its PLAYER
		// extra: creating a server sends 0 and joining sends 1.
		Object[][] cases = {
			{R.id.wifiap, R.id.createserver, HotspotServer.class, 0},
			{R.id.wifiwlan, R.id.joinnet, WlanClient.class, 1},
			{R.id.bluetooth, R.id.createserver, BlueToothSetting.class, 0},
		};
		for (Object[] c : cases) {
			// The game is chosen again on each round, because starting a net screen closes both
			// windows.
			choose(m, "kof97.zip");
			tap(m.readyWindow, R.id.netplay);
			assertTrue(m.netWindow.isShowing());
			tap(m.netWindow, (Integer) c[0]);
			tap(m.netWindow, (Integer) c[1]);
			Intent next = shadowOf(m).getNextStartedActivity();
			assertEquals(((Class) c[2]).getName(), next.getComponent().getClassName());
			assertEquals(c[3], next.getIntExtra("PLAYER", -1));
			assertEquals(new File(roms, "kof97.zip").getPath(), next.getStringExtra("filename"));
			assertFalse(m.netWindow.isShowing());
		}
	}
}
