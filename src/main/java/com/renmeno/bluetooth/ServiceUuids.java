package com.renmeno.bluetooth;

import java.util.UUID;

/**
 * RFCOMM service record ids; both sides must use the same one.
 */
public class ServiceUuids {
	public static final String NAME = "RenmenoNetPlay";
	public static final UUID APP_UUID = UUID.fromString("6a1f3c52-8e0d-4b7a-9c31-2d5e4f708b19");
}
