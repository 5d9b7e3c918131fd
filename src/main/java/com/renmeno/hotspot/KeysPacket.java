package com.renmeno.hotspot;

/** A player's key state for one frame; the frame is also its startFrame. */
public class KeysPacket extends FramePacket {
	public int player;
	public int frame;
	public int keys;

	public KeysPacket(int player, int frame, int keys) {
		super(frame);
		this.player = player;
		this.frame = frame;
		this.keys = keys;
	}
}
