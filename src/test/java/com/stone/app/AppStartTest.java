/*
 * Checks the launch path end to end. `AppLauncher.toHome` must reach the home screen, and the
 * Application must have created its system folder and its JNI call object. Each of the four bottom
 * radio buttons must then leave a visible fragment in `main_fragment`. `idleMainLooper` after each
 * click runs the posted fragment transaction before the lookup.
 */
package com.stone.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.RadioButton;

import com.kantu.jyss.R;
import com.stone.app.ui.activity.MainActivityHome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void launcherLeadsToHomeAndItsFourTabs() {
		MainActivityHome home = AppLauncher.toHome();
		// the Application prepared its folders and started the engine
		assertTrue(new File(ApplicationStone.getInstance().getAppSystemPath()).isDirectory());
		assertNotNull(ApplicationStone.getInstance().getJNIMethodCall());
		int[] tabs = {R.id.radioButton0, R.id.radioButton1, R.id.radioButton2, R.id.radioButton3};
		for (int tab : tabs) {
			((RadioButton) home.findViewById(R.id.radioGroupBottomBar).findViewById(tab)).performClick();
			ShadowLooper.idleMainLooper();
			Fragment shown = home.getSupportFragmentManager().findFragmentById(R.id.main_fragment);
			assertNotNull(shown);
			assertTrue(shown.isVisible());
		}
	}
}
