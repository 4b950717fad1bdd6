/*
 * Stand-in for the game engine's batch (the engine is not part of this project): begin() takes the
 * canvas of the frame that the view of a0.a_2 is drawing.
 */
package render;

import core.Platform;

public class DrawBatch extends e0.f_2 {
	public void begin() {
		canvas = Platform.graphics.canvas;
		height = Platform.graphics.getHeight();
		z(d0.a_2.e);
	}

	public void end() {
		canvas = null;
	}

	public void dispose() {
	}
}
