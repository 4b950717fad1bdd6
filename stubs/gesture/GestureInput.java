/*
 * Stand-in for the game engine's gesture detector (the engine is not part of this project). The
 * view of a0.a_2 hands it the touches of one finger. Its listener's methods are named apart from
 * what they do: a short touch that stays within halfTapSquareSize of where it began calls
 * onFling(x, y, count, button), count being the taps in a row within tapCountInterval seconds; a
 * touch held longPressDuration seconds without leaving that square calls onTap(x, y); a touch that
 * leaves it calls onPan(x, y, deltaX, deltaY) for each move and onPanStop(x, y) when it ends.
 */
package gesture;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import geom.Vec2;

public class GestureInput {
	public interface Listener {
		boolean onTouchDown(float x, float y, int pointer);

		boolean onTap(float x, float y);

		boolean onTouchUp(float x, float y, int pointer, int button);

		boolean onPan(float x, float y, float deltaX, float deltaY);

		boolean onPanStop(float x, float y);

		boolean onZoom(float x, float y, int pointer1, int pointer2);

		boolean onPinch(Vec2 initialPoint1, Vec2 initialPoint2, Vec2 point1, Vec2 point2);

		boolean onFling(float x, float y, int button1, int button2);

		void onLongPress();
	}

	private final float halfTapSquareSize;
	private final long tapCountInterval, longPressDuration;
	private final Listener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable longPress = new Runnable() {
		@Override
		public void run() {
			longPressed = true;
			listener.onTap(downX, downY);
		}
	};

	private float downX, downY, lastX, lastY, lastTapX, lastTapY;
	private boolean inTapSquare, longPressed;
	private long lastTapTime;
	private int tapCount;

	public GestureInput(float halfTapSquareSize, float tapCountInterval, float longPressDuration, float maxFlingDelay, Listener listener) {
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
		listener.onTouchDown(x, y, 0);
	}

	public void touchDragged(float x, float y) {
		if (longPressed) return;

		if (inTapSquare && (Math.abs(x - downX) > halfTapSquareSize || Math.abs(y - downY) > halfTapSquareSize)) {
			inTapSquare = false;
			handler.removeCallbacks(longPress);
		}

		if (!inTapSquare) listener.onPan(x, y, x - lastX, y - lastY);

		lastX = x;
		lastY = y;
	}

	public void touchUp(float x, float y) {
		handler.removeCallbacks(longPress);
		listener.onTouchUp(x, y, 0, 0);

		if (longPressed) return;

		if (!inTapSquare) {
			listener.onPanStop(x, y);
			return;
		}

		long now = SystemClock.uptimeMillis();

		if (now - lastTapTime > tapCountInterval || Math.abs(x - lastTapX) > halfTapSquareSize || Math.abs(y - lastTapY) > halfTapSquareSize)
			tapCount = 0;

		tapCount++;
		lastTapTime = now;
		lastTapX = x;
		lastTapY = y;
		listener.onFling(x, y, tapCount, 0);
	}
}
