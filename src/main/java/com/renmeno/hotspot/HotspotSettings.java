package com.renmeno.hotspot;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.text.format.Formatter;

/**
 * The net-play registry: one session per player slot 0-3 and the links behind them. Slot 0 is
 * the host. clearSessions empties the lobby when a game starts but keeps the links and the
 * enabled players for the game.
 */
public class HotspotSettings {
	public static final int PORT = 12045, WLAN_PORT = 12046, UDP_PORT = 12047;
	private static HotspotSettings sInstance;
	private PeerSession[] sessions = new PeerSession[4];
	private final PeerConnection[] links = new PeerConnection[4];
	private int enabled;
	int localPlayer;

	public static synchronized HotspotSettings getInstance() {
		if (sInstance == null)
			sInstance = new HotspotSettings();
		return sInstance;
	}

	/** Address of the host: setting "hotspot_host", else the DHCP gateway, else the given default. */
	public static String host(Context ctx, String fallback) {
		String h = PreferenceManager.getDefaultSharedPreferences(ctx).getString("hotspot_host", null);
		if (h != null && h.length() > 0)
			return h;
		WifiManager wm = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		DhcpInfo d = wm == null ? null : wm.getDhcpInfo();
		return d != null && d.gateway != 0 ? Formatter.formatIpAddress(d.gateway) : fallback;
	}

	/** Broadcast address of the WLAN: setting "hotspot_host", else from DHCP; null if unknown. */
	public static String broadcastAddress(Context ctx) {
		String h = PreferenceManager.getDefaultSharedPreferences(ctx).getString("hotspot_host", null);
		if (h != null && h.length() > 0)
			return h;
		WifiManager wm = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		DhcpInfo d = wm == null ? null : wm.getDhcpInfo();
		return d != null && d.ipAddress != 0 ? Formatter.formatIpAddress((d.ipAddress & d.netmask) | ~d.netmask) : null;
	}

	public synchronized PeerSession getPlayer(int i) {
		return i >= 0 && i < 4 ? sessions[i] : null;
	}

	public synchronized void putSession(int i, PeerSession s) {
		if (i < 0 || i > 3)
			return;
		if (links[i] != null && links[i] != s.connection)
			links[i].close();
		sessions[i] = s;
		links[i] = s.connection;
	}

	public synchronized boolean isConnected(int i) {
		return getPlayer(i) != null && sessions[i].connection != null;
	}

	public synchronized boolean isPlayerEnabled(int i) {
		return getPlayer(i) != null || (i >= 0 && (enabled >> i & 1) != 0);
	}

	public void sendCommand(int i, CommandPacket p) {
		PeerConnection c;
		synchronized (this) {
			c = i >= 0 && i < 4 ? links[i] : null;
		}
		if (c != null)
			c.send(p);
	}

	/** Sends to every linked player (skipping the one given, if any). */
	void broadcast(Packet p, PeerConnection except) {
		PeerConnection[] l;
		synchronized (this) {
			l = links.clone();
		}
		for (PeerConnection c : l)
			if (c != null && c != except && p != null)
				c.send(p);
	}

	public void broadcast(Packet p) {
		broadcast(p, null);
	}

	public void setLocalPlayer(int id) {
		localPlayer = id;
	}

	/** The lobby ends as the game starts: the players present stay enabled, their links stay open. */
	public synchronized void clearSessions() {
		for (int i = 0; i < 4; i++)
			if (sessions[i] != null)
				enabled |= 1 << i;
		sessions = new PeerSession[4];
	}

	/** Player id has left: its link closes and its slot empties. */
	public void clearSlot(int id) {
		PeerConnection c;
		synchronized (this) {
			if (id < 0 || id > 3)
				return;
			c = links[id];
			links[id] = null;
			sessions[id] = null;
			enabled &= ~(1 << id);
		}
		if (c != null)
			c.close();
	}

	/** Ends all links and forgets every player. */
	public void release() {
		for (int i = 0; i < 4; i++)
			clearSlot(i);
		localPlayer = 0;
	}
}
