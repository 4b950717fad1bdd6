/*
 * Stand-in for the game engine's globals (the engine is not part of this project): the size of the
 * view and the frame being drawn, and the input processor that receives its touches.
 */
package core;

import android.content.res.AssetManager;
import android.graphics.Canvas;

import gesture.GestureInput;

public final class Platform {
	public static final Graphics graphics = new Graphics();
	public static final Input input = new Input();

	public static final class Graphics {
		public int width, height;
		public AssetManager assets;
		public Canvas canvas; // the frame being drawn

		public int getWidth() {
			return width;
		}

		public int getHeight() {
			return height;
		}
	}

	public static final class Input {
		public GestureInput processor;

		public void setInputProcessor(GestureInput processor) {
			this.processor = processor;
		}
	}
}
