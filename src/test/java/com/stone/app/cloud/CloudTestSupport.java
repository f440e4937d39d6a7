/*
 * Helpers shared by the cloud-drive tests. They cover properties that route a drive's utils to its
 * replacement server, polling the main looper while util threads work, reaching the Cloud tab and
 * its fragments, tapping rows, icons, menus and dialogs, and an HTTP "browser" that stops at the
 * authorize redirect. Two static lists carry state between calls. `properties` records what
 * `setProperties` set so `clearProperties` can undo it. `started` records activities built by
 * `startController` so `release` can detach them from the EventBus. Row helpers rebuild each row
 * through the adapter, so they read what the adapter would show, not the views on screen.
 */
package com.stone.app.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.kantu.jyss.R;
import com.stone.app.ui.activity.CADFilesActivity;
import com.stone.app.ui.activity.MainActivityHome;
import com.stone.app.ui.fragment.FragmentTab3;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Small shared helpers for the cloud-drive tests: System properties that point a drive's utils at
 * its replacement server, waiting for the utils' worker threads, the Cloud tab, the screens'
 * lists and dialogs, the "browser" that follows an authorize URL to its redirect, small files.
 */
public final class CloudTestSupport {

	/**
	 * Only names set through `setProperties` are listed, so `clearProperties` leaves other
	 * properties alone. The list is static, so it spans tests in one JVM.
	 */
	private static final List<String> properties = new ArrayList<String>();
	/** Activities started through startController, for release(). */
	private static final List<Activity> started = new ArrayList<Activity>();

	private CloudTestSupport() {
	}

	/** Sets System properties from name, value pairs; clearProperties() removes them. */
	public static void setProperties(String... nameValues) {
		// The `i + 1` bound ignores a trailing name without a value.
		for (int i = 0; i + 1 < nameValues.length; i += 2) {
			System.setProperty(nameValues[i], nameValues[i + 1]);
			properties.add(nameValues[i]);
		}
	}

	public static void clearProperties() {
		for (String name : properties) {
			System.clearProperty(name);
		}
		// Emptied so a second clear does not repeat the removals.
		properties.clear();
	}

	/** Runs the main looper until the condition holds (the utils work on their own threads); fails after 15 s. */
	public static void waitFor(String what, BooleanSupplier condition) {
		// The deadline is 15 000 ms from the first call.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Idling first runs the callbacks that the threads posted. The condition is tested
			// before the deadline check, so it is evaluated at least once even after the time has
			// run out.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			try {
				// The 20 ms pause leaves time for worker threads between checks.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Home -> the Cloud tab (bottom radioButton2): the drive list. */
	public static FragmentTab3 openCloudTab(MainActivityHome home) {
		((RadioButton) home.findViewById(R.id.radioGroupBottomBar).findViewById(R.id.radioButton2)).performClick();
		// Idling runs the fragment transaction that the tab click posted, so the fragment exists
		// before the search.
		shadowOf(Looper.getMainLooper()).idle();
		FragmentTab3 tab3 = find(home.getSupportFragmentManager(), FragmentTab3.class);
		assertNotNull("the Cloud tab", tab3);
		return tab3;
	}

	/** The first fragment of the given class in the manager or, depth first, in its children. */
	public static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
		for (Fragment f : fm.getFragments()) {
			// The manager's list can hold null entries, and they are skipped.
			if (f == null) {
				continue;
			}
			if (type.isInstance(f)) {
				return type.cast(f);
			}
			// Only fragments that are added have their child managers searched.
			T child = f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
			if (child != null) {
				return child;
			}
		}
		return null;
	}

	/**
	 * Lets a test's screens go: their fragments (and the activities) stop listening on the EventBus,
	 * so screens left from one test don't react to the next test's events (activities started
	 * by AppLauncher are never destroyed). Activities started through startController are released too.
	 */
	public static void release(Activity... activities) {
		// Copies the given activities and then the recorded ones, and clears the record so a later
		// release does not repeat them.
		List<Activity> all = new ArrayList<Activity>(java.util.Arrays.asList(activities));
		all.addAll(started);
		started.clear();
		for (Activity activity : all) {
			if (activity == null) {
				continue;
			}
			// Fragments, including nested ones through their child managers, are unregistered
			// before the activity itself.
			if (activity instanceof android.support.v4.app.FragmentActivity) {
				unregister(((android.support.v4.app.FragmentActivity) activity).getSupportFragmentManager());
			}
			com.stone.tools.EventBusUtils.unregister(activity);
		}
	}

