package com.renmeno.hotspot;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.mango.renmeno.R;
import com.renmeno.DebugLog;
import com.renmeno.MAME4all;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * The host's side of net play, shared by HotspotServer and WlanServer: accepts players on a TCP
 * port into the free slots 1-3 and greets each with its slot ("requestjoin", host name); plus the
 * host's bookkeeping and the screen parts both hosts share.
 */
class PeerAcceptor extends Thread {
	final int port;
	final SocketDataListener listener;
	final String hostName;
	private ServerSocket serverSocket;
	private volatile boolean closed;

	PeerAcceptor(int port, SocketDataListener listener, String hostName) {
		this.port = port;
		this.listener = listener;
		this.hostName = hostName;
	}

	@Override
	public void run() {
		try {
			serverSocket = new ServerSocket();
			serverSocket.setReuseAddress(true);
			serverSocket.bind(new InetSocketAddress(port));
			while (!closed) {
				Socket s = serverSocket.accept();
				int slot = 1;
				while (slot < 4 && HotspotSettings.getInstance().getPlayer(slot) != null)
					slot++;
				if (slot == 4) {// room is full
					s.close();
					continue;
				}
				PeerConnection c = new PeerConnection();
				c.setSlot(slot);
				c.setListener(listener);
				c.setSocket(s);
				HotspotSettings.getInstance().putSession(slot, new PeerSession(null, c));
				c.start();
				c.send(new PlayerInfoPacket(slot, "requestjoin", hostName));
			}
		} catch (IOException e) {
			DebugLog.info("EMULATOR", "server on " + port + " ended: " + e);
		}
	}

	void close() {
		closed = true;
		try {
			if (serverSocket != null)
				serverSocket.close();
		} catch (IOException e) {
		}
	}

	/** Records a player's info in its slot (a new slot if it has none). */
	static void putInfo(PlayerInfoPacket info) {
		PeerSession s = HotspotSettings.getInstance().getPlayer(info.id);
		if (s != null)
			s.setInfo(info);
		else
			HotspotSettings.getInstance().putSession(info.id, new PeerSession(info, null));
	}

	/** The player has left: its slot empties and the others are told with command 6. */
	static void removePlayer(int id) {
		HotspotSettings.getInstance().clearSlot(id);
		HotspotSettings.getInstance().broadcast(new CommandPacket(6, String.valueOf(id)));
	}

	/**
	 * Starts the game when every player present is ready (state 1): command 1 goes to all, and the
	 * host opens the game as player 0. Returns false when someone is not ready.
	 */
	static boolean startGame(Activity a, int netplay) {
		for (int i = 1; i < 4; i++) {
			PeerSession s = HotspotSettings.getInstance().getPlayer(i);
			if (s != null && s.state != 1)
				return false;
		}
		new Thread(() -> HotspotSettings.getInstance().broadcast(new CommandPacket(1, ""))).start();
		Intent intent = new Intent(a, MAME4all.class);
		Bundle b = new Bundle();
		b.putString("filename", a.getIntent().getStringExtra("filename"));
		b.putInt("GAME_LOAD", 1);
		b.putInt("GAME_NETPLAY", netplay);
		b.putInt("PLAYER", 0);
		b.putInt("CORELOAD", 1);
		intent.putExtras(b);
		a.startActivity(intent);
		return true;
	}

	/** Fills the game picture, game and device texts and the back button; returns the device name. */
	static String setupScreen(Activity a) {
		a.setContentView(R.layout.hotspotclient);
		Bitmap bm = BitmapFactory.decodeFile(String.valueOf(a.getIntent().getStringExtra("snapname")));
		((ImageView) a.findViewById(R.id.netgameicon_apc)).setImageBitmap(bm == null ? null : Bitmap.createScaledBitmap(bm, 200, 120, true));
		((TextView) a.findViewById(R.id.mygame_apc)).setText(a.getString(R.string.curgame) + a.getIntent().getStringExtra("fileinfo"));
		((TextView) a.findViewById(R.id.mydevice_apc)).setText(a.getString(R.string.mydevice) + Build.MODEL);
		a.findViewById(R.id.netreturnback_apc).setOnClickListener(new BackButtonListener(a));
		return Build.MODEL;
	}
}
