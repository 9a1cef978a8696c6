/*
 * Static bridge between the Java activity and the FatApp native library, which is loaded when the
 * class initializes. onActivityCreate stores the current activity, opens its private preferences
 * for NativeGateway, links the dialog controller, and then notifies native code. onActivityDestroy
 * notifies native code first and then clears the same state. The other static natives carry
 * rendering, input and download results into native code, and queueEvent and queueDelayedEvent
 * hand Runnables to the stored ActivityHandler.
 */
package com.welletec.android.library;

import android.content.Context;

public class Gateway {
	static {
		System.loadLibrary("FatApp");
	}

	private static native void nativeActivityCreate();
	private static native void nativeActivityDestroy();
	
	public static DialogController gButtonHandler = new DialogController();
	public static SingleIssueAction gLicenseCheckRequired = new ActivityAction();
	
	private static ActivityHandler gActivityHandle = new ActivityHandler();
	public static void onActivityCreate(FatAppActivity activity) {
		gActivityHandle.setActivity(activity);
		NativeGateway.gPrefs = activity.getPreferences(Context.MODE_PRIVATE);
		// One editor is shared by all preference setters until CommitPrefs replaces it.
		NativeGateway.gPrefsEditor = NativeGateway.gPrefs.edit();
		
		gButtonHandler.activity = activity;
		nativeActivityCreate();
	}
	
	public static void onActivityDestroy() {
		// Native code is told first, while the activity and preferences are still reachable
		// through this class.
		nativeActivityDestroy();
		gButtonHandler.activity = null;
		
		NativeGateway.gPrefs = null;
		NativeGateway.gPrefsEditor = null;
		gActivityHandle.clearActivity();
	}
	
	public static void queueEvent(Runnable r) {
		gActivityHandle.postIfActive(r);
	}
	public static void queueDelayedEvent(Runnable r, int delayMs) {
		gActivityHandle.postDelayedIfActive(r, delayMs);
	}
	public static FatAppActivity getActivity() {
		return gActivityHandle.getActivity();
	}
	public static native void onRenderSurfaceCreated();
	private static native void onRenderSurfaceChanged(Class symbols,int w, int h,FatAppActivity activity);
	/**
	 * The public overload passes NativeGateway.class to the native method along with the surface
	 * size and activity.
	 */
	public static void onRenderSurfaceChanged(int w, int h,FatAppActivity activity) {onRenderSurfaceChanged(NativeGateway.class,w,h,activity);}
	public static native boolean onRenderDrawFrame();
	public static native void inputPlayerName(String s);
	public static native void inputNameEntryInProgress(boolean in);
	public static native void inputAccelerometerUpdate(float ax, float ay, float az);
	public static native void inputTouchEvent(float timestamp, int action, float x, float y);
	public static native void inputWindowFocus(boolean focus);
	public static native void downloadFailed(int handle);
	public static native void downloadCompleted(int handle, int[] sliceSizes, byte[][] slices);
}
