package com.renmeno;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.renmeno.cheat.CheatDialog;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the native emulation core (the JNI library the game screen drives). A plain Java
 * thread runs one session per ROM file: each frame it reads the players' pads (live, or from a
 * record file while replaying), steps a small machine state (16 RAM cells: 0 x, 1 y, 2 score,
 * 3 lives), applies the enabled cheats (RAM pokes) and renders the ROM bytes and that state into
 * the screen buffer and bitmap the views draw. Save states, record files and events to MAME4all
 * are real. getValue keys: 0 game running, 1 paused, 2 frame counter, 3 record/replay state
 * (0 none, 1 record, 2 replay), 4 the startup-load mode given to emulate, 22 vertical screen (this screen is never vertical), 24 number of
 * cheats in the game's cheat file.
 */
public class Emulator
{
	public static final int WIDTH = 320, HEIGHT = 224;
	private static final int SAVE_MAGIC = 0x524d5354, REC_MAGIC = 0x524d5243; // "RMST", "RMRC"
	/** 1 while a ROM is loaded and its session runs, else 0. */
	public static int ifGameRun = 0;

	private static final Object lock = new Object();
	private static MAME4all mm;
	private static int videoRenderMode = 0, loadMode = 0;
	private static Bitmap emuBitmap;
	private static ByteBuffer screen;
	private static Thread thread;
	private static volatile boolean running, paused;
	private static String romFile;
	private static byte[] rom;
	private static long frame;
	private static final int[] ram = new int[16], pads = new int[4];
	private static final Map<Integer, Integer> cheats = new HashMap<Integer, Integer>();
	private static DataOutputStream recOut;
	private static DataInputStream repIn;

	public static void setMAME4all(MAME4all m) { mm = m; }
	public static void setVideoRenderMode(int mode) { videoRenderMode = mode; }
	public static int getVideoRenderMode() { return videoRenderMode; }
	public static Bitmap getEmuBitmap() { return emuBitmap; }
	public static ByteBuffer getScreenBuffer() { synchronized (lock) { screen.rewind(); return screen; } }
	public static boolean isEmulating() { return thread != null && thread.isAlive(); }
	/** True while the core runs a loaded game (not only its thread). */
	public static boolean isInMAME() { return running && ifGameRun == 1; }
	public static void pause() { paused = true; }
	public static void resume() { paused = false; }

	public static void setPadData(int player, int keys)
	{
		synchronized (lock) { pads[player & 3] = keys; }
	}

	/** Enables or disables a cheat: while on, RAM cell `address` is set to `value` every frame. */
	public static void setCheat(int address, int value, boolean on)
	{
		synchronized (lock) { if (on) cheats.put(address & 15, value); else cheats.remove(address & 15); }
	}

	public static boolean isCheatOn(int address, int value)
	{
		synchronized (lock) { Integer v = cheats.get(address & 15); return v != null && v == value; }
	}

	public static int getValue(int key)
	{
		synchronized (lock)
		{
			switch (key)
			{
			case 0: return ifGameRun;
			case 1: return paused ? 1 : 0;
			case 2: return (int) frame;
			case 3: return recOut != null ? 1 : (repIn != null ? 2 : 0);
			case 4: return loadMode;
			case 22: return 0;
			case 24: return romFile == null ? 0 : CheatDialog.readCheats(CheatDialog.cheatFile(romFile)).size();
			default: return 0;
			}
		}
	}

