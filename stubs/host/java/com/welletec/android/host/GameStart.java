/*
 * The start under Robolectric, the Android host (run: mvn -B test -Dtest=GameStart): launches the
 * manifest's launcher activity with window focus, runs the GL surface and frames on the GPU
 * stand-in, lets the 3 s cover removal pass, then pauses, stops and destroys the activity. The
 * engine stand-in prints what it receives; this prints the dialog that shows.
 */
package com.welletec.android.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.DisplayMetrics;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GameStart {
	/** Starts the launcher activity as Android does, up to resumed with window focus. */
	public static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(launcher, intent).setup().windowFocusChanged(true);
	}

	@Test
	public void run() throws ClassNotFoundException {
		ActivityController<? extends Activity> game = launch();
		GlThreadStandIn gl = new GlThreadStandIn(game.get());
		DisplayMetrics display = game.get().getResources().getDisplayMetrics();
		gl.surface(display.widthPixels, display.heightPixels);
		// Five frames are drawn on the test thread and then drawing stops. GLSurfaceView in its
		// default continuous mode instead keeps drawing on its GL thread while the surface exists.
		for (int i = 0; i < 5; i++) {
			gl.frame();
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("dialog: " + shadowOf(dialog).getTitle() + " - " + shadowOf(dialog).getMessage());
		}
		game.pause().stop().destroy();
	}
}
