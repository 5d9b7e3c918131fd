/*
 * Exercises the net-play screens (hotspot host and client, WLAN host, client and link check) one
 * at a time, with the test acting as the remote side over loopback sockets. `open` starts a screen
 * and records its controller, `Peer` wraps a socket the test reads and writes packets on, and
 * helpers such as `guest`, `hotspotJoin` and `askToJoinGame` build up a joined link step by step.
 * Every screen, socket and server is collected in the `opened` and `closing` lists, and `tearDown`
 * disposes of them and then the shared registry, so each test starts with free ports.
 */
package com.renmeno.hotspot;

import com.renmeno.gui.StoragePaths;
import static com.renmeno.Wait.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.mango.renmeno.R;
import com.renmeno.MAME4all;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * Net play over Wi-Fi: each test drives one of the app's screens over real loopback TCP/UDP, and
 * the test plays the other side in the app's wire format (serialised packets). Both sides can't
 * be screens in one process: they would share the one HotspotSettings registry.
 */
@RunWith(RobolectricTestRunner.class)
public class HotspotTest {
	/**
	 * Loopback address used for every socket here and stored as the screens' host preference in
	 * setUp.
	 */
	static final String HOST = "127.0.0.1";
	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Controllers of started screens, kept so tearDown can end the ones a test did not destroy
	 * itself.
	 */
	final List<ActivityController<?>> opened = new ArrayList<>();
	/**
	 * Sockets, servers and peers to close after each test, in the order they were opened.
	 */
	final List<AutoCloseable> closing = new ArrayList<>();

	@Before
	public void setUp() {
		// Makes sure the storage folder exists before any screen starts.
		new java.io.File(StoragePaths.defaultPath).mkdirs();
		// Points the hotspot_host preference at the loopback address the test listens on; commit
		// writes it synchronously before a screen reads it.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("hotspot_host", HOST).commit();
	}

	@After
	public void tearDown() throws Exception {
		// Screens are torn down first, and already destroyed ones are skipped because a test may
		// have destroyed its own screen.
		for (ActivityController<?> a : opened)
			if (!a.get().isDestroyed())
				a.pause().stop().destroy();
		for (AutoCloseable c : closing)
			c.close();
		// Releases the process-wide registry last, so the next test does not see this test's
		// players or open links.
		HotspotSettings.getInstance().release();
	}

	/** A screen started with the extras MainMenu.startNetActivity passes. */
	<T extends Activity> T open(Class<T> c) {
		Intent i = new Intent(app, c).putExtra("filename", "/roms/kof.zip").putExtra("snapname", "/roms/kof.png")
				.putExtra("fileinfo", "KOF").putExtra("romname", "kof").putExtra("PLAYER", 0);
		// setup runs the screen through create, start and resume, so its servers, receivers and
		// dialogs are live on return.
		ActivityController<T> a = Robolectric.buildActivity(c, i).setup();
		opened.add(a);
		return a.get();
	}

	static String text(TextView v) { return v.getText().toString(); }

	/** The other side of a link: serialised packets over a TCP socket. */
	class Peer implements AutoCloseable {
		final Socket s;
		final ObjectOutputStream out;
		ObjectInputStream in;

		Peer(Socket s) throws IOException {
			this.s = s;
			// An 8-second read timeout makes a missing packet fail the test with a
			// SocketTimeoutException instead of hanging.
			s.setSoTimeout(8000);
			out = new ObjectOutputStream(s.getOutputStream());
			// Flushing sends the object-stream header at once, because the other side's
			// ObjectInputStream constructor blocks until it reads that header.
			out.flush();
			closing.add(this);
		}

		void send(Packet p) throws IOException {
			out.writeObject(p);
			out.flush();
		}

		/** The next packet that matches, skipping the others. */
		<P extends Packet> P expect(Class<P> c, Predicate<P> ok) throws Exception {
			// The input stream is created lazily on first read, since its constructor blocks for
			// the remote header; doing it in the constructor could stall before the remote side
			// has written anything.
			if (in == null)
				in = new ObjectInputStream(s.getInputStream());
			// Loops until a packet of the wanted class passes the predicate, discarding every
			// other packet; a read timeout or a closed link ends the loop with an exception.
			while (true) {
				Object p = in.readObject();
				if (c.isInstance(p) && ok.test(c.cast(p)))
					return c.cast(p);
			}
		}

