/*
 * Stand-in for the analytics service's client (not the real library): it logs each call with what
 * it was given, under the tag "Analytics".
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {
	private static void log(String message) {
		Log.i("Analytics", message);
	}

	public static void onStartSession(Context context, String apiKey) {
		log("session start " + apiKey);
	}

	public static void a() {
		log("a()");
	}

	public static void onEndSession(Context context) {
		log("session end");
	}

	public static void logEvent(String eventId, Map<String, String> parameters, boolean timed) {
		log("event " + eventId + " " + parameters + (timed ? " timed" : ""));
	}

	/** Ends the timed event of that name. */
	public static void a(String eventId) {
		log("end timed event " + eventId);
	}
}
