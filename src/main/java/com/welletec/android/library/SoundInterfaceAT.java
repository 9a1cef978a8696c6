package com.welletec.android.library;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import java.util.Arrays;

/**
 * Plays 16-bit mono sounds through a fixed pool of streaming AudioTracks, with one PlayerSlot and
 * one playback thread per track.
 */
public class SoundInterfaceAT
{
	static final int g_StreamType = AudioManager.STREAM_MUSIC;
	/**
	 * All sounds share this rate, and setRate scales playback relative to it.
	 */
	static final int g_SampleRateInHz = 22050;
	static final int g_ChannelConfig = AudioFormat.CHANNEL_OUT_MONO;
	static final int g_AudioFormat = AudioFormat.ENCODING_PCM_16BIT;
	static final int g_MinPlaybackRateInHz = 1;
	/**
	 * Upper bound for setRate: twice the device's native output rate for the music stream.
	 */
	static final int g_MaxPlaybackRateInHz = 2 * AudioTrack.getNativeOutputSampleRate(g_StreamType);
	/**
	 * At least 6 KiB, or more if the platform minimum for this format is larger.
	 */
	static final int g_BufferSizeInBytes = Math.max(6 * 1024, AudioTrack.getMinBufferSize(g_SampleRateInHz,
			g_ChannelConfig, g_AudioFormat));
	/**
	 * Two bytes per sample, so 6144 bytes gives 3072 shorts.
	 */
	static final int g_BufferSizeInShorts = g_BufferSizeInBytes / 2;
	/**
	 * Samples written per top-up while playing; this is also the length of the silence buffer.
	 */
	static final int g_ContinuationSizeInShorts = 512;
	/**
	 * Milliseconds the playback thread sleeps between checks while recycling a stopped track.
	 */
	static final int g_RecoverySleepInterval = 100;

	PlayerSlot[] m_Players;
	short[] m_SilenceBuffer;
	short[][] m_Buffers;
	int m_PlayerCount;

	void log(String message)
	{
		Log.i("SoAT", message);
	}

	/**
	 * Creates up to playerCount slots; bufferCount fixes how many sound handles bufferData
	 * accepts.
	 */
	SoundInterfaceAT(int playerCount, int bufferCount, int handler)
	{
		m_Players = new PlayerSlot[playerCount];
		//  Written to the track once a sound has run out of content
		m_SilenceBuffer = new short[g_ContinuationSizeInShorts];
		Arrays.fill(m_SilenceBuffer, (short) 0);
		//  Create slots until one fails, the count ends at the number created
		for (m_PlayerCount = 0; m_PlayerCount < playerCount;)
		{
			try
			{
				m_Players[m_PlayerCount] = new PlayerSlot(this);
				//  A track that failed to initialise makes the slot unavailable
				if (m_Players[m_PlayerCount].track.getState() != AudioTrack.STATE_INITIALIZED)
				{
					m_Players[m_PlayerCount].track.release();
					m_Players[m_PlayerCount] = null;
				}
			}
			catch (IllegalArgumentException invalidConfig)
			{
				//  Drop through with the slot still null
				invalidConfig.printStackTrace();
			}
			// Slots past the first failure stay null, and every loop over slots is bounded by
			// m_PlayerCount.
			if (m_Players[m_PlayerCount] == null) break; else m_PlayerCount++;
		}
		// Handle n maps to entry n-1, and each entry stays null until bufferData fills it.
		m_Buffers = new short[bufferCount][];
		FatAppActivity activity = Gateway.getActivity();
		activity.addResumeCallbacks(
				new ResumeOutputTask(this),
				new PauseOutputTask(this)
				);
	}

	int getPlayerCount()
	{
		return m_PlayerCount;
	}

	//  Sound handles are 1-based
	void bufferData(int handle, short[] buffer)
	{
		handle--;
		// Out-of-range handles are ignored.
		if (handle >= 0 && handle < m_Buffers.length) m_Buffers[handle] = buffer;
	}

