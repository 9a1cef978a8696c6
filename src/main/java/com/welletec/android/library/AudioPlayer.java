/*
 * Gives the engine one MusicPlayer and registers it with the activity through a resume task and a
 * pause task when built. Its synchronized methods keep the released and pausedOutput flags in step
 * with the player calls.
 */
package com.welletec.android.library;

import android.media.MediaPlayer;

/**
 * Holds the music player that the engine drives, and pauses and resumes it with the activity.
 */
final class AudioPlayer
{
	final MusicPlayer mMusicPlayer = new MusicPlayer();

	AudioPlayer()
	{
		Gateway.getActivity().addResumeCallbacks(
				new MusicResumeTask(mMusicPlayer),
				new MusicPauseTask(mMusicPlayer)
				);
	}

	void release()
	{
		mMusicPlayer.release();
	}

	/**
	 * The engine's MediaPlayer. Only music that pauseOutput paused is started again by
	 * resumeOutput.
	 */
	static final class MusicPlayer extends MediaPlayer
	{
		private boolean released = false;
		private boolean pausedOutput = false;

		final synchronized void pauseOutput()
		{
			if (!released && isPlaying())
			{
				pause();
				pausedOutput = true;
			}
		}
		final synchronized void resumeOutput()
		{
			if (!released && pausedOutput)
			{
				start();
			}
			// Cleared on every resume, so a second resume without a pause in between starts
			// nothing.
			pausedOutput = false;
		}
		@Override
		public final synchronized void release()
		{
			released = true;
			super.release();
		}
	}
}
