/*
 * Covers the settings screen, opened both from the home drawer and directly with Robolectric. The
 * first test changes each viewer option, reads the stored value back from ApplicationStone or
 * InputPanelUtils, and then opens a fresh screen to check that its controls show those values. The
 * second reveals the hidden server switch by tapping a spacer five times and points the app at a
 * BackendServer stub. It checks that the switch clears the cached ad server and login and fetches
 * the server list again. Values held outside the activity, the simulated mouse and the debug
 * server, are restored at the end.
 */
package com.stone.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.kantu.jyss.R;
import com.rensabex.InputPanelUtils;
import com.stone.app.AppLauncher;
import com.stone.app.ApplicationStone;
import com.stone.app.http.BaseURL;
import com.stone.app.model.AppSetting_Ad_Public_Other;
import com.stone.app.sharedpreferences.AppSharedPreferences;
import com.stone.app.ui.widget.CustomSwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubserver.BackendServer;

/**
 * The settings screen: viewer settings stored where the drawing screen reads them, and the hidden
 * server switch that points the app at another backend.
 */
@RunWith(RobolectricTestRunner.class)
public class AppSettingActivityTest {

	/**
	 * Drains what starting home queued, opens the drawer and taps Settings; the tap must lead to
	 * AppSettingActivity, or the helper fails before any setting is touched.
	 */
	private static AppSettingActivity openSettingsFromDrawer() {
		MainActivityHome home = AppLauncher.toHome();
		while (shadowOf(home).getNextStartedActivity() != null) {
			// drop what the start asked for
		}
		home.openLeftMenus();
		home.findViewById(R.id.viewMenusSetting).performClick();
		Activity next = AppLauncher.next(home);
		assertTrue(next instanceof AppSettingActivity);
		return (AppSettingActivity) next;
	}

	/**
	 * Builds the screen directly and runs it through setup, so a new instance reads the stored
	 * settings without going through the drawer.
	 */
	private static AppSettingActivity openSettings() {
		return Robolectric.buildActivity(AppSettingActivity.class,
				new Intent(ApplicationStone.getInstance(), AppSettingActivity.class)).setup().get();
	}

	/** Chooses a row in the select popup that a setting row opens. */
	private static void choose(Activity settings, int rowId, int position) {
		// Each row opens a popup of options; the item click must dismiss it, which the last
		// assertion checks.
		settings.findViewById(rowId).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView list = (ListView) popup.getContentView().findViewById(R.id.listViewDataShow);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		assertFalse(popup.isShowing());
	}

