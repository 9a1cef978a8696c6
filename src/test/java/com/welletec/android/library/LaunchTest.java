/*
 * Checks the start-up path: what the engine hears first, and the start cover with its 3 s removal.
 * Also covers resume and pause callbacks gated on focus and readiness, the resume cover, and the
 * loading-screen case. Finally it checks how EglConfigInfo scores the configs that
 * GlThreadStandIn.Egl offers.
 */
package com.welletec.android.library;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.welletec.android.host.GlThreadStandIn;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

public class LaunchTest extends GameTestCase {
	private static int coverWidth(ImageView cover) {
		return ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth();
	}

	@Test
	public void launchTellsTheEngineAndRemovesTheStartCoverAfterThreeSeconds() throws Exception {
		launch();
		assertEquals("activity created", engine().get(0));
		CoverView cover = activity.gameView;
		assertTrue(cover.getChildAt(0) instanceof GameSurfaceView);
		// 320 pixels wide on the default screen; w480dp-h720dp gets 640.
		assertEquals(320, coverWidth(cover.coverImage));
		idleFor(Duration.ofMillis(2900));
		// The cover is still there at 2.9 s and gone by 3.1 s, leaving only the game view.
		assertNotNull(cover.coverImage);
		idleFor(Duration.ofMillis(200));
		assertNull(cover.coverImage);
		assertEquals(1, cover.getChildCount());
	}

	@Test
	@Config(qualifiers = "w480dp-h720dp")
	public void aLargeScreenGetsTheDoubleSizeCover() throws Exception {
		launch();
		assertEquals(640, coverWidth(activity.gameView.coverImage));
	}

	@Test
	public void stoppingBeforeThreeSecondsKeepsTheCover() throws Exception {
		launch();
		game.pause().stop();
		// Even 4 s later the cover stays, so the removal does not happen after a stop.
		idleFor(Duration.ofSeconds(4));
		assertNotNull(activity.gameView.coverImage);
	}

	@Test
	public void resumeCallbacksWaitForFocusAndReadyAndAlternateWithPauseCallbacks() throws Exception {
		List<String> log = new ArrayList<>();
		launch();
		game.windowFocusChanged(false);
		activity.addResumeCallbacks(() -> log.add("resume"), () -> log.add("pause"));
		// Registered without focus, a frame alone runs nothing. Focus then resumes at once, since
		// that frame already made the activity ready.
		frames(1);
		assertEquals(Arrays.asList(), log);
		game.windowFocusChanged(true);
		assertEquals(Arrays.asList("resume"), log);
		game.pause();
		// A second pause adds nothing; resume and pause alternate.
		game.pause();
		assertEquals(Arrays.asList("resume", "pause"), log);
		game.resume();
		// After the resume the activity is not ready until a frame is drawn, so the resume
		// callback waits for it.
		assertEquals(Arrays.asList("resume", "pause"), log);
		frames(1);
		assertEquals(Arrays.asList("resume", "pause", "resume"), log);
		// a late registrant is resumed at once
		activity.addResumeCallbacks(() -> log.add("late"), () -> {});
		assertEquals("late", log.get(3));
	}

	@Test
	public void theResumeCoverShowsUntilReady() throws Exception {
		launch();
		frames(1);
		idleFor(Duration.ofSeconds(3));
		CoverView cover = activity.gameView;
		assertEquals(1, cover.getChildCount());
		game.pause().resume();
		// A pause and resume add the resume cover as a second child; the next frame removes it.
		assertEquals(2, cover.getChildCount());
		frames(1);
		assertEquals(1, cover.getChildCount());
	}

	@Test
	public void aLoadingScreenKeepsRenderingThroughAPause() throws Exception {
		launch();
		frames(1);
		NativeGateway.SetInLoadingScreen(true);
		idle();
		game.pause();
		// In a loading screen, ready survives the pause; leaving the loading screen while paused
		// clears it.
		assertTrue(activity.ready);
		NativeGateway.SetInLoadingScreen(false);
		idle();
		assertFalse(activity.ready);
	}

	@Test
	public void framesRunOnTheGrantedConfigAfterTheViewIsRebuilt() throws Exception {
		launch();
		assertEquals(Arrays.asList("activity created", "surface created", "surface changed 320x470"), engine());
		GameSurfaceView view = (GameSurfaceView) activity.gameView.getChildAt(0);
		// The chooser is read by reflection from GLSurfaceView. Target 1 is the score the RGBA8888
		// config gets below.
		ConfigChooser chooser = ReflectionHelpers.getField(view, "mEGLConfigChooser");
		assertEquals(1, chooser.targetScore);
		List<String> ran = new ArrayList<>();
		activity.listeners.add((Runnable) () -> ran.add("listener"));
		assertFalse(activity.ready);
		frames(2);
		// Each frame runs every listener once, and the engine's last call is a frame.
		assertEquals(2, ran.size());
		assertEquals("frame", engine().get(engine().size() - 1));
		assertTrue(activity.ready);
	}

	@Test
	public void configScoresFollowThePixelFormatTiers() {
		GlThreadStandIn.Egl egl = new GlThreadStandIn.Egl();
		EGLConfig[] configs = new EGLConfig[6];
		// An attribute list holding only EGL_NONE matches all six configs, in list order.
		egl.eglGetConfigs(null, configs, 6, new int[1]);
		int[] scores = new int[6];
		for (int i = 0; i < 6; i++) {
			scores[i] = new EglConfigInfo(egl, null, configs[i]).getScore();
		}
		// RGB565, RGBA8888, RGB888, RGBA4444, RGBA5551, RGB332
		assertArrayEquals(new int[] {4, 1, 3, 7, 6, 11}, scores);
		// A default EglConfigInfo scores 3, the same as RGB888.
		assertEquals(3, new EglConfigInfo().getScore());
	}
}
