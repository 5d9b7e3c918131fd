package com.renmeno.hotspot;

/** Hears packets that arrive as datagrams. */
interface CommandListener {
	void onCommand(Packet packet);
}
