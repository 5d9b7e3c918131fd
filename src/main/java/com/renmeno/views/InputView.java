package com.renmeno.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.renmeno.Emulator;
import com.renmeno.MAME4all;
import com.renmeno.a.PrefsStore;
import com.renmeno.gui.StoragePaths;

import java.io.File;
import java.util.Objects;

/**
 * Touch controls over the game: the stick in the left half and buttons A, B (top) and C, D
 * (bottom) in the right half, where TouchListener reads them. Drawn with PREF_BUTTON_ALPHA,
 * PREF_BUTTON_SIZE and PREF_STICK_SIZE (sizes are percent changes, -30..), as circles or, with a
 * controller skin chosen, as that skin folder's stick.png, a.png, b.png, c.png and d.png.
 */
public class InputView extends View {
	static final String[] IMAGES = { "stick", "a", "b", "c", "d" };
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private MAME4all mm;
	private String skinName;
	private final Bitmap[] skin = new Bitmap[IMAGES.length];

	public InputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusable(true);
	}

	public void setMAME4all(MAME4all mm) {
		this.mm = mm;
	}

	/** Reads the chosen skin's images when the choice changes; a missing image draws as a circle. */
	private void loadSkin(String name) {
		if (Objects.equals(name, skinName))
			return;
		skinName = name;
		for (int i = 0; i < IMAGES.length; i++)
			skin[i] = name == null ? null : BitmapFactory.decodeFile(StoragePaths.basePath + File.separator + ".skin"
					+ File.separator + name + File.separator + IMAGES[i] + ".png");
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mm == null || Emulator.ifGameRun == 0)
			return;
		PrefsStore p = mm.getPrefs();
		loadSkin(p.getControllerSkin());
		int w = getWidth(), h = getHeight();
		float unit = Math.min(w, h) / 8f;
		float r = unit * 0.8f * (100 + p.getButtonSize()) / 100f;
		int[] colors = { 0xffcccccc, 0xffe04040, 0xff40c040, 0xff4060e0, 0xffe0c040 };
		for (int i = 0; i < IMAGES.length; i++) {
			float x = i == 0 ? w / 4f : w * (i % 2 == 1 ? 5 : 7) / 8f, y = i == 0 ? h / 2f : h * (i < 3 ? 1 : 3) / 4f;
			float radius = i == 0 ? unit * 1.5f * (100 + p.getStickSize()) / 100f : r;
			paint.setColor(colors[i]);
			paint.setAlpha(p.getButtonAlpha());
			if (skin[i] != null)
				canvas.drawBitmap(skin[i], null, new RectF(x - radius, y - radius, x + radius, y + radius), paint);
			else
				canvas.drawCircle(x, y, radius, paint);
		}
	}
}
