/*
 * Runs downloads against a local HTTP server and checks what DownloadManager reports to the
 * engine. The server offers a 2500-byte body, a 404, and a request that hangs until the latch
 * opens. reported() draws frames until a download line appears. Handles come from IdPool, which
 * the last test checks on its own.
 */
package com.welletec.android.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class DownloadTest extends GameTestCase {
	private HttpServer server;
	private final CountDownLatch slow = new CountDownLatch(1);
	private DownloadManager downloads;

	@Before
	public void serve() throws Exception {
		// Port 0 lets the system pick a free port, which url() reads back.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/body", exchange -> {
			exchange.sendResponseHeaders(200, 2500);
			exchange.getResponseBody().write(new byte[2500]);
			exchange.close();
		});
		server.createContext("/missing", exchange -> {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
		});
		server.createContext("/slow", exchange -> {
			try {
				// Holds the /slow request open until stop() opens the latch, so the cancel happens
				// mid-download.
				slow.await();
			} catch (InterruptedException e) {
			}
			exchange.close();
		});
		server.start();
		launch();
		downloads = (DownloadManager) NativeGateway.getDownloadManager();
	}

	@After
	public void stop() {
		// Opened before stop(0) so a handler still waiting on /slow can end.
		slow.countDown();
		server.stop(0);
	}

	private String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	private List<String> reported() throws InterruptedException {
		// Polls up to 500 times 10 ms, about 5 s, drawing a frame each pass. The two extra frames
		// afterwards give a duplicate report the chance to show.
		for (int i = 0; i < 500 && engine().stream().noneMatch(call -> call.startsWith("download")); i++) {
			Thread.sleep(10);
			frames(1);
		}
		frames(2);
		return engine().stream().filter(call -> call.startsWith("download")).collect(Collectors.toList());
	}

	@Test
	public void aDownloadReachesTheEngineOnceInSlicesAndFreesItsHandle() throws Exception {
		int handle = downloads.startDownload(url("/body"));
		assertEquals(1, handle);
		List<String> reported = reported();
		assertEquals(1, reported.size());
		// [3-9]|\d\d+ means at least 3, so the 2500 bytes must have been handed over in at least
		// three slices.
		assertTrue(reported.get(0), reported.get(0).matches("download completed 1 2500 bytes in ([3-9]|\\d\\d+) slices"));
		assertNull(downloads.mDownloads.get(handle));
		assertEquals(2, downloads.startDownload(url("/body")));
	}

	@Test
	public void malformedFailingAndCancelledDownloads() throws Exception {
		// A malformed URL gives 0 and uses no handle, so the next download still gets 1.
		assertEquals(0, downloads.startDownload("no url"));
		assertEquals(1, downloads.startDownload(url("/missing")));
		assertEquals(List.of("download failed 1"), reported());
		int cancelled = downloads.startDownload(url("/slow"));
		downloads.cancelDownload(cancelled);
		frames(1);
		// A cancelled download is reported the same way as a failed one.
		assertEquals(List.of("download failed 1", "download failed " + cancelled), reported());
	}

	@Test
	public void releasedHandlesAreNotHandedOutAgainWhileOthersAreLive() {
		IdPool pool = new IdPool();
		assertEquals(1, pool.allocate("a"));
		assertEquals(2, pool.allocate("b"));
		assertEquals(3, pool.allocate("c"));
		pool.release(2);
		// 0 is never allocated; releasing it leaves 3 in place.
		pool.release(0);
		assertNull(pool.get(2));
		assertEquals("c", pool.get(3));
		// The next id is 4, not the freed 2, while 3 is still live.
		assertEquals(4, pool.allocate("d"));
	}
}
