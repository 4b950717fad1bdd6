/*
 * Stand-in for the game engine's Android activity (the engine is not part of this project).
 * initializeForView(..) gives the view that shows the app: after its first layout it creates the
 * ApplicationAdapter with the view's size, then renders a frame about 60 times a second into a
 * bitmap that it draws on the screen, and hands its touches to the input processor set on
 * Gdx.input. Frames stop while the activity is paused, and the adapter is disposed with the
 * activity.
 */
package com.badlogic.gdx.backends.android;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.input.GestureDetector;

public class AndroidApplication extends Activity {
	private static final long FRAME_MILLIS = 16;

	private Surface surface;

	/**
	 * configuration is ignored.
	 */
	public View initializeForView(ApplicationAdapter adapter, AndroidApplicationConfiguration configuration) {
		Gdx.graphics.assets = getAssets();
		surface = new Surface(this, adapter);
		return surface;
	}

	public ViewGroup.LayoutParams createLayoutParams() {
		return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	public Context getContext() {
		return this;
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (surface != null) surface.start();
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (surface != null) surface.removeCallbacks(surface);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (surface != null) surface.dispose();
	}

	private static class Surface extends View implements Runnable {
		private final ApplicationAdapter adapter;
		private Bitmap frame;
		private Canvas frameCanvas;
		private boolean created;

		Surface(Context context, ApplicationAdapter adapter) {
			super(context);
			this.adapter = adapter;
		}

		@Override
		protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
			if (width == 0 || height == 0) return;

			frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			frameCanvas = new Canvas(frame);
			Gdx.graphics.width = width;
			Gdx.graphics.height = height;

			// Later size changes only update Gdx.graphics; the engine would also call resize().
			if (!created) {
				created = true;
				adapter.create();
				start();
			}
		}

		void start() {
			removeCallbacks(this);
			if (created) post(this);
		}

		@Override
		public void run() {
			frame.eraseColor(Color.BLACK);
			Gdx.graphics.canvas = frameCanvas;
			adapter.render();
			Gdx.graphics.canvas = null;
			invalidate();
			postDelayed(this, FRAME_MILLIS);
		}

		void dispose() {
			removeCallbacks(this);

			if (created) adapter.dispose();
			created = false;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			if (frame != null) canvas.drawBitmap(frame, 0, 0, null);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			GestureDetector input = Gdx.input.processor;

			if (input == null || !created) return false;

			switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					input.touchDown(event.getX(), event.getY());
					break;
				case MotionEvent.ACTION_MOVE:
					input.touchDragged(event.getX(), event.getY());
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					input.touchUp(event.getX(), event.getY());
					break;
			}

			return true;
		}
	}
}