		/**
		 * Waits for a CommandPacket with the given command number.
		 */
		CommandPacket command(int n) throws Exception { return expect(CommandPacket.class, p -> p.command == n); }

		@Override
		public void close() throws IOException { s.close(); }
	}

	/** A player joining a host screen on the port: reads its slot from the greeting and answers with its info. */
	Peer guest(int port, int slot) throws Exception {
		Peer p = null;
		// Retries the connection about 250 times 20 ms apart, roughly five seconds, then rethrows
		// the last failure.
		for (int i = 0; p == null; i++)
			try {
				p = new Peer(new Socket(HOST, port));
			} catch (IOException e) { // the screen's server is not up yet
				if (i > 250) throw e;
				Thread.sleep(20);
			}
		// The host speaks first: a PlayerInfoPacket whose ip field is "requestjoin", whose id is
		// the slot given to the joiner and whose name is the host's device model.
		PlayerInfoPacket hello = p.expect(PlayerInfoPacket.class, x -> true);
		assertEquals("requestjoin", hello.ip);
		assertEquals(slot, hello.id);
		assertEquals(Build.MODEL, hello.name);
		// Answers with this guest's own info, so the host screen shows "Guest" plus the slot
		// number, for example "Guest1" for slot 1.
		p.send(new PlayerInfoPacket(slot, "guest" + slot, "Guest" + slot));
		return p;
	}

	ServerSocket listen(int port) throws IOException {
		ServerSocket s = new ServerSocket();
		// Address reuse lets a port be bound again right after a previous test closed it.
		s.setReuseAddress(true);
		s.bind(new InetSocketAddress(port));
		// accept gives up after 8 seconds instead of blocking forever.
		s.setSoTimeout(8000);
		closing.add(s);
		return s;
	}

	HotspotServer hotspotHost() throws Exception {
		HotspotServer s = open(HotspotServer.class);
		// The host is ready once its status text shows the createapok string.
		waitFor(() -> text(s.statusText).equals(s.getString(R.string.createapok)));
		return s;
	}

	void hotspotInScan() {
		ScanResult r = new ScanResult();
		r.SSID = "renmeno-hotspot";
		shadowOf((WifiManager) app.getSystemService(Application.WIFI_SERVICE)).setScanResults(Collections.singletonList(r));
	}

	/** A hotspot client that finds "renmeno-hotspot" in the scan, joins it and is given slot 1 by the host. */
	/** Joins, then presses the join button: the host hears the client's game. */
	Peer askToJoinGame(HotspotClient[] c) throws Exception {
		Peer h = hotspotJoin(c);
		c[0].findViewById(R.id.joingame).performClick();
		assertEquals("kof", h.command(2).argument);
		return h;
	}

	/**
	 * Listens on the hotspot port before the client screen starts, so its connect attempt finds a
	 * server. The test then plays the host: it greets with slot 1, checks that the client answers
	 * with id 1 and its device model, and waits until the client shows "Host" as player 1. The
	 * array hands the started screen back to the caller, since the method returns the Peer.
	 */
	Peer hotspotJoin(HotspotClient[] client) throws Exception {
		ServerSocket host = listen(HotspotSettings.PORT);
		HotspotClient c = client[0] = open(HotspotClient.class);
		hotspotInScan();
		// one scan report, as the system gives (the shadow would answer each of the two scans)
		app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		// Running the main looper delivers the broadcast to the client's receiver, which then
		// connects to the listening socket.
		shadowOf(Looper.getMainLooper()).idle();
		Peer h = new Peer(host.accept());
		h.send(new PlayerInfoPacket(1, "requestjoin", "Host"));
		PlayerInfoPacket me = h.expect(PlayerInfoPacket.class, p -> true);
		assertEquals(1, me.id);
		assertEquals(Build.MODEL, me.name);
		waitFor(() -> text(c.netPlayer1Text).equals("Host"));
		return h;
	}

