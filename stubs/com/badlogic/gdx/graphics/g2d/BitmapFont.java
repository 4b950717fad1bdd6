/*
 * Stand-in for the game engine's bitmap font (the engine is not part of this project). It reads the
 * named asset as a font file and draws text on the batch's canvas, line by line downward from the
 * top left corner (x, y) given in the batch's y-up coordinates.
 */
package com.badlogic.gdx.graphics.g2d;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Disposable;

public class BitmapFont implements Disposable {
	private static final float BASE_SIZE = 24f; // text height in pixels at scale 1

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final BitmapFontData data = new BitmapFontData();

	public class BitmapFontData {
		public void setScale(float scale) {
			paint.setTextSize(BASE_SIZE * scale);
		}
	}

	public BitmapFont(String asset) {
		// Reads a Typeface font file, where the engine reads a BMFont .fnt file.
		paint.setTypeface(Typeface.createFromAsset(Gdx.graphics.assets, asset));
		paint.setTextSize(BASE_SIZE);
	}

	public void setColor(float r, float g, float b, float a) {
		paint.setColor(Color.argb(a, r, g, b));
	}

	public BitmapFontData getData() {
		return data;
	}

	public void draw(Batch batch, String text, float x, float y) {
		float baseline = batch.height - y - paint.ascent();

		for (String line : text.split("\n")) {
			batch.canvas.drawText(line, x, baseline, paint);
			baseline += paint.getFontSpacing();
		}
	}

	public void dispose() {
	}
}
