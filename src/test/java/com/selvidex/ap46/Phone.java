package com.selvidex.ap46;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

import app.cell.GameBoard;

/**
 * Drives the app as a user does: starts it, runs its frames, reads and clicks what its dialogs
 * show, and touches the board.
 */
public class Phone {
	public final ActivityController<AndroidLauncher> controller;
	public final AndroidLauncher launcher;

	/** Starts the app with these saved cells, as if it had run before. */
	public static Phone withCells(String cells) {
		// first-start is cleared so the app skips what it does only on its first run.
		RuntimeEnvironment.getApplication().getSharedPreferences("ap46", 0).edit().putString("cells", cells).putBoolean("first-start", false).commit();
		return new Phone();
	}

	public String savedCells() {
		return launcher.preferences.getString("cells", null);
	}

	public Phone() {
		controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
		launcher = controller.get();
		// Lets the first frames and startup work run before the test touches the app.
		idle(500);
	}

	public static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Runs the app's looper until the condition holds, letting replies from other threads in. */
	public static void waitFor(java.util.function.BooleanSupplier condition) {
		// Runs at most 300 rounds, about 3 s of real time and 15 s of looper time. The real sleep
		// lets server and network threads answer, and idling then delivers their replies on the
		// main looper.
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			idle(50);
		}
		if (!condition.getAsBoolean()) throw new AssertionError("timed out");
	}

	/** The dialog on top, or null when none is showing. */
	public static Dialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A dismissed dialog can still be the latest one, so it is also checked for still showing.
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	public static String texts(Dialog dialog) {
		StringBuilder texts = new StringBuilder();
		collect(dialog.getWindow().getDecorView(), texts);
		return texts.toString();
	}

	private static void collect(View view, StringBuilder texts) {
		if (view instanceof TextView) texts.append(((TextView) view).getText()).append('\n');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
	}

	/** Clicks the view of the top dialog that shows the text, or its first clickable parent. */
	public static void click(String text) {
		View view = find(dialog().getWindow().getDecorView(), text);
		if (view == null) throw new AssertionError("no \"" + text + "\" in " + texts(dialog()));
		while (!view.isClickable()) view = (View) view.getParent();
		view.performClick();
		idle(100);
	}

	static View find(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) return found;
			}
		return null;
	}

	public View screen() {
		return ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0);
	}

	public GameBoard board() {
		// Reaches the board through the screen's private adapter field.
		return (GameBoard) field(field(screen(), "adapter"), "board");
	}

	static Object field(Object owner, String name) {
		// getDeclaredField sees only the fields declared by that exact class, so each superclass
		// is searched in turn.
		for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
			try {
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return field.get(owner);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("no field " + name);
	}

	/** The middle of a grid slot on the screen, in touch coordinates. */
	public float[] slot(int row, int column) {
		GameBoard board = board();
		// Converts board pixels to touch coordinates: the middle of the slot, shifted up by how
		// far the board is scrolled.
		return new float[]{column * board.cellWidth + board.cellWidth / 2f, row * board.cellHeight + board.cellHeight / 2f - board.scrollY};
	}

	private void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		screen().dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	public void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		idle(50);
		touch(MotionEvent.ACTION_UP, x, y);
		idle(100);
	}

	public void tapSlot(int row, int column) {
		float[] at = slot(row, column);
		tap(at[0], at[1]);
	}

	public void longPressSlot(int row, int column) {
		float[] at = slot(row, column);
		touch(MotionEvent.ACTION_DOWN, at[0], at[1]);
		// Held for 700 ms so the press counts as a long press rather than a tap.
		idle(700);
		touch(MotionEvent.ACTION_UP, at[0], at[1]);
		idle(100);
	}

	/** Fires a timer from its editor's button. */
	public void runTimer(int row, int column) {
		longPressSlot(row, column);
		click("RUN NOW");
	}

	public void drag(float x, float fromY, float toY) {
		touch(MotionEvent.ACTION_DOWN, x, fromY);
		// Ten moves 16 ms apart, about one frame each.
		for (int i = 1; i <= 10; i++) {
			idle(16);
			touch(MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 10);
		}
		touch(MotionEvent.ACTION_UP, x, toY);
		idle(100);
	}
}
