/*
 * Worker body for one download: it is marked complete only if performDownload returns without
 * IOException, and onThreadExit runs in every case.
 */
package com.welletec.android.library;

import java.io.IOException;

final class DownloadTask implements Runnable
{
	private Download download;

	DownloadTask(Download download)
	{
		this.download = download;
	}
	public final void run()
	{
		try
		{
			download.performDownload();
			download.complete = true;
		}
		catch (IOException e)
		{
			// A failed download is left marked as incomplete
		}
		finally
		{
			download.onThreadExit();
		}
	}
}
