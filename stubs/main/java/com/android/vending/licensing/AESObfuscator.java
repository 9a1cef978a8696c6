/*
 * Stand-in for the licence library's obfuscator (not the real library): nothing is stored, so
 * nothing is obfuscated.
 */
package com.android.vending.licensing;

public class AESObfuscator {
	/**
	 * Ignores all three arguments, unlike the library's, which derives its key from them.
	 */
	public AESObfuscator(byte[] salt, String packageName, String deviceId) {
	}
}
