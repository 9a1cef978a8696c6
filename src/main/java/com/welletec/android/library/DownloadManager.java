/*
 * Tracks downloads by integer id in an IdPool. startDownload parses the URL, allocates an id for a
 * new Download, starts its thread and returns the id, or returns 0 when the URL is malformed.
 * cancelDownload interrupts one download and release interrupts all of them. inactiveDownloads
 * gathers those with no running thread for the DownloadCollector that the constructor registers on
 * the current activity, so an activity must exist at construction.
 */
package com.welletec.android.library;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;

public class DownloadManager {
	protected IdPool mDownloads;
	
	public DownloadManager() {
		mDownloads = new IdPool();
		Gateway.getActivity().listeners.add(new DownloadCollector(this));
	}
	
	/* package */ final ArrayList inactiveDownloads() {
		// Returns null rather than an empty list when there are no downloads or every download is
		// still running.
		ArrayList slots = null;

		Collection<Download> downloads = (Collection<Download>) mDownloads.getValues();
		for (Download download : downloads) {
			if (!download.inProgress()) {
				if (slots == null) {
					slots = new ArrayList();
				}
				slots.add(download);
			}
		}
		return slots;
	}
	
	public void cancelDownload(int id) {
		Download download = (Download) mDownloads.get(id);
		if (download != null) {
			download.interrupt();
		}
	}
	
	public void release() {
		Collection<Download> downloads = (Collection<Download>) mDownloads.getValues();
		for (Download download : downloads) {
			download.interrupt();
		}
	}
	
	public int startDownload(String url) {
		Download download = new Download(this);		
		try {
			download.url = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return 0;
		}
		
		// The handle is stored before start, so the worker thread sees it set.
		download.handle = mDownloads.allocate(download);
		download.start();
		
		return download.handle;
	}
	
}
