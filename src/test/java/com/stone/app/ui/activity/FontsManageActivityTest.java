/*
 * Tests the fonts screen, reached from the settings screen, against real files in the app's fonts
 * folder. makeFonts seeds two fonts, a text file and a subfolder before each test. Every file or
 * folder a test creates goes into m_ListCreated so that removeFiles can delete it and reset the
 * stored fonts path afterwards. A child screen that the fonts screen starts is fetched with
 * AppLauncher.next, driven through its own views, and its result is fed back with returnResult.
 * waitFor idles the main looper between checks until a list shows what a step needs.
 */
package com.stone.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.kantu.jyss.R;
import com.stone.app.AppConstants;
import com.stone.app.AppLauncher;
import com.stone.app.ApplicationStone;
import com.stone.app.model.FileModel;
import com.stone.tools.FileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Managing fonts: the list of font files in the fonts folder, adding fonts picked from another
 * folder, choosing another fonts folder, renaming and deleting a font.
 */
@RunWith(RobolectricTestRunner.class)
public class FontsManageActivityTest {

	/**
	 * Set anew before each test from the path the application reports, so it always names the
	 * folder the fonts screen starts with.
	 */
	private File folderFonts;
	/**
	 * Everything to remove after a test, in the order it was made. Files that write creates come
	 * before any folder added after them.
	 */
	private final List<File> m_ListCreated = new ArrayList<>();

	@Before
	public void makeFonts() throws Exception {
		folderFonts = new File(ApplicationStone.getInstance().getAppFontsPath());
		write(new File(folderFonts, "TestA.shx"));
		write(new File(folderFonts, "TestB.ttf"));
		// A non-font file and a folder, which the list test expects the fonts screen to leave out.
		write(new File(folderFonts, "readme.txt"));
		File sub = new File(folderFonts, "TestSub");
		sub.mkdirs();
		// The subfolder is recorded by hand because write records only files.
		m_ListCreated.add(sub);
	}

	@After
	public void removeFiles() {
		// Folders go through FileUtils.deleteDir and plain files through File.delete.
		for (File file : m_ListCreated) {
			if (file.isDirectory()) {
				FileUtils.deleteDir(file.getPath());
			} else {
				file.delete();
			}
		}
		// The folder test stores another fonts path in the application, so it is written back here
		// after every test.
		ApplicationStone.getInstance().setAppFontsPath("");
	}

