/*
 * Single-issue action that asks the activity to update its state, doing nothing once the activity
 * is destroyed.
 */
package com.welletec.android.library;

final class ActivityIdleAction extends SingleIssueAction
{
	private FatAppActivity activity;

	ActivityIdleAction(FatAppActivity activity)
	{
		this.activity = activity;
	}
	@Override
	public final void Action()
	{
		if (!activity.destroyed)
			activity.updateState();
	}
}
