/*
 * Runnable that calls pauseOutput on the given music player when run.
 */
package com.welletec.android.library;

final class MusicPauseTask implements Runnable
{
	private AudioPlayer.MusicPlayer musicPlayer;
	MusicPauseTask(AudioPlayer.MusicPlayer mp)
	{
		musicPlayer = mp;
	}
	public final void run()
	{
		musicPlayer.pauseOutput();
	}
}
