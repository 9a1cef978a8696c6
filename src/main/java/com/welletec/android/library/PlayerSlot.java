/*
 * One streaming AudioTrack with its PlaybackThread, playing a 16-bit mono sample buffer for
 * SoundInterfaceAT. A slot becomes OCCUPIED when handed out, then PLAYING or PAUSED on playBuffer.
 * It becomes DRAINING once a non-looping buffer runs out and silence is written, STOPPED after
 * resetTrack, and UNUSED again once the thread has flushed the track. flags records why output is
 * held, AWAY_FROM_ACTIVITY from pause and AWAY_FROM_FOCUS from pauseOutput, and playback starts
 * only when both are clear. Most transitions happen under the slot's lock, after which the pump
 * state is set and its thread interrupted.
 */
package com.welletec.android.library;

import android.media.AudioTrack;

final class PlayerSlot
{
	AudioTrack track;
	PlaybackThread pump;

	/**
	 * Ranges from RESETTING to DRAINING; any value above UNUSED means the slot holds a sound.
	 */
	volatile int state;
	/**
	 * Starts with AWAY_FROM_FOCUS set, so a sound plays at once only after resumeOutput has
	 * cleared it.
	 */
	volatile int flags;
	volatile boolean looping;
	
	private volatile short[] buffer;
	private volatile int bufferOffset;
	/**
	 * Samples written to the track since the last reset, compared against the track's head
	 * position.
	 */
	private volatile int playbackPosition;
	/**
	 * Position just past the last real, non-silence sample written; the slot is drained when the
	 * head reaches it.
	 */
	private volatile int writtenPosition;
	
	private SoundInterfaceAT owner;
	
	static final int RESETTING = -2;
	static final int STOPPED = -1;
	static final int UNUSED = 0;
	static final int OCCUPIED = 1;
	static final int PAUSED = 2;
	static final int PLAYING = 3;
	static final int DRAINING = 4;

	static final int AWAY_FROM_ACTIVITY = 1;
	static final int AWAY_FROM_FOCUS = 2;