	/**
	 * Starts a session for `game`. loadType 1 loads the state file `loadFile` first, 2 replays the
	 * record file `loadFile`; `mode` is the startup-load/core choice and is kept as given.
	 */
	public static void emulate(Object params, String rootDir, String loadFile, String game, int loadType, int mode)
	{
		exitSession();
		File f = new File(game);
		if (!f.isFile())
		{
			event("filelack");
			return;
		}
		byte[] data = new byte[(int) Math.min(f.length(), 1 << 18)];
		try
		{
			InputStream in = new FileInputStream(f);
			try { int n = 0, r; while (n < data.length && (r = in.read(data, n, data.length - n)) > 0) n += r; }
			finally { in.close(); }
		} catch (IOException e)
		{
			event("filelack");
			return;
		}
		synchronized (lock)
		{
			rom = data.length == 0 ? new byte[1] : data;
			romFile = game;
			loadMode = mode;
			frame = 0;
			java.util.Arrays.fill(ram, 0);
			java.util.Arrays.fill(pads, 0);
			ram[0] = WIDTH / 2; ram[1] = HEIGHT / 2; ram[3] = 3;
			cheats.clear();
			screen = ByteBuffer.allocateDirect(WIDTH * HEIGHT * 4);
			emuBitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
			DebugLog.log("EMULATOR", "core start " + game + " params " + params + " root " + rootDir + " mode " + mode);
		}
		if (loadType == 1) loadGame(loadFile);
		else if (loadType == 2) replayGame(loadFile, 0);
		paused = false;
		running = true;
		ifGameRun = 1;
		thread = new Thread(new Runnable() { public void run() { loop(); } }, "emu-core");
		thread.setDaemon(true);
		thread.start();
	}

	/** Ends the session, stops its thread and closes the game screen. */
	public static void exitCurGame()
	{
		exitSession();
		final MAME4all m = mm;
		if (m != null)
			new Handler(Looper.getMainLooper()).post(new Runnable() { public void run() { m.finish(); } });
	}

