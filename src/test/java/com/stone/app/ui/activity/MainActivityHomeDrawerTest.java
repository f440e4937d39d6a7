/*
 * Drives the home screen's side drawer under Robolectric and checks where each entry leads by
 * reading the activity starts it queues. The click helper empties that queue first, so the intent
 * it returns comes from the click alone, and the tests then check its component, action and
 * extras. The rating test also walks through the praise dialog: either of its two positive buttons
 * opens the app's market page, and its cancel button closes it without starting anything.
 */
package com.stone.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.kantu.jyss.R;
import com.special.ResideMenu6.x.DragLayout;
import com.stone.app.AppLauncher;
import com.stone.app.ui.view.CustomDialogAppPraise;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The side drawer of the home screen: the top-left button opens it, and its entries start the
 * settings, about, help, feedback mail, rating and CAD-tips screens.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityHomeDrawerTest {

	/**
	 * Clicks the view with this id on the home activity, runs pending main-looper work, and
	 * returns the next activity start, or null if the click queued none. The queue is drained
	 * first because starts queued during launch would otherwise be returned instead of the click's
	 * own.
	 */
	private static Intent click(MainActivityHome home, int id) {
		while (shadowOf(home).getNextStartedActivity() != null) {
			// drop what the start asked for
		}
		home.findViewById(id).performClick();
		// Runs handlers that the click posted to the main looper before the queue is read.
		ShadowLooper.idleMainLooper();
		return shadowOf(home).getNextStartedActivity();
	}

	@Test
	public void menuButtonOpensDrawerAndItsEntriesStartTheirScreens() {
		MainActivityHome home = AppLauncher.toHome();
		DragLayout drawer = (DragLayout) home.findViewById(R.id.dragLayoutMenus);
		assertFalse(drawer.isOpened());
		// CAD tips shows only when the backend names a tips page (WebViewActivityTest)
		assertEquals(View.GONE, home.findViewById(R.id.buttonMenusCAD_Skills).getVisibility());
		// the top-left button of the shown tab
		View tabView = home.getSupportFragmentManager().findFragmentById(R.id.main_fragment).getView();
		tabView.findViewById(R.id.buttonTopMyCenter).performClick();
		// Moves the main looper's clock forward one second, so work that the click posted with a
		// delay has run before the drawer state is read.
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		assertTrue(drawer.isOpened());

		Intent settings = click(home, R.id.viewMenusSetting);
		assertEquals(AppSettingActivity.class.getName(), settings.getComponent().getClassName());
		// The default of true makes this fail when the extra is missing, so it passes only when
		// the extra is present and false.
		assertFalse(settings.getBooleanExtra(AppSettingActivity.EXTRA_SCREEN_MODE, true));

		Intent about = click(home, R.id.buttonMenusAbout);
		assertEquals(AppAboutActivity.class.getName(), about.getComponent().getClassName());

		// feedback: a mail to the support address, offered through a chooser
		Intent chooser = click(home, R.id.buttonMenusFeedBack);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The mail intent travels inside the chooser as its EXTRA_INTENT.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:" + home.getString(R.string.app_supportemail), mail.getDataString());
		assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).contains(home.getString(R.string.app_name)));
	}

	@Test
	public void rateOpensPraiseDialogWhoseButtonsOpenTheMarketPage() {
		MainActivityHome home = AppLauncher.toHome();
		String market = "market://details?id=" + home.getPackageName();
		// Each loop pass opens the dialog again and presses one of these buttons, so both must
		// lead to the same market page.
		int[] buttons = {R.id.buttonDialogPraise, R.id.buttonDialogOK};
		for (int button : buttons) {
			// The rating entry starts nothing itself and only shows the dialog, so the helper
			// returns null.
			assertNull(click(home, R.id.buttonMenusPraise));
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(dialog instanceof CustomDialogAppPraise);
			assertTrue(dialog.isShowing());
			dialog.findViewById(button).performClick();
			assertFalse(dialog.isShowing());
			// Read straight from the shadow, because this start comes from a dialog button and not
			// from a view of the home activity.
			Intent intent = shadowOf(home).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, intent.getAction());
			assertEquals(market, intent.getDataString());
		}
		// later: closes without an intent
		click(home, R.id.buttonMenusPraise);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.buttonDialogCancel).performClick();
		assertFalse(dialog.isShowing());
		// Null here shows that cancel queued no start.
		assertNull(shadowOf(home).getNextStartedActivity());
	}
}
