package com.renmeno.hotspot;

/** Result of a socket connect: 0 with the socket, or 1 with null. */
interface ConnectListener {
	void onConnectEvent(int result, Object socket);
}
