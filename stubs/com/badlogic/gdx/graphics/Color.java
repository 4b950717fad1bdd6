/*
 * Stand-in for the game engine's colour (the engine is not part of this project): the tints that
 * GameBoard hands to the batch.
 */
package com.badlogic.gdx.graphics;

public class Color {
	public static final Color WHITE = new Color(1f, 1f, 1f, 1f); // plain: no tint
	/**
	 * GREEN and RED are paler here than the engine's pure (0, 1, 0) and (1, 0, 0).
	 */
	public static final Color GREEN = new Color(0.6f, 1f, 0.6f, 1f); // the selected cell
	public static final Color RED = new Color(1f, 0.35f, 0.35f, 1f); // a cell dragged over an occupied slot

	public final float r, g, b, a;

	public Color(float r, float g, float b, float a) {
		this.r = r;
		this.g = g;
		this.b = b;
		this.a = a;
	}
}
