/*
 * Tests for the Messages tab against a local BackendServer that holds two messages, one with a
 * link and one without. startBackend points the app's local server setting at that backend before
 * home starts, and stopBackend undoes it. Each test opens home and waits until the server list is
 * known before clicking the Messages tab. It then loads the list by tapping the empty view or by
 * calling the pull-to-refresh listener. Row state is read from freshly built adapter views, and
 * the badge is read from home's message count view.
 */
package com.stone.app.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.kantu.jyss.R;
import com.stone.app.AppLauncher;
import com.stone.app.ApplicationStone;
import com.stone.app.http.BaseURL;
import com.stone.app.model.ActivityMessageModel;
import com.stone.app.sharedpreferences.AppSharedPreferences;
import com.stone.app.ui.activity.MainActivityHome;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.BackendServer;

/**
 * The Messages tab: the list from the backend, a tap marks a message read (and opens its link),
 * "read all", the unread badge, and refreshing by pulling the list down.
 */
@RunWith(RobolectricTestRunner.class)
public class FragmentTab4Test {

	/**
	 * Created anew in every startBackend and stopped in stopBackend.
	 */
	private BackendServer backend;

	@Before
	public void startBackend() throws Exception {
		backend = new BackendServer(0);
		backend.getStore().addMessage("m1", "0", "Update", "A new version", "http://127.0.0.1/news/1", 1, "");
		backend.getStore().addMessage("m2", "0", "Tips", "Pan with two fingers", "", 0, "");
		// Saving the backend's URL under the local-server key and choosing SERVER_LOCAL as the
		// debug server makes the app's requests go to this backend.
		AppSharedPreferences.getInstance().setStringValue(BaseURL.KEY_SERVER_LOCAL, backend.getURL());
		AppSharedPreferences.getInstance().setAppServerDebug(BaseURL.SERVER_LOCAL);
	}

	@After
	public void stopBackend() {
		backend.stop();
		// Clears the debug server choice made in startBackend.
		AppSharedPreferences.getInstance().setAppServerDebug(0);
	}

	/**
	 * Polls for up to 10 seconds, idling the main looper before each check so that results posted
	 * from worker threads are delivered. It sleeps 20 ms between checks. Unlike LocalFiles.await,
	 * an exception thrown by the condition is not caught and ends the test.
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

	/** Home with the server found, then the Messages tab. */
	private static FragmentTab4 openMessages(MainActivityHome home) throws Exception {
		// A default server code is only stored once the server lookup has answered. Opening the
		// tab earlier could request messages with no server known.
		waitFor(() -> AppSharedPreferences.getInstance().getServerListDefaultCode() != null);
		((RadioButton) home.findViewById(R.id.radioButton3)).performClick();
		ShadowLooper.idleMainLooper();
		return (FragmentTab4) home.getSupportFragmentManager().findFragmentByTag(FragmentTab4.class.getSimpleName());
	}

