/*
 * Stand-in for the licence library's callback (not the real library): a() allowed, b() not
 * allowed, applicationError() the check could not be made.
 */
package com.android.vending.licensing;

public interface LicenseCheckerCallback {
	void a();

	void b();

	void applicationError(ApplicationErrorCode errorCode);

	enum ApplicationErrorCode {
		INVALID_PACKAGE_NAME,
		NON_MATCHING_UID,
		NOT_MARKET_MANAGED
	}
}
