/*
 * Coalesces repeated issue() calls into one Action run on the handler's thread; the flag is
 * cleared as that run starts, after which a new issue schedules another run.
 */
package com.welletec.android.library;

public abstract class SingleIssueAction
{
	private boolean mIssued = false;
	/**
	 * Created with the object, so the handler uses the looper of the thread that constructs it.
	 */
	private ActionHandler mHandler = new ActionHandler(this);

	public SingleIssueAction()
	{
	}
	final synchronized void reset()
	{
		mIssued = false;
	}
	public abstract void Action();
	public synchronized void issue()
	{
		if (mIssued == false)
		{
			// A message is sent only on the first issue since the last reset; later calls just
			// leave mIssued set.
			mHandler.sendEmptyMessage(1);
		}
		mIssued = true;
	}		
}