	PlayerSlot(SoundInterfaceAT owner)
	{
		this.owner = owner;

		flags = AWAY_FROM_FOCUS;
		track = new AudioTrack(
				SoundInterfaceAT.g_StreamType,
				SoundInterfaceAT.g_SampleRateInHz,
				SoundInterfaceAT.g_ChannelConfig,
				SoundInterfaceAT.g_AudioFormat,
				SoundInterfaceAT.g_BufferSizeInBytes,
				AudioTrack.MODE_STREAM);
		pump = new PlaybackThread(this);
		pump.thread.start();
	}
	private void writeBuffer(boolean aligned)
	{
		boolean looping = this.looping;
		short[] buffer = this.buffer;
		int bufferOffset = this.bufferOffset;
		int playbackPosition = this.playbackPosition;
		// Silence writes leave writtenPosition alone, so draining waits only for the real samples.
		boolean toSilence = buffer == owner.m_SilenceBuffer;

		/*
		 * When aligned, fill the free space of the track's buffer, otherwise
		 * top it up by one continuation chunk.
		 */
		int remaining = (aligned) ? 
				SoundInterfaceAT.g_BufferSizeInShorts - (playbackPosition - track.getPlaybackHeadPosition()) : 
				SoundInterfaceAT.g_ContinuationSizeInShorts;
		// Example with a 3072-sample buffer: 5000 written and the head at 3000 leave 2000 in
		// flight, so 1072 are written. The loop stops early if the slot is reset or freed
		// meanwhile.
		while (remaining > 0 && state > PlayerSlot.UNUSED)
		{
			int chunk = Math.min(remaining, buffer.length - bufferOffset);

			if (toSilence == false)
			{
				// Set to the end of this chunk before it is written.
				this.writtenPosition = playbackPosition + chunk;
			}
			// write returns how many samples the track accepted, and that count advances both
			// positions.
			chunk = track.write(buffer, bufferOffset, chunk);

			remaining -= chunk;
			playbackPosition += chunk;

			if (toSilence == false)
			{
				bufferOffset += chunk;
				// At the end of a non-looping buffer, writing switches to the silence buffer,
				// which leaves the slot DRAINING.
				if (bufferOffset == buffer.length)
				{
					if (looping) 
						bufferOffset = 0;
					else
					{
						toSilence = true;
						buffer = owner.m_SilenceBuffer;
						bufferOffset = 0;
					}
				}
			}
		}

		// OCCUPIED means the first write from playBuffer, which already holds the lock. Otherwise
		// the lock is taken and nothing is stored if a reset has dropped the state in the
		// meantime.
		if (this.state == PlayerSlot.OCCUPIED)
		{
			this.buffer = buffer;
			this.bufferOffset = bufferOffset;
			this.playbackPosition = playbackPosition;
			this.state = toSilence ? PlayerSlot.DRAINING : PlayerSlot.PLAYING;
		}
		else
		{
			synchronized (this)
			{
				if (this.state > PlayerSlot.UNUSED)
				{
					this.buffer = buffer;
					this.bufferOffset = bufferOffset;
					this.playbackPosition = playbackPosition;
					this.state = toSilence ? PlayerSlot.DRAINING : PlayerSlot.PLAYING;
				}
			}
		}
	}
	/**
	 * RESETTING makes a concurrent writeBuffer stop and skip storing its progress. The final
	 * STOPPED with NO_ACTION lets the thread flush the track and free the slot. Only the activity
	 * flag is cleared, so a loss of focus still holds later sounds.
	 */
	private void resetTrack()
	{
		this.state = RESETTING;
		this.track.stop();
		this.flags &= ~AWAY_FROM_ACTIVITY;
		this.looping = false;
		// Restores the base sample rate after any setRate change.
		this.track.setPlaybackRate(SoundInterfaceAT.g_SampleRateInHz);
		this.buffer = null;
		this.bufferOffset = 0;
		this.playbackPosition = 0;
		this.state = STOPPED;
		this.pump.state = PlaybackThread.NO_ACTION;
		this.pump.thread.interrupt();
	}
	private void startTrack()
	{
		this.track.play();
		this.writeBuffer(true);
		this.pump.state = PlaybackThread.BUFFER_FILLING;
		this.pump.thread.interrupt();
	}
	/**
	 * Called repeatedly by the thread in BUFFER_FILLING. Example: writtenPosition 44100 with the
	 * head at 44100 gives 0, so a DRAINING slot is reset; a PLAYING slot instead gets one
	 * 512-sample continuation.
	 */
	final void checkDrained()
	{
		boolean continuation = false;

		synchronized (this)
		{
			// Once the track has played past the last real sample, the slot is reset
			if (this.state == DRAINING && (this.writtenPosition - this.track.getPlaybackHeadPosition()) <= 0)
			{
				this.resetTrack();
				continuation = false;
			}
			else
			{
				continuation = this.state == PLAYING;
			}
		}
		if (continuation)
		{
			// Written outside the lock, so pause, stop and resume calls are not held up while the
			// write runs.
			this.writeBuffer(false);
		}
	}
	public final void playBuffer(short[] buffer)
	{
		boolean startAction = false;

		synchronized (this)
		{
			this.buffer = buffer;
			if (track.getPlaybackHeadPosition() > 0)
			{
				owner.log("Playback head position not zero");
			}
			// Zero means neither a pause nor a loss of focus is in effect.
			if (flags == 0)
			{
				this.writeBuffer(true);
				this.track.play();
				startAction = true;
			}
			else
			{
				// Output is away, so hold the sound until it resumes
				this.state = PAUSED;
			}
		}
		if (startAction)
		{
			this.pump.state = PlaybackThread.BUFFER_FILLING;
			this.pump.thread.interrupt();
		}
	}
	final void resumeTrack()
	{
		synchronized (this)
		{
			// Only slots holding a sound, PAUSED, PLAYING or DRAINING, are resumed.
			if (this.state > OCCUPIED)
			{
				this.flags &= ~AWAY_FROM_ACTIVITY;
				// If focus is still away the slot stays held; resumeOutput starts it later.
				if (this.flags == 0)
				{
					this.pump.state = PlaybackThread.BUFFER_FILLING;
					// A PAUSED track is restarted, which also wakes the thread; other states only
					// get the pump command set back.
					if (this.state == PAUSED)
					{
						this.startTrack();
					}
				}
			}
		}
	}
	final void resumeOutput()
	{
		synchronized (this)
		{
			this.flags &= ~AWAY_FROM_FOCUS;
			if (this.state > PlayerSlot.OCCUPIED && this.flags == 0)
			{
				this.pump.state = PlaybackThread.BUFFER_FILLING;
				if (state == PlayerSlot.PAUSED)
				{
					this.startTrack();
				}
			}
		}
	}
	/**
	 * A slot that never received a buffer, or has already been reset, is left alone.
	 */
	final void stopPlayback()
	{
		synchronized (this)
		{
			if (this.buffer != null)
			{
				this.resetTrack();
			}
		}
	}
}
