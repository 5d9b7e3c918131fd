package com.renmeno.hotspot;

import java.io.Serializable;

/** Base of the packets sent between net-play peers over TCP (Java-serialised). */
public abstract class Packet implements Serializable {
	public static final int TYPE_COMMAND = 1, TYPE_PLAYER = 2, TYPE_FRAME = 3, TYPE_KEYS = 4;
	public int type;

	protected Packet(int type) {
		this.type = type;
	}
}
