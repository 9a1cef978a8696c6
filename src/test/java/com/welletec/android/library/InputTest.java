/*
 * Exercises touch, accelerometer, focus, Back, menu and licence handling, and checks the lines the
 * engine receives. Some tests call the activity and NativeGateway as the engine would. Others feed
 * an InputHandler directly, which holds events until dispatchInput().
 */
package com.welletec.android.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.hardware.Sensor;
import android.view.MotionEvent;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

public class InputTest extends GameTestCase {
	/**
	 * Uses down time 0, event time timeMs and meta state 0. The engine gets the time in seconds,
	 * so 12345 ms arrives as 12.345.
	 */
	private static MotionEvent touch(long timeMs, int action, float x, float y) {
		return MotionEvent.obtain(0, timeMs, action, x, y, 0);
	}

	private static java.util.List<String> received(String prefix) {
		return engine().stream().filter(call -> call.startsWith(prefix)).collect(Collectors.toList());
	}

	private static AlertDialog shownDialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Also gives null when the latest dialog was dismissed, so assertNull checks that it
		// closed.
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		idle();
	}

	@Test
	public void focusReachesTheEngineOnceEachChangeAndUnlicensedTouchesAreDropped() throws Exception {
		launch();
		NativeGateway.setInputEnable(true);
		idle();
		GameSurfaceView view = (GameSurfaceView) activity.gameView.getChildAt(0);
		view.onTouchEvent(touch(1000, MotionEvent.ACTION_DOWN, 5, 6));
		frames(2);
		game.windowFocusChanged(false);
		frames(1);
		assertEquals(Arrays.asList("focus true", "focus false"), received("focus"));
		// No touch arrives even with input enabled; launch() leaves the licence check on, and the
		// check is refused.
		assertEquals(Arrays.asList(), received("touch"));
	}

	@Test
	public void touchesReachTheEngineOnDispatchWithPointerZeroUpAsUp() throws Exception {
		launch();
		InputHandler input = new InputHandler();
		input.touchEnabled = true;
		// This MOVE comes before any DOWN and never reaches the engine; neither does the MOVE
		// after the up.
		input.onTouchEvent(touch(100, MotionEvent.ACTION_MOVE, 1, 1));
		input.onTouchEvent(touch(12345, MotionEvent.ACTION_DOWN, 10, 20));
		input.onTouchEvent(touch(12400, MotionEvent.ACTION_MOVE, 11, 21));
		// POINTER_UP of pointer 0 is passed on as action 1, UP, where DOWN is 0 and MOVE is 2 as
		// Android numbers them.
		input.onTouchEvent(touch(12500, MotionEvent.ACTION_POINTER_UP, 11, 21));
		input.onTouchEvent(touch(12600, MotionEvent.ACTION_MOVE, 12, 22));
		assertEquals(Arrays.asList(), received("touch"));
		input.dispatchInput();
		assertEquals(Arrays.asList("touch 0 at 10.0,20.0 time 12.345", "touch 2 at 11.0,21.0 time 12.4",
				"touch 1 at 11.0,21.0 time 12.5"), received("touch"));
	}

	@Test
	public void disabledInputDropsQueuedTouchesButKeepsTheAccelerometer() throws Exception {
		launch();
		InputHandler input = new InputHandler();
		input.touchEnabled = true;
		input.onTouchEvent(touch(1000, MotionEvent.ACTION_DOWN, 1, 2));
		input.touchEnabled = false;
		// Drops the DOWN queued while touch was on; turning touch back on does not restore it.
		input.clearIfDisabled();
		input.touchEnabled = true;
		input.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
				.setValues(new float[] {9.80665f, 0, -19.6133f}).build());
		input.dispatchInput();
		assertEquals(Arrays.asList("accelerometer -1.0 -0.0 2.0"), received("accelerometer"));
		input.setAccelerometerEnabled(false);
		input.onTouchEvent(touch(2000, MotionEvent.ACTION_DOWN, 1, 2));
		input.dispatchInput();
		assertEquals(Arrays.asList(), received("touch"));
	}

	@Test
	public void backWithTextAsksAndYesRaisesTheBackSignalOnce() throws Exception {
		launch();
		// The arguments are action, message, then title. Action 0 with a message asks first, then
		// raises the back signal.
		NativeGateway.setBackAction(0, "Leave the game?", "Quit");
		idle();
		activity.onBackPressed();
		AlertDialog dialog = shownDialog();
		assertEquals("Quit", shadowOf(dialog).getTitle());
		// false peeks without clearing; true reads and clears. So after Yes the calls give true,
		// true, then false.
		assertFalse(NativeGateway.checkBackSignal(false));
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		assertTrue(NativeGateway.checkBackSignal(false));
		assertTrue(NativeGateway.checkBackSignal(true));
		assertFalse(NativeGateway.checkBackSignal(true));
		assertNull(shownDialog());
	}

	@Test
	public void backDialogNoActionOneAndStaleDialogs() throws Exception {
		launch();
		NativeGateway.setBackAction(1, "Leave the game?", "Quit");
		idle();
		activity.onBackPressed();
		click(shownDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertNull(shownDialog());
		assertFalse(activity.isFinishing());
		// A dialog that is open when the Back action changes is closed by the change once the main
		// looper runs.
		activity.onBackPressed();
		NativeGateway.setBackAction(1, "Leave now?", "Quit");
		idle();
		assertNull(shownDialog());
		activity.onBackPressed();
		click(shownDialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
		// Action 1 finishes the activity on Yes and raises no back signal.
		assertFalse(NativeGateway.checkBackSignal(true));
	}

	@Test
	public void backWithoutTextActsAtOnceAndMenuRaisesTheOptionsSignal() throws Exception {
		// Clears an options signal left by an earlier test, since the statics outlive the
		// activity.
		NativeGateway.checkOptionsSignal(true);
		launch();
		NativeGateway.setBackAction(0, null, "Quit");
		idle();
		activity.onBackPressed();
		assertNull(shownDialog());
		assertTrue(NativeGateway.checkBackSignal(true));
		frames(1);
		assertFalse(NativeGateway.checkOptionsSignal(false));
		// Opening the menu shows nothing and raises the options signal.
		assertFalse(activity.onPrepareOptionsMenu(null));
		assertTrue(NativeGateway.checkOptionsSignal(true));
		assertFalse(NativeGateway.checkOptionsSignal(true));
	}

	@Test
	public void theRefusedLicenceShowsItsDialogWhoseRetryChecksAgainAndExitFinishes() throws Exception {
		launch();
		assertFalse(activity.skipLicenseCheck);
		assertNull(shownDialog());
		// The refusal dialog appears after the first frame, not at launch.
		frames(1);
		AlertDialog dialog = shownDialog();
		assertEquals("Application not licensed", shadowOf(dialog).getTitle());
		assertEquals(1, analytics().stream().filter(msg -> msg.equals("event Licence Result {Allowed=False}")).count());
		// Neutral checks the licence again, which logs a second refusal, and the dialog returns
		// after the next frame. Negative finishes the activity.
		click(dialog, DialogInterface.BUTTON_NEUTRAL);
		assertEquals(2, analytics().stream().filter(msg -> msg.equals("event Licence Result {Allowed=False}")).count());
		frames(1);
		click(shownDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(activity.isFinishing());
	}
}
