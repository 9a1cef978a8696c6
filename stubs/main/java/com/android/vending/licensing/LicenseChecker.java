/*
 * Stand-in for the licence server's client (not the real library): it always refuses, and nothing
 * makes it allow.
 */
package com.android.vending.licensing;

import android.content.Context;

public class LicenseChecker {
	public LicenseChecker(Context context, ServerManagedPolicy policy, String encodedPublicKey) {
	}

	/** The server's answer is always "not licensed". */
	public synchronized void checkAccess(LicenseCheckerCallback callback) {
		// Calls back at once and contacts no server, unlike the library.
		callback.b();
	}

	/** Whether the last check allowed: never. */
	public boolean a() {
		return false;
	}

	public synchronized void onDestroy() {
	}
}
