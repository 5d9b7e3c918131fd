package com.renmeno.hotspot;

/** A player slot: the player's info (under both names callers use), its link and its state (1 = ready). */
public class PeerSession {
	public PlayerInfoPacket info, playerInfo;
	public PeerConnection connection;
	public int state;

	public PeerSession(PlayerInfoPacket info, PeerConnection connection) {
		this.info = this.playerInfo = info;
		this.connection = connection;
	}

	public void setInfo(PlayerInfoPacket info) {
		this.info = this.playerInfo = info;
	}

	public void setState(int state) {
		this.state = state;
	}
}
