/*
 * Client side of WLAN play. onCreate shows a cancellable progress dialog and queues a timeout
 * message 12 for 15 seconds later. It then waits on a worker thread at the shared UDP port for the
 * host's announcement and connects by TCP to whoever sent it. onConnectEvent either cancels the
 * timeout and wraps the socket as slot 0's PeerConnection, or posts 12 itself. State changes reach
 * the screen only as numbered messages to the one Handler, through sendMessageWithData.
 */
package com.renmeno.hotspot;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;
import android.widget.Toast;

import com.mango.renmeno.R;
import com.renmeno.MAME4all;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Socket;

/**
 * Joins WLAN play: listens for the host's UDP announcement (command 7), connects to the sender
 * on port 12046 and joins. No announcement within 15 seconds means no server was found.
 */
public class WlanClient extends Activity implements ConnectListener {
	WifiManager wifiManager;
	int playerId;
	PlayerInfoPacket myInfo;
	String playerName, serverIp;
	TextView netPlayer1Text, netPlayer2Text, netPlayer3Text, netPlayer4Text;
	private ProgressDialog progressDialog;
	private DatagramSocket udp;
	/**
	 * Created with the activity, so messages are handled on the main thread whichever thread sent
	 * them. Codes 1 and 11 close the progress dialog and set the status text, 7 asks to confirm
	 * the same game with the "romname" extra, and 8, 10 and 12 toast and finish.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			TextView stateText = (TextView) findViewById(R.id.netstate_apc);
			if (msg.what == 1 || msg.what == 11) {
				if (progressDialog != null)
					progressDialog.dismiss();
				stateText.setText(msg.what == 1 ? R.string.pleasejoingame : R.string.joingameok);
			} else if (msg.what == 7)
				new AlertDialog.Builder(WlanClient.this).setTitle(R.string.selectsamegame).setMessage(msg.getData().getString("romname"))
						.setPositiveButton(R.string.confirm, new SameGameOkListener(WlanClient.this)).show();
			else if (msg.what == 8 || msg.what == 10 || msg.what == 12) {
				Toast.makeText(WlanClient.this, msg.what == 8 ? R.string.kicked : msg.what == 10 ? R.string.serverquit : R.string.connecttimeout, Toast.LENGTH_LONG).show();
				finish();
			}
			// Codes below 12 also refresh the player names; for example 9, from disconnectPlayer
			// or handlePlayerInfo, matches no branch above and only refreshes them, while 12
			// finishes without a refresh.
			if (msg.what < 12)
				runOnUiThread(new ClientPlayerNameUpdater(WlanClient.this));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HotspotSettings.getInstance().release();
		playerName = PeerAcceptor.setupScreen(this);
		wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
		netPlayer1Text = (TextView) findViewById(R.id.netplayer1_apc);
		netPlayer2Text = (TextView) findViewById(R.id.netplayer2_apc);
		netPlayer3Text = (TextView) findViewById(R.id.netplayer3_apc);
		netPlayer4Text = (TextView) findViewById(R.id.netplayer4_apc);
		findViewById(R.id.joingame).setOnClickListener(new JoinButtonListener(this));
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.connectserver));
		progressDialog.setButton(getString(R.string.cancel), new CancelListener(this));
		progressDialog.show();
		// The timeout finishes the screen unless onConnectEvent removes it first.
		handler.sendEmptyMessageDelayed(12, 15000);
		new Thread(() -> {
			try {
				// The socket is created unbound so that address reuse is set before binding to the
				// shared UDP port.
				udp = new DatagramSocket(null);
				udp.setReuseAddress(true);
				udp.bind(new java.net.InetSocketAddress(HotspotSettings.UDP_PORT));
				DatagramPacket dp = new DatagramPacket(new byte[4096], 4096);
				Packet p;
				// Every datagram that is not command 7 is dropped; the buffer and packet are
				// reused for each read.
				do
					p = PeerConnection.readDatagram(udp, dp);
				while (!(p instanceof CommandPacket && ((CommandPacket) p).command == 7));
				udp.close();
				// dp still holds the address of the last datagram read, which is the announcement,
				// so its sender is taken as the server.
				serverIp = dp.getAddress().getHostAddress();
				// The activity is passed as SocketClient's ConnectListener.
				new SocketClient(serverIp, HotspotSettings.WLAN_PORT, this).connect();
			} catch (java.io.IOException e) {
			}
		}).start();
	}

	@Override
	public void onConnectEvent(int errorID, Object obj) {
		if (errorID == 0) {
			// The timeout would otherwise finish an activity that is already connected.
			handler.removeMessages(12);
			// The host's link always takes slot 0.
			connectPeer(this, 0, (Socket) obj);
			sendMessageWithData(this, 1, null);
		} else
			sendMessageWithData(this, 12, null);
	}

	@Override
	protected void onDestroy() {
		// Drops a pending timeout so finish is not called after destruction. Closing udp makes a
		// blocked read fail, which ends the listening thread through its catch.
		handler.removeMessages(12);
		if (udp != null)
			udp.close();
		HotspotSettings.getInstance().release();
		if (progressDialog != null)
			progressDialog.dismiss();
		super.onDestroy();
	}

	/**
	 * Handler.sendMessage may be called from any thread, so network threads use this to reach the
	 * UI.
	 */
	static void sendMessageWithData(WlanClient c, int what, Bundle data) {
		Message msg = c.handler.obtainMessage(what);
		if (data != null)
			msg.setData(data);
		c.handler.sendMessage(msg);
	}

	static void disconnectPlayer(WlanClient c, int id) {
		HotspotSettings.getInstance().clearSlot(id);
		sendMessageWithData(c, 9, null);
	}

	/** Records a player's info; this player's own slot has no link. */
	static void handlePlayerInfo(WlanClient c, PlayerInfoPacket info) {
		PeerAcceptor.putInfo(info);
		sendMessageWithData(c, 9, null);
	}

	static void connectPeer(WlanClient c, int slot, Socket s) {
		PeerConnection connection = new PeerConnection();
		connection.setSlot(slot);
		connection.setListener(new ClientMessageListener(c));
		connection.setWifiManager(c.wifiManager);
		connection.setSocket(s);
		// The session is stored before start, holding an info packet with id -1 and no address or
		// name until real info arrives.
		HotspotSettings.getInstance().putSession(slot, new PeerSession(new PlayerInfoPacket(-1, null, null), connection));
		connection.start();
	}

	void startGame() {
		Intent intent = new Intent(this, MAME4all.class);
		Bundle b = new Bundle();
		b.putString("filename", getIntent().getStringExtra("filename"));
		b.putInt("GAME_LOAD", 1);
		b.putInt("GAME_NETPLAY", 3);
		b.putInt("PLAYER", playerId);
		b.putInt("CORELOAD", 1);
		intent.putExtras(b);
		startActivity(intent);
		// Sessions are cleared only after the game activity has been started with this activity's
		// filename and playerId.
		HotspotSettings.getInstance().clearSessions();
	}
}
