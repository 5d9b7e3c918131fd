package com.renmeno;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import com.renmeno.gui.Intro;
import com.renmeno.gui.MainMenu;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The host's part of a start: launches Intro as the launcher does, lets it unpack its data,
 * follows its hand-over to MainMenu and writes a PNG of each screen into target/.
 * Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		Activity intro = Robolectric.buildActivity(Intro.class).setup().get();
		snap(intro, "intro");
		Intent next = null;
		for (int i = 0; i < 200 && next == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(intro).getNextStartedActivity();
		}
		assertNotNull("Intro did not open the next screen", next);
		Activity menu = Robolectric.buildActivity(MainMenu.class, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		snap(menu, "mainmenu");
	}

	static void snap(Activity a, String name) throws Exception {
		View root = a.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 800, 480);
		Bitmap bm = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(bm));
		new File("target").mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File("target", name + ".png"))) {
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