	/**
	 * Polls for up to 10 seconds of wall time, sleeping 20 ms and idling the main looper between
	 * checks so results posted back from the server request are delivered.
	 */
	private static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
	}

	@Test
	public void viewerSettingsAreStoredForTheDrawingScreenAndShownAgain() {
		AppSettingActivity settings = openSettingsFromDrawer();
		ApplicationStone app = ApplicationStone.getInstance();
		// The current simulated-mouse state is kept, so the test can expect its opposite after one
		// tap and restore it at the end.
		boolean mouse = InputPanelUtils.getSimulationMouse();

		settings.findViewById(R.id.radioButtonBgColor2).performClick();
		// Each background colour button stores its own number: button 2 stores 2, button 1 stores
		// 1.
		assertEquals(2, app.getBackgroundColor());
		settings.findViewById(R.id.radioButtonBgColor1).performClick();
		assertEquals(1, app.getBackgroundColor());

		settings.findViewById(R.id.customSwitchButtonFontsLost).performClick();
		// These switches start off, so one tap turns each on and stores 1.
		assertEquals(1, app.getFontsShow());
		settings.findViewById(R.id.customSwitchButtonKeepScreenOn).performClick();
		assertEquals(1, app.getKeepScreenOn());
		settings.findViewById(R.id.customSwitchButtonSimulationMouse).performClick();
		assertEquals(!mouse, InputPanelUtils.getSimulationMouse());

		choose(settings, R.id.viewZoomSize, 2);
		assertEquals(2, app.getMagnifierSize());
		// Item 2 of the size list stores 2, and the row then shows that option's name.
		assertEquals("Large", ((TextView) settings.findViewById(R.id.textViewZoomSizeNow)).getText().toString());
		// "follow" is stored as 4, the value the engine takes
		choose(settings, R.id.viewZoomPosition, 2);
		assertEquals(4, app.getMagnifierPosition());
		choose(settings, R.id.viewZoomPosition, 1);
		assertEquals(1, app.getMagnifierPosition());
		// Follow is chosen again last, so Follow is what the reopened screen must show.
		choose(settings, R.id.viewZoomPosition, 2);

		// back leaves with OK; the screen opened again shows what is stored
		settings.onBackPressed();
		assertTrue(settings.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
		AppSettingActivity again = openSettings();
		assertTrue(((RadioButton) again.findViewById(R.id.radioButtonBgColor1)).isChecked());
		assertTrue(((CustomSwitchButton) again.findViewById(R.id.customSwitchButtonFontsLost)).isSwitchOn());
		assertTrue(((CustomSwitchButton) again.findViewById(R.id.customSwitchButtonKeepScreenOn)).isSwitchOn());
		assertEquals(!mouse, ((CustomSwitchButton) again.findViewById(R.id.customSwitchButtonSimulationMouse)).isSwitchOn());
		assertEquals("Large", ((TextView) again.findViewById(R.id.textViewZoomSizeNow)).getText().toString());
		assertEquals("Follow", ((TextView) again.findViewById(R.id.textViewZoomPositionNow)).getText().toString());

		// switching off stores 0
		again.findViewById(R.id.customSwitchButtonFontsLost).performClick();
		again.findViewById(R.id.customSwitchButtonKeepScreenOn).performClick();
		assertEquals(0, app.getFontsShow());
		assertEquals(0, app.getKeepScreenOn());
		// Puts the mouse setting back to its value from before the test, since it is read and
		// written through InputPanelUtils and not through the activity.
		InputPanelUtils.setSimulationMouse(mouse);
	}

	@Test
	public void hiddenServerSwitchPointsTheAppAtTheLocalBackend() throws Exception {
		BackendServer backend = new BackendServer(0);
		try {
			AppSharedPreferences prefs = AppSharedPreferences.getInstance();
			prefs.setStringValue(BaseURL.KEY_SERVER_LOCAL, backend.getURL());
			AppSettingActivity settings = openSettings();
			View debug = settings.findViewById(R.id.viewDebug);
			// The debug block starts hidden while no debug server is stored.
			assertEquals(View.GONE, debug.getVisibility());
			// four taps on the spacer keep it hidden, the fifth shows it
			for (int i = 0; i < 4; i++) {
				settings.findViewById(R.id.viewSpace).performClick();
			}
			assertEquals(View.GONE, debug.getVisibility());
			settings.findViewById(R.id.viewSpace).performClick();
			assertEquals(View.VISIBLE, debug.getVisibility());

			AppSetting_Ad_Public_Other adServer = new AppSetting_Ad_Public_Other();
			// Stores an ad server and a logged-in user, so the switch has something to clear.
			prefs.setAdServer(adServer);
			prefs.setUserId("someone");
			prefs.setUserLoginStatus(true);
			settings.findViewById(R.id.radioButtonServer3).performClick();
			// Server button 3 selects BaseURL.SERVER_LOCAL, whose address is the KEY_SERVER_LOCAL
			// value set above.
			assertEquals(BaseURL.SERVER_LOCAL, prefs.getAppServerDebug());
			assertTrue(BaseURL.isServerLocal());
			// cached server data and login are cleared ...
			assertNull(prefs.getAdServer());
			assertFalse(prefs.getUserLoginStatus());
			assertEquals("", prefs.getUserId());
			// ... and the server list comes again, now from this machine
			waitFor(() -> prefs.getServerListDefaultCode() != null);
			assertEquals(BackendServer.SERVER_CODE, prefs.getServerListDefaultCode().getCode());
			assertEquals(backend.getURL(), BaseURL.getServerURL());

			// the switch stays shown while a debug server is chosen, with that server checked
			AppSettingActivity again = openSettings();
			assertEquals(View.VISIBLE, again.findViewById(R.id.viewDebug).getVisibility());
			assertEquals(R.id.radioButtonServer3, ((RadioGroup) again.findViewById(R.id.radioGroupServer)).getCheckedRadioButtonId());
			// checking the stored server again clears nothing
			prefs.setAdServer(adServer);
			again.findViewById(R.id.radioButtonServer3).performClick();
			// Tapping the button that is already checked stores nothing new, so the ad server set
			// just before survives.
			assertNotNull(prefs.getAdServer());
			// back to the discovered server
			again.findViewById(R.id.radioButtonServer0).performClick();
			assertEquals(0, prefs.getAppServerDebug());
			// Server 0 leaves debug mode and clears the cached ad server again.
			assertNull(prefs.getAdServer());
		} finally {
			backend.stop();
			// Stops the stub and leaves debug mode even if an assertion failed.
			AppSharedPreferences.getInstance().setAppServerDebug(0);
		}
	}
}
