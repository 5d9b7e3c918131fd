/*
 * Robolectric tests for two kinds of link, a Bluetooth socket and a loopback TCP socket playing a
 * hotspot player, that start MAME4all as a net game and watch both directions. The local touch
 * leaves as a key message and reaches the local player's pad, a peer's keys reach the peer's pad,
 * and a state load travels to the peer while a load from the peer rewinds the game. Each link is
 * set up before the activity starts, through SocketHolder or HotspotSettings, and is torn down
 * with the static input device after each test.
 */
package com.renmeno;

import static com.renmeno.Wait.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.renmeno.bluetooth.ServiceUuids;
import com.renmeno.bluetooth.SocketHolder;
import com.renmeno.gui.StoragePaths;
import com.renmeno.hotspot.CommandPacket;
import com.renmeno.hotspot.HotspotSettings;
import com.renmeno.hotspot.KeysPacket;
import com.renmeno.hotspot.PeerConnection;
import com.renmeno.hotspot.PeerSession;
import com.renmeno.input.TouchListener;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** In a net game the screen's input device trades keys and loaded states with the other players. */
@RunWith(RobolectricTestRunner.class)
public class NetPlayInputTest {
	File rom;

	@Before
	public void setUp() throws Exception {
		// Creates the default data folder, then a 4096-byte zero ROM named kof.zip, so saves land
		// in save/kof_1.sav beside it.
		new File(StoragePaths.defaultPath).mkdirs();
		rom = new File(Files.createTempDirectory("roms").toFile(), "kof.zip");
		Files.write(rom.toPath(), new byte[4096]);
	}

	@After
	public void tearDown() throws Exception {
		Emulator.exitCurGame();
		MAME4all.inputDevice = null; // the screen keeps its device for the process
		// Closes the Bluetooth socket and releases HotspotSettings so the next test starts with no
		// link.
		SocketHolder.closeSocket();
		HotspotSettings.getInstance().release();
	}

