/*
 * Helpers that act as the user on the local file lists and dialogs and read back what the screen
 * shows. Actions (tab, tapRow, longPressRow, pickMenu, pickInPopup, enterInDialog, confirm) each
 * end with settle so that background work is delivered before the next step. Queries (names,
 * position, menu, toast) read adapters, the latest dialog or popup, and Robolectric's shadows.
 * await and awaitNames poll the main looper until a condition holds or 10 seconds pass, because
 * the lists load on worker threads.
 */
package com.stone.app.ui.fragment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.kantu.jyss.R;
import com.stone.app.model.FileModel;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Test helpers for the local file jobs: what a user does on the lists and dialogs (tap a tab, a
 * row, a long-press menu entry, a dialog button) and what the screen then shows. The lists load on
 * the app's worker threads, so every step waits until the main looper has the result.
 */
public final class LocalFiles {

	private LocalFiles() {
	}

	/** Writes a small file (a stand-in drawing: the lists go by name only), making its folder. */
	public static File write(File file) {
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(("AC1015 " + file.getName()).getBytes("UTF-8"));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return file;
	}

	/** Runs the main looper (and gives the worker threads time) until the condition holds. */
	public static void await(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			ShadowLooper.idleMainLooper();
			try {
				if (Boolean.TRUE.equals(condition.call())) {
					return;
				}
			} catch (Exception e) {
				// not yet
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Lets the workers finish what they started and the main looper deliver it. */
	public static void settle() {
		for (int i = 0; i < 10; i++) {
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		ShadowLooper.idleMainLooper();
	}

	/** Clicks a radio button of a tab bar and lets the switch happen. */
	public static void tab(View root, int barId, int buttonId) {
		((RadioButton) root.findViewById(barId).findViewById(buttonId)).performClick();
		settle();
	}

	/** The child fragment of the given class inside a home tab fragment. */
	@SuppressWarnings("unchecked")
	public static <T extends Fragment> T child(FragmentActivity home, String tabTag, Class<T> childClass) {
		Fragment tab = home.getSupportFragmentManager().findFragmentByTag(tabTag);
		assertNotNull(tabTag, tab);
		for (Fragment fragment : tab.getChildFragmentManager().getFragments()) {
			if (childClass.isInstance(fragment)) {
				return (T) fragment;
			}
		}
		throw new AssertionError(childClass.getSimpleName() + " not shown");
	}

	/** The file names that a list shows, in order. */
	public static List<String> names(AdapterView<?> list) {
		List<String> names = new ArrayList<String>();
		ListAdapter adapter = (ListAdapter) list.getAdapter();
		if (adapter == null) {
			return names;
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			names.add(item instanceof FileModel ? ((FileModel) item).getFileName() : String.valueOf(item));
		}
		return names;
	}

	/** The text that the file row at the position shows as its name (the row view itself). */
	public static String shownName(AdapterView<?> list, int position) {
		ListAdapter adapter = (ListAdapter) list.getAdapter();
		View row = adapter.getView(position, null, (ViewGroup) list);
		return ((TextView) row.findViewById(R.id.textViewFileName)).getText().toString();
	}

	/** Waits until the list shows exactly these names (in any order). */
	public static void awaitNames(final AdapterView<?> list, final String... expected) {
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				List<String> shown = names(list);
				if (shown.size() != expected.length) {
					return false;
				}
				for (String name : expected) {
					if (!shown.contains(name)) {
						return false;
					}
				}
				return true;
			}
		});
	}

	/** The row position of a file name in the list. */
	public static int position(AdapterView<?> list, String name) {
		List<String> shown = names(list);
		int index = shown.indexOf(name);
		// A missing name fails with the whole shown list in the message.
		assertTrue(name + " not in " + shown, index >= 0);
		return index;
	}

	/** A tap on the row of the file name. */
	public static void tapRow(AdapterView<?> list, String name) {
		int index = position(list, name);
		// The click passes a null view and uses the position as the id, so the app's handler must
		// work from the position alone.
		list.performItemClick(null, index, index);
		settle();
	}

	/** A long press on the row of the file name (the menu it opens is the latest dialog). */
	public static void longPressRow(AdapterView<?> list, String name) {
		int index = position(list, name);
		// Calls the long-click listener directly; a list without one fails here with a
		// NullPointerException.
		AdapterView.OnItemLongClickListener listener = list.getOnItemLongClickListener();
		listener.onItemLongClick(list, null, index, index);
		settle();
	}

