/*
 * Stand-in for the game engine's batch (the engine is not part of this project): begin() takes the
 * canvas of the frame that the view of AndroidApplication is drawing.
 */
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;

public class SpriteBatch extends Batch {
	public void begin() {
		canvas = Gdx.graphics.canvas;
		height = Gdx.graphics.getHeight();
		// Resets the tint to white on every begin, unlike libGDX, which keeps the last color set.
		setColor(Color.WHITE);
	}

	public void end() {
		canvas = null;
	}

	public void dispose() {
	}
}
