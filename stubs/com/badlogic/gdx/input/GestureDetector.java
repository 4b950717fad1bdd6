/*
 * Stand-in for the game engine's gesture detector (the engine is not part of this project). The
 * view of AndroidApplication hands it the touches of one finger. A short touch that stays within
 * halfTapSquareSize of where it began calls tap(x, y, count, button), count being the taps in a row
 * within tapCountInterval seconds; a touch held longPressDuration seconds without leaving that
 * square calls longPress(x, y); a touch that leaves it calls pan(x, y, deltaX, deltaY) for each
 * move and panStop(x, y, pointer, button) when it ends.
 */
package com.badlogic.gdx.input;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.badlogic.gdx.math.Vector2;

public class GestureDetector {
	public interface GestureListener {
		boolean touchDown(float x, float y, int pointer, int button);

		boolean tap(float x, float y, int count, int button);

		boolean longPress(float x, float y);

		boolean fling(float velocityX, float velocityY, int button);

		boolean pan(float x, float y, float deltaX, float deltaY);

		boolean panStop(float x, float y, int pointer, int button);

		boolean zoom(float initialDistance, float distance);

		boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2);

		void pinchStop();
	}

	private final float halfTapSquareSize;
	private final long tapCountInterval, longPressDuration;
	private final GestureListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable longPress = new Runnable() {
		@Override
		public void run() {
			// Set whatever longPress returns; libGDX treats the press as fired only when it
			// returns true.
			longPressed = true;
			listener.longPress(downX, downY);
		}
	};

	private float downX, downY, lastX, lastY, lastTapX, lastTapY;
	private boolean inTapSquare, longPressed;
	private long lastTapTime;
	private int tapCount;

	/**
	 * maxFlingDelay is ignored and fling is never called, unlike libGDX.
	 */
	public GestureDetector(float halfTapSquareSize, float tapCountInterval, float longPressDuration, float maxFlingDelay, GestureListener listener) {
		this.halfTapSquareSize = halfTapSquareSize;
		this.tapCountInterval = (long) (tapCountInterval * 1000);
		this.longPressDuration = (long) (longPressDuration * 1000);
		this.listener = listener;
	}

	public void touchDown(float x, float y) {
		downX = lastX = x;
		downY = lastY = y;
		inTapSquare = true;
		longPressed = false;
		handler.postDelayed(longPress, longPressDuration);
		listener.touchDown(x, y, 0, 0);
	}

	public void touchDragged(float x, float y) {
		if (longPressed) return;

		if (inTapSquare && (Math.abs(x - downX) > halfTapSquareSize || Math.abs(y - downY) > halfTapSquareSize)) {
			inTapSquare = false;
			handler.removeCallbacks(longPress);
		}

		if (!inTapSquare) listener.pan(x, y, x - lastX, y - lastY);

		lastX = x;
		lastY = y;
	}

	public void touchUp(float x, float y) {
		handler.removeCallbacks(longPress);

		if (longPressed) return;

		if (!inTapSquare) {
			listener.panStop(x, y, 0, 0);
			return;
		}

		long now = SystemClock.uptimeMillis();

		if (now - lastTapTime > tapCountInterval || Math.abs(x - lastTapX) > halfTapSquareSize || Math.abs(y - lastTapY) > halfTapSquareSize)
			tapCount = 0;

		tapCount++;
		lastTapTime = now;
		lastTapX = x;
		lastTapY = y;
		listener.tap(x, y, tapCount, 0);
	}
}
