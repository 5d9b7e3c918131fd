package com.renmeno.input;

/** Whether an input screen is in the foreground, so the game is not paused behind it. */
public class InputState {
	private static boolean active;

	public static boolean isActive() {
		return active;
	}

	static void setActive(boolean value) {
		active = value;
	}
}
