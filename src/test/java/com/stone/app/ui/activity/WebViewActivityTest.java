/*
 * Tests the web page screen through Robolectric's WebView shadow. No real page loads, so the
 * screen's web client, chrome client and download listener are taken from the shadow and called
 * directly, and the loaded URL is read back from it. One test runs a local stub backend whose app
 * parameters carry a tips URL, points the app at that server through shared preferences, and
 * follows the drawer entry into the page screen. Its finally block stops the server and sets the
 * debug server back to 0. The other tests open the screen directly, and one of them turns the
 * shadow network off and on to drive the error popup.
 */
package com.stone.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;

import com.kantu.jyss.R;
import com.stone.app.AppLauncher;
import com.stone.app.ApplicationStone;
import com.stone.app.http.BaseURL;
import com.stone.app.sharedpreferences.AppSharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.BackendServer;

/**
 * The web page screen, as the CAD tips entry of the drawer opens it: the page, its links, new
 * windows, downloads and the error page when offline.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

	/**
	 * Checks the condition every 20 ms for up to 10 seconds of wall time and throws AssertionError
	 * when time runs out. The main looper is idled before each check, so results posted to it are
	 * handled. A real sleep is used because the awaited work may not run on the paused main
	 * looper.
	 */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		ShadowLooper.idleMainLooper();
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
	}

	/**
	 * Starts the page screen directly with a fixed title and the given URL, without going through
	 * the drawer.
	 */
	private static WebViewActivity openPage(String url) {
		Intent intent = new Intent(ApplicationStone.getInstance(), WebViewActivity.class);
		intent.putExtra(WebViewActivity.TITLE, "Tips");
		intent.putExtra(WebViewActivity.URL, url);
		return (WebViewActivity) AppLauncher.start(intent);
	}

	private static WebView web(WebViewActivity page) {
		return (WebView) page.findViewById(R.id.appX5WebViewData);
	}

	/**
	 * Sets both the default-network flag and the active NetworkInfo, so code that checks either
	 * one sees the same state. Offline leaves no active network info at all (null).
	 */
	private static void setOnline(boolean online) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setDefaultNetworkActive(online);
		shadowOf(cm).setActiveNetworkInfo(online ? org.robolectric.shadows.ShadowNetworkInfo.newInstance(
				android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				android.net.NetworkInfo.State.CONNECTED) : null);
	}

	@Test
	public void tipsUrlFromTheBackendOpensInThePageScreen() throws Exception {
		BackendServer backend = new BackendServer(0);
		try {
			String url = backend.getURL() + "/yuntu/skills";
			// This url is the one the page screen is later expected to load.
			backend.getStore().setAppParams(-1L, "", url);
			AppSharedPreferences.getInstance().setStringValue(BaseURL.KEY_SERVER_LOCAL, backend.getURL());
			// Switches the app to the local server whose address was stored on the line above.
			AppSharedPreferences.getInstance().setAppServerDebug(BaseURL.SERVER_LOCAL);
			MainActivityHome home = AppLauncher.toHome();
			// The tips entry turns visible only after the home screen has the backend's
			// parameters, which arrive asynchronously, hence the polling wait.
			waitFor(() -> home.findViewById(R.id.buttonMenusCAD_Skills).getVisibility() == View.VISIBLE);
			// Clears starts queued during launch, so the next started activity is the one the tap
			// causes.
			while (shadowOf(home).getNextStartedActivity() != null) {
				// drop what the start asked for
			}
			home.openLeftMenus();
			home.findViewById(R.id.buttonMenusCAD_Skills).performClick();
			WebViewActivity page = (WebViewActivity) AppLauncher.next(home);

			// The header shows the CAD-tips menu label.
			assertEquals(page.getString(R.string.menu_left_cad_skills), page.getHeaderTextViewTitle().getText().toString());
			assertEquals(url, shadowOf(web(page)).getLastLoadedUrl());
			// the loading cover goes when the page is loaded
			View loading = page.findViewById(R.id.linearLayoutDialog);
			assertEquals(View.VISIBLE, loading.getVisibility());
			// Progress of 100 stands in for a finished load; this is fed to the chrome client by
			// hand.
			shadowOf(web(page)).getWebChromeClient().onProgressChanged(web(page), 100);
			ShadowLooper.idleMainLooper();
			assertEquals(View.GONE, loading.getVisibility());
			// After only the first page, back finishes the screen.
			page.onBackPressed();
			assertTrue(page.isFinishing());
		} finally {
			backend.stop();
			AppSharedPreferences.getInstance().setAppServerDebug(0);
		}
	}

	@Test
	public void linksStayInThePageOthersGoToTheirAppsAndNewWindowsOpenAnotherPage() {
		WebViewActivity page = openPage("http://127.0.0.1/tips");
		WebView web = web(page);
		WebViewClient client = shadowOf(web).getWebViewClient();

		// True means the client handled the link itself, and it did so by loading it into the same
		// web view, as the last-loaded URL shows.
		assertTrue(client.shouldOverrideUrlLoading(web, "http://127.0.0.1/tips/2"));
		assertEquals("http://127.0.0.1/tips/2", shadowOf(web).getLastLoadedUrl());

		// a download is handed to the system
		shadowOf(web).getDownloadListener().onDownloadStart("http://127.0.0.1/file.dwg", "", "", "application/acad", 10);
		Intent download = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://127.0.0.1/file.dwg", download.getDataString());

		// a page opened in a new window gets a page screen of its own
		WebView.WebViewTransport transport = web.new WebViewTransport();
		Message message = Message.obtain(new Handler(Looper.getMainLooper()), 0, transport);
		WebChromeClient chrome = shadowOf(web).getWebChromeClient();
		// The arguments mean not a dialog and started by the user. True means the window was
		// accepted.
		assertTrue(chrome.onCreateWindow(web, false, true, message));
		WebView child = transport.getWebView();
		// The child view does not load its first link. Instead the link starts a new page screen
		// with the link as its URL extra.
		shadowOf(child).getWebViewClient().shouldOverrideUrlLoading(child, "http://127.0.0.1/window");
		Intent window = shadowOf(page).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), window.getComponent().getClassName());
		assertEquals("http://127.0.0.1/window", window.getStringExtra(WebViewActivity.URL));

		// another scheme goes to the app that handles it; back then closes the screen
		assertTrue(client.shouldOverrideUrlLoading(web, "mailto:tips@example.com"));
		Intent mail = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, mail.getAction());
		assertEquals("mailto:tips@example.com", mail.getDataString());
		// Handing a scheme to another app leaves this screen open.
		assertFalse(page.isFinishing());
		page.onBackPressed();
		assertTrue(page.isFinishing());
	}

	@Test
	public void offlineShowsTheErrorPageWhichReloadsOnceOnline() {
		setOnline(false);
		try {
			WebViewActivity page = openPage("http://127.0.0.1/tips");
			// While offline, nothing is loaded at start.
			assertEquals(null, shadowOf(web(page)).getLastLoadedUrl());
			// The error popup comes from posted work, so the looper clock is run forward one
			// second before it is looked for.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			PopupWindow error = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			assertTrue(error.isShowing());
			// a tap while offline keeps it
			error.getContentView().performClick();
			assertTrue(error.isShowing());
			setOnline(true);
			// Once online, a tap closes the popup and loads the screen's original URL.
			error.getContentView().performClick();
			assertFalse(error.isShowing());
			assertEquals("http://127.0.0.1/tips", shadowOf(web(page)).getLastLoadedUrl());
		} finally {
			// Restores the online state even when an assertion above fails.
			setOnline(true);
		}
	}
}
