/*
 * Shows the license dialog on Gateway's current activity, doing nothing when there is none.
 */
package com.welletec.android.library;

final class ActivityAction extends SingleIssueAction
{
	@Override
	public final void Action() {
		FatAppActivity activity = Gateway.getActivity();
		if (activity!=null) {
			activity.showLicenseDialog();
		}
	}

}
