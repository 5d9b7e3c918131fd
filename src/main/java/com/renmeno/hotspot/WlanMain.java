/*
 * Checks the WLAN link. onCreate shows a progress dialog and registers MainWifiStateReceiver for
 * network state changes. openReceiver binds the shared UDP port once and sets running. Afterwards
 * a sender thread broadcasts command 1 with a rising frame number, and a reader thread hands each
 * datagram read to MainCommandListener. Both threads stop when onDestroy clears running; closing
 * the socket also breaks off a blocked read.
 */
package com.renmeno.hotspot;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;
import android.widget.Toast;

import com.mango.renmeno.R;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;

/**
 * WLAN link check: once Wi-Fi connects it sends numbered start commands (command 1) by UDP
 * broadcast and counts the ones that come back missing (MainCommandListener).
 */
public class WlanMain extends Activity {
	WifiManager wifiManager;
	ProgressDialog progressDialog;
	TextView statusText;
	int lastFrame;
	private final Handler handler = new MainHandler(this);
	private MainWifiStateReceiver receiver;
	private DatagramSocket udp;
	/**
	 * Volatile because it is written on the UI thread and read by both worker threads.
	 */
	private volatile boolean running;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PeerAcceptor.setupScreen(this);
		statusText = (TextView) findViewById(R.id.netstate_apc);
		wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.connectwlan));
		progressDialog.show();
		registerReceiver(receiver = new MainWifiStateReceiver(this), new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
	}

	@Override
	protected void onDestroy() {
		// Cleared before the socket is closed, so the sender loop ends and the reader's failed
		// read is not followed by another.
		running = false;
		unregisterReceiver(receiver);
		if (udp != null)
			udp.close();
		progressDialog.dismiss();
		super.onDestroy();
	}

	void sendMessageWithData(int what, Bundle data) {
		Message msg = handler.obtainMessage(what);
		if (data != null)
			msg.setData(data);
		handler.sendMessage(msg);
	}

	/** Opens the receiving end. */
	void openReceiver() {
		try {
			// The socket is bound only once. running is set even when the socket already existed,
			// but not when binding fails.
			if (udp == null) {
				udp = new DatagramSocket(null);
				udp.setReuseAddress(true);
				udp.bind(new InetSocketAddress(HotspotSettings.UDP_PORT));
			}
			running = true;
		} catch (java.io.IOException e) {
			showToast(e.toString());
		}
	}

	void startBroadcastThread() {
		final String ip = HotspotSettings.broadcastAddress(this);
		new Thread(() -> {
			// One datagram every 100 ms, with frames 1, 2, 3 and so on, until running is false or
			// the thread is interrupted.
			for (int frame = 1; running; frame++) {
				PeerConnection.sendDatagram(ip, HotspotSettings.UDP_PORT, new CommandPacket(1, String.valueOf(frame)));
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					return;
				}
			}
		}).start();
	}

	void startReceiveThread() {
		final CommandListener listener = new MainCommandListener(this);
		new Thread(() -> {
			DatagramPacket dp = new DatagramPacket(new byte[4096], 4096);
			try {
				// Any IOException or NullPointerException ends this thread silently.
				while (running)
					listener.onCommand(PeerConnection.readDatagram(udp, dp));
			} catch (java.io.IOException | NullPointerException e) {
			}
		}).start();
	}

	void showSameGameDialog(String message) {
		new AlertDialog.Builder(this).setTitle(R.string.selectsamegame).setMessage(message)
				.setPositiveButton(R.string.confirm, new SameGameOkListener(this)).show();
	}

	void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
	}
}