	private static void unregister(FragmentManager fm) {
		for (Fragment f : fm.getFragments()) {
			if (f != null) {
				com.stone.tools.EventBusUtils.unregister(f);
				unregister(f.getChildFragmentManager());
			}
		}
	}

	/** Starts the activity that the intent names and keeps its controller (for onNewIntent, results). */
	@SuppressWarnings("unchecked")
	public static <A extends Activity> ActivityController<A> startController(Intent intent) {
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		assertNotNull("no activity for " + intent, info);
		try {
			// The unchecked cast lets the caller's type argument decide A; a mismatch shows up
			// only where the activity is used.
			Class<A> type = (Class<A>) Class.forName(info.activityInfo.name);
			ActivityController<A> controller = Robolectric.buildActivity(type, intent).setup();
			// Recorded so that the next `release` detaches it from the EventBus.
			started.add(controller.get());
			return controller;
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The next activity that the given one asked for, started with its controller; fails when none. */
	public static <A extends Activity> ActivityController<A> nextController(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started from " + from, intent);
		return startController(intent);
	}

	/** Waits until the activity asks for the given activity class, and returns that intent (others are dropped). */
	public static Intent waitForStarted(Activity from, Class<? extends Activity> type) {
		// A one-element array lets the lambda store the match.
		final Intent[] found = new Intent[1];
		waitFor(type.getSimpleName() + " to start", () -> {
			Intent intent;
			// Drains queued intents until a match is found. Those of other classes are consumed
			// and lost, while those queued after the match stay for later calls.
			while (found[0] == null && (intent = shadowOf(from).getNextStartedActivity()) != null) {
				if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
					found[0] = intent;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** What a browser does with the authorize URL: the server's redirect, i.e. REDIRECT_URI?code=... */
	public static String authorizeRedirect(String authorizeUrl) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(authorizeUrl).openConnection();
		// With redirects off, the 302 itself is read, and its Location is returned instead of the
		// page it points to.
		conn.setInstanceFollowRedirects(false);
		try {
			if (conn.getResponseCode() != 302) {
				fail("authorize answered " + conn.getResponseCode());
			}
			return conn.getHeaderField("Location");
		} finally {
			conn.disconnect();
		}
	}

	/** A Handler for a util's results: keeps each message's what, obj and arg1. */
	public static class Results extends android.os.Handler {
		/**
		 * `codes[i]` holds the what and arg1 of the i-th message, and `objects[i]` holds its obj.
		 */
		public final List<int[]> codes = new ArrayList<int[]>();
		public final List<Object> objects = new ArrayList<Object>();

		public Results() {
			// Bound to the main looper, so messages arrive only when the looper is idled, which
			// `waitFor` does.
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			codes.add(new int[]{msg.what, msg.arg1});
			objects.add(msg.obj);
		}

		/**
		 * Index of the next result to hand out. For example, after two messages, `await()` returns
		 * the first what and then the second.
		 */
		private int next = 0;

		/** Waits for the next result not yet awaited and returns its what code. */
		public int await() {
			waitFor("a result", () -> codes.size() > next);
			return codes.get(next++)[0];
		}

		public Object lastObject() {
			// Throws if no message has arrived yet.
			return objects.get(objects.size() - 1);
		}
	}

	/** Texts of the rows that the adapter view shows (the item's textViewFileName, else its first TextView). */
	public static List<String> rowNames(AdapterView<?> list) {
		List<String> names = new ArrayList<String>();
		ListAdapter adapter = (ListAdapter) list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// With no view to recycle, the adapter builds a fresh row for each index.
			View row = adapter.getView(i, null, list);
			TextView name = (TextView) row.findViewById(R.id.textViewFileName);
			// Rows without `textViewFileName` fall back to their first TextView, found depth
			// first.
			names.add(name != null ? name.getText().toString() : firstText(row));
		}
		return names;
	}

	private static String firstText(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				String s = firstText(group.getChildAt(i));
				if (s != null) {
					return s;
				}
			}
		}
		// Null when the subtree holds no TextView.
		return null;
	}

	/** The resource that the image view (by id) of the named row was drawn from, or 0. */
	public static int rowIcon(AdapterView<?> list, String name, int imageViewId) {
		int i = indexOf(list, name);
		View row = ((ListAdapter) list.getAdapter()).getView(i, null, list);
		android.widget.ImageView image = (android.widget.ImageView) row.findViewById(imageViewId);
		// The shadow records the resource a drawable was inflated from; no drawable reads as 0.
		return image.getDrawable() == null ? 0 : shadowOf(image.getDrawable()).getCreatedFromResId();
	}

	/** Taps the row whose name is given (as the user taps it). */
	public static void clickRow(AdapterView<?> list, String name) {
		int i = indexOf(list, name);
		// The click gets a fresh row view built for that index, not a view from the screen.
		list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Long-presses the row whose name is given. */
	public static void longClickRow(AdapterView<?> list, String name) {
		int i = indexOf(list, name);
		// The listener is called directly; a list without one fails.
		AdapterView.OnItemLongClickListener l = list.getOnItemLongClickListener();
		assertNotNull("no long-press listener", l);
		l.onItemLongClick(list, list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int indexOf(AdapterView<?> list, String name) {
		List<String> names = rowNames(list);
		int i = names.indexOf(name);
		// The failure message lists every row name, so a missing or misspelled row is easy to see.
		if (i < 0) {
			fail("no row " + name + " in " + names);
		}
		return i;
	}

	/** Taps the state icon (R.id.imageViewFileState) of the row with the given name. */
	public static void clickStateIcon(AdapterView<?> list, String name) {
		int i = indexOf(list, name);
		// The adapter sets the icon's click listener when it builds the row, so clicking the icon
		// in a fresh row reaches the same handler.
		list.getAdapter().getView(i, null, list).findViewById(R.id.imageViewFileState).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The file list (R.id.appDataShow_ListView) inside a screen or fragment view. */
	public static android.widget.ListView listIn(View root) {
		android.widget.ListView list = (android.widget.ListView) root.findViewById(R.id.appDataShow_ListView);
		assertNotNull("no file list", list);
		return list;
	}

	public static android.widget.ListView listIn(Activity activity) {
		return listIn(activity.getWindow().getDecorView());
	}

	/** Pull-to-refresh on the SwipeRefreshLayout with the given id: its listener runs as after a pull. */
	public static void pullToRefresh(View parent, int id) {
		try {
			View layout = parent.findViewById(id);
			// The layout keeps its refresh listener in the private field `mListener`, so
			// reflection reads it and calls `onRefresh` as a pull would.
			java.lang.reflect.Field field = android.support.v4.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
			field.setAccessible(true);
			((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) field.get(layout)).onRefresh();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** In the latest dialog: taps the menu entry (a ListView row) with the given text. */
	public static void chooseMenu(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull("no dialog", dialog);
		// The menu rows are matched through `rowNames`, so the text must match a row exactly.
		AdapterView<?> list = (AdapterView<?>) dialog.findViewById(R.id.listViewMenusShow);
		clickRow(list, text);
	}

	/** In the latest edit dialog (CustomDialogEdit): types the text and taps OK. */
	public static void enterAndConfirm(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull("no dialog", dialog);
		((EditText) dialog.findViewById(R.id.editTextDialogValue)).setText(text);
		((Button) dialog.findViewById(R.id.buttonDialogOK)).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The text of the latest toast (the app's toasts carry their own TextView), or "". */
	public static String latestToast() {
		android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
		if (toast == null) {
			return "";
		}
		// The app's toasts use a TextView as their view. Others fall back to the text the shadow
		// recorded.
		return toast.getView() instanceof TextView ? ((TextView) toast.getView()).getText().toString()
				: org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
	}

	/** Whether the activity asked for the viewer (CADFilesActivity) since last asked; the other requests are dropped. */
	public static boolean viewerStarted(Activity from) {
		// Drains the whole queue up to a viewer request, so earlier requests of other kinds are
		// consumed by the check.
		for (Intent intent = shadowOf(from).getNextStartedActivity(); intent != null; intent = shadowOf(from).getNextStartedActivity()) {
			if (intent.getComponent() != null && CADFilesActivity.class.getName().equals(intent.getComponent().getClassName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The login screen's WebView: the authorize URL that it loaded is followed to the server's redirect, which its
	 * WebView client takes; waits for the screen to close and returns the redirect.
	 */
	public static String signInThroughWebView(ActivityController<?> login) throws Exception {
		String redirect = webViewRedirect(login);
		returnThroughWebView(login, redirect);
		// The screen finishes after its client takes the redirect, possibly on a later looper
		// pass.
		waitFor("the login screen to close", () -> login.get().isFinishing());
		return redirect;
	}

	/** The server's redirect (REDIRECT_URI?code=...) for the authorize URL that the login screen's WebView loaded. */
	public static String webViewRedirect(ActivityController<?> login) throws Exception {
		// The last URL the WebView was told to load is the authorize URL.
		return authorizeRedirect(shadowOf((WebView) login.get().findViewById(R.id.appX5WebViewNetdisk)).getLastLoadedUrl());
	}

	/** The login screen's WebView client takes the redirect. */
	public static void returnThroughWebView(ActivityController<?> login, String redirect) {
		WebView web = (WebView) login.get().findViewById(R.id.appX5WebViewNetdisk);
		// True means the client handled the URL itself instead of letting the WebView load it.
		assertTrue(redirect, shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, redirect));
	}

	/** The login screen sent the browser to authorize; the browser follows it to the server's redirect. */
	public static String browserRedirect(ActivityController<?> login) throws Exception {
		Intent browser = shadowOf(login.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		// The browser intent's data is the authorize URL.
		return authorizeRedirect(browser.getDataString());
	}

	/**
	 * The browser opens the redirect as a link: the system resolves it to this login screen alone, which, single in
	 * its task, takes it in onNewIntent.
	 */
	public static void returnThroughBrowser(ActivityController<?> login, String redirect) {
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(redirect)).addCategory(Intent.CATEGORY_BROWSABLE);
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(link, PackageManager.MATCH_DEFAULT_ONLY);
		// Exactly one activity must accept the link, and it must be this login screen.
		assertEquals(redirect, 1, found.size());
		assertEquals(login.get().getClass().getName(), found.get(0).activityInfo.name);
		// singleTask makes the system deliver the link to the running instance, which `newIntent`
		// then does through the same controller.
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, found.get(0).activityInfo.launchMode);
		login.newIntent(link);
	}

	/** The Cloud tab's red "Log out" label of a drive (by id) ▸ OK: the label offers login again. */
	public static void logOutFromLabel(FragmentTab3 tab3, int statusId) {
		// Shows the main drive list so the status label is on screen.
		tab3.showNetdiskMain(true);
		TextView status = (TextView) tab3.getView().findViewById(statusId);
		assertEquals(tab3.getString(R.string.account_logout), status.getText().toString());
		status.performClick();
		confirm();
		assertEquals(tab3.getString(R.string.account_login), status.getText().toString());
	}

	static File write(File file, String text) throws IOException {
		// Creates the parent folders and replaces any existing file's contents.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	static String read(File file) throws IOException {
		// UTF-8 on both sides, so `read(write(f, s))` returns `s`.
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	/** The file's text, or null when it can't be read (yet). */
	static String readQuietly(File file) {
		try {
			return read(file);
		} catch (IOException e) {
			// A missing or still unreadable file gives null, so pollers can keep waiting.
			return null;
		}
	}

	/** In the latest AlertDialog (MikyouCommonDialog): taps the positive button. */
	public static void confirm() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull("no dialog", dialog);
		((android.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
