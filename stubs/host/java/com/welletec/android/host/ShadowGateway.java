/*
 * Stand-in for the native game engine libFatApp (not rebuilt): a Robolectric shadow of Gateway's
 * native methods that records and prints each call with its arguments. Drawing a frame answers
 * true, so the game becomes ready.
 */
package com.welletec.android.host;

import com.welletec.android.library.FatAppActivity;
import com.welletec.android.library.Gateway;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Every shadowed method does no engine work and only appends a text form of its call to the shared
 * list, so tests can read the calls in order. downloadCompleted keeps only the slice count and the
 * summed sliceSizes, never the slice bytes.
 */
@Implements(Gateway.class)
public class ShadowGateway {
	/** What the engine received, oldest first. */
	public static final List<String> calls = new CopyOnWriteArrayList<>();

	private static void receive(String call) {
		calls.add(call);
		System.out.println("engine: " + call);
	}

	@Implementation
	protected static void nativeActivityCreate() {
		receive("activity created");
	}

	@Implementation
	protected static void nativeActivityDestroy() {
		receive("activity destroyed");
	}

	@Implementation
	protected static void onRenderSurfaceCreated() {
		receive("surface created");
	}

	@Implementation
	protected static void onRenderSurfaceChanged(Class symbols, int w, int h, FatAppActivity activity) {
		receive("surface changed " + w + "x" + h);
	}

	@Implementation
	protected static boolean onRenderDrawFrame() {
		receive("frame");
		return true;
	}

	@Implementation
	protected static void inputPlayerName(String s) {
		receive("player name " + s);
	}

	@Implementation
	protected static void inputNameEntryInProgress(boolean in) {
		receive("name entry " + in);
	}

	@Implementation
	protected static void inputAccelerometerUpdate(float ax, float ay, float az) {
		receive("accelerometer " + ax + " " + ay + " " + az);
	}

	@Implementation
	protected static void inputTouchEvent(float timestamp, int action, float x, float y) {
		receive("touch " + action + " at " + x + "," + y + " time " + timestamp);
	}

	@Implementation
	protected static void inputWindowFocus(boolean focus) {
		receive("focus " + focus);
	}

	@Implementation
	protected static void downloadFailed(int handle) {
		receive("download failed " + handle);
	}

	@Implementation
	protected static void downloadCompleted(int handle, int[] sliceSizes, byte[][] slices) {
		int bytes = 0;
		for (int size : sliceSizes) {
			bytes += size;
		}
		receive("download completed " + handle + " " + bytes + " bytes in " + sliceSizes.length + " slices");
	}
}
