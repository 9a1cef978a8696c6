package com.welletec.android.library;

/**
 * Two independent thread-safe flags. Consuming a flag reads it and clears it only when asked.
 */
public final class OneShotFlags
{
	private boolean dirtyA = false;
	private boolean dirtyB = false;
	
	public final synchronized void handleExit()
	{
		if (dirtyA == false)
			dirtyA = true;
	}
	public final synchronized boolean checkBackSignal(boolean clear)
	{
		final boolean localDirty = dirtyA;
		if (clear)
			dirtyA = false;
		return localDirty;
	}
	public final synchronized void resume()
	{
		dirtyB = true;
	}
	public final synchronized boolean checkOptionsSignal(boolean clear)
	{
		final boolean localDirty = dirtyB;
		if (clear)
			dirtyB = false;
		return localDirty;
	}
}
