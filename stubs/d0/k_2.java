/*
 * Stand-in for the game engine's texture (the engine is not part of this project): a bitmap read
 * from the assets or copied from a pixmap, drawn by e0.f_2.
 */
package d0;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Shader;

import java.io.IOException;
import java.io.InputStream;

import core.Platform;

public class k_2 implements j0.c_2 {
	public enum b_2 { Repeat }

	private final Bitmap bitmap;
	private Shader.TileMode tileX = Shader.TileMode.CLAMP, tileY = Shader.TileMode.CLAMP;
	private BitmapShader shader;

	public k_2(String asset) {
		try (InputStream input = Platform.graphics.assets.open(asset)) {
			bitmap = BitmapFactory.decodeStream(input);
		} catch (IOException e) {
			throw new IllegalStateException("missing texture " + asset, e);
		}
	}

	public k_2(i_2 pixmap) {
		bitmap = pixmap.bitmap.copy(Bitmap.Config.ARGB_8888, false);
	}

	public int A() {
		return bitmap.getHeight();
	}

	public int C() {
		return bitmap.getWidth();
	}

	public void s(b_2 u, b_2 v) {
		tileX = Shader.TileMode.REPEAT;
		tileY = Shader.TileMode.REPEAT;
		shader = null;
	}

	/** The shader that paints this texture, repeated or clamped at its edges. */
	public BitmapShader shader() {
		if (shader == null) shader = new BitmapShader(bitmap, tileX, tileY);
		return shader;
	}

	public void f() {
		bitmap.recycle();
	}
}
