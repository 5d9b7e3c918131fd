/*
 * Exercises the ROM and IPS download screens against a local HTTP server on a free port, whose
 * address is written into the download_url setting. The handler records each requested name in
 * asked, answers 404 for names starting with "missing", a two-entry zip for ips.zip, and "rom
 * <name>" otherwise. A HEAD answer announces the length by hand, nine bytes too long for names
 * starting with "cut". Downloaded ROMs land in a fresh temporary folder set as
 * StoragePaths.romPath, and the StatFs shadow reports ample free space unless a test shrinks it.
 */
package com.renmeno.gui;

import static com.renmeno.Wait.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;

/** Download fetches a game (parent rom first) from the server the download_url setting names. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
	HttpServer server;
	File romDir;
	/**
	 * A copy-on-write list, because the server's handler thread adds names while the test thread
	 * reads the size.
	 */
	final List<String> asked = new java.util.concurrent.CopyOnWriteArrayList<String>();

	@Before
	public void setUp() throws Exception {
		// The data folder is fixed at the first test's storage, which Robolectric deletes after it.
		new java.io.File(StoragePaths.defaultPath).mkdirs();
		// Port 0 lets the system choose a free port, which is read back when building the
		// download_url setting.
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", ex -> {
			// Drops the leading slash, so "/kof.zip" is recorded and served as "kof.zip".
			String name = ex.getRequestURI().getPath().substring(1);
			asked.add(name);
			byte[] body = name.startsWith("missing") ? null : name.equals("ips.zip") ? ipsZip() : ("rom " + name).getBytes();
			boolean head = "HEAD".equals(ex.getRequestMethod());
			// The server leaves a HEAD answer's length out unless it is set by hand.
			// A "cut" file is announced longer than it is sent.
			if (body != null && head) ex.getResponseHeaders().set("Content-length", "" + (body.length + (name.startsWith("cut") ? 9 : 0)));
			// A length of -1 sends no body, which HEAD answers and 404s both need; a GET answer
			// declares its exact byte count.
			ex.sendResponseHeaders(body == null ? 404 : 200, body == null || head ? -1 : body.length);
			if (body != null && !head) ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("download_url", "http://localhost:" + server.getAddress().getPort()).commit();
		// A new folder per test, so the file listings only see what that test downloaded.
		romDir = Files.createTempDirectory("roms").toFile();
		StoragePaths.romPath = romDir.getPath();
		// Arguments are path, block count, free blocks and available blocks;
		// fullStorageRefusesToStart lowers the last two to 1.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
	}

	/**
	 * Each entry's content is its own path, so the unpack test can compare a file's text with its
	 * name.
	 */
	static byte[] ipsZip() throws java.io.IOException {
		java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
		try (java.util.zip.ZipOutputStream z = new java.util.zip.ZipOutputStream(b)) {
			for (String n : new String[] {"kof/a.ips", "sf2/b.ips"}) {
				z.putNextEntry(new java.util.zip.ZipEntry(n));
				z.write(n.getBytes());
			}
		}
		return b.toByteArray();
	}

	@After
	public void tearDown() { server.stop(0); }

	Download start(String cur, String parent) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), Download.class)
				.putExtra("currom", cur).putExtra("parentrom", parent);
		Download d = Robolectric.buildActivity(Download.class, i).setup().get();
		// The listener is called directly with a null view, as pressing the download button would.
		new DownloadClickListener(d).onClick(null);
		return d;
	}

	@Test
	public void fetchesMissingParentThenGame() throws Exception {
		// The parent is given without ".zip", yet neo.zip is fetched, and it is written before the
		// test waits for the screen to finish with RESULT_OK.
		Download d = start("kof.zip", "neo");
		waitFor(d::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
		assertEquals("rom neo.zip", new String(Files.readAllBytes(new File(romDir, "neo.zip").toPath())));
		assertEquals("rom kof.zip", new String(Files.readAllBytes(new File(romDir, "kof.zip").toPath())));
	}

	@Test
	public void presentParentIsNotFetchedAgain() throws Exception {
		// A parent already present keeps its own content "mine", so it was not downloaded over.
		Files.write(new File(romDir, "neo.zip").toPath(), "mine".getBytes());
		Download d = start("kof.zip", "neo");
		waitFor(d::isFinishing);
		assertEquals("mine", new String(Files.readAllBytes(new File(romDir, "neo.zip").toPath())));
		assertTrue(new File(romDir, "kof.zip").exists());
	}

	@Test
	public void gameWithoutParentIsFetchedAlone() throws Exception {
		Download d = start("1944.zip", "(null)"); // the catalogue's mark for no parent
		waitFor(d::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
		// The folder holds exactly one file, so no parent was fetched for the "(null)" mark.
		assertEquals(List.of("1944.zip"), List.of(romDir.list()));
	}

	@Test
	public void refusedOrCutDownloadShowsErrorLeavesNoFileAndCanBeRetried() throws Exception {
		// A 404 and a body shorter than its announced length both have to leave an error dialog,
		// an unfinished screen and no partial file.
		for (String name : new String[] {"missing.zip", "cut.zip"}) {
			ShadowAlertDialog.reset();
			Download d = start(name, null);
			waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			assertFalse(d.isFinishing());
			assertFalse(name, new File(romDir, name).exists());
			int before = asked.size(); // Download again asks the server again
			new DownloadClickListener(d).onClick(null);
			waitFor(() -> asked.size() > before);
		}
	}

	@Test
	public void fullStorageRefusesToStart() throws Exception {
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 1, 1);
		Download d = start("kof.zip", null);
		shadowOf(Looper.getMainLooper()).idle();
		// With one free block, the screen shows an alert instead of downloading, and curRomState
		// still reads 0.
		assertEquals(0, d.curRomState);
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void ipsPackIsFetchedAndUnpacked() throws Exception {
		DownloadIPS d = Robolectric.buildActivity(DownloadIPS.class).setup().get();
		new DownloadButtonListener(d).onClick(null);
		// Every field is set from the download's own thread, so the test polls until the state,
		// the count of two and the result intent are all in place.
		waitFor(() -> d.releaseState == 2 && d.ipsCount == 2 && shadowOf(d).getResultIntent() != null && shadowOf(d).getResultIntent().getIntExtra("IPSCOUNT", 0) == 2);
		assertEquals("kof/a.ips", new String(Files.readAllBytes(new File(StoragePaths.path, ".ips/kof/a.ips").toPath())));
		assertTrue(new File(StoragePaths.path, ".ips/sf2/b.ips").exists());
		assertEquals(2, shadowOf(d).getResultIntent().getIntExtra("IPSCOUNT", 0));
		// The temporary ips.tmp archive is gone once its entries are unpacked under .ips.
		assertFalse(new File(StoragePaths.path, "ips.tmp").exists());
	}
}
