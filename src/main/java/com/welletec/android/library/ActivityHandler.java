package com.welletec.android.library;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * Runs posted Runnables on the handler's thread, tagged with the activity count current when they
 * were posted.
 */
final class ActivityHandler extends Handler
{
	private FatAppActivity activity = null;
	private int activeCount = 0;

	/*
	 * gets the FatAppActivity
	 */
	public final synchronized FatAppActivity getActivity()
	{
		return activity;
	}
	/*
	 * assigns FatAppActivity - must not be already assigned (nulled)
	 */
	public final synchronized void setActivity(FatAppActivity activity)
	{
		if (this.activity == null)
		{
			this.activity = activity;
			// The count is never decreased, so messages posted for an earlier activity stop
			// matching once a new one is set.
			this.activeCount++;
		}
		else
		{
			Log.e("Fatapps", "Attempt to create a second concurrent Activity.");
		}
	}
	/*
	 * If there is an activity, posts the Runnable to execute on UI thread
	 */
	public final synchronized void postIfActive(Runnable toRun)
	{
		// While no activity is set, the Runnable is dropped.
		if (activity != null)
			this.sendMessage(this.obtainMessage(0, activeCount, 0, toRun));
	}
	/*
	 * If there is an activity, posts the Runnable to execute on UI thread with a delay time
	 */
	public final synchronized void postDelayedIfActive(Runnable toRun, int delay)
	{
		if (activity != null)
			this.sendMessageDelayed(this.obtainMessage(0, activeCount, 0, toRun), delay);
	}
	/*
	 * nulls the activity object.
	 */
	public final synchronized void clearActivity()
	{
		this.activity = null;
	}
	/*
	 * Recieves a posted message and executes it if applicable
	 */
	@Override
	public final void handleMessage(Message msg)
	{
		// only do if the object is from the current Activity
		if (msg.arg1 == activeCount)
			((Runnable) msg.obj).run();
		else
			Log.w("Fatapps", "Activity recipient of message has been destroyed.");
	}
}