	/**
	 * Each thread is joined before its track is released, so no write reaches a released track. No
	 * other method may be called afterwards; the activity's resume and pause callbacks then find no
	 * slots.
	 */
	void finalise()
	{
		for (int i = 0; i < m_PlayerCount; i++)
		{
			m_Players[i].pump.state = PlaybackThread.TERMINATING;
			try
			{
				m_Players[i].pump.thread.interrupt();
				m_Players[i].pump.thread.join();
			}
			catch (InterruptedException e1)
			{
				e1.printStackTrace();
			}
			m_Players[i].track.release();
		}
		m_Players = null;
		m_PlayerCount = 0;
		m_SilenceBuffer = null;
		m_Buffers = null;
	}

	/**
	 * True for UNUSED, STOPPED and RESETTING. The handle here is a 0-based player index, not a
	 * sound handle.
	 */
	boolean hasStopped(int handle)
	{
		return m_Players[handle].state <= PlayerSlot.UNUSED;
	}
	
	/**
	 * Returns a 0-based player index for play and the other per-player calls, or -1 when every
	 * slot is busy.
	 */
	int obtainUnusedPlayer()
	{
		int found = -1;
		for (int i = 0; i < m_PlayerCount; i++)
		{
			if (m_Players[i].state == PlayerSlot.UNUSED)
			{
				//  Mark the slot as taken so it is not handed out twice
				m_Players[i].state = PlayerSlot.OCCUPIED;
				found = i;
				break;
			}
		}
		if (found < 0)
		{
			log("Failed to find unused player");
		}
		return found;
	}
	
	boolean play(int playerHandle, int soundHandle)
	{
		boolean startedPlayback = false;
		soundHandle -= 1;
		if (soundHandle >= 0 && soundHandle < m_Buffers.length)
		{
			short[] buffer = m_Buffers[soundHandle];
			if (buffer != null) m_Players[playerHandle].playBuffer(buffer);
			startedPlayback = buffer != null;
		}
		//  Give the slot back if there was nothing to play
		if (startedPlayback == false) m_Players[playerHandle].state = PlayerSlot.UNUSED;
		return startedPlayback;
	}

	void resume(int playerHandle)
	{
		m_Players[playerHandle].resumeTrack();
	}

	void pause(int id)
	{
		final PlayerSlot player = m_Players[id];
		synchronized (player)
		{
			// Only slots that hold a sound (PAUSED, PLAYING or DRAINING) are marked away.
			if (player.state > PlayerSlot.OCCUPIED)
			{
				player.flags |= PlayerSlot.AWAY_FROM_ACTIVITY;
				if (player.state > PlayerSlot.PAUSED)
				{
					//  Let the playback thread pause the track
					player.pump.state = PlaybackThread.BACKGROUNDED;
				}
			}
		}
	}

	void resumeOutput()
	{
		for (int i = 0; i < m_PlayerCount; i++) m_Players[i].resumeOutput();
	}

	void pauseOutput()
	{
		for (int i = 0; i < m_PlayerCount; i++)
		{
			PlayerSlot player = m_Players[i];
			synchronized (player)
			{
				// The flag is set even on idle slots, so a sound played before output resumes
				// waits in PAUSED.
				player.flags |= PlayerSlot.AWAY_FROM_FOCUS;
				if (player.state > PlayerSlot.PAUSED) player.pump.state = PlaybackThread.BACKGROUNDED;
			}
		}
	}

	void setLooping(int player, boolean looping)
	{
		m_Players[player].looping = looping;
	}

	void setRate(int player, float rate)
	{
		// For example, rate 2.0 gives 44100 Hz. The result is clamped between 1 Hz and the
		// maximum, so a zero or negative rate becomes 1 Hz.
		int newRate = Math.min((int) (g_SampleRateInHz * rate), g_MaxPlaybackRateInHz);
		newRate = Math.max(g_MinPlaybackRateInHz, newRate);
		m_Players[player].track.setPlaybackRate(newRate);
	}

	void setVolume(int player, float volume)
	{
		// The same gain goes to both channels.
		m_Players[player].track.setStereoVolume(volume, volume);
	}

	void stop(int player)
	{
		m_Players[player].stopPlayback();
	}
}
