/*
 * Drives the Bluetooth net-play setup screen under Robolectric and plays the remote side by hand.
 * Each test starts from an enabled shadow adapter with one bonded peer, whose address is also
 * stored as the last one connected, and opens the screen as player 0 or 1. The handshake helper
 * reads the UTF record the app writes into a shadow socket and feeds back the peer's record. This
 * lets tests check what the app sends and how it reacts to a matching or mismatched game name,
 * core number or version. A launch is detected by polling the application's started-activity queue
 * with waitFor. The shared static socket is closed after each test.
 */
package com.renmeno.bluetooth;

import com.renmeno.gui.StoragePaths;
import static com.renmeno.Wait.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.mango.renmeno.R;
import com.renmeno.MAME4all;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** BlueToothSetting with its server and client services, over Robolectric's Bluetooth shadows. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothTest {
	/**
	 * The bonded peer's address, also stored as the last-connected address, so the client tests
	 * reach this device without a scan.
	 */
	static final String ADDR = "00:11:22:33:44:55";
	BluetoothAdapter adapter;
	BluetoothDevice peer;

	@Before
	public void setUp() {
		// The data folder is fixed at the first test's storage, which Robolectric deletes after it.
		new java.io.File(StoragePaths.defaultPath).mkdirs();
		adapter = BluetoothAdapter.getDefaultAdapter();
		// Enabled by default so the screen does not open with the enable prompt; offAsksToTurnOn
		// switches it off again before opening.
		shadowOf(adapter).setEnabled(true);
		peer = adapter.getRemoteDevice(ADDR); // the adapter keeps one device per address
		shadowOf(peer).setName("peer");
		// Both the bond state and the adapter's bonded set are filled, so the device list shows
		// the peer as soon as the screen opens, which gives the count of 1 checked in
		// listsPairedAndFoundDevices.
		shadowOf(peer).setBondState(BluetoothDevice.BOND_BONDED);
		shadowOf(adapter).setBondedDevices(Collections.singleton(peer));
		// commit() writes synchronously, so the address is stored before any activity is built.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("PREF_BLUETOOTH_LAST_CONNECT_ADR", ADDR).commit();
	}

	@After
	public void tearDown() throws Exception { SocketHolder.closeSocket(); }

	/**
	 * Tests pass 0 for the side that hosts and 1 for the side that joins; setup() takes the
	 * activity through create, start and resume, so its views and receivers exist on return.
	 */
	ActivityController<BlueToothSetting> open(int player) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), BlueToothSetting.class)
				.putExtra("PLAYER", player).putExtra("filename", "/roms/kof.zip").putExtra("fileinfo", "KOF");
		return Robolectric.buildActivity(BlueToothSetting.class, i).setup();
	}

	/** The game is started from the handshake thread, so it lands on the application's record. */
	static Intent started() { return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); }

	/** Reads this side's handshake record, answers with the peer's and returns the first. */
	static String handshake(BluetoothSocket s, String answer) throws Exception {
		// The sink holds what the app wrote to its socket, and readUTF blocks until a whole
		// length-prefixed record has arrived, e.g. "kof.zip##1##" followed by the app version.
		String mine = new DataInputStream(shadowOf(s).getOutputStreamSink()).readUTF();
		// Bytes written to the feeder are what the app reads from its socket; writeUTF adds the
		// two-byte length prefix that readUTF on the other end expects.
		new DataOutputStream(shadowOf(s).getInputStreamFeeder()).writeUTF(answer);
		return mine;
	}

	@Test
	public void offAsksToTurnOn() {
		shadowOf(adapter).setEnabled(false);
		BlueToothSetting a = open(1).get();
		// With the adapter off, the first activity the screen starts is the system request to
		// enable Bluetooth.
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(a).getNextStartedActivity().getAction());
	}

	@Test
	public void listsPairedAndFoundDevices() {
		BlueToothSetting a = open(1).get();
		ListView list = a.findViewById(R.id.devicelist);
		assertEquals(1, list.getAdapter().getCount());
		// Rows read "state|name|address"; for the bonded peer only the name and address part is
		// checked.
		assertTrue(((String) list.getAdapter().getItem(0)).endsWith("|peer|" + ADDR));
		a.findViewById(R.id.buildnewnet).performClick(); // a client searches
		assertTrue(adapter.isDiscovering());
		BluetoothDevice found = adapter.getRemoteDevice("66:77:88:99:AA:BB");
		shadowOf(found).setName("other");
		for (int i = 0; i < 2; i++) // reported twice, listed once
			a.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found));
		// The broadcasts are queued on the main looper and only reach the screen's receiver once
		// it is idled.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, list.getAdapter().getCount());
		// The duplicate report added a single row, and a device that is not bonded gets the nopair
		// text as its state.
		assertEquals(a.getString(R.string.nopair) + "|other|66:77:88:99:AA:BB", list.getAdapter().getItem(1));
	}

	@Test
	public void serverAcceptsHandshakesAndLaunches() throws Exception {
		BlueToothSetting a = open(0).get();
		// The service is created before showServerWait, and showServerWait starts the accept
		// worker on that service.
		BluetoothServerService service = Robolectric.setupService(BluetoothServerService.class);
		a.showServerWait();
		shadowOf(Looper.getMainLooper()).idle();
		// serverSocket is read by reflection, and waitFor polls until the worker thread has opened
		// it; before that, there is no shadow server socket to connect to.
		Field f = AcceptWorker.class.getDeclaredField("serverSocket");
		f.setAccessible(true);
		waitFor(() -> { try { return f.get(service.acceptWorker) != null; } catch (Exception e) { return false; } });
		// deviceConnected makes the pending accept return a socket for the peer and gives the test
		// the app-side socket whose streams it drives.
		BluetoothSocket s = shadowOf((BluetoothServerSocket) f.get(service.acceptWorker)).deviceConnected(peer);
		waitFor(() -> a.inputStream != null); // the connect broadcast reached the screen
		// The peer offers core 2, yet the launch below carries CORELOAD 1: the hosting side keeps
		// its own core, unlike the client case.
		String mine = handshake(s, "kof.zip##2##" + a.appVersion);
		assertEquals("kof.zip##1##" + a.appVersion, mine);
		// A one-element array lets the lambda store the started intent, since a lambda can only
		// capture an effectively final local.
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = started()) != null);
		assertEquals(MAME4all.class.getName(), next[0].getComponent().getClassName());
		assertEquals(1, next[0].getIntExtra("GAME_NETPLAY", 0));
		assertEquals(1, next[0].getIntExtra("CORELOAD", 0));
	}

	@Test
	public void clientConnectsAndTakesServersCore() throws Exception {
		BlueToothSetting a = open(1).get();
		Robolectric.setupService(BluetoothClientService.class);
		a.findViewById(R.id.connectwithit).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		waitFor(() -> a.inputStream != null); // the connect broadcast reached the screen
		// The client service stores its connected socket in SocketHolder; here the peer answers
		// with core 3, which the launch takes over as CORELOAD while PLAYER stays 1.
		assertEquals("kof.zip##1##" + a.appVersion, handshake(SocketHolder.socket, "kof.zip##3##" + a.appVersion));
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = started()) != null);
		assertEquals(3, next[0].getIntExtra("CORELOAD", 0));
		assertEquals(1, next[0].getIntExtra("PLAYER", 0));
	}

	@Test
	public void otherGameBlocksLaunch() throws Exception { refused("sf2.zip##1##", R.string.selectsamegame); }

	@Test
	public void otherVersionBlocksLaunch() throws Exception { refused("kof.zip##1##0.0-other", R.string.selectsameversion); }

	/**
	 * A record with no ## fields at all is treated as a lost connection, not as a mismatch.
	 */
	@Test
	public void shortRecordIsALostConnection() throws Exception { refused("kof.zip", R.string.connectlost); }

	@Test
	public void screenBackInFrontHandlesEachBroadcastOnce() {
		ActivityController<BlueToothSetting> c = open(1);
		// A full pause-to-resume round runs onStart and onResume again; one toast for one
		// broadcast shows that the receiver does not end up registered twice.
		c.pause().stop().restart().start().resume(); // back from the enable prompt or the background
		c.get().sendBroadcast(new Intent("ACTION_CONNECT_ERROR"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ShadowToast.shownToastCount());
	}

	/** The client connects, the peer answers with the given record (this side's version added when it ends in ##). */
	void refused(String answer, int message) throws Exception {
		BlueToothSetting a = open(1).get();
		Robolectric.setupService(BluetoothClientService.class);
		a.findViewById(R.id.connectwithit).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		waitFor(() -> a.inputStream != null);
		// Only answers ending in "##" get this side's version, so "sf2.zip##1##" differs in the
		// game alone, while "kof.zip##1##0.0-other" and "kof.zip" are sent as given.
		handshake(SocketHolder.socket, answer + (answer.endsWith("##") ? a.appVersion : ""));
		String want = a.getString(message);
		// String.valueOf turns a missing toast into "null" instead of failing, and startsWith
		// accepts a toast that adds text after the message.
		waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(want));
		// The pause, followed by draining the looper, gives any delayed launch time to happen
		// before asserting that none did.
		Thread.sleep(1200);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(started());
	}

	@Test
	public void cancelStopsWaitingAndMissingDeviceIsReported() throws Exception {
		BlueToothSetting a = open(0).get();
		BluetoothServerService service = Robolectric.setupService(BluetoothServerService.class);
		a.showServerWait();
		shadowOf(Looper.getMainLooper()).idle();
		AcceptWorker worker = service.acceptWorker;
		// Pressing the progress dialog's positive button stops the wait; the worker must then end
		// within three seconds and leave no socket behind.
		a.progressDialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		worker.join(3000);
		assertFalse(worker.isAlive());
		assertNull(SocketHolder.socket);

		BluetoothClientService client = Robolectric.setupService(BluetoothClientService.class);
		// With no server accepting, the connect attempt fails; the looper is drained twice so that
		// work posted while handling the first round also runs before the toast is read.
		client.sendBroadcast(new Intent("ACTION_START_CONNECT_TO_SERVER"));
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(a.getString(R.string.connectfail), ShadowToast.getTextOfLatestToast());
	}
}
