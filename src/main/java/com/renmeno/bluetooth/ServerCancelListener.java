package com.renmeno.bluetooth;

/**
 * Cancel button of the server wait dialog: stops the pending connection, as the client's does.
 */
class ServerCancelListener extends ClientCancelListener {
	ServerCancelListener(BlueToothSetting owner) {
		super(owner);
	}
}
