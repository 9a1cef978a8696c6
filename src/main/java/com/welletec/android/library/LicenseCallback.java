/*
 * Receives license check results and logs each one as a "Licence Result" event through
 * FlurryAgent. It then sets the activity's skipLicenseCheck flag, which GameRenderer checks every
 * frame before issuing another license check. a() sets the flag and enables the accelerometer. b()
 * clears it and disables the accelerometer. applicationError clears the flag only for specific
 * error codes.
 */
package com.welletec.android.library;

import android.util.Log;

import com.android.vending.licensing.LicenseCheckerCallback;
import com.android.vending.licensing.LicenseCheckerCallback.ApplicationErrorCode;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

final class LicenseCallback implements LicenseCheckerCallback{
	
	private FatAppActivity activity;
	LicenseCallback(FatAppActivity _activity) {
		activity=_activity;
	}

	@Override
	public final void a() 
	{
		Log.i("FlurryAgent", "Licence Check - allowed");
		Map<String,String> eventDetails = new HashMap<String,String>();
		eventDetails.put("Allowed", "true");			
		FlurryAgent.logEvent("Licence Result", eventDetails, false);
		// With this set, GameRenderer stops issuing the license check on later frames.
		Gateway.getActivity().skipLicenseCheck = true;
		activity.sensorListener.setAccelerometerEnabled(true);
	}

	@Override
	public final void applicationError(ApplicationErrorCode reason)
	{
		Map<String,String> eventDetails = new HashMap<String,String>();
		eventDetails.put("Allowed", "Error "+reason);			
		FlurryAgent.logEvent("Licence Result", eventDetails, false);
		Log.i("FlurryAgent", "Licence Check - Error = "+reason);
		// Only these three codes clear the flag; any other error leaves it as it was.
		if (reason == ApplicationErrorCode.INVALID_PACKAGE_NAME || reason == ApplicationErrorCode.NON_MATCHING_UID || reason == ApplicationErrorCode.NOT_MARKET_MANAGED)
		{
			Gateway.getActivity().skipLicenseCheck = false;
		}
	}

	@Override
	public final void b()
	{
		Log.i("FlurryAgent", "Licence Check - Not Allowed");
		Map<String,String> eventDetails = new HashMap<String,String>();
		eventDetails.put("Allowed", "False");			
		FlurryAgent.logEvent("Licence Result", eventDetails, false);
		Gateway.getActivity().skipLicenseCheck = false;
		activity.sensorListener.setAccelerometerEnabled(false);
	}
}
