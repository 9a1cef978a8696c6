/*
 * Runnable that pauses all sound output; SoundInterfaceAT registers it as the activity's pause
 * callback.
 */
package com.welletec.android.library;

final class PauseOutputTask implements Runnable
{
	private SoundInterfaceAT soundInterface;
	PauseOutputTask(SoundInterfaceAT si)
	{
		soundInterface = si;
	}
	public final void run()
	{
		soundInterface.pauseOutput();
	}
}
