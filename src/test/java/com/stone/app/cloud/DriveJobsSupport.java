package com.stone.app.cloud;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.kantu.jyss.R;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Helpers of the OneDrive, OneDrive for Business, WebDAV and Baidu job tests (beside CloudTestSupport):
 * pull to refresh, a row's state icon, small files, and the WebDAV server (rclone serve webdav).
 */
final class DriveJobsSupport {

	private DriveJobsSupport() {
	}

	/** The list (R.id.appDataShow_ListView) inside a screen or fragment view. */
	static ListView listIn(View root) {
		ListView list = (ListView) root.findViewById(R.id.appDataShow_ListView);
		assertNotNull("no file list", list);
		return list;
	}

	static ListView listIn(Activity activity) {
		return listIn(activity.getWindow().getDecorView());
	}

	/** Pulls the visible list down (the SwipeRefreshLayout's refresh), as the user does to reload. */
	static void pullToRefresh(View root) {
		SwipeRefreshLayout layout = (SwipeRefreshLayout) root.findViewById(R.id.swipeRefreshLayoutList);
		try {
			Field field = SwipeRefreshLayout.class.getDeclaredField("mListener");
			field.setAccessible(true);
			((SwipeRefreshLayout.OnRefreshListener) field.get(layout)).onRefresh();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the state icon (R.id.imageViewFileState) of the row with the given name. */
	static void clickStateIcon(AdapterView<?> list, String name) {
		int i = CloudTestSupport.rowNames(list).indexOf(name);
		if (i < 0) {
			fail("no row " + name);
		}
		View row = list.getAdapter().getView(i, null, (ViewGroup) list);
		row.findViewById(R.id.imageViewFileState).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static File write(File file, String text) throws IOException {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	// ------------------------------------------------------------------ WebDAV: rclone serve webdav

	/**
	 * A running `rclone serve webdav DIR --addr 127.0.0.1:PORT --user U --pass P`; with no directory cache, so that
	 * what the tests change in DIR is served at once.
	 */
	static final class WebDAVServer {
		final Process process;
		final int port;

		WebDAVServer(File dir, String user, String pass) throws Exception {
			int freePort;
			try (ServerSocket socket = new ServerSocket(0)) {
				freePort = socket.getLocalPort();
			}
			port = freePort;
			process = new ProcessBuilder("rclone", "serve", "webdav", dir.getAbsolutePath(), "--addr", "127.0.0.1:" + port,
					"--user", user, "--pass", pass, "--dir-cache-time", "0s").redirectErrorStream(true)
					.redirectOutput(File.createTempFile("rclone", ".log")).start();
			long end = System.currentTimeMillis() + 15000;
			while (true) {
				try (Socket socket = new Socket("127.0.0.1", port)) {
					return;
				} catch (IOException e) {
					if (!process.isAlive() || System.currentTimeMillis() > end) {
						process.destroy();
						fail("rclone serve webdav did not start");
					}
					Thread.sleep(50);
				}
			}
		}

		String getURL() {
			return "http://127.0.0.1:" + port;
		}

		void stop() throws InterruptedException {
			process.destroy();
			process.waitFor();
		}
	}
}
