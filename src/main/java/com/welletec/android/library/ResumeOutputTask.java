package com.welletec.android.library;

/**
 * Lets every sound slot's resumeOutput be registered as an activity resume callback.
 */
final class ResumeOutputTask implements Runnable
{
	private SoundInterfaceAT soundInterface;
	ResumeOutputTask(SoundInterfaceAT si)
	{
		soundInterface = si;
	}
	public final void run()
	{
		soundInterface.resumeOutput();
	}
}
