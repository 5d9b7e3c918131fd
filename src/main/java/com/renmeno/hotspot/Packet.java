package com.renmeno.hotspot;

import java.io.Serializable;

/** Base of the packets sent between net-play peers over TCP (Java-serialised). */
public abstract class Packet implements Serializable {
	/** The listeners switch on these: 1 player info, 2 frame (key packets are frame packets), 3 command. */
	public static final int TYPE_PLAYER = 1, TYPE_FRAME = 2, TYPE_COMMAND = 3, TYPE_KEYS = TYPE_FRAME;
	public int type;

	protected Packet(int type) {
		this.type = type;
	}
}
