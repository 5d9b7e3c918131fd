/*
 * Hosts WLAN play. onCreate clears shared HotspotSettings state, reads the game and rom name from
 * the intent, wires the start button and queues message 1 to ServerHandler. registerWifiReceiver,
 * startBroadcast and startSocketServer each create their object only on first call. showLinkUi
 * puts the host in slot 0. Player changes from the listeners go to PeerAcceptor's shared table and
 * then to ServerPlayerStatusUpdater on the UI thread. onDestroy stops whichever of these were
 * started.
 */
package com.renmeno.hotspot;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.mango.renmeno.R;

/**
 * Host of WLAN play: announces itself by UDP broadcast (command 7) once a second pair, takes
 * players on port 12046 when Wi-Fi is connected and starts the game once everyone is ready.
 */
public class WlanServer extends Activity {
	WifiManager wifiManager;
	ProgressDialog progressDialog;
	TextView netPlayer1Text, netPlayer2Text, netPlayer3Text, netPlayer4Text;
	TextView player1StateText, player2StateText, player3StateText, player4StateText;
	View player2Panel, player3Panel, player4Panel;
	String gameName, romName, deviceName;
	private final Handler handler = new ServerHandler(this);
	private ServerWifiStateReceiver receiver;
	private BroadcastThread broadcastThread;
	private PeerAcceptor acceptor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HotspotSettings.getInstance().release();
		deviceName = PeerAcceptor.setupScreen(this);
		gameName = getIntent().getStringExtra("fileinfo");
		romName = getIntent().getStringExtra("romname");
		wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
		netPlayer1Text = (TextView) findViewById(R.id.netplayer1_apc);
		netPlayer2Text = (TextView) findViewById(R.id.netplayer2_apc);
		netPlayer3Text = (TextView) findViewById(R.id.netplayer3_apc);
		netPlayer4Text = (TextView) findViewById(R.id.netplayer4_apc);
		player1StateText = (TextView) findViewById(R.id.playerstate1_apc);
		// Each state text view also serves as that player's panel.
		player2Panel = player2StateText = (TextView) findViewById(R.id.playerstate2_apc);
		player3Panel = player3StateText = (TextView) findViewById(R.id.playerstate3_apc);
		player4Panel = player4StateText = (TextView) findViewById(R.id.playerstate4_apc);
		Button start = (Button) findViewById(R.id.joingame);
		start.setText(R.string.startgame);
		start.setOnClickListener(v -> {
			// When PeerAcceptor.startGame returns false, message 6 is queued for ServerHandler
			// instead.
			if (!PeerAcceptor.startGame(this, 3))
				sendMessageWithData(this, 6, null);
		});
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.waittingforother));
		progressDialog.setButton(getString(R.string.cancel), new CancelListener(this));
		progressDialog.show();
		sendMessageWithData(this, 1, null);
	}

	@Override
	protected void onDestroy() {
		// Each resource is created lazily, so each is checked before release; the broadcast thread
		// is stopped by clearing its flag rather than by being joined.
		if (receiver != null)
			unregisterReceiver(receiver);
		if (broadcastThread != null)
			broadcastThread.running = false;
		if (acceptor != null)
			acceptor.close();
		HotspotSettings.getInstance().release();
		if (progressDialog != null)
			progressDialog.dismiss();
		super.onDestroy();
	}

	static void sendMessageWithData(WlanServer s, int what, Bundle data) {
		Message msg = s.handler.obtainMessage(what);
		if (data != null)
			msg.setData(data);
		s.handler.sendMessage(msg);
	}

	/**
	 * Every packet goes to the shared UDP port of the given ip; s is not used.
	 */
	static void sendPacket(WlanServer s, String ip, Packet p) {
		PeerConnection.sendDatagram(ip, HotspotSettings.UDP_PORT, p);
	}

	static void handlePlayerInfo(WlanServer s, PlayerInfoPacket info) {
		PeerAcceptor.putInfo(info);
		s.runOnUiThread(new ServerPlayerStatusUpdater(s));
	}

	void registerWifiReceiver() {
		if (receiver == null)
			registerReceiver(receiver = new ServerWifiStateReceiver(this), new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
	}

	void startBroadcast() {
		if (broadcastThread == null)
			(broadcastThread = new BroadcastThread(this, romName, HotspotSettings.broadcastAddress(this))).start();
	}

	/** The host takes slot 0 with its own address. */
	void showLinkUi() {
		PeerSession s = HotspotSettings.getInstance().getPlayer(0);
		if (s == null) {
			// The host's IP comes from WifiManager as an int, which Formatter.formatIpAddress
			// turns into dotted text. The session that putInfo creates is then fetched again to
			// set its state to 1.
			PeerAcceptor.putInfo(new PlayerInfoPacket(0, android.text.format.Formatter.formatIpAddress(wifiManager.getConnectionInfo().getIpAddress()), deviceName));
			HotspotSettings.getInstance().getPlayer(0).setState(1);
		}
		((TextView) findViewById(R.id.netstate_apc)).setText(R.string.createapok);
		// Posted to the UI thread because the status views may only be touched there.
		runOnUiThread(new ServerPlayerStatusUpdater(this));
	}

	void startSocketServer() {
		if (acceptor == null)
			(acceptor = new PeerAcceptor(HotspotSettings.WLAN_PORT, new ServerMessageListener(this), deviceName)).start();
	}

	void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
	}

	void removePlayer(int id) {
		PeerAcceptor.removePlayer(id);
		runOnUiThread(new ServerPlayerStatusUpdater(this));
	}

	void onPlayerReady() {
		runOnUiThread(new ServerPlayerStatusUpdater(this));
	}
}
