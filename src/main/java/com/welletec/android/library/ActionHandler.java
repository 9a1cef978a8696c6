/*
 * Handler that runs a SingleIssueAction when its message arrives, re-arming the action before
 * running it.
 */
package com.welletec.android.library;

import android.os.Handler;
import android.os.Message;

final class ActionHandler extends Handler
{
	private SingleIssueAction owner;

	ActionHandler(SingleIssueAction owner)
	{
		this.owner = owner;
	}
	@Override
	public final void handleMessage(Message msg)
	{
		// Cleared before Action runs, so an issue() made during Action schedules another run.
		owner.reset();
		owner.Action();
	}
}