	/** The system reports Wi-Fi connected. */
	void wifiConnected() {
		// A CONNECTED Wi-Fi NetworkInfo, sent in a network-state broadcast and delivered by idling
		// the main looper.
		NetworkInfo ni = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, ni));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void hostRaisesHotspotAndWaitsForPlayer() throws Exception {
		HotspotServer s = hotspotHost();
		// Host screens show their own device model as player 1 and the nodevice text in empty
		// slots.
		assertFalse(s.progressDialog.isShowing());
		waitFor(() -> text(s.player1Name).equals(Build.MODEL));
		assertEquals(s.getString(R.string.nodevice), text(s.player2Name));
		guest(HotspotSettings.PORT, 1);
		waitFor(() -> text(s.player2Name).equals("Guest1"));
		assertEquals(s.getString(R.string.playernotready), text(s.player2Status));
	}

	@Test
	public void clientJoinsHotspotAndSeesHostAndPlayers() throws Exception {
		HotspotClient[] c = new HotspotClient[1];
		Peer h = hotspotJoin(c);
		assertEquals(c[0].getString(R.string.pleasejoingame), text(c[0].netStateText));
		assertFalse(c[0].progressDialog.isShowing());
		// Slot 2 appears as player 3, because each screen lists the host first.
		h.send(new PlayerInfoPacket(2, "third", "Third"));
		waitFor(() -> text(c[0].netPlayer3Text).equals("Third"));
		assertEquals(c[0].getString(R.string.nodevice), text(c[0].netPlayer4Text));
	}

	@Test
	public void hostAnswersOtherGameWithItsOwnAndReadiesSameGame() throws Exception {
		// The UDP port is bound with reuse before the WLAN host opens, so the test receives the
		// host's announcement.
		try (DatagramSocket udp = new DatagramSocket(null)) {
			udp.setReuseAddress(true);
			udp.bind(new InetSocketAddress(HotspotSettings.UDP_PORT));
			udp.setSoTimeout(5000);
			WlanServer s = open(WlanServer.class);
			wifiConnected();
			CommandPacket hello = (CommandPacket) PeerConnection.readDatagram(udp, new DatagramPacket(new byte[4096], 4096));
			// After Wi-Fi connects, the host announces command 7 carrying its ROM name "kof".
			assertEquals(7, hello.command);
			assertEquals("kof", hello.data);
			Peer g = guest(HotspotSettings.WLAN_PORT, 1);
			// A guest naming another game gets command 4 with the host's game as fileinfo, "--",
			// then the file name, so "KOF" and "/roms/kof.zip" give "KOF--kof.zip".
			g.send(new CommandPacket(2, "sf2"));
			assertEquals("KOF--kof.zip", g.command(4).data);
			// Naming the host's fileinfo "KOF" gets command 3 back, and the guest's slot is then
			// shown as ready.
			g.send(new CommandPacket(2, "KOF"));
			g.command(3);
			waitFor(() -> text(s.player2StateText).equals(s.getString(R.string.playerready)));
		}
	}

	@Test
	public void clientWithSameGameIsInOnHostsWord() throws Exception {
		HotspotClient[] c = new HotspotClient[1];
		Peer h = askToJoinGame(c);
		// Command 3 from the host accepts the join: the client shows joingameok, lists itself as
		// player 2, and the registry's slot 1 has state 1.
		h.send(new CommandPacket(3, ""));
		waitFor(() -> text(c[0].netStateText).equals(c[0].getString(R.string.joingameok)));
		waitFor(() -> text(c[0].netPlayer2Text).equals(Build.MODEL));
		assertEquals(1, HotspotSettings.getInstance().getPlayer(1).state);
	}

	@Test
	public void clientWithOtherGameIsToldAndLeaves() throws Exception {
		HotspotClient[] c = new HotspotClient[1];
		Peer h = askToJoinGame(c);
		h.send(new CommandPacket(4, "SF2--sf2.zip"));
		// ProgressDialog extends AlertDialog, so the test waits until the latest dialog is no
		// longer the waiting progress dialog.
		waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("SF2--sf2.zip", shadowOf(d).getMessage().toString());
		assertEquals(c[0].getString(R.string.selectsamegame), shadowOf(d).getTitle().toString());
		// Confirming the other-game dialog closes the client screen.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(c[0].isFinishing());
	}

	@Test
	public void startSendsGameToAllAndKeysTravelBothWays() throws Exception {
		HotspotServer s = hotspotHost();
		Peer a = guest(HotspotSettings.PORT, 1), b = guest(HotspotSettings.PORT, 2);
		a.send(new CommandPacket(2, "kof"));
		a.command(3);
		// Pressing start while any player has not named its game shows the notallready message
		// instead of starting.
		s.findViewById(R.id.joingame).performClick(); // b has not said its game yet
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(s.getString(R.string.notallready), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		b.send(new CommandPacket(2, "kof"));
		b.command(3);
		waitFor(() -> text(s.player3Status).equals(s.getString(R.string.playerready)));
		s.findViewById(R.id.joingame).performClick();
		Intent game = shadowOf(s).getNextStartedActivity();
		assertEquals(MAME4all.class.getName(), game.getComponent().getClassName());
		// The host starts the game with net-play mode 2 as player 0, with the ROM path it was
		// opened with.
		assertEquals(2, game.getIntExtra("GAME_NETPLAY", 0));
		assertEquals(0, game.getIntExtra("PLAYER", -1));
		assertEquals("/roms/kof.zip", game.getStringExtra("filename"));
		// Starting also sends command 1 to each guest.
		a.command(1);
		b.command(1);
		// a's keys reach b through the host; the host's keys and frame reach both
		a.send(new KeysPacket(1, 40, 0x11));
		KeysPacket k = b.expect(KeysPacket.class, p -> p.player == 1);
		assertEquals(40, k.frame);
		assertEquals(0x11, k.keys);
		// Packets broadcast through the registry go to every connected guest in order, so each one
		// reads the keys and then the frame packet.
		HotspotSettings.getInstance().broadcast(new KeysPacket(0, 41, 0x22));
		HotspotSettings.getInstance().broadcast(new FramePacket(42));
		for (Peer p : new Peer[] { a, b }) {
			assertEquals(0x22, p.expect(KeysPacket.class, x -> x.player == 0).keys);
			assertEquals(42, p.expect(FramePacket.class, x -> true).startFrame);
		}
	}

	@Test
	public void playerLeavingEmptiesSlotAndHostBackClosesEverything() throws Exception {
		HotspotServer s = hotspotHost();
		Peer a = guest(HotspotSettings.PORT, 1);
		waitFor(() -> text(s.player2Name).equals("Guest1"));
		// Closing the guest's socket makes the host empty slot 1, both on screen and in the
		// registry.
		a.close();
		waitFor(() -> text(s.player2Name).equals(s.getString(R.string.nodevice)));
		assertNull(HotspotSettings.getInstance().getPlayer(1));
		Peer b = guest(HotspotSettings.PORT, 1); // the slot is free again
		s.findViewById(R.id.netreturnback_apc).performClick();
		assertTrue(s.isFinishing());
		// isFinishing alone does not run the lifecycle here, so the test destroys the screen to
		// make it close its links and server.
		opened.get(0).pause().stop().destroy();
		try {
			b.expect(Packet.class, x -> true);
			fail("the link should be closed");
		} catch (java.io.EOFException | java.net.SocketException e) {
		}
		// Binding the hotspot port again shows that the destroyed host released it.
		listen(HotspotSettings.PORT).close(); // the port is free
	}

	@Test
	public void clientLeavesWhenHostQuits() throws Exception {
		HotspotClient[] c = new HotspotClient[1];
		// Closing the host side of the link makes the client finish with the serverquit toast.
		hotspotJoin(c).close();
		waitFor(c[0]::isFinishing);
		assertEquals(c[0].getString(R.string.serverquit), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cancelWhileLookingForHostLeaves() throws Exception {
		HotspotClient c = open(HotspotClient.class);
		// The positive button of the searching dialog cancels the search and closes the screen.
		c.progressDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(c.progressDialog.isShowing());
		assertTrue(c.isFinishing());
	}

	@Test
	public void wlanJoinWithNoServerSaysSo() throws Exception {
		WlanClient c = open(WlanClient.class);
		// Advances 15 seconds of main-looper time, so scheduled timeouts fire without waiting in
		// real time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		assertTrue(c.isFinishing());
		assertEquals(c.getString(R.string.connecttimeout), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void wlanClientFindsHostPastStrayDatagramAndStartsGame() throws Exception {
		ServerSocket host = listen(HotspotSettings.WLAN_PORT);
		// A short accept timeout lets the loop resend its datagrams about every 100 ms, for up to
		// about 50 rounds.
		host.setSoTimeout(100);
		WlanClient c = open(WlanClient.class);
		Socket link = null;
		for (int i = 0; link == null; i++) {
			// Each round first sends three bytes that are not a packet, so the client must skip an
			// unreadable datagram before it hears the command-7 announcement.
			sendRaw(HotspotSettings.UDP_PORT, new byte[] { 1, 2, 3 }); // not a packet
			PeerConnection.sendDatagram(HOST, HotspotSettings.UDP_PORT, new CommandPacket(7, "kof"));
			try {
				link = host.accept();
			} catch (java.net.SocketTimeoutException e) {
				assertTrue(i < 50);
			}
		}
		Peer h = new Peer(link);
		// The host greets with slot 2, which the client must echo back as its id.
		h.send(new PlayerInfoPacket(2, "requestjoin", "Host"));
		assertEquals(2, h.expect(PlayerInfoPacket.class, p -> true).id);
		waitFor(() -> text(c.netPlayer1Text).equals("Host"));
		assertEquals(c.getString(R.string.pleasejoingame), text((TextView) c.findViewById(R.id.netstate_apc)));
		h.send(new CommandPacket(1, ""));
		Intent[] game = new Intent[1];
		// The game start follows the command packet asynchronously, so the started intent is
		// polled for.
		waitFor(() -> (game[0] = shadowOf(app).getNextStartedActivity()) != null);
		// WLAN clients start the game in net-play mode 3, as the slot the host gave them.
		assertEquals(3, game[0].getIntExtra("GAME_NETPLAY", 0));
		assertEquals(2, game[0].getIntExtra("PLAYER", -1));
	}

	@Test
	public void wlanLinkCheckHearsItsNumberedStarts() throws Exception {
		WlanMain m = open(WlanMain.class);
		wifiConnected();
		// The link check is done once it has seen at least three numbered frame starts.
		waitFor(() -> m.lastFrame >= 3);
		assertEquals(m.getString(R.string.createapok), text(m.statusText));
		assertFalse(m.progressDialog.isShowing());
	}

	@Test
	public void hotspotClientGivesUpWhenHostNeverAnswers() throws Exception {
		hotspotInScan();
		// The scan result is set before the screen opens, so the client finds the hotspot at once,
		// but its connection fails and it gives up with the connecttimeout toast.
		HotspotClient c = open(HotspotClient.class); // nothing listens on the port
		waitFor(c::isFinishing);
		assertEquals(c.getString(R.string.connecttimeout), ShadowToast.getTextOfLatestToast());
		assertFalse(c.progressDialog.isShowing());
	}

	static byte[] serialise(Object o) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		// Closing the stream in try-with-resources flushes it before the bytes are read out.
		try (ObjectOutputStream out = new ObjectOutputStream(b)) {
			out.writeObject(o);
		}
		return b.toByteArray();
	}

	static void sendRaw(int port, byte[] data) throws IOException {
		// An unbound socket on an ephemeral port sends one datagram to the loopback port.
		try (DatagramSocket s = new DatagramSocket()) {
			s.send(new DatagramPacket(data, data.length, InetAddress.getByName(HOST), port));
		}
	}

	@Test
	public void datagramsCarryPacketsAndReadBadInputAsNothing() throws Exception {
		// Bound to an ephemeral loopback port, so the test needs no fixed port.
		try (DatagramSocket s = new DatagramSocket(0, InetAddress.getByName(HOST))) {
			s.setSoTimeout(5000);
			DatagramPacket dp = new DatagramPacket(new byte[4096], 4096);
			PeerConnection.sendDatagram(HOST, s.getLocalPort(), new KeysPacket(3, 9, 0x31));
			KeysPacket k = (KeysPacket) PeerConnection.readDatagram(s, dp);
			assertEquals(Packet.TYPE_KEYS, k.type);
			// The three-argument KeysPacket also sets startFrame to its frame, here 9.
			assertEquals(Arrays.asList(3, 9, 9, 0x31), Arrays.asList(k.player, k.frame, k.startFrame, k.keys));
			PeerConnection.sendDatagram(HOST, s.getLocalPort(), new PlayerInfoPacket(2, "ip", "Name"));
			PlayerInfoPacket p = (PlayerInfoPacket) PeerConnection.readDatagram(s, dp);
			assertEquals(Arrays.asList(Packet.TYPE_PLAYER, 2, "ip", "Name"), Arrays.asList(p.type, p.id, p.ip, p.name));
			byte[] whole = serialise(new CommandPacket(6, "1"));
			// Half of a serialised packet, and then a serialised String, each read back as null
			// rather than throwing.
			sendRaw(s.getLocalPort(), Arrays.copyOf(whole, whole.length / 2));
			assertNull(PeerConnection.readDatagram(s, dp)); // cut short
			sendRaw(s.getLocalPort(), serialise("not a packet"));
			assertNull(PeerConnection.readDatagram(s, dp));
		}
	}
}
