/*
 * Runs AppMessageActivity against a BackendServer stub started for each test, with the app's
 * server switched to that stub. Messages are added to the stub's store, fetched by a tap or a pull
 * on the list, and checked through freshly built rows, their read indicator and the unread count
 * ApplicationStone keeps. The message list stored on ApplicationStone is cleared before and after
 * each test, so every test starts with no stored messages. Fetches complete in real time, so
 * waitFor polls until the list reaches the expected size.
 */
package com.stone.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.kantu.jyss.R;
import com.stone.app.AppLauncher;
import com.stone.app.ApplicationStone;
import com.stone.app.http.BaseURL;
import com.stone.app.model.ActivityMessageModel;
import com.stone.app.sharedpreferences.AppSharedPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AppMessageActivityTest {

	private BackendServer backend;

	@Before
	public void startBackend() throws Exception {
		backend = new BackendServer(0);
		// Debug server 3, with KEY_SERVER_LOCAL set to the stub's URL, routes the screen's
		// requests to this stub; the flag goes back to 0 after the test.
		AppSharedPreferences.getInstance().setAppServerDebug(3);
		AppSharedPreferences.getInstance().setStringValue(BaseURL.KEY_SERVER_LOCAL, backend.getURL());
		ApplicationStone.getInstance().setActivityMessage(null);
	}

	@After
	public void stopBackend() {
		ApplicationStone.getInstance().setActivityMessage(null);
		AppSharedPreferences.getInstance().setAppServerDebug(0);
		backend.stop();
	}

	/**
	 * Polls the condition every 20 ms for up to 10 seconds of wall time, idling the main looper
	 * after each sleep so results posted back from a fetch are delivered; past the deadline it
	 * fails with an AssertionError instead of hanging.
	 */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
	}

	/** A pull on the list: what the refresh layout calls when the user pulls it down. */
	private static void pull(Activity activity) throws Exception {
		SwipeRefreshLayout layout = activity.findViewById(R.id.swipeRefreshLayoutList);
		// SwipeRefreshLayout keeps its listener in the private field mListener; reading that field
		// by reflection lets the test start the same refresh a pull-down gesture would, without
		// touch events.
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
	}

	private static View row(ListView list, int position) {
		// Passing null as the convert view makes the adapter build a new row from its current
		// data, so each check sees the latest read state.
		return list.getAdapter().getView(position, null, list);
	}

	private static boolean unread(ListView list, int position) {
		// A visible indicator marks a message as unread.
		return row(list, position).findViewById(R.id.imageViewIndicatorActivity).getVisibility() == View.VISIBLE;
	}

	@Test
	public void messagesAreFetchedOpenedAndMarkedRead() throws Exception {
		backend.getStore().addMessage("m1", "0", "New release", "Faster opening", "http://127.0.0.1/news", 1, "");
		backend.getStore().addMessage("m2", "0", "Survey", "Tell us", "", 0, "");
		Activity activity = AppLauncher.start(new Intent(RuntimeEnvironment.getApplication(), AppMessageActivity.class));
		ListView list = activity.findViewById(R.id.appDataShow_ListView);
		View empty = activity.findViewById(R.id.nodata_tipsview);
		// Before any fetch the list is empty and the empty tip is shown.
		assertEquals(0, list.getCount());
		assertEquals(View.VISIBLE, empty.getVisibility());

		// a tap on the empty page asks the server
		empty.performClick();
		waitFor(() -> list.getCount() == 2);
		assertEquals("New release", ((TextView) row(list, 0).findViewById(R.id.textViewMessageTitle)).getText().toString());
		assertEquals("Tell us", ((TextView) row(list, 1).findViewById(R.id.textViewMessageContent)).getText().toString());
		assertTrue(unread(list, 0) && unread(list, 1));
		// Both fetched messages count as new until they are opened.
		assertEquals(2, ApplicationStone.getInstance().getActivityMessageNewCount());

		// a message with a link opens it and is read from then on
		list.performItemClick(row(list, 0), 0, 0);
		ShadowLooper.idleMainLooper();
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://127.0.0.1/news", browser.getDataString());
		// Opening the linked message lowers the unread count from 2 to 1 and hides only that
		// message's indicator.
		assertEquals(1, ApplicationStone.getInstance().getActivityMessageNewCount());
		assertTrue(!unread(list, 0) && unread(list, 1));

		// "read all"
		activity.findViewById(R.id.buttonRight).performClick();
		ShadowLooper.idleMainLooper();
		// Read all brings the count to 0 and hides every indicator.
		assertEquals(0, ApplicationStone.getInstance().getActivityMessageNewCount());
		assertTrue(!unread(list, 0) && !unread(list, 1));
	}

	@Test
	public void aRefreshKeepsWhatWasReadAndAFailedOneKeepsTheList() throws Exception {
		backend.getStore().addMessage("m1", "0", "Old", "", "", 1, "");
		Activity activity = AppLauncher.start(new Intent(RuntimeEnvironment.getApplication(), AppMessageActivity.class));
		ListView list = activity.findViewById(R.id.appDataShow_ListView);
		SwipeRefreshLayout layout = activity.findViewById(R.id.swipeRefreshLayoutList);
		pull(activity);
		waitFor(() -> list.getCount() == 1);
		activity.findViewById(R.id.buttonRight).performClick();
		ShadowLooper.idleMainLooper();

		// the server has a new one, and has dropped nothing
		backend.getStore().addMessage("m2", "0", "New", "", "", 1, "");
		pull(activity);
		// Waiting for the spinner to stop as well means the refresh has fully finished before the
		// stored list is read.
		waitFor(() -> list.getCount() == 2 && !layout.isRefreshing());
		// The merged list keeps m1 first with status 1, its read mark from before the refresh, and
		// adds m2 with status 0.
		List<ActivityMessageModel> stored = ApplicationStone.getInstance().getActivityMessage();
		assertEquals("m1", stored.get(0).getId());
		assertEquals(1, stored.get(0).getActivityNewStatus());
		assertEquals(0, stored.get(1).getActivityNewStatus());
		assertTrue(!unread(list, 0) && unread(list, 1));

		// the server gone: the spinner stops and the list stays
		backend.stop();
		pull(activity);
		// The spinner starts as soon as the pull happens, before the request fails; once the
		// failure comes back it stops, and the two rows shown before remain.
		assertTrue(layout.isRefreshing());
		waitFor(() -> !layout.isRefreshing());
		assertEquals(2, list.getCount());
	}
}
