package com.renmeno.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.renmeno.Emulator;
import com.renmeno.MAME4all;
import com.renmeno.a.PrefsStore;

/**
 * Touch controls over the game: the stick in the left half and buttons A, B (top) and C, D
 * (bottom) in the right half, where TouchListener reads them. Drawn with PREF_BUTTON_ALPHA,
 * PREF_BUTTON_SIZE and PREF_STICK_SIZE (sizes are percent changes, -30..).
 */
public class InputView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private MAME4all mm;

	public InputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusable(true);
	}

	public void setMAME4all(MAME4all mm) {
		this.mm = mm;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mm == null || Emulator.ifGameRun == 0)
			return;
		PrefsStore p = mm.getPrefs();
		int w = getWidth(), h = getHeight();
		float unit = Math.min(w, h) / 8f;
		paint.setColor(0xffcccccc);
		paint.setAlpha(p.getButtonAlpha());
		canvas.drawCircle(w / 4f, h / 2f, unit * 1.5f * (100 + p.getStickSize()) / 100f, paint);
		float r = unit * 0.8f * (100 + p.getButtonSize()) / 100f;
		int[] colors = { 0xffe04040, 0xff40c040, 0xff4060e0, 0xffe0c040 };
		for (int i = 0; i < 4; i++) {
			paint.setColor(colors[i]);
			paint.setAlpha(p.getButtonAlpha());
			canvas.drawCircle(w * (i % 2 == 0 ? 5 : 7) / 8f, h * (i < 2 ? 1 : 3) / 4f, r, paint);
		}
	}
}
