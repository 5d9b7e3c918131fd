package com.renmeno.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.renmeno.Emulator;
import com.renmeno.MAME4all;

import java.nio.Buffer;

/**
 * Game picture: draws the core's frame bitmap scaled to fit, keeping its aspect. In render mode 3
 * the frame is taken from the screen buffer first; mode 4 draws on a hardware layer.
 */
public class MameSurfaceView extends View {
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Rect dst = new Rect();
	private MAME4all mm;

	public MameSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMAME4all(MAME4all mm) {
		this.mm = mm;
		int mode = mm.getPrefs().getVideoRenderMode();
		setLayerType(mode == 4 ? LAYER_TYPE_HARDWARE : LAYER_TYPE_SOFTWARE, null);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.BLACK);
		Bitmap bmp = Emulator.getEmuBitmap();
		if (mm == null || bmp == null)
			return;
		if (Emulator.getVideoRenderMode() == 3 && Emulator.getScreenBuffer() != null) {
			Buffer b = Emulator.getScreenBuffer();
			b.rewind();
			bmp.copyPixelsFromBuffer(b);
			b.rewind();
		}
		float s = Math.min(getWidth() / (float) bmp.getWidth(), getHeight() / (float) bmp.getHeight());
		int w = (int) (bmp.getWidth() * s), h = (int) (bmp.getHeight() * s);
		dst.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
		canvas.drawBitmap(bmp, null, dst, paint);
	}
}
