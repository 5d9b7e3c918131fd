package com.renmeno.hotspot;

/** Hears one link's events and packets. */
interface SocketDataListener {
	void onSocketEvent(int playerID, int code);

	void onDataReceived(int playerID, Packet packet);

	void onDataSent(int playerID, Packet packet);
}
