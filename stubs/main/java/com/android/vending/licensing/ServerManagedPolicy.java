/*
 * Stand-in for the licence library's policy (not the real library): the licence server stand-in
 * refuses whatever the policy is.
 */
package com.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy {
	/**
	 * Ignores both arguments, unlike the library's.
	 */
	public ServerManagedPolicy(Context context, AESObfuscator obfuscator) {
	}
}
