/*
 * Robolectric tests of the About screen, each reached the way a user does: openAboutFromDrawer
 * launches home, drains the activities its start requested, opens the side menu and taps About.
 * The tests check the version text and a hidden row, that each link row starts WebViewActivity
 * with the matching title and URL strings, that tapping the id copies it to the clipboard, and
 * that only the tenth logo tap shows the app information dialog.
 */
package com.stone.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.kantu.jyss.R;
import com.stone.app.AppLauncher;
import com.stone.app.ApplicationStone;
import com.stone.app.ui.view.CustomDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * About: the version, the privacy policy and web sites in the page screen, the WeChat id, and the
 * app information behind ten taps on the logo.
 */
@RunWith(RobolectricTestRunner.class)
public class AppAboutActivityTest {

	private static AppAboutActivity openAboutFromDrawer() {
		MainActivityHome home = AppLauncher.toHome();
		// Emptying the started-activity queue first means the next started activity read after the
		// click is the one the About tap requested.
		while (shadowOf(home).getNextStartedActivity() != null) {
			// drop what the start asked for
		}
		home.openLeftMenus();
		home.findViewById(R.id.buttonMenusAbout).performClick();
		return (AppAboutActivity) AppLauncher.next(home);
	}

	private static void assertOpensPage(AppAboutActivity about, int rowId, int titleId, int urlId) {
		about.findViewById(rowId).performClick();
		// The intent is only read, not launched, so each call checks one row's title and URL.
		Intent intent = shadowOf(about).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(about.getString(titleId), intent.getStringExtra(WebViewActivity.TITLE));
		assertEquals(about.getString(urlId), intent.getStringExtra(WebViewActivity.URL));
	}

	@Test
	public void aboutShowsVersionAndOpensPolicyAndWebSites() {
		AppAboutActivity about = openAboutFromDrawer();
		assertEquals("V1.0", ((TextView) about.findViewById(R.id.textViewVersion)).getText().toString());
		assertEquals(View.GONE, about.findViewById(R.id.viewAppAboutQQ).getVisibility());

		assertOpensPage(about, R.id.viewAppAboutPrivacyPolicy, R.string.app_privacy_policy, R.string.app_privacy_policy_url);
		assertOpensPage(about, R.id.viewAppAboutOfficial, R.string.app_about_official, R.string.app_website_url_official);
		assertOpensPage(about, R.id.viewAppAboutCloud, R.string.app_about_cloud, R.string.app_website_url_cloud);

		// the policy is a page of the app
		about.findViewById(R.id.viewAppAboutPrivacyPolicy).performClick();
		// This time the intent is launched, to check that the page itself shows the title and
		// loads the URL.
		WebViewActivity page = (WebViewActivity) AppLauncher.next(about);
		assertEquals(about.getString(R.string.app_privacy_policy), page.getHeaderTextViewTitle().getText().toString());
		assertEquals(about.getString(R.string.app_privacy_policy_url),
				shadowOf((android.webkit.WebView) page.findViewById(R.id.appX5WebViewData)).getLastLoadedUrl());
	}

	@Test
	public void weChatIdIsCopied() {
		AppAboutActivity about = openAboutFromDrawer();
		about.findViewById(R.id.textViewWeiXinValue).performClick();
		ClipboardManager clipboard = (ClipboardManager) about.getSystemService(Context.CLIPBOARD_SERVICE);
		// The clip's first item must equal the app's id string.
		assertEquals(about.getString(R.string.app_about_wx_value), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void tenTapsOnTheLogoShowTheAppInformation() {
		AppAboutActivity about = openAboutFromDrawer();
		// Captures the latest dialog before the taps, possibly null, to show that the first nine
		// taps open none.
		Dialog before = ShadowDialog.getLatestDialog();
		for (int i = 0; i < 9; i++) {
			about.findViewById(R.id.imageViewAppLogo).performClick();
		}
		// Identity comparison: after nine taps the latest dialog is still the same object.
		assertTrue(before == ShadowDialog.getLatestDialog());
		about.findViewById(R.id.imageViewAppLogo).performClick();
		Dialog info = ShadowDialog.getLatestDialog();
		assertTrue(info instanceof CustomDialog);
		assertTrue(info.isShowing());
		String text = ((TextView) info.findViewById(R.id.textViewMessage)).getText().toString();
		assertTrue(text.contains(about.getPackageName()));
		// The message must include the package name and the compiled time reported by the native
		// call.
		assertTrue(text.contains(String.valueOf(ApplicationStone.getInstance().getJNIMethodCall().GetCompiledTime())));
		info.findViewById(R.id.dialog_ok).performClick();
		assertFalse(info.isShowing());
		// Closing the dialog must start no other screen.
		assertNull(shadowOf(about).getNextStartedActivity());
	}
}
