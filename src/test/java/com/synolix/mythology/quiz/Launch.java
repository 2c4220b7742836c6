/*
 * Finds the launcher activity through the package manager instead of naming it, builds it to the
 * resumed state and lets 1.5 s of main-looper time pass. It then reads the question, the four
 * answers and the header views by id and draws the whole window into a PNG. Any view id that is
 * missing or isn't a TextView makes the run fail.
 */
package com.synolix.mythology.quiz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;


import com.english.grammar.test.level1.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app's launcher activity under Robolectric, prints what its screen shows and
 * writes a screenshot to target/launch.png. Run with: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Null when no activity declares the launcher filter, and the next line would then throw
		// NullPointerException.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup runs create, start, postCreate, resume and visible, so the views are laid out
		// before they are read.
		Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
		// Advances the paused main looper's clock, so timer ticks posted during startup run for
		// 1.5 s first.
		shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(1500));

		System.out.println("Question: " + text(activity, R.id.qText));
		int[] answers = {R.id.ans1Text, R.id.ans2Text, R.id.ans3Text, R.id.ans4Text};
		for (int i = 0; i < answers.length; i++) {
			System.out.println("  " + (i + 1) + ". " + text(activity, answers[i]));
		}
		// trim strips any whitespace around the timer's text.
		System.out.println("Score: " + text(activity, R.id.headerScore) + "  Coins: " + text(activity, R.id.headerCoins)
				+ "  Timer: " + text(activity, R.id.timer_sec).trim());

		View screen = activity.getWindow().getDecorView();
		// NATIVE graphics mode, set on the class, makes the draw produce real pixels; a zero width
		// or height makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The relative path resolves against the working directory, and the target folder must
		// exist or FileOutputStream throws FileNotFoundException.
		try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/launch.png");
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
