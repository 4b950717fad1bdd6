/*
 * Stand-in for the game engine's pixmap (the engine is not part of this project): a bitmap that is
 * filled with rectangles of the current colour.
 */
package d0;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class i_2 {
	public enum c_2 { RGBA8888 }

	final Bitmap bitmap;
	private final Paint paint = new Paint();

	public i_2(int width, int height, c_2 format) {
		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	}

	public void B(float r, float g, float b, float a) {
		paint.setColor(Color.argb(a, r, g, b));
	}

	public void s(int x, int y, int width, int height) {
		new Canvas(bitmap).drawRect(x, y, x + width, y + height, paint);
	}

	public void f() {
		bitmap.recycle();
	}
}
