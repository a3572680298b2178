/*
 * Starts the app at Splash and keeps building whichever activity the current screen starts, until
 * a screen starts nothing within the wait. The last screen is then laid out at 480 by 800, its
 * visible texts are printed, and it is drawn to a PNG.
 */
package com.mivenex.swiftcloud;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The README's start command: opens the launcher, follows it to the screen it reaches, prints that screen's text and writes a PNG of it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Activity screen = Robolectric.buildActivity(Splash.class).setup().get();
		Intent next;
		// The loop ends when nextScreen gives null after its full wait.
		while ((next = nextScreen(screen)) != null) {
			// The class is looked up from the intent's component; asSubclass throws if it is not
			// an Activity.
			Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			screen = Robolectric.buildActivity(type, next).setup().get();
		}
		View root = screen.getWindow().getDecorView();
		// Measured and laid out by hand to exactly 480 by 800, the bitmap's size, so the views
		// have bounds before printing and drawing.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		System.out.println("Screen: " + screen.getClass().getSimpleName());
		print(root);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// A path relative to the working directory; FileOutputStream fails if the target directory
		// does not exist.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture: target/screen.png");
	}

	/** The screen this one opens, waiting up to three seconds for the server's replies. */
	private static Intent nextScreen(Activity screen) throws InterruptedException {
		Intent next = null;
		// Up to 300 tries with a 10 ms sleep each, about three seconds plus the idling time.
		for (int i = 0; i < 300 && next == null; i++) {
			// Running the main looper's queued tasks lets the server's replies take effect and
			// start the next screen.
			shadowOf(android.os.Looper.getMainLooper()).idle();
			next = shadowOf(screen).getNextStartedActivity();
			Thread.sleep(10);
		}
		return next;
	}

	private static void print(View view) {
		// Views that are not visible are skipped together with all of their children.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// An empty text falls back to the hint in brackets; with no hint either, nothing is
			// printed.
			String shown = text.getText().length() > 0 ? text.getText().toString() : String.valueOf(text.getHint() == null ? "" : "[" + text.getHint() + "]");
			if (!shown.isEmpty())
				System.out.println(shown);
		}
		// Depth first, in child order, so the texts print in the layout's order.
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
