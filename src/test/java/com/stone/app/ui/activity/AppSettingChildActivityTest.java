/*
 * Drives the settings screen and its object-snap modes screen under Robolectric and checks each
 * switch against the drawing engine, which is read and written through InputPanelUtils. Each test
 * sets the engine's snap state before opening a screen, because the switches take their state from
 * the engine when the screen is built. OSMODE and AUTOSNAP are saved before every test and written
 * back after it. They belong to the engine, so without this one test's switches would carry into
 * the next.
 */
package com.stone.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.kantu.jyss.R;
import com.rensabex.InputPanelUtils;
import com.rensabex.cmd.OCS_CMD_MASK;
import com.stone.app.AppLauncher;
import com.stone.app.ApplicationStone;
import com.stone.app.ui.widget.CustomSwitchButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Object snap: the switches of the settings screen and the snap modes of the child screen, all
 * kept in the drawing engine's OSMODE and AUTOSNAP system variables.
 */
@RunWith(RobolectricTestRunner.class)
public class AppSettingChildActivityTest {

	/**
	 * Engine values as they were before the test; restoreEngineValues writes them back.
	 */
	private int intOsmode;
	private int intAutoSnap;

	@Before
	public void keepEngineValues() {
		// The result is dropped; the call only makes sure the application object exists before the
		// engine values are read.
		ApplicationStone.getInstance();
		intOsmode = InputPanelUtils.getDrawingSystemValue("OSMODE");
		intAutoSnap = InputPanelUtils.getDrawingSystemValue("AUTOSNAP");
	}

	/**
	 * Runs even when a test fails, so a failed assertion still leaves OSMODE and AUTOSNAP as
	 * keepEngineValues found them.
	 */
	@After
	public void restoreEngineValues() {
		InputPanelUtils.setDrawingSystemValue("OSMODE", intOsmode);
		InputPanelUtils.setDrawingSystemValue("AUTOSNAP", intAutoSnap);
	}

	/**
	 * setup() takes the activity through create, start and resume, so its views exist and show the
	 * engine's state when they are read. Each call builds a new instance, which is how the second
	 * test sees the screen opened again.
	 */
	private static AppSettingActivity openSettings() {
		return Robolectric.buildActivity(AppSettingActivity.class,
				new Intent(ApplicationStone.getInstance(), AppSettingActivity.class)).setup().get();
	}

	/**
	 * The cast throws ClassCastException if the id names a view that is not a CustomSwitchButton.
	 */
	private static CustomSwitchButton switchOf(android.app.Activity activity, int id) {
		return (CustomSwitchButton) activity.findViewById(id);
	}

	@Test
	public void snapModesRowOpensModesWhoseSwitchesSetTheEngineMask() {
		// Endpoint starts on and midpoint and nearest off, so the clicks below can be traced: each
		// click flips one mode, End from true to false, Mid and Near from false to true.
		InputPanelUtils.setObjectSnap(true);
		InputPanelUtils.setObjectSnapMode(OCS_CMD_MASK.kOsMaskEnd, true);
		InputPanelUtils.setObjectSnapMode(OCS_CMD_MASK.kOsMaskMid, false);
		InputPanelUtils.setObjectSnapMode(OCS_CMD_MASK.kOsMaskNear, false);
		AppSettingActivity settings = openSettings();
		settings.findViewById(R.id.viewObjectSnapMode).performClick();
		// The cast fails unless the click on the snap-mode row started the child screen.
		AppSettingChildActivity modes = (AppSettingChildActivity) AppLauncher.next(settings);

		// the switches show the engine's modes
		assertTrue(switchOf(modes, R.id.customSwitchButtonEndpoint).isSwitchOn());
		assertFalse(switchOf(modes, R.id.customSwitchButtonMidpoint).isSwitchOn());

		switchOf(modes, R.id.customSwitchButtonEndpoint).performClick();
		switchOf(modes, R.id.customSwitchButtonMidpoint).performClick();
		switchOf(modes, R.id.customSwitchButtonNearest).performClick();
		assertFalse(InputPanelUtils.getObjectSnapMode(OCS_CMD_MASK.kOsMaskEnd));
		assertTrue(InputPanelUtils.getObjectSnapMode(OCS_CMD_MASK.kOsMaskMid));
		assertTrue(InputPanelUtils.getObjectSnapMode(OCS_CMD_MASK.kOsMaskNear));
		// a mode switch leaves the other modes and the snap itself alone
		assertTrue(InputPanelUtils.getObjectSnap());

		// Back finishes the child screen with RESULT_OK, the result the settings screen gets on
		// return.
		modes.onBackPressed();
		assertTrue(modes.isFinishing());
		assertEquals(android.app.Activity.RESULT_OK, shadowOf(modes).getResultCode());
	}

	@Test
	public void objectSnapSwitchGreysTheModeRowsAndTrackingSwitchesSetAutoSnap() {
		// Both tracking modes start off, so one click on each switch must turn it on.
		InputPanelUtils.setObjectSnap(true);
		InputPanelUtils.setObjectSnapTracking(false);
		InputPanelUtils.setPolarAxisTracking(false);
		AppSettingActivity settings = openSettings();
		assertTrue(switchOf(settings, R.id.customSwitchButtonObjectSnap).isSwitchOn());
		assertTrue(settings.findViewById(R.id.viewObjectSnapMode).isEnabled());

		switchOf(settings, R.id.customSwitchButtonObjectSnapTracking).performClick();
		switchOf(settings, R.id.customSwitchButtonPolarAxisTracking).performClick();
		assertTrue(InputPanelUtils.getObjectSnapTracking());
		assertTrue(InputPanelUtils.getPolarAxisTracking());

		// snap off: the modes it keeps stay, the rows that depend on it are disabled
		boolean boolEnd = InputPanelUtils.getObjectSnapMode(OCS_CMD_MASK.kOsMaskEnd);
		// Snap is turned off, and the endpoint mode is checked against the value read just before,
		// so the test holds whatever value the engine had.
		switchOf(settings, R.id.customSwitchButtonObjectSnap).performClick();
		assertFalse(InputPanelUtils.getObjectSnap());
		assertEquals(boolEnd, InputPanelUtils.getObjectSnapMode(OCS_CMD_MASK.kOsMaskEnd));
		assertFalse(settings.findViewById(R.id.viewObjectSnapMode).isEnabled());
		assertFalse(settings.findViewById(R.id.customSwitchButtonObjectSnapTracking).isEnabled());
		// A greyed row is drawn at alpha 0.4; the delta of 0.001 absorbs float rounding.
		assertEquals(0.4f, settings.findViewById(R.id.viewObjectSnapModeTracking).getAlpha(), 0.001f);

		// the screen opened again reads the engine
		AppSettingActivity again = openSettings();
		assertFalse(switchOf(again, R.id.customSwitchButtonObjectSnap).isSwitchOn());
		assertTrue(switchOf(again, R.id.customSwitchButtonPolarAxisTracking).isSwitchOn());
		assertFalse(again.findViewById(R.id.viewObjectSnapMode).isEnabled());
		// On the reopened screen, clicking snap on again both writes the engine and re-enables the
		// mode row.
		switchOf(again, R.id.customSwitchButtonObjectSnap).performClick();
		assertTrue(InputPanelUtils.getObjectSnap());
		assertTrue(again.findViewById(R.id.viewObjectSnapMode).isEnabled());
	}
}
