package com.renmeno.hotspot;

/** A command with a text argument (also readable as data). */
public class CommandPacket extends Packet {
	/** In a game: data is a state (Base64) for every player to load. */
	public static final int LOAD_STATE = 8;
	public int command;
	public String argument;
	public String data;

	public CommandPacket(int command, String argument) {
		super(TYPE_COMMAND);
		this.command = command;
		this.argument = argument;
		this.data = argument;
	}

	public int getCommand() {
		return command;
	}
}
