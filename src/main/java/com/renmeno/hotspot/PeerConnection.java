package com.renmeno.hotspot;

import android.net.wifi.WifiManager;
import android.util.Base64;

import com.renmeno.DebugLog;
import com.renmeno.Emulator;
import com.renmeno.input.InputDevice;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;

/**
 * The link to one player: Java-serialised packets over a TCP socket, read on this thread. Socket
 * events go to the listener as 1 (closed by the peer) and 2 (send failed). A link without a socket
 * stands for a peer reached through the host, which relays key packets to every other player.
 * Key packets that arrive are fed to the emulator as that player's pad.
 */
public class PeerConnection extends Thread {
	int slot;
	SocketDataListener listener;
	WifiManager wifiManager;
	Socket socket;
	private ObjectOutputStream out;
	private volatile boolean closed;

	public void setSlot(int slot) {
		this.slot = slot;
	}

	public void setListener(SocketDataListener listener) {
		this.listener = listener;
	}

	public void setWifiManager(WifiManager wifiManager) {
		this.wifiManager = wifiManager;
	}

	public synchronized void setSocket(Socket socket) {
		this.socket = socket;
		try {
			if (socket != null) {
				socket.setTcpNoDelay(true);
				out = new ObjectOutputStream(socket.getOutputStream());
				out.flush();
			}
		} catch (IOException e) {
			DebugLog.error("EMULATOR", "link " + slot + ": " + e);
		}
	}

	@Override
	public void run() {
		if (socket == null)
			return;
		try {
			ObjectInputStream in = new ObjectInputStream(socket.getInputStream());
			while (!closed) {
				Packet p = (Packet) in.readObject();
				if (p instanceof KeysPacket) {
					KeysPacket k = (KeysPacket) p;
					Emulator.setPadData(k.player, k.keys);
					if (HotspotSettings.getInstance().localPlayer == 0)
						HotspotSettings.getInstance().broadcast(p, this);
				}
				if (p instanceof CommandPacket && ((CommandPacket) p).command == CommandPacket.LOAD_STATE)
					InputDevice.loadSentState(Base64.decode(((CommandPacket) p).data, Base64.NO_WRAP));
				if (listener != null)
					listener.onDataReceived(slot, p);
			}
		} catch (IOException | ClassNotFoundException | ClassCastException e) {
			DebugLog.info("EMULATOR", "link " + slot + " ended: " + e);
		}
		if (!closed && listener != null)
			listener.onSocketEvent(slot, 1);
		close();
	}

	public void send(Packet p) {
		if (socket == null || closed)
			return;
		try {
			synchronized (this) {
				out.writeObject(p);
				out.flush();
				out.reset();
			}
			if (listener != null)
				listener.onDataSent(slot, p);
		} catch (IOException | NullPointerException e) {
			if (!closed && listener != null)
				listener.onSocketEvent(slot, 2);
			close();
		}
	}

	public void sendCommand(int command) {
		send(new CommandPacket(command, ""));
	}

	public void close() {
		closed = true;
		try {
			if (socket != null)
				socket.close();
		} catch (IOException e) {
		}
	}

	/** Sends one packet as a UDP datagram; a null address sends nothing. */
	static void sendDatagram(String ip, int port, Packet p) {
		if (ip == null)
			return;
		try (DatagramSocket s = new DatagramSocket()) {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			ObjectOutputStream o = new ObjectOutputStream(b);
			o.writeObject(p);
			o.close();
			s.setBroadcast(true);
			s.send(new DatagramPacket(b.toByteArray(), b.size(), InetAddress.getByName(ip), port));
		} catch (IOException e) {
			DebugLog.error("EMULATOR", "datagram to " + ip + ": " + e);
		}
	}

	/** Reads one packet datagram (null if it holds no packet); its sender's address is left in dp. */
	static Packet readDatagram(DatagramSocket s, DatagramPacket dp) throws IOException {
		s.receive(dp);
		try {
			return (Packet) new ObjectInputStream(new ByteArrayInputStream(dp.getData(), 0, dp.getLength())).readObject();
		} catch (IOException | ClassNotFoundException | ClassCastException e) {
			return null;
		}
	}
}
