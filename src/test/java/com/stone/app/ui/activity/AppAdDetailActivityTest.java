/*
 * Drives AppAdDetailActivity through AppLauncher the way an advert tap does: the advert object
 * goes into AppSharedPreferences first, and the intent carries only the tap coordinates and the
 * isBackToFore flag. Each test then reads the outcome from Robolectric shadows: the URL the
 * WebView last loaded, the popup the app showed most recently, and the next intent the page
 * started. Network state and the server debug flag are changed inside try/finally, so each test
 * puts them back even when an assertion fails.
 */
package com.stone.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.kantu.jyss.R;
import com.stone.app.AppLauncher;
import com.stone.app.ApplicationStone;
import com.stone.app.model.AppAdDetail;
import com.stone.app.sharedpreferences.AppSharedPreferences;
import com.stone.tools.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

/**
 * An advert's target page: AppAdDetailActivity opened with the advert (handed over in the
 * preferences) and the tap coordinates as extras, as the splash and home adverts open it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppAdDetailActivityTest {

	/**
	 * Builds an advert with only a title and a target URL set; the title is what the header must
	 * show.
	 */
	private static AppAdDetail advert(String url) {
		AppAdDetail ad = new AppAdDetail();
		ad.setAti("Spring offer");
		ad.setAl(url);
		return ad;
	}

	/**
	 * The advert must be stored before the activity starts, because the intent built here carries
	 * no advert; the coordinates are floats, so they reach the loaded URL as 10.0, 20.0, 11.0 and
	 * 21.0.
	 */
	private static AppAdDetailActivity openAdvert(AppAdDetail ad, boolean backToFore) {
		AppSharedPreferences.getInstance().setIntentValue_AdData(ad);
		Intent intent = new Intent(ApplicationStone.getInstance(), AppAdDetailActivity.class);
		intent.putExtra("down_x", 10f);
		intent.putExtra("down_y", 20f);
		intent.putExtra("up_x", 11f);
		intent.putExtra("up_y", 21f);
		intent.putExtra("isBackToFore", backToFore);
		return (AppAdDetailActivity) AppLauncher.start(intent);
	}

	private static WebView web(AppAdDetailActivity page) {
		return (WebView) page.findViewById(R.id.appX5WebViewDetail);
	}

	/**
	 * Offline means no active network at all (null); online means a connected Wi-Fi network.
	 */
	private static void setOnline(boolean online) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(online ? org.robolectric.shadows.ShadowNetworkInfo.newInstance(
				android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				android.net.NetworkInfo.State.CONNECTED) : null);
	}

	@Test
	public void advertPageShowsTheTargetWithTapCoordinatesAndCloseGoesHome() {
		AppAdDetailActivity page = openAdvert(advert("http://127.0.0.1/ad?dx=__DOWN_X__&dy=__DOWN_Y__&ux=__UP_X__&uy=__UP_Y__"), false);
		assertEquals("Spring offer", page.getHeaderTextViewTitle().getText().toString());
		// Each placeholder is replaced by its float extra as text: __DOWN_X__ with down_x 10f
		// becomes dx=10.0, and likewise for the other three.
		assertEquals("http://127.0.0.1/ad?dx=10.0&dy=20.0&ux=11.0&uy=21.0", shadowOf(web(page)).getLastLoadedUrl());
		// The flag is set while the advert page is open and cleared when it closes, as the last
		// assertion of this test checks.
		assertTrue(AppSharedPreferences.getInstance().getAppBackgroundFromAD());
		// the URL box is for debug servers only
		assertEquals(View.GONE, page.findViewById(R.id.viewURL_Debug).getVisibility());

		// The first right header button closes the page: it starts MainActivityHome and finishes
		// itself.
		page.getHeaderImageButtonRight1().performClick();
		Intent home = shadowOf(page).getNextStartedActivity();
		assertEquals(MainActivityHome.class.getName(), home.getComponent().getClassName());
		assertTrue(page.isFinishing());
		assertFalse(AppSharedPreferences.getInstance().getAppBackgroundFromAD());
	}

	@Test
	public void moreMenuOpensTheTargetInTheBrowser() {
		AppAdDetailActivity page = openAdvert(advert("http://127.0.0.1/ad"), false);
		// The second right header button shows a popup; tapping its content view dismisses it and
		// hands the target URL to an ACTION_VIEW intent.
		page.getHeaderImageButtonRight2().performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		menu.getContentView().performClick();
		assertFalse(menu.isShowing());
		Intent browser = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://127.0.0.1/ad", browser.getDataString());
	}

	@Test
	public void offlineBackFromTheErrorPageReturnsToWhereTheUserWas() {
		setOnline(false);
		try {
			// opened when the app came back to the foreground: home is still there
			AppAdDetailActivity page = openAdvert(advert("http://127.0.0.1/ad"), true);
			// While offline, nothing is loaded into the WebView.
			assertNull(shadowOf(web(page)).getLastLoadedUrl());
			// One second of main-looper time is idled, so delayed work posted by the page has run
			// before the popup is looked for.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
			page.onBackPressed();
			assertTrue(page.isFinishing());
			// The page was opened with isBackToFore true, so back finishes it without starting any
			// other activity.
			assertNull(shadowOf(page).getNextStartedActivity());
		} finally {
			setOnline(true);
		}
	}

	@Test
	public void onADebugServerTheUrlBoxLoadsATypedAddress() {
		// With the debug server flag at 1, the URL box is shown and prefilled with the advert's
		// URL.
		AppSharedPreferences.getInstance().setAppServerDebug(1);
		try {
			AppAdDetailActivity page = openAdvert(advert("http://127.0.0.1/ad"), false);
			EditText url = (EditText) page.findViewById(R.id.editTextURL);
			assertTrue(page.findViewById(R.id.viewURL_Debug).isShown());
			assertEquals("http://127.0.0.1/ad", url.getText().toString());
			// The surrounding spaces are trimmed before loading, as the expected URL without them
			// shows.
			url.setText(" http://127.0.0.1/other ");
			page.findViewById(R.id.buttonURL_GO).performClick();
			// The main looper is idled so any work the GO button posted has run before the loaded
			// URL is read.
			ShadowLooper.idleMainLooper();
			assertEquals("http://127.0.0.1/other", shadowOf(web(page)).getLastLoadedUrl());
		} finally {
			AppSharedPreferences.getInstance().setAppServerDebug(0);
		}
	}

	@Test
	public void aHomeAdvertWithoutDeepLinkOpensTheAdvertPage() {
		MainActivityHome home = AppLauncher.toHome();
		// Empties the queue of intents that starting home produced, so the next intent read is the
		// advert's.
		while (shadowOf(home).getNextStartedActivity() != null) {
			// drop what the start asked for
		}
		// An advert with an empty URL starts nothing.
		FileUtils.gotoAdDetailNew(home, advert(""));
		assertNull(shadowOf(home).getNextStartedActivity());
		FileUtils.gotoAdDetailNew(home, advert("http://127.0.0.1/ad"));
		AppAdDetailActivity page = (AppAdDetailActivity) AppLauncher.next(home);
		assertEquals("http://127.0.0.1/ad", shadowOf(web(page)).getLastLoadedUrl());
		assertEquals("Spring offer", page.getHeaderTextViewTitle().getText().toString());
	}
}
