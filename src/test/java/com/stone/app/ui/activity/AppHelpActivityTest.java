/*
 * Opens help from the home screen's drawer and checks which screen it leads to, which depends on
 * whether the stored AppParams carry a help video URL. Without one, the tap goes straight to
 * AppHelpActivity; with one, it goes to AppHelpHomeActivity, whose two buttons lead to the local
 * help pages or to a WebViewActivity for the videos.
 */
package com.stone.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.kantu.jyss.R;
import com.stone.app.AppLauncher;
import com.stone.app.model.AppParams;
import com.stone.app.sharedpreferences.AppSharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Help from the drawer: the help pages in the app, or, when the backend names a video tutorial
 * page, a choice between the two.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHelpActivityTest {

	/**
	 * Drains the intents that starting home queued, opens the left drawer, taps Help and returns
	 * the activity that tap started, so callers see only that one.
	 */
	private static Activity openHelpFromDrawer() {
		MainActivityHome home = AppLauncher.toHome();
		while (shadowOf(home).getNextStartedActivity() != null) {
			// drop what the start asked for
		}
		home.openLeftMenus();
		home.findViewById(R.id.buttonMenusHelp).performClick();
		return AppLauncher.next(home);
	}

	@Test
	public void helpOpensTheHelpPagesOfTheApp() {
		Activity help = openHelpFromDrawer();
		assertTrue(help instanceof AppHelpActivity);
		assertEquals(help.getString(R.string.menu_left_help), ((AppHelpActivity) help).getHeaderTextViewTitle().getText().toString());
		WebView web = (WebView) help.findViewById(R.id.appX5WebViewHelp);
		// With no video URL stored, help loads the bundled index page from the app's assets.
		assertEquals("file:///android_asset/help/index.html", shadowOf(web).getLastLoadedUrl());
		help.onBackPressed();
		assertTrue(help.isFinishing());
	}

	@Test
	public void withAVideoPageHelpOffersTheLocalPagesAndTheVideos() {
		AppParams params = new AppParams();
		params.setHelpVideoUrl("http://127.0.0.1/videos");
		// The params must be stored before the drawer is opened, because they decide which help
		// screen the tap starts.
		AppSharedPreferences.getInstance().setAppParams(params);
		Activity helpHome = openHelpFromDrawer();
		assertTrue(helpHome instanceof AppHelpHomeActivity);

		helpHome.findViewById(R.id.buttonHelp_Local).performClick();
		Activity help = AppLauncher.next(helpHome);
		assertTrue(help instanceof AppHelpActivity);
		assertEquals(helpHome.getString(R.string.CAD_Help_Help),
				shadowOf((WebView) help.findViewById(R.id.appX5WebViewHelp)).getLastLoadedUrl());

		helpHome.findViewById(R.id.buttonHelp_Video).performClick();
		// The video button passes the URL and title as extras and does not load the page itself;
		// starting that intent then shows the URL in WebViewActivity's own WebView.
		Intent video = shadowOf(helpHome).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), video.getComponent().getClassName());
		assertEquals("http://127.0.0.1/videos", video.getStringExtra(WebViewActivity.URL));
		assertEquals(helpHome.getString(R.string.menu_left_help_video), video.getStringExtra(WebViewActivity.TITLE));
		Activity page = AppLauncher.start(video);
		assertEquals("http://127.0.0.1/videos", shadowOf((WebView) page.findViewById(R.id.appX5WebViewData)).getLastLoadedUrl());
	}
}
