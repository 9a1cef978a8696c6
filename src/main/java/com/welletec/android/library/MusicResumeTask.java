/*
 * Runnable that calls resumeOutput on the given music player when run.
 */
package com.welletec.android.library;

final class MusicResumeTask implements Runnable
{
	private AudioPlayer.MusicPlayer musicPlayer;
	MusicResumeTask(AudioPlayer.MusicPlayer mp)
	{
		musicPlayer = mp;
	}
	public final void run()
	{
		musicPlayer.resumeOutput();
	}
}
