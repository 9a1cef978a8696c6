/*
 * Runnable that reports finished downloads to Gateway and frees their handles. Each download from
 * manager.inactiveDownloads() goes to downloadCompleted with its slice sizes and slices if
 * complete, otherwise to downloadFailed, and its handle is then released from manager.mDownloads.
 */
package com.welletec.android.library;

import java.util.ArrayList;
import java.util.Iterator;

final class DownloadCollector implements Runnable
{
	private DownloadManager manager;

	DownloadCollector(DownloadManager manager)
	{
		this.manager = manager;
	}
	public final void run()
	{
		final ArrayList completedFiles = manager.inactiveDownloads();
		if (completedFiles != null)
		{
			final Iterator iter = completedFiles.iterator();
			while (iter.hasNext())
			{
				final Download download = (Download)iter.next();

				if (download.complete)
				{
					final int numSlices = download.sliceSizes.size();
					// Unboxes the Integer list into the int array the callback expects.
					final int[] sliceSizes = new int[numSlices];
					for (int s = 0; s < numSlices; ++s)
						sliceSizes[s] = (Integer)download.sliceSizes.get(s);

					// toArray allocates a new array when there is more than one slice; with an
					// empty list the one-element template comes back holding null.
					Gateway.downloadCompleted(download.handle, sliceSizes, (byte[][])download.slices.toArray(new byte[1][]));
				}
				else
				{
					Gateway.downloadFailed(download.handle);
				}

				manager.mDownloads.release(download.handle);
			}
		}
	}
}
