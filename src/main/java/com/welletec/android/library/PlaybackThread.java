/*
 * Background thread that services one PlayerSlot according to its state field, which other threads
 * set before interrupting the thread. In BUFFER_FILLING it calls checkDrained repeatedly to top up
 * the track. In NO_ACTION it flushes a stopped track until its head is at zero, frees the slot and
 * then waits. In BACKGROUNDED it pauses a track that is still playing and waits. TERMINATING ends
 * the loop, so finalise can join the thread.
 */
package com.welletec.android.library;

final class PlaybackThread implements Runnable
{
	static final int NO_ACTION = 0;
	static final int BUFFER_FILLING = 1;
	static final int BACKGROUNDED = 2;
	static final int TERMINATING = 3;

	Thread thread;
	volatile int state;
	private PlayerSlot owner;
	
	PlaybackThread(PlayerSlot owner)
	{
		this.owner = owner;
		state = NO_ACTION;
		thread = new Thread(this);
	}
	/**
	 * Sleeps 100 ms and reports whether the command is still NO_ACTION; an interrupt only ends the
	 * sleep early.
	 */
	private boolean sleepAndCheckIdle()
	{
		try
		{
			Thread.sleep(SoundInterfaceAT.g_RecoverySleepInterval);
		} catch (InterruptedException e)
		{
		}
		return state == NO_ACTION;
	}
	public final void run()
	{
		boolean shouldSuspend = false;
		// The lock is held for the thread's whole life and is given up only inside wait().
		synchronized (this)
		{
			while (state != TERMINATING)
			{
				if (shouldSuspend)
				{
					try
					{
						// Woken by the interrupt that PlayerSlot and finalise send after changing
						// state.
						wait();
					} catch (InterruptedException e)
					{
					}
					shouldSuspend = false;
				}

				if (state == NO_ACTION)
				{
					// A stopped track is flushed until its head is back at zero, then the slot is freed
					if (owner.state == PlayerSlot.STOPPED && this.sleepAndCheckIdle())
					{
						owner.track.flush();
						if (this.sleepAndCheckIdle())
						{
							boolean done = false;
							boolean drained = false;
							while (!done)
							{
								// Flushes again after each 100 ms pause while the head is past
								// zero; a new command ends the loop without freeing the slot.
								done = true;
								if (owner.track.getPlaybackHeadPosition() > 0)
								{
									owner.track.flush();
									if (this.sleepAndCheckIdle())
									{
										done = false;
									}
								}
								else
								{
									drained = true;
								}
							}
							if (drained)
								owner.state = PlayerSlot.UNUSED;
						}
					}
					// Waits only if no new command arrived during the flushing.
					shouldSuspend = state == NO_ACTION;
				}

				if (state == BUFFER_FILLING)
				{
					owner.checkDrained();
				}

				if (state == BACKGROUNDED)
				{
					if (owner.state != PlayerSlot.PAUSED)
					{
						synchronized (owner)
						{
							// Rechecked under the slot lock, since a resume may already have set
							// the command back to BUFFER_FILLING.
							if (owner.pump.state == BACKGROUNDED)
							{
								owner.track.pause();
								owner.state = PlayerSlot.PAUSED;
							}
						}
					}
					// After handling a background request the thread always waits for the next
					// command.
					shouldSuspend = true;
				}
			}
		}
	}
}