	/** The user pulls the list down. */
	private static void pullToRefresh(FragmentTab4 tab) throws Exception {
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) tab.getView().findViewById(R.id.swipeRefreshLayoutList);
		// The listener is read from the private mListener field and called directly, doing what a
		// pull gesture ends in. This relies on the support library keeping that field name.
		Field field = SwipeRefreshLayout.class.getDeclaredField("mListener");
		field.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) field.get(swipe)).onRefresh();
	}

	private static ListView list(FragmentTab4 tab) {
		return (ListView) tab.getView().findViewById(R.id.appDataShow_ListView);
	}

	private static View row(FragmentTab4 tab, int position) {
		ListView list = list(tab);
		// A null convertView makes the adapter build a new row, so the row reflects the current
		// data rather than a recycled view.
		return list.getAdapter().getView(position, null, list);
	}

	private static String title(FragmentTab4 tab, int position) {
		return ((TextView) row(tab, position).findViewById(R.id.textViewMessageTitle)).getText().toString();
	}

	private static boolean unread(FragmentTab4 tab, int position) {
		// A message counts as unread while its indicator image is visible.
		return row(tab, position).findViewById(R.id.imageViewIndicatorActivity).getVisibility() == View.VISIBLE;
	}

	/**
	 * Walks up from the view through its parents and names the first one that is not visible. If
	 * all are visible, it reports whether the view is attached. It is only used as an assertion
	 * message.
	 */
	private static String hiddenBy(View view) {
		for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
			if (v.getVisibility() != View.VISIBLE) {
				return v + " " + v.getVisibility();
			}
		}
		return "attached " + view.isAttachedToWindow();
	}

	private static TextView badge(MainActivityHome home) {
		return (TextView) home.findViewById(R.id.textViewMessageCount1);
	}

	@Test
	public void messagesTabShowsBackendMessagesAndTapMarksReadAndOpensLink() throws Exception {
		MainActivityHome home = AppLauncher.toHome();
		FragmentTab4 tab = openMessages(home);
		// the empty list offers a tap to load
		tab.getView().findViewById(R.id.nodata_tipsview).performClick();
		waitFor(() -> list(tab).getAdapter().getCount() == 2);
		assertEquals("Update", title(tab, 0));
		assertTrue(unread(tab, 0) && unread(tab, 1));
		// Two unread messages give the badge text 2.
		assertEquals("2", badge(home).getText().toString());
		assertEquals(View.VISIBLE, badge(home).getVisibility());
		// the message without a link shows its note, the link message does not
		assertEquals(View.GONE, row(tab, 0).findViewById(R.id.textViewMessageExpireTips).getVisibility());
		assertEquals(View.VISIBLE, row(tab, 1).findViewById(R.id.textViewMessageExpireTips).getVisibility());

		// Drains every start request made while home came up, so the next getNextStartedActivity
		// call returns only what the row tap starts.
		while (shadowOf(home).getNextStartedActivity() != null) {
			// drop what the start asked for
		}
		// Tapping the link message starts ACTION_VIEW on its link, marks it read and lowers the
		// badge from 2 to 1.
		list(tab).performItemClick(row(tab, 0), 0, 0);
		ShadowLooper.idleMainLooper();
		Intent browser = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://127.0.0.1/news/1", browser.getDataString());
		assertFalse(unread(tab, 0));
		assertTrue(unread(tab, 1));
		assertEquals("1", badge(home).getText().toString());

		// a message without a link opens nothing
		list(tab).performItemClick(row(tab, 1), 1, 1);
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(home).getNextStartedActivity());
		assertFalse(unread(tab, 1));
		// With nothing unread, the badge is made invisible rather than showing 0.
		assertEquals(View.INVISIBLE, badge(home).getVisibility());
	}

	@Test
	public void readAllMarksEveryMessageRead() throws Exception {
		MainActivityHome home = AppLauncher.toHome();
		FragmentTab4 tab = openMessages(home);
		pullToRefresh(tab);
		waitFor(() -> list(tab).getAdapter().getCount() == 2);
		View readAll = tab.getView().findViewById(R.id.buttonRightReadAll);
		// If the button is not shown, the failure message names the ancestor that hides it.
		assertTrue(hiddenBy(readAll), readAll.isShown());
		readAll.performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(unread(tab, 0) || unread(tab, 1));
		// Read all also clears the app-wide new-message count, not just the rows.
		assertEquals(0, ApplicationStone.getInstance().getActivityMessageNewCount());
		assertEquals(View.INVISIBLE, badge(home).getVisibility());
	}

	@Test
	public void refreshKeepsReadStateDropsRemovedAndAddsNewMessages() throws Exception {
		MainActivityHome home = AppLauncher.toHome();
		FragmentTab4 tab = openMessages(home);
		pullToRefresh(tab);
		waitFor(() -> list(tab).getAdapter().getCount() == 2);
		// Marks m2 (Tips) read before the list changes on the server.
		list(tab).performItemClick(row(tab, 1), 1, 1);

		backend.getStore().removeMessage("m1");
		backend.getStore().addMessage("m3", "0", "Fonts", "Missing fonts", "", 0, "");
		pullToRefresh(tab);
		// After the refresh, m1 is gone and m3 is added. Tips keeps its read state at row 0 and
		// Fonts comes in unread at row 1, so the badge is 1.
		waitFor(() -> list(tab).getAdapter().getCount() == 2 && "Tips".equals(title(tab, 0)));
		assertEquals("Fonts", title(tab, 1));
		assertFalse(unread(tab, 0));
		assertTrue(unread(tab, 1));
		assertEquals("1", badge(home).getText().toString());
		List<ActivityMessageModel> stored = ApplicationStone.getInstance().getActivityMessage();
		// The stored list follows the server: the removed message is dropped, so it holds 2, not
		// 3.
		assertEquals(2, stored.size());
		assertFalse(((SwipeRefreshLayout) tab.getView().findViewById(R.id.swipeRefreshLayoutList)).isRefreshing());
	}

	@Test
	public void unreachableBackendStopsTheSpinnerAndKeepsTheList() throws Exception {
		MainActivityHome home = AppLauncher.toHome();
		FragmentTab4 tab = openMessages(home);
		pullToRefresh(tab);
		waitFor(() -> list(tab).getAdapter().getCount() == 2);

		backend.stop();
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) tab.getView().findViewById(R.id.swipeRefreshLayoutList);
		pullToRefresh(tab);
		// The spinner is on right after the pull, before the failed request is delivered.
		assertTrue(swipe.isRefreshing());
		waitFor(() -> !swipe.isRefreshing());
		// A failed refresh leaves both the shown list and the stored messages as they were.
		assertEquals(2, list(tab).getAdapter().getCount());
		assertEquals(2, ApplicationStone.getInstance().getActivityMessage().size());
		// A fresh server gives stopBackend a running one to stop.
		backend = new BackendServer(0);
	}
}
