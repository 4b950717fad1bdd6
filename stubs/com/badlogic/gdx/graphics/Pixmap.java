/*
 * Stand-in for the game engine's pixmap (the engine is not part of this project): a bitmap that is
 * filled with rectangles of the current colour.
 */
package com.badlogic.gdx.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class Pixmap {
	public enum Format { RGBA8888 }

	final Bitmap bitmap;
	private final Paint paint = new Paint();

	public Pixmap(int width, int height, Format format) {
		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	}

	public void setColor(float r, float g, float b, float a) {
		paint.setColor(Color.argb(a, r, g, b));
	}

	public void fillRectangle(int x, int y, int width, int height) {
		new Canvas(bitmap).drawRect(x, y, x + width, y + height, paint);
	}

	public void dispose() {
		bitmap.recycle();
	}
}
