package com.evnotro.mhxy;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.concurrent.Callable;

import com.sun.net.httpserver.HttpServer;

import contentserver.ContentServer;

/**
 * Starts the content server stand-in once and points the JVM's proxy at it, so that
 * DataConfig.SERVER_URL reaches it; waits on the main looper for the app's network answers.
 */
public class TestSupport {
	private static HttpServer server;

	public static synchronized void start() throws Exception {
		if (server == null) {
			server = ContentServer.start(0, new File("stubs/contentserver"));
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		}
	}

	/** Points the proxy at the server, or at a closed port so that the server can't be reached. */
	public static void serverReachable(boolean reachable) throws Exception {
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		int port = reachable ? server.getAddress().getPort() : closed.getLocalPort();
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			Thread.sleep(10);
		}
	}

	/** Drags a pull-to-refresh list up from its end and lets go, as a finger would. */
	public static void pullUp(PullToRefreshListView ptr) {
		ListView list = ptr.getRefreshableView();
		list.setSelection(list.getCount() - list.getFooterViewsCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		long t = SystemClock.uptimeMillis();
		int x = ptr.getWidth() / 2, y = ptr.getHeight() / 2;
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int dy = 20; dy <= 600; dy += 20) {
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y - dy, 0));
		}
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y - 600, 0));
	}
}
