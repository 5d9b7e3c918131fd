package com.renmeno.hotspot;

/** A player's id, address and name. */
public class PlayerInfoPacket extends Packet {
	public int id;
	public String ip;
	public String name;

	public PlayerInfoPacket(int id, String ip, String name) {
		super(TYPE_PLAYER);
		this.id = id;
		this.ip = ip;
		this.name = name;
	}
}