	/** The menu entries of the long-press menu that is showing. */
	public static List<String> menu() {
		// Reads the entries of the menu list in the latest dialog as strings.
		ListView menu = (ListView) latestDialog().findViewById(R.id.listViewMenusShow);
		List<String> entries = new ArrayList<String>();
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			entries.add(String.valueOf(menu.getAdapter().getItem(i)));
		}
		return entries;
	}

	/** Picks the entry (a string resource) of the long-press menu that is showing. */
	public static void pickMenu(int stringId) {
		ListView menu = (ListView) latestDialog().findViewById(R.id.listViewMenusShow);
		// The resource id is turned into its text and matched against the menu's entries, so the
		// entry must show exactly that string.
		String entry = RuntimeEnvironment.getApplication().getString(stringId);
		int index = menu().indexOf(entry);
		assertTrue(entry + " not in " + menu(), index >= 0);
		menu.performItemClick(null, index, index);
		settle();
	}

	/** Picks a value in the filter/sort popup that is showing. */
	public static void pickInPopup(String value) {
		// Robolectric's application shadow keeps the last popup shown. The values are matched by
		// their string form, as in menu().
		android.widget.PopupWindow popup = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication())
				.getLatestPopupWindow();
		assertNotNull("no popup", popup);
		ListView values = (ListView) popup.getContentView().findViewById(R.id.listViewDataShow);
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < values.getAdapter().getCount(); i++) {
			shown.add(String.valueOf(values.getAdapter().getItem(i)));
		}
		int index = shown.indexOf(value);
		assertTrue(value + " not in " + shown, index >= 0);
		values.performItemClick(null, index, index);
		settle();
	}

	/**
	 * The next screen that the activity asked for, passing over the storage permission request
	 * that home makes a second after it starts; null when none.
	 */
	public static android.content.Intent nextStarted(android.app.Activity activity) {
		android.content.Intent intent;
		// Skips any number of permission requests. With [permission request, viewer] queued, the
		// viewer intent is returned; with only [permission request], the result is null.
		do {
			intent = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
		} while (intent != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction()));
		return intent;
	}

	/**
	 * Forgets the folders that the support FileProvider read from the manifest: it keeps them in a
	 * static map, and each test has its own storage folders (a phone has one set).
	 */
	public static void forgetFileProviderRoots() {
		try {
			java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
			cache.setAccessible(true);
			synchronized (cache.get(null)) {
				((java.util.Map<?, ?>) cache.get(null)).clear();
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The dialog on top. */
	public static Dialog latestDialog() {
		// Fails the test when no dialog has been shown.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull("no dialog", dialog);
		return dialog;
	}

	/** Types into the input dialog on top and presses its OK button. */
	public static void enterInDialog(String text) {
		// Expects the app's input dialog layout with editTextDialogValue and buttonDialogOK.
		Dialog dialog = latestDialog();
		EditText edit = (EditText) dialog.findViewById(R.id.editTextDialogValue);
		edit.setText(text);
		((Button) dialog.findViewById(R.id.buttonDialogOK)).performClick();
		settle();
	}

	/** Presses the confirming button of the dialog on top (the app's own or a plain alert). */
	public static void confirm() {
		Dialog dialog = latestDialog();
		// The app's own dialogs have dialog_ok. A plain AlertDialog has no such view, so its
		// positive button is used instead.
		View ok = dialog.findViewById(R.id.dialog_ok);
		if (ok == null && dialog instanceof android.app.AlertDialog) {
			ok = ((android.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE);
		}
		assertNotNull("no OK button", ok);
		ok.performClick();
		settle();
	}

	/** The text of the latest toast, or "" when none was shown. */
	public static String toast() {
		// Returns "" when no toast was shown, so a comparison fails with a readable value instead
		// of a NullPointerException. A toast with a custom TextView gives that view's text,
		// otherwise the shadow's recorded text.
		if (ShadowToast.getLatestToast() == null) {
			return "";
		}
		View view = ShadowToast.getLatestToast().getView();
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		return String.valueOf(ShadowToast.getTextOfLatestToast());
	}

	public static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}
}
