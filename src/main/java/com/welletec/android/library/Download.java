/*
 * Fetches a URL's body on a background thread into 1024-byte arrays, recording how many bytes each
 * read actually filled. start creates a thread that runs a DownloadTask built from this object.
 * The synchronized thread field doubles as the in-progress flag: interrupt and onThreadExit clear
 * it, and inProgress reads it. url must be set before start, since performDownload opens it on the
 * worker thread.
 */
package com.welletec.android.library;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class Download {
	/**
	 * Each read allocates a fresh array of this size.
	 */
	static final int sliceLength = 1 << 10;
	
	int handle;
	boolean complete;
	ArrayList sliceSizes;
	ArrayList slices;
	URL url;
	Thread thread;
	
	final DownloadManager manager;
	
	public Download(DownloadManager manager) {
		this.manager = manager;
		this.thread = null;
		this.sliceSizes = new ArrayList();
		this.slices = new ArrayList();
		this.complete = false;
	}
	
	final void performDownload() throws IOException {
		String httpAgent = System.getProperty("http.agent");
		URLConnection conn = url.openConnection();
		conn.setRequestProperty("User-Agent", Gateway.getActivity().productName + "/" + httpAgent);
		InputStream inputStream = new BufferedInputStream(conn.getInputStream());
		Log.w("FatApps", "REQUEST - " + conn.getRequestProperty("User-Agent"));

		try {
			for (;;) {
				byte[] data = new byte[sliceLength];
				// A read may fill fewer than sliceLength bytes, so sl is stored beside each array
				// and only the first sl bytes of a slice hold data. A 2500-byte body might end up
				// as 1024, 1024 and 452, though reads can split it differently.
				int sl = inputStream.read(data);
				
				if (sl < 0) {
					break;
				}
				sliceSizes.add(Integer.valueOf(sl));
				slices.add(data);
			}
		} finally {
			inputStream.close();
		}
		
	}
	
	final synchronized void onThreadExit() {
		thread = null;
	}
	
	public synchronized boolean inProgress() {
		return (thread != null);
	}
	
	public synchronized void interrupt() {
		// Clearing thread here makes inProgress report false at once, even before the worker has
		// stopped.
		if (thread != null) {
			thread.interrupt();
			thread = null;
		}
	}
	
	public synchronized void start() {
		thread = new Thread(new DownloadTask(this));
		thread.start();
	}

}
