/*
 * Merges touch points and mapped hardware keys into one bit set and hands it to the input device
 * MAME4all returns, or to pad 0 of the emulator when there is none. Each touch event recomputes
 * the touch bits from every pointer still down, and each key event sets or clears one bit; both
 * then call send. send also drives the fire repeat: a main-looper timer flips a released phase
 * every half period while any of A to D is held, and fire bits are masked during that phase. While
 * paused, send does nothing.
 */
package com.renmeno.input;

import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.renmeno.Emulator;
import com.renmeno.MAME4all;

/**
 * Turns touches and hardware keys on the game screen into player 1's key bits. The left half of
 * the view is the stick (direction from its centre); the right half holds buttons A, B (top) and
 * C, D (bottom). A held fire button repeats (pressed, released) at the combo frequency.
 */
public class TouchListener implements View.OnTouchListener, View.OnKeyListener {
	/**
	 * Each key is its own bit, so held keys combine with OR and a whole pad fits in one int; A
	 * with LEFT is 16 | 4 = 20.
	 */
	public static final int UP = 1, DOWN = 2, LEFT = 4, RIGHT = 8, A = 16, B = 32, C = 64, D = 128, COIN = 256, START = 512;
	static final int FIRE = A | B | C | D;
	private final MAME4all mm;
	/**
	 * Kept apart so that lifting a finger never clears a key still held on a pad, and the reverse;
	 * send ORs them.
	 */
	private int touchKeys, hardKeys;
	/**
	 * comboPending marks a queued tick; comboReleased is the current repeat phase, true while fire
	 * bits are masked.
	 */
	private boolean service, paused, comboPending, comboReleased;
	private final Handler combo = new Handler(Looper.getMainLooper());
	/**
	 * Clears the queued mark, flips the phase and resends; send queues the next tick while fire is
	 * still held.
	 */
	private final Runnable comboTick = new Runnable() {
		public void run() {
			comboPending = false;
			comboReleased = !comboReleased;
			send();
		}
	};

	public TouchListener(MAME4all mm) {
		this.mm = mm;
		this.service = true;
	}

	/**
	 * Left half: offsets from the stick centre (w/4, h/2) with a dead zone of min(w, h)/12 per
	 * axis, so a diagonal gives two bits. At 800 by 480 the dead zone is 40 and the centre (200,
	 * 240); a touch at (150, 240) has dx -50, so LEFT only. Right half: x 480 is below 600 and y
	 * 120 above 240, so A.
	 */
	static int keysAt(float x, float y, int w, int h) {
		if (x < w / 2f) {
			float dx = x - w / 4f, dy = y - h / 2f, dead = Math.min(w, h) / 12f;
			int k = 0;
			if (dx < -dead)
				k |= LEFT;
			else if (dx > dead)
				k |= RIGHT;
			if (dy < -dead)
				k |= UP;
			else if (dy > dead)
				k |= DOWN;
			return k;
		}
		boolean left = x < w * 3 / 4f;
		return y < h / 2f ? (left ? A : B) : (left ? C : D);
	}

	/**
	 * Returns 0 for any key not listed, which onKey treats as not handled.
	 */
	static int keyBit(int keyCode) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP: return UP;
		case KeyEvent.KEYCODE_DPAD_DOWN: return DOWN;
		case KeyEvent.KEYCODE_DPAD_LEFT: return LEFT;
		case KeyEvent.KEYCODE_DPAD_RIGHT: return RIGHT;
		case KeyEvent.KEYCODE_BUTTON_A: case KeyEvent.KEYCODE_DPAD_CENTER: case KeyEvent.KEYCODE_Z: return A;
		case KeyEvent.KEYCODE_BUTTON_B: case KeyEvent.KEYCODE_X: return B;
		case KeyEvent.KEYCODE_BUTTON_X: case KeyEvent.KEYCODE_C: return C;
		case KeyEvent.KEYCODE_BUTTON_Y: case KeyEvent.KEYCODE_V: return D;
		case KeyEvent.KEYCODE_BUTTON_SELECT: case KeyEvent.KEYCODE_5: return COIN;
		case KeyEvent.KEYCODE_BUTTON_START: case KeyEvent.KEYCODE_1: return START;
		default: return 0;
		}
	}

	private void send() {
		if (paused)
			return;
		int keys = touchKeys | hardKeys;
		// With no fire held, any queued tick is dropped and the phase reset, so the next press
		// starts pressed and gets a full half period.
		if ((keys & FIRE) == 0) {
			combo.removeCallbacks(comboTick);
			comboPending = comboReleased = false;
		} else if (!comboPending) {
			comboPending = true; // half a press: 200 ms at frequency 1, 33 ms at 6
			combo.postDelayed(comboTick, 200 / mm.getPrefs().getComboFrq());
		}
		// Only fire bits are masked in the released phase; directions, coin and start pass
		// through.
		if (comboReleased)
			keys &= ~FIRE;
		InputDevice device = getController();
		if (device != null)
			device.setKeys(keys); // net play: the device feeds this player's pad and the peers
		else
			Emulator.setPadData(0, keys);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int k = 0, action = event.getActionMasked();
		for (int i = 0; i < event.getPointerCount(); i++) {
			// The pointer being lifted is still listed in this event, so it is skipped while the
			// others keep their bits.
			boolean up = (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) && i == event.getActionIndex();
			// A cancel drops every pointer, leaving touchKeys at 0.
			if (!up && action != MotionEvent.ACTION_CANCEL)
				k |= keysAt(event.getX(i), event.getY(i), v.getWidth(), v.getHeight());
		}
		touchKeys = k;
		send();
		return true;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		int bit = keyBit(keyCode);
		// Unmapped keys return false so the view's other key handling still gets them.
		if (bit == 0)
			return false;
		// Any action other than down clears the bit.
		hardKeys = event.getAction() == KeyEvent.ACTION_DOWN ? (hardKeys | bit) : (hardKeys & ~bit);
		send();
		return true;
	}

	public boolean isServiceRunning() {
		return service;
	}

	public void stopService() {
		service = false;
	}

	public void pauseService() {
		paused = true;
	}

	public void resumeService() {
		paused = false;
	}

	public InputDevice getController() {
		return mm.getInputDevice();
	}
}
