package com.selvidex.ap46;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import app.cell.CellBlock;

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
		Phone phone = new Phone();
		Phone.idle(3000);

		View window = phone.launcher.getWindow().getDecorView();
		// Bitmap.createBitmap throws IllegalArgumentException for a zero width or height, so this
		// fails if the window has not been laid out yet.
		Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(screen);
		StringBuilder labels = new StringBuilder();

		window.draw(canvas);
		for (CellBlock[] row : phone.board().cells)
			for (CellBlock cell : row)
				if (cell.label != null) labels.append(" [").append(cell.label.replace('\n', ' ')).append(']');
		System.out.println("AndroidLauncher, " + window.getWidth() + " x " + window.getHeight() + ", board labels:" + (labels.length() == 0 ? " none" : labels));

		Dialog dialog = Phone.dialog();

		if (dialog != null) {
			View dialogView = dialog.getWindow().getDecorView();

			// The window is already drawn, so this darkens it behind the dialog; drawing the
			// dialog first would darken the dialog too.
			canvas.drawColor(Color.argb(150, 0, 0, 0));
			// Centres the dialog on the screen. For example, a 900 pixel wide dialog on a 1080
			// pixel screen is moved 90 pixels right.
			canvas.translate((screen.getWidth() - dialogView.getWidth()) / 2f, (screen.getHeight() - dialogView.getHeight()) / 2f);
			dialogView.draw(canvas);
			System.out.println("Dialog:\n" + Phone.texts(dialog).replaceAll("\n+", "\n").trim());
		}

		// The target folder must already exist, or FileOutputStream throws.
		try (FileOutputStream output = new FileOutputStream("target/launch.png")) {
			// PNG is lossless, so the quality value of 100 is ignored.
			screen.compress(Bitmap.CompressFormat.PNG, 100, output);
		}

		System.out.println("Screenshot: target/launch.png");
	}
}
