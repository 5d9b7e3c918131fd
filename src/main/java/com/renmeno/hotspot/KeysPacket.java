package com.renmeno.hotspot;

/** A player's key state for one frame. */
public class KeysPacket extends Packet {
	public int player;
	public int frame;
	public int keys;

	public KeysPacket(int player, int frame, int keys) {
		super(TYPE_KEYS);
		this.player = player;
		this.frame = frame;
		this.keys = keys;
	}
}