	private static void exitSession()
	{
		running = false;
		ifGameRun = 0;
		Thread t = thread;
		if (t != null && t != Thread.currentThread())
		{
			t.interrupt();
			try { t.join(2000); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
		}
		thread = null;
		synchronized (lock) { closeRecord(); closeReplay(); romFile = null; }
	}

	private static void loop()
	{
		try { if (mm != null) mm.waitForOtherPlayer(); } catch (InterruptedException e) { return; }
		while (running)
		{
			try { Thread.sleep(16); } catch (InterruptedException e) { break; }
			if (paused || !running) continue;
			if (mm != null && mm.getInputDevice() != null) mm.getInputDevice().processQueue();
			stepFrame();
			MAME4all m = mm;
			View v = m == null ? null : m.getEmulatorView();
			if (v != null) v.postInvalidate();
		}
	}

	/** One frame: input, machine step, cheats, record/replay, rendering. */
	static void stepFrame()
	{
		String ev = null;
		synchronized (lock)
		{
			if (repIn != null)
			{
				try { for (int i = 0; i < 4; i++) pads[i] = repIn.readInt(); }
				catch (IOException e) { closeReplay(); ev = e instanceof EOFException ? "replayok" : "replayfileerror"; }
			}
			if (recOut != null)
			{
				try { for (int i = 0; i < 4; i++) recOut.writeInt(pads[i]); }
				catch (IOException e) { closeRecord(); ev = "recorderror"; }
			}
			int k = pads[0] | pads[1] | pads[2] | pads[3];
			ram[0] = Math.max(0, Math.min(WIDTH - 8, ram[0] + ((k & 8) != 0 ? 2 : 0) - ((k & 4) != 0 ? 2 : 0)));
			ram[1] = Math.max(0, Math.min(HEIGHT - 8, ram[1] + ((k & 2) != 0 ? 2 : 0) - ((k & 1) != 0 ? 2 : 0)));
			if ((k & 16) != 0) ram[2]++;
			if (frame % 1800 == 1799 && ram[3] > 0) ram[3]--;
			for (Map.Entry<Integer, Integer> c : cheats.entrySet()) ram[c.getKey()] = c.getValue();
			frame++;
			render(k);
		}
		if (ev != null) event(ev);
	}

	private static void render(int keys)
	{
		screen.rewind();
		int n = rom.length, off = (int) (frame % n);
		for (int y = 0; y < HEIGHT; y++)
			for (int x = 0; x < WIDTH; x++)
			{
				int b = rom[(off + y * WIDTH + x) % n] & 0xff;
				boolean player = x >= ram[0] && x < ram[0] + 8 && y >= ram[1] && y < ram[1] + 8;
				screen.put((byte) (player ? 255 : b >> 1)).put((byte) (player ? keys : b >> 1))
						.put((byte) (player ? ram[3] * 60 : b)).put((byte) 255);
			}
		screen.rewind();
		if (videoRenderMode != 3) emuBitmap.copyPixelsFromBuffer(screen);
		screen.rewind();
	}

	/** Writes the machine state to `filename`: magic, ROM path, frame, RAM, pads. */
	public static void saveGame(String filename)
	{
		String ev = "saveok";
		synchronized (lock)
		{
			try
			{
				File f = new File(filename);
				if (f.getParentFile() != null) f.getParentFile().mkdirs();
				DataOutputStream out = new DataOutputStream(new FileOutputStream(f));
				try { writeState(out); } finally { out.close(); }
			} catch (Exception e) { ev = "saveerror"; }
		}
		if ("saveok".equals(ev) && mm != null) mm.saveCompleted = true;
		event(ev);
	}

	/** Restores a state written by saveGame for the running ROM (frame counter, RAM, pads). */
	public static void loadGame(String filename)
	{
		String ev = "loadok";
		synchronized (lock)
		{
			try
			{
				DataInputStream in = new DataInputStream(new FileInputStream(filename));
				try { if (in.readInt() != SAVE_MAGIC) throw new IOException("not a state"); readState(in); }
				finally { in.close(); }
			} catch (Exception e) { ev = "loaderror"; }
		}
		event(ev);
	}

	private static void writeState(DataOutputStream out) throws IOException
	{
		out.writeInt(SAVE_MAGIC);
		out.writeUTF(new File(romFile).getName());
		out.writeLong(frame);
		for (int v : ram) out.writeInt(v);
		for (int v : pads) out.writeInt(v);
	}

	private static void readState(DataInputStream in) throws IOException
	{
		if (romFile == null || !in.readUTF().equals(new File(romFile).getName()))
			throw new IOException("state of another game");
		long fr = in.readLong();
		int[] r = new int[16], p = new int[4];
		for (int i = 0; i < 16; i++) r[i] = in.readInt();
		for (int i = 0; i < 4; i++) p[i] = in.readInt();
		frame = fr;
		System.arraycopy(r, 0, ram, 0, 16);
		System.arraycopy(p, 0, pads, 0, 4);
	}

	/** Records from this frame on: a state header, then the four pads of every frame. */
	public static void recordGame(String filename, int mode)
	{
		String ev = "startrecord";
		synchronized (lock)
		{
			closeReplay();
			closeRecord();
			try
			{
				File f = new File(filename);
				if (f.getParentFile() != null) f.getParentFile().mkdirs();
				recOut = new DataOutputStream(new java.io.BufferedOutputStream(new FileOutputStream(f)));
				recOut.writeInt(REC_MAGIC);
				writeState(recOut);
			} catch (Exception e) { closeRecord(); ev = "recorderror"; }
		}
		event(ev);
	}

	public static void stopRecord()
	{
		boolean was;
		synchronized (lock) { was = recOut != null; closeRecord(); }
		if (was) event("recordok");
	}

	/** Restores the recorded start state and feeds the recorded pads until the file ends. */
	public static void replayGame(String filename, int mode)
	{
		String ev = "startreplay";
		synchronized (lock)
		{
			closeRecord();
			closeReplay();
			try
			{
				repIn = new DataInputStream(new java.io.BufferedInputStream(new FileInputStream(filename)));
				if (repIn.readInt() != REC_MAGIC || repIn.readInt() != SAVE_MAGIC) throw new IOException("not a record");
				readState(repIn);
			} catch (Exception e) { closeReplay(); ev = "replayfileerror"; }
		}
		event(ev);
	}

	public static void stopreplay()
	{
		boolean was;
		synchronized (lock) { was = repIn != null; closeReplay(); java.util.Arrays.fill(pads, 0); }
		if (was) event("replayok");
	}

	private static void closeRecord()
	{
		if (recOut != null) try { recOut.close(); } catch (IOException e) { }
		recOut = null;
	}

	private static void closeReplay()
	{
		if (repIn != null) try { repIn.close(); } catch (IOException e) { }
		repIn = null;
	}

	/** Reports a core event to MAME4all.onEmulatorEvent on the UI thread. */
	private static void event(final String message)
	{
		DebugLog.log("EMULATOR", "core event " + message);
		final MAME4all m = mm;
		if (m != null)
			new Handler(Looper.getMainLooper()).post(new Runnable() { public void run() { m.onEmulatorEvent(message); } });
	}
}
