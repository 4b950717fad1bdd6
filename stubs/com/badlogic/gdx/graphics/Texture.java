/*
 * Stand-in for the game engine's texture (the engine is not part of this project): a bitmap read
 * from the assets or copied from a pixmap, drawn by Batch.
 */
package com.badlogic.gdx.graphics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Shader;

import java.io.IOException;
import java.io.InputStream;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Disposable;

public class Texture implements Disposable {
	public enum TextureWrap { Repeat }

	private final Bitmap bitmap;
	private Shader.TileMode tileX = Shader.TileMode.CLAMP, tileY = Shader.TileMode.CLAMP;
	private BitmapShader shader;

	public Texture(String asset) {
		try (InputStream input = Gdx.graphics.assets.open(asset)) {
			bitmap = BitmapFactory.decodeStream(input);
		} catch (IOException e) {
			// A missing asset throws IllegalStateException here, not the engine's
			// GdxRuntimeException.
			throw new IllegalStateException("missing texture " + asset, e);
		}
	}

	public Texture(Pixmap pixmap) {
		bitmap = pixmap.bitmap.copy(Bitmap.Config.ARGB_8888, false);
	}

	public int getHeight() {
		return bitmap.getHeight();
	}

	public int getWidth() {
		return bitmap.getWidth();
	}

	public void setWrap(TextureWrap u, TextureWrap v) {
		tileX = Shader.TileMode.REPEAT;
		tileY = Shader.TileMode.REPEAT;
		shader = null;
	}

	/** The shader that paints this texture, repeated or clamped at its edges. */
	public BitmapShader shader() {
		if (shader == null) shader = new BitmapShader(bitmap, tileX, tileY);
		return shader;
	}

	public void dispose() {
		bitmap.recycle();
	}
}
