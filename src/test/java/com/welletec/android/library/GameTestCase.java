/*
 * Base for the library tests. launch() starts the launcher activity through GameStart, and a
 * GlThreadStandIn then creates a 320x470 surface that frames() draws on. engine() and analytics()
 * read what the engine and the Analytics log tag received. destroy() tears down after each test.
 */
package com.welletec.android.library;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.welletec.android.host.GameStart;
import com.welletec.android.host.GlThreadStandIn;
import com.welletec.android.host.ShadowGateway;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Starts the game as the host does; every test destroys its activity, since Gateway's statics outlive it. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestCase {
	ActivityController<? extends Activity> game;
	FatAppActivity activity;
	GlThreadStandIn gl;

	/** The launcher activity, resumed with focus and its surface created, before the first frame. */
	void launch() throws Exception {
		// The recorded calls are static, so they are cleared before each launch; ServicesTest also
		// relaunches within one test.
		ShadowGateway.calls.clear();
		game = GameStart.launch();
		activity = (FatAppActivity) game.get();
		gl = new GlThreadStandIn(activity);
		gl.surface(320, 470);
	}

	void frames(int count) {
		for (int i = 0; i < count; i++) {
			gl.frame();
		}
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void idleFor(Duration duration) {
		shadowOf(Looper.getMainLooper()).idleFor(duration);
	}

	static List<String> engine() {
		return ShadowGateway.calls;
	}

	static List<String> analytics() {
		return ShadowLog.getLogsForTag("Analytics").stream().map(log -> log.msg).collect(Collectors.toList());
	}

	@After
	public void destroy() {
		idle();
		// Skips an activity that is already destroyed, as when a test called destroy() itself
		// before relaunching.
		if (activity != null && !activity.destroyed) {
			game.pause().stop().destroy();
		}
	}
}
