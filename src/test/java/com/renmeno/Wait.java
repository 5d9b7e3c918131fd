package com.renmeno;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Waits up to five seconds for what background threads do, running the main looper meanwhile. */
public final class Wait {
	private Wait() {
	}

	public static void waitFor(BooleanSupplier done) throws Exception {
		boolean ok = false; // asked once per round: some checks take what they find
		for (int i = 0; i < 250 && !(ok = done.getAsBoolean()); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(ok);
	}
}
