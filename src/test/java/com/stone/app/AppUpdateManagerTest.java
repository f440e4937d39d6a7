package com.stone.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;
import android.widget.Toast;

import com.kantu.jyss.R;
import com.stone.app.http.BaseURL;
import com.stone.app.sharedpreferences.AppSharedPreferences;
import com.stone.app.ui.activity.AppAboutActivity;
import com.stone.app.ui.activity.MainActivityHome;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubserver.BackendServer;

/**
 * The update check against the backend (BaseActivity.startTaskAppUpgrade and showAppUpgradeInfo;
 * AppUpdateManager itself has no caller): automatically when home starts, where only forced
 * updates prompt, and from About ▸ check version, which prompts for any update.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateManagerTest {

	private BackendServer backend;

	@Before
	public void startBackend() throws Exception {
		backend = new BackendServer(0);
		AppSharedPreferences.getInstance().setStringValue(BaseURL.KEY_SERVER_LOCAL, backend.getURL());
		AppSharedPreferences.getInstance().setAppServerDebug(BaseURL.SERVER_LOCAL);
	}

	@After
	public void stopBackend() {
		backend.stop();
		AppSharedPreferences.getInstance().setAppServerDebug(0);
	}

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

	/** The first start finds the server; the check runs when home starts with a known server. */
	private static MainActivityHome startHomeTwice() throws Exception {
		AppLauncher.toHome();
		waitFor(() -> AppSharedPreferences.getInstance().getServerLink() != null);
		return AppLauncher.toHome();
	}

	private static AlertDialog waitForDialog() throws Exception {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String latestToast() {
		Toast toast = ShadowToast.getLatestToast();
		return toast == null ? null : ((TextView) toast.getView()).getText().toString();
	}

	private static AppAboutActivity openAbout(MainActivityHome home) {
		while (shadowOf(home).getNextStartedActivity() != null) {
			// drop what the start asked for
		}
		home.openLeftMenus();
		home.findViewById(R.id.buttonMenusAbout).performClick();
		return (AppAboutActivity) AppLauncher.next(home);
	}

	@Test
	public void forcedUpdatePromptsAtStartAndUpdateNowOpensTheMarket() throws Exception {
		backend.getStore().setUpgradeInfo(2, "1", "1", "1", "", "Faster drawings");
		MainActivityHome home = startHomeTwice();
		AlertDialog dialog = waitForDialog();
		Context app = RuntimeEnvironment.getApplication();
		assertEquals("Faster drawings", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		assertEquals(app.getString(R.string.app_update_skip), dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		// shown once: the cached offer is used up
		assertNull(AppSharedPreferences.getInstance().getAppUpgradeInfo());

		while (shadowOf(home).getNextStartedActivity() != null) {
			// drop what the start asked for
		}
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent market = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=" + app.getPackageName(), market.getDataString());
	}

	@Test
	public void absoluteForcedUpdateCanOnlyBeClosedByLeavingTheApp() throws Exception {
		backend.getStore().setUpgradeInfo(2, "1", "2", "1", "", "Required update");
		MainActivityHome home = startHomeTwice();
		AlertDialog dialog = waitForDialog();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.cad_close),
				dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(home.isFinishing());
	}

	@Test
	public void optionalUpdateWaitsForAboutCheckWhichDownloadsThePackage() throws Exception {
		String url = backend.getDownloadURL("update.apk");
		backend.getStore().setUpgradeInfo(2, "1", "0", "0", url, "Small fixes");
		MainActivityHome home = startHomeTwice();
		// the automatic check keeps an optional update to itself
		waitFor(() -> AppSharedPreferences.getInstance().getAppUpgradeInfo() != null);
		ShadowLooper.idleMainLooper();
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(before == null || !before.isShowing());

		AppAboutActivity about = openAbout(home);
		about.findViewById(R.id.textViewVersionCheck).performClick();
		AlertDialog dialog = waitForDialog();
		assertEquals("Small fixes", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		DownloadManager downloads = (DownloadManager) about.getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals(1, shadowOf(downloads).getRequestCount());
		assertEquals(about.getString(R.string.toast_download_start), latestToast());

		// skipping an offer leaves the app as it is
		about.findViewById(R.id.textViewVersionCheck).performClick();
		AlertDialog again = waitForDialog();
		assertTrue(again != dialog);
		again.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(about.isFinishing());
		assertFalse(home.isFinishing());
	}

	@Test
	public void aboutCheckSaysLatestWithoutAnUpdateOrWithoutTheBackend() throws Exception {
		MainActivityHome home = startHomeTwice();
		AppAboutActivity about = openAbout(home);
		String latest = about.getString(R.string.app_update_latest);

		ShadowToast.reset();
		about.findViewById(R.id.textViewVersionCheck).performClick();
		waitFor(() -> latest.equals(latestToast()));

		backend.stop();
		ShadowToast.reset();
		about.findViewById(R.id.textViewVersionCheck).performClick();
		waitFor(() -> latest.equals(latestToast()));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog == null || !dialog.isShowing());
		assertNotNull(AppSharedPreferences.getInstance().getServerLink());
		backend = new BackendServer(0);
	}
}
