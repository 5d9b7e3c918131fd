package com.renmeno.hotspot;

/** Tells the peer the frame from which play starts. */
public class FramePacket extends Packet {
	public int startFrame;

	public FramePacket(int startFrame) {
		super(TYPE_FRAME);
		this.startFrame = startFrame;
	}
}
