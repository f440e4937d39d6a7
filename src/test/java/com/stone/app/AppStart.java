/*
 * Starts every replacement server on a port the OS picks, writes their addresses into System
 * properties and the app's preferences, then walks the app from the launcher through the four
 * bottom tabs. Each screen is rendered to a PNG and its visible texts are printed. The addresses
 * are set before `AppLauncher.launch`, so the app sees them from its first request. Servers made
 * through `start(CloudServerBase)` are gathered in `servers`. The finally block stops them, the
 * backend, the two OneDrive instances and the rclone process even when a step throws.
 */
package com.stone.app;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.kantu.jyss.R;
import com.stone.app.http.BaseURL;
import com.stone.app.sharedpreferences.AppSharedPreferences;
import com.stone.app.ui.activity.MainActivityHome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import stubserver.BackendServer;
import stubserver.BaiduPcsServer;
import stubserver.BoxServer;
import stubserver.CloudServerBase;
import stubserver.DropboxServer;
import stubserver.GoogleDriveServer;
import stubserver.OneDriveServer;

/**
 * The README's start: runs the app as a phone would, with the replacement backend and the
 * replacement cloud drives on this machine (each drive over a folder under target/start/drives/,
 * WebDAV served by rclone), from the launcher to the home screen and its four tabs. Each screen is saved as a PNG
 * under target/start/ and the texts that it shows are printed. Not part of the test run; start it
 * with the command in the README.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		// Port 0 lets the backend bind any free port; `getURL` then carries the port it got.
		BackendServer backend = new BackendServer(0, new File("target/start/backend"));
		// the hidden server switch: this machine
		AppSharedPreferences.getInstance().setStringValue(BaseURL.KEY_SERVER_LOCAL, backend.getURL());
		AppSharedPreferences.getInstance().setAppServerDebug(3);
		// Each drive's endpoints are paths under its base URL. For example, a base ending in
		// :40000 gives an authorize endpoint ending in :40000/oauth2/authorize.
		String dropbox = start(new DropboxServer(drive("dropbox")));
		setDrive("dropbox", "api", dropbox, "content", dropbox, "authorize", dropbox + "/oauth2/authorize",
				"token", dropbox + "/oauth2/token");
		String box = start(new BoxServer(drive("box")));
		setDrive("box", "api", box, "upload", box, "authorize", box + "/api/oauth2/authorize", "token", box + "/oauth2/token");
		String google = start(new GoogleDriveServer(drive("googledrive")));
		setDrive("googledrive", "api", google, "authorize", google + "/o/oauth2/v2/auth", "token", google + "/token");
		String baidu = start(new BaiduPcsServer(drive("baidu")));
		setDrive("baidu", "pcs", baidu, "oauth", baidu);
		// These servers take their port in the constructor and are not added to `servers`, so the
		// finally block stops them by name.
		OneDriveServer oneDrive = new OneDriveServer(0, drive("onedrive"), "personal");
		setDrive("onedrive", "apiUrl", oneDrive.getURL() + "/v1.0",
				"authorizeUrl", oneDrive.getURL() + "/common/oauth2/v2.0/authorize",
				"tokenUrl", oneDrive.getURL() + "/common/oauth2/v2.0/token");
		OneDriveServer oneDriveBusiness = new OneDriveServer(0, drive("onedrivebusiness"), "business");
		setDrive("onedrivebusiness", "apiUrl", oneDriveBusiness.getURL() + "/v1.0",
				"authorizeUrl", oneDriveBusiness.getURL() + "/organizations/oauth2/v2.0/authorize",
				"tokenUrl", oneDriveBusiness.getURL() + "/organizations/oauth2/v2.0/token");
		// WebDAV: a real server from Debian's packages; its address goes into the login form
		int webdavPort;
		// Binding port 0 and closing the socket at the end of the try block finds a free port and
		// releases it again, so rclone can bind it.
		try (java.net.ServerSocket free = new java.net.ServerSocket(0)) {
			webdavPort = free.getLocalPort();
		}
		// Output and errors go into one log file, so nothing in this process has to read the
		// child's pipes.
		Process webdav = new ProcessBuilder("rclone", "serve", "webdav", drive("webdav").getPath(),
				"--addr", "127.0.0.1:" + webdavPort, "--user", "user", "--pass", "secret").redirectErrorStream(true)
				.redirectOutput(new File("target/start/rclone.log")).start();
		System.out.println("WebDAV: http://127.0.0.1:" + webdavPort + " (user / secret)");
		try {
			Activity splash = AppLauncher.launch();
			show("splash", splash);
			ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.SECONDS);
			// The cast throws ClassCastException if the splash opened anything but the home
			// screen.
			MainActivityHome home = (MainActivityHome) AppLauncher.next(splash);
			ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
			String[] names = {"home", "local", "cloud", "messages"};
			int[] tabs = {R.id.radioButton0, R.id.radioButton1, R.id.radioButton2, R.id.radioButton3};
			// `names` and `tabs` are paired by index, so each PNG is named after the tab that was
			// clicked.
			for (int i = 0; i < tabs.length; i++) {
				((RadioButton) home.findViewById(R.id.radioGroupBottomBar).findViewById(tabs[i])).performClick();
				ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
				show(names[i], home);
			}
		} finally {
			backend.stop();
			for (CloudServerBase server : servers) {
				server.stop();
			}
			oneDrive.stop();
			oneDriveBusiness.stop();
			webdav.destroy();
		}
	}

	/**
	 * Filled by `start(CloudServerBase)` and emptied by no one; the finally block stops every
	 * entry.
	 */
	private final java.util.List<CloudServerBase> servers = new java.util.ArrayList<>();

	/**
	 * `mkdirs` keeps an existing folder and its files, so drive contents survive between runs.
	 */
	private static File drive(String name) {
		File dir = new File("target/start/drives/" + name);
		dir.mkdirs();
		return dir;
	}

	private String start(CloudServerBase server) throws IOException {
		servers.add(server);
		// `server.start(0)` returns the port it bound, and the base URL is built from that port.
		return "http://127.0.0.1:" + server.start(0);
	}

	/** Points one drive's util at its replacement: netdisk.DRIVE.KEY = VALUE for each pair. */
	private static void setDrive(String drive, String... keysAndValues) {
		// Keys and values alternate, so setDrive("baidu", "pcs", u, "oauth", u) sets
		// netdisk.baidu.pcs and netdisk.baidu.oauth. An odd count fails on the last key with
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < keysAndValues.length; i += 2) {
			System.setProperty("netdisk." + drive + "." + keysAndValues[i], keysAndValues[i + 1]);
		}
	}

	private static void show(String name, Activity activity) throws IOException {
		View root = activity.getWindow().getDecorView();
		// The decor view may never have been laid out under Robolectric; a zero size falls back to
		// 1080 by 1920.
		int width = root.getWidth() > 0 ? root.getWidth() : 1080;
		int height = root.getHeight() > 0 ? root.getHeight() : 1920;
		// Measuring and laying out at exactly that size before drawing puts every child in place
		// in the bitmap.
		root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/start");
		dir.mkdirs();
		File png = new File(dir, name + ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality argument has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		StringBuilder texts = new StringBuilder();
		collectTexts(root, texts);
		System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + ", " + png + ")");
		System.out.println(texts);
	}

	private static void collectTexts(View view, StringBuilder texts) {
		// A view that is not visible is skipped together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			// Blank texts are dropped, and line breaks become spaces so each text prints on one
			// indented line.
			if (text != null && text.toString().trim().length() > 0) {
				texts.append("  ").append(text.toString().trim().replace('\n', ' ')).append('\n');
			}
		}
		// Children are visited depth first in child order, so texts print in layout order.
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collectTexts(group.getChildAt(i), texts);
			}
		}
	}
}
