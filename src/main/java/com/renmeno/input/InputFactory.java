package com.renmeno.input;

import com.renmeno.MAME4all;

/** Makes the touch and key listener of the game screen. */
public class InputFactory {
	public static TouchListener create(MAME4all mm) {
		return new TouchListener(mm);
	}
}
