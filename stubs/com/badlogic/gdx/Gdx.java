/*
 * Stand-in for the game engine's globals (the engine is not part of this project): the size of the
 * view and the frame being drawn, the input processor that receives its touches, and the assets.
 */
package com.badlogic.gdx;

import android.content.res.AssetManager;
import android.graphics.Canvas;

import com.badlogic.gdx.input.GestureDetector;

public final class Gdx {
	public static final Graphics graphics = new Graphics();
	public static final Input input = new Input();
	public static final Files files = new Files();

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
		public GestureDetector processor;

		public void setInputProcessor(GestureDetector processor) {
			this.processor = processor;
		}
	}

	public static final class Files {
		/** Names a file in the app's assets. */
		public String internal(String path) {
			// Gives the path back as is, where the engine returns a FileHandle.
			return path;
		}
	}
}
