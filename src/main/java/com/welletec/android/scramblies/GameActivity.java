/*
 * Sets up the shared FatAppActivity for this game before the base class's onCreate runs. It
 * supplies the product name from its string resource, the analytics key, and the licence key with
 * its salt.
 */
package com.welletec.android.scramblies;

import android.os.Bundle;

import com.welletec.android.library.FatAppActivity;

/**
 * The app's launcher: names the product, sets the analytics key and turns licensing on.
 */
public class GameActivity extends FatAppActivity {
	// No licence key is shipped with the source.
	private static final String LICENSE_KEY = "";
	private static final byte[] SALT = new byte[] {
		-46, 65, 30, -128, -103, -57, 74, -64, 51, 88, -95, -45, 77, -117, -36, -113, -11, 32, -64, 89
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setProductName(getString(R.string.product_name));
		setAnalyticsKey("game-analytics");
		initLicensing(LICENSE_KEY, SALT);
		super.onCreate(savedInstanceState);
	}
}
