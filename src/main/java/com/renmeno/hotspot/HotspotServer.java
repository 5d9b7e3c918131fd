/*
 * Runs the host's lobby: onCreate resets the shared player registry, makes this device player 0,
 * builds the screen and a waiting dialog, then starts the TCP acceptor and the access-point
 * thread. Player changes are kept in HotspotSettings and redrawn on the UI thread, and onDestroy
 * undoes the setup.
 */
package com.renmeno.hotspot;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.net.wifi.WifiConfiguration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mango.renmeno.R;

/**
 * Host of hotspot play: raises the access point "renmeno-hotspot" (ApCreateThread), takes players
 * on port 12045 and starts the game for all once everyone is ready.
 */
public class HotspotServer extends Activity {
	HotspotManager apManager;
	WifiConfiguration apConfig;
	ProgressDialog progressDialog;
	TextView statusText, player1Name, player2Name, player3Name, player4Name;
	TextView player1Status, player2Status, player3Status, player4Status;
	View player2Icon, player3Icon, player4Icon;
	PlayerInfoPacket hostInfo;
	final int hostPlayerId = 0;
	String deviceName, romName, romTitle;
	private final Handler handler = new HotspotServerHandler(this);
	private PeerAcceptor acceptor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Clears slots and links left over from an earlier session before this host fills them.
		HotspotSettings.getInstance().release();
		// With local player 0, each PeerConnection relays incoming key packets to the other
		// players.
		HotspotSettings.getInstance().setLocalPlayer(hostPlayerId);
		// setupScreen sets the content view, so it must run before any findViewById below.
		deviceName = PeerAcceptor.setupScreen(this);
		romName = getIntent().getStringExtra("romname");
		romTitle = getIntent().getStringExtra("fileinfo");
		statusText = (TextView) findViewById(R.id.netstate_apc);
		player1Name = (TextView) findViewById(R.id.netplayer1_apc);
		player2Name = (TextView) findViewById(R.id.netplayer2_apc);
		player3Name = (TextView) findViewById(R.id.netplayer3_apc);
		player4Name = (TextView) findViewById(R.id.netplayer4_apc);
		player1Status = (TextView) findViewById(R.id.playerstate1_apc);
		// The status texts also serve as the icons of players 2-4.
		player2Icon = player2Status = (TextView) findViewById(R.id.playerstate2_apc);
		player3Icon = player3Status = (TextView) findViewById(R.id.playerstate3_apc);
		player4Icon = player4Status = (TextView) findViewById(R.id.playerstate4_apc);
		Button start = (Button) findViewById(R.id.joingame);
		start.setText(R.string.startgame);
		start.setOnClickListener(v -> {
			// Netplay mode 2; a false result means some joined player is not ready, and message 4
			// is posted instead.
			if (!PeerAcceptor.startGame(this, 2))
				postMessage(4, null);
		});
		updatePlayerList();
		apConfig = new WifiConfiguration();
		apConfig.SSID = "renmeno-hotspot";
		apConfig.preSharedKey = "2012110312123";
		apConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		apManager = new HotspotManager(this, null);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.waittingforother));
		// Cancel finishes the activity, after which onDestroy tears everything down.
		progressDialog.setButton(getString(R.string.cancel), new CancelListener(this));
		progressDialog.show();
		acceptor = new PeerAcceptor(HotspotSettings.PORT, new HotspotServerListener(this), deviceName);
		acceptor.start();
		new ApCreateThread(this).start();
	}

	@Override
	protected void onDestroy() {
		// The acceptor stops first, so no new player lands in a slot after release has emptied
		// them.
		acceptor.close();
		HotspotSettings.getInstance().release();
		apManager.closeAp();
		if (progressDialog != null)
			progressDialog.dismiss();
		super.onDestroy();
	}

	void postMessage(int what, Bundle data) {
		Message msg = handler.obtainMessage(what);
		if (data != null)
			msg.setData(data);
		handler.sendMessage(msg);
	}

	static void handleConnectionInfo(HotspotServer server, PlayerInfoPacket info) {
		PeerAcceptor.putInfo(info);
		// Only the host is marked ready here; startGame checks slots 1-3 only.
		if (info.id == server.hostPlayerId)
			HotspotSettings.getInstance().getPlayer(info.id).setState(1);
		server.updatePlayerList();
	}

	void removePlayer(int id) {
		PeerAcceptor.removePlayer(id);
		updatePlayerList();
	}

	void updatePlayerList() {
		// Posted to the UI thread so this may be called from any thread; views change only there.
		runOnUiThread(new PlayerStatusUpdater(this));
	}

	void showMessage(String text) {
		// Builds and shows a dialog, so call it on the UI thread.
		new AlertDialog.Builder(this).setMessage(text).setPositiveButton(R.string.confirm, null).show();
	}
}
