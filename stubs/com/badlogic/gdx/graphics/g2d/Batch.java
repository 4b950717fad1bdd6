/*
 * Stand-in for the game engine's sprite batch (the engine is not part of this project). It draws
 * textures on the frame's canvas in the engine's coordinates: x to the right and y upward from the
 * bottom of the view. A rectangle is placed by its lower left corner, rotated counterclockwise in
 * degrees around its origin, and filled with the source rectangle of the texture, in texels, which
 * repeats where the texture repeats. The tint multiplies the texture's colours.
 */
package com.badlogic.gdx.graphics.g2d;

import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;

public class Batch {
	protected Canvas canvas;
	protected int height;
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
	private final Matrix matrix = new Matrix();

	public void setColor(Color tint) {
		paint.setColorFilter(tint == Color.WHITE ? null : new LightingColorFilter(android.graphics.Color.rgb(tint.r, tint.g, tint.b), 0));
		paint.setAlpha((int) (tint.a * 255));
	}

	public void draw(Texture texture, float x, float y, float width, float height) {
		draw(texture, x, y, 0, 0, width, height, 1, 1, 0, 0, 0, texture.getWidth(), texture.getHeight(), false, false);
	}

	public void draw(Texture texture, float x, float y, float width, float height, int srcX, int srcY, int srcWidth, int srcHeight, boolean flipX, boolean flipY) {
		draw(texture, x, y, 0, 0, width, height, 1, 1, 0, srcX, srcY, srcWidth, srcHeight, flipX, flipY);
	}

	/**
	 * Both region overloads draw the whole texture and ignore the region's bounds, while the
	 * engine draws only the region.
	 */
	public void draw(TextureRegion region, float x, float y, float width, float height) {
		draw(region.texture, x, y, width, height);
	}

	public void draw(TextureRegion region, float x, float y, float originX, float originY, float width, float height, float scaleX, float scaleY, float rotation) {
		draw(region.texture, x, y, originX, originY, width, height, scaleX, scaleY, rotation, 0, 0, region.texture.getWidth(), region.texture.getHeight(), false, false);
	}

	public void draw(Texture texture, float x, float y, float originX, float originY, float width, float height, float scaleX, float scaleY, float rotation, int srcX, int srcY, int srcWidth, int srcHeight, boolean flipX, boolean flipY) {
		canvas.save();
		// The origin, turned to the canvas's y-down pixels, then the rectangle around it.
		canvas.translate(x + originX, this.height - (y + originY));
		canvas.rotate(-rotation);
		canvas.scale(scaleX, scaleY);
		canvas.translate(-originX, originY - height);

		if (flipX) {
			canvas.translate(width, 0);
			canvas.scale(-1, 1);
		}

		if (flipY) {
			canvas.translate(0, height);
			canvas.scale(1, -1);
		}

		matrix.setTranslate(-srcX, -srcY);
		matrix.postScale(width / srcWidth, height / srcHeight);
		texture.shader().setLocalMatrix(matrix);
		paint.setShader(texture.shader());
		canvas.drawRect(0, 0, width, height, paint);
		paint.setShader(null);
		canvas.restore();
	}
}
