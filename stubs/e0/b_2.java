/*
 * Stand-in for the game engine's bitmap font (the engine is not part of this project). It reads the
 * named asset as a font file and draws text on the batch's canvas, line by line downward from the
 * top left corner (x, y) given in the batch's y-up coordinates.
 */
package e0;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import core.Platform;

public class b_2 implements j0.c_2 {
	private static final float BASE_SIZE = 24f; // text height in pixels at scale 1

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Data data = new Data();

	public class Data {
		public void j(float scale) {
			paint.setTextSize(BASE_SIZE * scale);
		}
	}

	public b_2(String asset) {
		paint.setTypeface(Typeface.createFromAsset(Platform.graphics.assets, asset));
		paint.setTextSize(BASE_SIZE);
	}

	public void u(float r, float g, float b, float a) {
		paint.setColor(Color.argb(a, r, g, b));
	}

	public Data q() {
		return data;
	}

	public void p(f_2 batch, String text, float x, float y) {
		float baseline = batch.height - y - paint.ascent();

		for (String line : text.split("\n")) {
			batch.canvas.drawText(line, x, baseline, paint);
			baseline += paint.getFontSpacing();
		}
	}

	public void f() {
	}
}
