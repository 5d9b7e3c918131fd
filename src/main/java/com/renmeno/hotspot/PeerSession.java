package com.renmeno.hotspot;

/** A player slot: the player's info, its link and its state (1 = ready). */
public class PeerSession {
	public PlayerInfoPacket info;
	public PeerConnection connection;
	public int state;

	public PeerSession(PlayerInfoPacket info, PeerConnection connection) {
		this.info = info;
		this.connection = connection;
	}

	public void setInfo(PlayerInfoPacket info) {
		this.info = info;
	}

	public void setState(int state) {
		this.state = state;
	}
}
