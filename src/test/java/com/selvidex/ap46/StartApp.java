package com.selvidex.ap46;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app the way a phone does, on a 1080 x 1920 screen, runs its frames for a few seconds,
 * prints the texts on screen and saves a screenshot of the window and any open dialog to
 * target/launch.png. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		AndroidLauncher launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

		View window = launcher.getWindow().getDecorView();
		Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(screen);
		StringBuilder texts = new StringBuilder();

		window.draw(canvas);
		System.out.println("AndroidLauncher on screen, " + window.getWidth() + " x " + window.getHeight());

		Dialog dialog = ShadowDialog.getLatestDialog();

		if (dialog != null && dialog.isShowing()) {
			View dialogView = dialog.getWindow().getDecorView();

			canvas.drawColor(Color.argb(150, 0, 0, 0));
			canvas.save();
			canvas.translate((screen.getWidth() - dialogView.getWidth()) / 2f, (screen.getHeight() - dialogView.getHeight()) / 2f);
			dialogView.draw(canvas);
			canvas.restore();
			collectTexts(dialogView, texts);
			System.out.println("Dialog: " + texts);
		}

		try (FileOutputStream output = new FileOutputStream(new File("target/launch.png"))) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, output);
		}

		System.out.println("Screenshot: target/launch.png");
	}

	private static void collectTexts(View view, StringBuilder texts) {
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.append("\n  ").append(((TextView) view).getText());

		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTexts(((ViewGroup) view).getChildAt(i), texts);
	}
}