	/**
	 * Starts the game as a net game with the given mode and player index and CORELOAD set, then
	 * touches button A at (0.6, 0.25).
	 */
	MAME4all play(int netplay, int player) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), MAME4all.class).putExtra("filename", rom.getPath())
				.putExtra("GAME_NETPLAY", netplay).putExtra("PLAYER", player).putExtra("CORELOAD", 1);
		MAME4all mm = Robolectric.buildActivity(MAME4all.class, i).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		View input = mm.getInputView();
		input.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, input.getWidth() * 0.6f, input.getHeight() * 0.25f, 0));
		return mm;
	}

	static int pad(int i) throws Exception {
		java.lang.reflect.Field f = Emulator.class.getDeclaredField("pads");
		f.setAccessible(true);
		return ((int[]) f.get(null))[i];
	}

	/**
	 * Condition for waitFor; a reflection failure reads as not yet.
	 */
	static BooleanSupplier pad(int i, int keys) {
		return () -> { try { return pad(i) == keys; } catch (Exception e) { return false; } };
	}

	@Test
	public void bluetoothGameTradesKeysOverTheSocket() throws Exception {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		BluetoothSocket s = adapter.getRemoteDevice("00:11:22:33:44:55").createRfcommSocketToServiceRecord(ServiceUuids.APP_UUID);
		// The socket is placed in SocketHolder before the activity starts.
		SocketHolder.socket = s;
		MAME4all mm = play(1, 1); // the client, player 1, touches A
		// What the game writes to the socket is read back from the shadow's sink.
		DataInputStream sent = new DataInputStream(shadowOf(s).getOutputStreamSink());
		// Waits for a whole int so readInt does not block on an empty sink.
		waitFor(() -> { try { return sent.available() >= 4; } catch (Exception e) { return false; } });
		// Each key message is one int: the local bits, A here, which also reach pad 1 for player
		// 1.
		assertEquals(TouchListener.A, sent.readInt());
		assertEquals(TouchListener.A, pad(1));
		// Ints written here arrive as the peer's keys and land in pad 0.
		DataOutputStream peer = new DataOutputStream(shadowOf(s).getInputStreamFeeder());
		peer.writeInt(TouchListener.B);
		waitFor(pad(0, TouchListener.B));
		// A load goes to the peer as the state itself; the peer's load is taken the same way.
		byte[] state = save();
		mm.loadSavedGame(saveFile().getPath());
		// A load is framed as -1, then the length, then the state's bytes, equal to the saved
		// file.
		assertEquals(-1, sent.readInt());
		byte[] got = new byte[sent.readInt()];
		sent.readFully(got);
		assertArrayEquals(state, got);
		// The same frame sent by the peer must rewind this game too.
		rewoundBy(() -> { try { peer.writeInt(-1); peer.writeInt(state.length); peer.write(state); } catch (Exception e) { throw new RuntimeException(e); } });
	}

	File saveFile() { return new File(rom.getParent(), "save/kof_1.sav"); }

	/** Saves a state once the game has run a while, and returns its bytes. */
	byte[] save() throws Exception {
		waitFor(() -> Emulator.getValue(2) > 10);
		Emulator.saveGame(saveFile().getPath());
		return Files.readAllBytes(saveFile().toPath());
	}

	/** Lets the game run on from the saved frame, then checks that load sets it back there. */
	void rewoundBy(Runnable load) throws Exception {
		// Skips the int and UTF string at the head of the .sav file and reads the saved frame as a
		// long.
		DataInputStream in = new DataInputStream(new java.io.FileInputStream(saveFile()));
		in.readInt();
		in.readUTF();
		long saved = in.readLong();
		in.close();
		// More than 60 frames past the save, then below saved + 40 after the load: only a rewind
		// gets there.
		waitFor(() -> Emulator.getValue(2) > saved + 60);
		load.run();
		waitFor(() -> Emulator.getValue(2) < saved + 40);
	}

	@Test
	public void hotspotHostTradesKeysAndStatesWithItsPlayers() throws Exception {
		// Loopback server on a free port with backlog 1, acting as the remote player's side.
		try (ServerSocket player = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			PeerConnection link = new PeerConnection(); // a player's link, as the host screens make it
			link.setSocket(new Socket(InetAddress.getLoopbackAddress(), player.getLocalPort()));
			// Registered as session 2 before the game starts.
			HotspotSettings.getInstance().putSession(2, new PeerSession(null, link));
			link.start();
			Socket side = player.accept();
			// A five-second read timeout makes a missing packet fail the test instead of hanging
			// it.
			side.setSoTimeout(5000);
			// Made and flushed before the input stream, since ObjectInputStream's constructor
			// waits for the other end's header; both ends doing the reverse would block.
			ObjectOutputStream out = new ObjectOutputStream(side.getOutputStream());
			out.flush();
			ObjectInputStream in = new ObjectInputStream(side.getInputStream());
			MAME4all mm = play(2, 0); // the host touches A
			// The host's keys arrive as a KeysPacket for player 0 with bits A; other packet types
			// are skipped.
			KeysPacket keys = next(in, KeysPacket.class);
			assertEquals(0, keys.player);
			assertEquals(TouchListener.A, keys.keys);
			// A KeysPacket from this player sets pad 2.
			out.writeObject(new KeysPacket(2, 0, TouchListener.B));
			out.flush();
			waitFor(pad(2, TouchListener.B));
			byte[] state = save();
			// The host's load goes out as a LOAD_STATE CommandPacket whose data is the state in
			// Base64 without line breaks.
			mm.loadSavedGame(saveFile().getPath());
			CommandPacket load = next(in, CommandPacket.class);
			assertEquals(CommandPacket.LOAD_STATE, load.command);
			assertArrayEquals(state, android.util.Base64.decode(load.data, android.util.Base64.NO_WRAP));
			// Sending that packet back must rewind the host as well.
			rewoundBy(() -> { try { out.writeObject(load); out.flush(); } catch (Exception e) { throw new RuntimeException(e); } });
		}
	}

	/**
	 * Reads objects until one is of type c, dropping the rest; blocks until then, bounded by the
	 * socket's timeout.
	 */
	static <P> P next(ObjectInputStream in, Class<P> c) throws Exception {
		Object p;
		do p = in.readObject(); while (!c.isInstance(p));
		return c.cast(p);
	}
}
