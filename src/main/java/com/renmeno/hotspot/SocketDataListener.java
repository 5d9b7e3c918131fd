package com.renmeno.hotspot;

/**
 * Hears one link's events and packets. Listeners implement either the on* names or the older
 * socketEvent/dealData names; the on* defaults hand over to the older ones.
 */
interface SocketDataListener {
	default void onSocketEvent(int playerID, int code) {
		socketEvent(playerID, code);
	}

	default void socketEvent(int playerID, int code) {
	}

	default void onDataReceived(int playerID, Packet packet) {
		dealData(playerID, packet);
	}

	default void dealData(int playerID, Packet packet) {
	}

	void onDataSent(int playerID, Packet packet);
}
