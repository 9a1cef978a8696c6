package com.welletec.android.library;

/**
 * The back and options signals, two independent thread-safe flags. Consuming a flag reads it and
 * clears it only when asked.
 */
public final class OneShotFlags
{
	private boolean backSignal = false;
	private boolean optionsSignal = false;
	
	public final synchronized void raiseBackSignal()
	{
		if (backSignal == false)
			backSignal = true;
	}
	public final synchronized boolean checkBackSignal(boolean clear)
	{
		final boolean localDirty = backSignal;
		if (clear)
			backSignal = false;
		return localDirty;
	}
	public final synchronized void raiseOptionsSignal()
	{
		optionsSignal = true;
	}
	public final synchronized boolean checkOptionsSignal(boolean clear)
	{
		final boolean localDirty = optionsSignal;
		if (clear)
			optionsSignal = false;
		return localDirty;
	}
}
