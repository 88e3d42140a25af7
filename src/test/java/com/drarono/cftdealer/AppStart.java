/*
 * Runs the app's launch path under Robolectric as one test. The splash activity is built and its
 * main looper is idled, and the screen it starts is built from the class named in its recorded
 * intent. Credentials from system properties, or defaults when they are unset, are typed in and
 * login is clicked. Once the login screen is finishing or its button is enabled again, the main
 * activity is built from the intent it started. After each screen, show prints the texts that
 * collect gathers from the visible view tree and renders the decor view to a PNG.
 */
package com.drarono.cftdealer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarono.cftdealer.activity.user.SplashActivity;
import com.engine.StandInTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command: brings up the server stand-in, launches the launcher screen and
 * follows the app to the login screen and, logged in with -Daccount/-Dpassword (a seeded account
 * by default), to the main screen, printing what a user sees and saving a PNG of each screen
 * under target/screens.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends StandInTest {
	@Test
	public void start() throws Exception {
		System.out.println("server stand-in at " + sServer.url());
		Activity vSplash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		show("splash", vSplash);
		// Runs the splash screen's posted work, so that its start of the next activity is recorded
		// before the shadow is asked for it.
		shadowOf(Looper.getMainLooper()).idle();
		// The next screen's class is not referenced directly: it is loaded by name from the
		// component of the intent the splash screen started, then built and set up like any other
		// activity.
		final Activity vLogin = Robolectric.buildActivity(Activity.class.getClassLoader()
				.loadClass(shadowOf(vSplash).getNextStartedActivity().getComponent().getClassName())
				.asSubclass(Activity.class), shadowOf(vSplash).getNextStartedActivity()).setup().get();
		show("login", vLogin);
		((TextInputLayout) vLogin.findViewById(R.id.edit_account)).getEditText().setText(System.getProperty("account", "zhangwei"));
		((TextInputLayout) vLogin.findViewById(R.id.edit_password)).getEditText().setText(System.getProperty("password", "123456"));
		vLogin.findViewById(R.id.button_login).performClick();
		// await polls until the login screen is finishing or its login button is enabled again;
		// only after one of these is a started intent looked for.
		await(() -> vLogin.isFinishing() || vLogin.findViewById(R.id.button_login).isEnabled());
		Intent vNext = shadowOf(vLogin).getNextStartedActivity();
		// No started activity means the login screen did not move on, so no main screen is built
		// and the run ends here.
		if (vNext == null) {
			System.out.println("login refused");
			return;
		}
		Activity vMain = Robolectric.buildActivity(MainActivity.class, vNext).setup().get();
		// Idles, waits half a second of real time and idles again, so background work started by
		// the main screen can post its results to the main looper before the snapshot.
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		show("main", vMain);
	}

	/**
	 * Prints the texts gathered by collect, then measures and lays out the decor view at exactly
	 * 480 by 800 pixels and draws it into an ARGB bitmap of that size, saved as the given name
	 * plus .png under the screens.dir property (target/screens when unset).
	 */
	private static void show(String inName, Activity inActivity) {
		View vRoot = inActivity.getWindow().getDecorView();
		StringBuilder vTexts = new StringBuilder();
		collect(vRoot, vTexts);
		System.out.println("=== " + inName + " (" + inActivity.getClass().getSimpleName() + ") ===\n" + vTexts);
		// Any failure while rendering or writing is printed instead of thrown, so a screen that
		// cannot be drawn does not stop the walk through the app.
		try {
			vRoot.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			vRoot.layout(0, 0, 480, 800);
			Bitmap vBitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
			vRoot.draw(new Canvas(vBitmap));
			File vFile = new File(System.getProperty("screens.dir", "target/screens"), inName + ".png");
			// Creates the output folder on first use; it already exists on later calls.
			vFile.getParentFile().mkdirs();
			FileOutputStream vOut = new FileOutputStream(vFile);
			vBitmap.compress(Bitmap.CompressFormat.PNG, 100, vOut);
			vOut.close();
			System.out.println("screen saved to " + vFile.getAbsolutePath());
		} catch (Throwable e) {
			System.out.println("no PNG of the screen: " + e);
		}
	}

	/**
	 * Depth-first walk that returns at once on a view that is not shown, so a hidden subtree adds
	 * nothing; each shown TextView adds one indented line with its text, or with its hint when the
	 * text is empty, and adds nothing when both are empty.
	 */
	private static void collect(View inView, StringBuilder inOut) {
		if (!inView.isShown()) {
			return;
		}
		if (inView instanceof TextView) {
			TextView vText = (TextView) inView;
			CharSequence vShown = vText.getText().length() > 0 ? vText.getText() : vText.getHint();
			if (vShown != null && vShown.length() > 0) {
				inOut.append("  ").append(vShown).append('\n');
			}
		}
		if (inView instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) inView).getChildCount(); i++) {
				collect(((ViewGroup) inView).getChildAt(i), inOut);
			}
		}
	}
}