	/**
	 * Makes any missing parent folders, writes the file's own name as its content so that no file
	 * is empty, and records the file for removal. For example, TestA.shx holds the nine bytes of
	 * its name.
	 */
	private File write(File file) throws Exception {
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(file.getName().getBytes());
		}
		m_ListCreated.add(file);
		return file;
	}

	/**
	 * Polls for up to 10000 ms. The looper is idled once before the first check, so a condition
	 * that pending main-thread work satisfies passes without sleeping. After that it sleeps 20 ms
	 * and idles again on each round, about 500 rounds at most, and throws AssertionError once the
	 * deadline is past.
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

	/**
	 * Reads the names in adapter order, so an index in this list is also the row position. Every
	 * adapter item must be a FileModel, or the cast fails.
	 */
	private static List<String> names(Activity activity, int listId) {
		ListAdapter adapter = ((ListView) activity.findViewById(listId)).getAdapter();
		List<String> names = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			names.add(((FileModel) adapter.getItem(i)).getFileName());
		}
		return names;
	}

	/**
	 * Waits for the row, then looks up its position again, since the adapter may have changed
	 * while waiting. A fresh row view from getView is passed as the clicked view, and the position
	 * doubles as the id.
	 */
	private static void clickRow(Activity activity, int listId, String name) throws Exception {
		waitFor(() -> names(activity, listId).contains(name));
		ListView list = (ListView) activity.findViewById(listId);
		int position = names(activity, listId).indexOf(name);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private static String latestToast() {
		Toast toast = ShadowToast.getLatestToast();
		// Gives null when no toast has been shown, and otherwise the text of the toast's view,
		// which must be a TextView.
		return toast == null ? null : ((TextView) toast.getView()).getText().toString();
	}

	/**
	 * Opens the real way in: settings is built and set up, its fonts entry is clicked, and the
	 * activity that click started is taken. It returns only after TestA.shx is listed, so callers
	 * can read the list straight away.
	 */
	private static FontsManageActivity openFontsFromSettings() throws Exception {
		AppSettingActivity settings = Robolectric.buildActivity(AppSettingActivity.class,
				new Intent(ApplicationStone.getInstance(), AppSettingActivity.class)).setup().get();
		settings.findViewById(R.id.viewFontsManage).performClick();
		FontsManageActivity fonts = (FontsManageActivity) AppLauncher.next(settings);
		waitFor(() -> names(fonts, R.id.appDataShow_ListView).contains("TestA.shx"));
		return fonts;
	}

	/** Hands the result of the screen that the fonts screen started back to it. */
	private static void returnResult(FontsManageActivity fonts, Intent request, Activity picker) {
		// A child that did not finish fails here. The original request intent is passed so the
		// fonts screen can match the result to the request it made.
		assertTrue(picker.isFinishing());
		shadowOf(fonts).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	@Test
	public void listShowsFontFilesAndAddCopiesPickedFontsIn() throws Exception {
		FontsManageActivity fonts = openFontsFromSettings();
		List<String> shown = names(fonts, R.id.appDataShow_ListView);
		assertTrue(shown.contains("TestB.ttf"));
		assertFalse(shown.contains("readme.txt"));
		assertFalse(shown.contains("TestSub"));
		// The folder label shows the fonts folder path, compared as a File so the form of the path
		// does not matter.
		assertEquals(folderFonts, new File(((TextView) fonts.findViewById(R.id.textViewFontsFolder)).getText().toString()));

		// a folder elsewhere holds a font and another file
		File folderPick = new File(FileUtils.getStorageRoot(), "FontsToAdd");
		write(new File(folderPick, "New.shx"));
		write(new File(folderPick, "plan.dwg"));
		// The folder is recorded after its two files, so removeFiles deletes the files before the
		// folder.
		m_ListCreated.add(folderPick);

		fonts.getHeaderButtonRight().performClick();
		// Peeking leaves the started intent in place for AppLauncher.next, and keeps it as the
		// request for returnResult.
		Intent request = shadowOf(fonts).peekNextStartedActivityForResult().intent;
		FileSelectActivity select = (FileSelectActivity) AppLauncher.next(fonts);
		assertEquals("font", request.getStringExtra("extra_file_select_type"));
		clickRow(select, R.id.listViewFolders, "FontsToAdd");
		waitFor(() -> names(select, R.id.listViewFolders).contains("New.shx"));
		// The picker opened from the fonts screen lists New.shx but not the drawing file.
		assertFalse(names(select, R.id.listViewFolders).contains("plan.dwg"));
		clickRow(select, R.id.listViewFolders, "New.shx");
		select.findViewById(R.id.buttonSelectFileOK).performClick();
		returnResult(fonts, request, select);

		waitFor(() -> names(fonts, R.id.appDataShow_ListView).contains("New.shx"));
		// The font is copied, not moved: it now exists in the fonts folder and still exists in the
		// folder it was picked from.
		assertTrue(new File(folderFonts, "New.shx").isFile());
		m_ListCreated.add(new File(folderFonts, "New.shx"));
		assertTrue(new File(folderPick, "New.shx").isFile());
		assertEquals(fonts.getString(R.string.toast_success), latestToast());
	}

	@Test
	public void cancelledPickerAddsNothing() throws Exception {
		FontsManageActivity fonts = openFontsFromSettings();
		int count = names(fonts, R.id.appDataShow_ListView).size();
		// Both the listed rows and the files on disk are counted, and both must be unchanged after
		// the cancel.
		int countFiles = folderFonts.list().length;
		fonts.getHeaderButtonRight().performClick();
		Intent request = shadowOf(fonts).peekNextStartedActivityForResult().intent;
		FileSelectActivity select = (FileSelectActivity) AppLauncher.next(fonts);
		select.findViewById(R.id.buttonSelectFileCancel).performClick();
		returnResult(fonts, request, select);
		// Lets any work the result posted to the main thread run before counting.
		ShadowLooper.idleMainLooper();
		assertEquals(count, names(fonts, R.id.appDataShow_ListView).size());
		assertEquals(countFiles, folderFonts.list().length);
	}

	@Test
	public void choosingAnotherFolderMakesItTheFontsFolder() throws Exception {
		// The other folder is TestSub inside the fonts folder, which makeFonts has already
		// recorded for removal.
		File folderOther = new File(folderFonts, "TestSub");
		write(new File(folderOther, "Other.shx"));
		FontsManageActivity fonts = openFontsFromSettings();

		fonts.findViewById(R.id.buttonSelectFontsFolder).performClick();
		Intent request = shadowOf(fonts).peekNextStartedActivityForResult().intent;
		// The folder chooser is FileMoveActivity, opened in its "select" mode.
		assertEquals("select", request.getStringExtra("fileOperateType"));
		FileMoveActivity move = (FileMoveActivity) AppLauncher.next(fonts);
		clickRow(move, R.id.listViewFolders, "TestSub");
		// Tapping TestSub and then OK hands that folder back as the chosen one.
		move.findViewById(R.id.buttonMoveOK).performClick();
		returnResult(fonts, request, move);

		waitFor(() -> names(fonts, R.id.appDataShow_ListView).contains("Other.shx"));
		assertFalse(names(fonts, R.id.appDataShow_ListView).contains("TestA.shx"));
		assertEquals(folderOther, new File(((TextView) fonts.findViewById(R.id.textViewFontsFolder)).getText().toString()));
		// Both the label and the setting the application keeps now point at TestSub, which is why
		// removeFiles resets the setting.
		assertEquals(folderOther, new File(ApplicationStone.getInstance().getAppFontsPath()));
	}

	@Test
	public void longPressRenamesAFontUnlessTheNameIsEmptyOrTaken() throws Exception {
		FontsManageActivity fonts = openFontsFromSettings();
		ListView list = (ListView) fonts.findViewById(R.id.appDataShow_ListView);
		// The position is taken once, and the final assertion checks that the renamed font keeps
		// it.
		int position = names(fonts, R.id.appDataShow_ListView).indexOf("TestA.shx");
		// An empty name and a taken name come first and must be refused; only the third try
		// renames.
		String[] tries = {"", "TestB.ttf", "Renamed.shx"};
		for (String name : tries) {
			// The long-click listener is called directly, with a null view, at TestA.shx's
			// position.
			list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
			Dialog menus = ShadowDialog.getLatestDialog();
			ListView listMenus = (ListView) menus.findViewById(R.id.listViewMenusShow);
			// Finds rename's row by searching the menu array MENUS_TAB1_FILE2 for its string id,
			// which relies on the menu dialog listing its rows in that array's order.
			int rename = indexOf(AppConstants.MENUS_TAB1_FILE2, R.string.rename);
			listMenus.performItemClick(null, rename, rename);
			assertFalse(menus.isShowing());
			Dialog edit = ShadowDialog.getLatestDialog();
			EditText text = (EditText) edit.findViewById(R.id.editTextDialogValue);
			// Each round the edit box starts with TestA.shx, since the refused tries leave the
			// file as it was.
			assertEquals("TestA.shx", text.getText().toString());
			text.setText(name);
			edit.findViewById(R.id.buttonDialogOK).performClick();
			if (!name.equals("Renamed.shx")) {
				// refused: the dialog stays, the file keeps its name
				assertTrue(edit.isShowing());
				assertTrue(new File(folderFonts, "TestA.shx").isFile());
				// A refused dialog is closed with cancel before the next try opens a new one.
				edit.findViewById(R.id.buttonDialogCancel).performClick();
			}
		}
		// The toast left last is the one for the taken name, TestB.ttf.
		assertEquals(fonts.getString(R.string.toast_fileexist), latestToast());
		assertFalse(new File(folderFonts, "TestA.shx").exists());
		assertTrue(new File(folderFonts, "Renamed.shx").isFile());
		m_ListCreated.add(new File(folderFonts, "Renamed.shx"));
		assertEquals("Renamed.shx", names(fonts, R.id.appDataShow_ListView).get(position));
	}

	@Test
	public void deleteButtonRemovesTheFontAfterConfirming() throws Exception {
		FontsManageActivity fonts = openFontsFromSettings();
		ListView list = (ListView) fonts.findViewById(R.id.appDataShow_ListView);
		int position = names(fonts, R.id.appDataShow_ListView).indexOf("TestB.ttf");
		// One row view is built and used for both delete clicks.
		View row = list.getAdapter().getView(position, null, list);

		// cancel keeps it
		row.findViewById(R.id.imageViewFileDelete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel).performClick();
		// Checked without waiting, so any change shows in the adapter at once.
		assertTrue(names(fonts, R.id.appDataShow_ListView).contains("TestB.ttf"));

		row.findViewById(R.id.imageViewFileDelete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		assertFalse(names(fonts, R.id.appDataShow_ListView).contains("TestB.ttf"));
		assertFalse(new File(folderFonts, "TestB.ttf").exists());
		// the screen opened again does not bring it back
		assertFalse(names(openFontsFromSettings(), R.id.appDataShow_ListView).contains("TestB.ttf"));
	}

	/**
	 * Linear search that returns -1 when the key is absent.
	 */
	private static int indexOf(int[] menus, int key) {
		for (int i = 0; i < menus.length; i++) {
			if (menus[i] == key) {
				return i;
			}
		}
		return -1;
	}
}
