/*
 * Tests Local ▸ Files against real files under the storage root. It covers which entries are
 * listed, entering folders and going back up through the path bar, and opening drawings. It also
 * covers renaming, deleting one entry or several, making folders and sharing through the system
 * chooser. Each test writes its files first and sets the last folder, so the Files page opens
 * there. It then drives the list through the `LocalFiles` helpers and checks the disk, the list's
 * names, toasts and started intents.
 */
package com.stone.app.ui.fragment;

import static com.stone.app.ui.fragment.LocalFiles.awaitNames;
import static com.stone.app.ui.fragment.LocalFiles.confirm;
import static com.stone.app.ui.fragment.LocalFiles.enterInDialog;
import static com.stone.app.ui.fragment.LocalFiles.latestDialog;
import static com.stone.app.ui.fragment.LocalFiles.longPressRow;
import static com.stone.app.ui.fragment.LocalFiles.names;
import static com.stone.app.ui.fragment.LocalFiles.pickMenu;
import static com.stone.app.ui.fragment.LocalFiles.string;
import static com.stone.app.ui.fragment.LocalFiles.tab;
import static com.stone.app.ui.fragment.LocalFiles.tapRow;
import static com.stone.app.ui.fragment.LocalFiles.toast;
import static com.stone.app.ui.fragment.LocalFiles.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;

import com.kantu.jyss.R;
import com.stone.app.AppLauncher;
import com.stone.app.ApplicationStone;
import com.stone.app.ui.activity.CADFilesActivity;
import com.stone.app.ui.activity.MainActivityHome;
import com.stone.tools.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

/**
 * Local ▸ Files: browse the folders, rename, delete one or several, new folder, share.
 */
@RunWith(RobolectricTestRunner.class)
public class FragmentTab1_0Test {

	/** The user's folder of drawings on the device's storage, which the list last showed. */
	private static File drawings() {
		// `mkdirs` is a no-op when the folder already exists, so tests may call this before or
		// after writing into it.
		File folder = new File(FileUtils.getStorageRoot(), "Drawings");
		folder.mkdirs();
		ApplicationStone.getInstance().setLocalFilePathLast(folder.getPath());
		return folder;
	}

	/** Home, then the Local tab; returns the Files page. */
	static View filesPage(MainActivityHome home) {
		// The Local tab is the bottom bar's second button. Files is a child fragment of that tab's
		// fragment, looked up by tag.
		tab(home.getWindow().getDecorView(), R.id.radioGroupBottomBar, R.id.radioButton1);
		return LocalFiles.child(home, FragmentTab1.class.getSimpleName(), FragmentTab1_0.class).getView();
	}

	static ListView list(View page) {
		return (ListView) page.findViewById(R.id.appDataShow_ListView);
	}

	@Test
	public void filesListsFoldersAndKnownFilesAndATapEntersOrOpens() {
		File folder = drawings();
		File sub = new File(folder, "sub");
		sub.mkdirs();
		File drawing = write(new File(folder, "a.dwg"));
		write(new File(folder, "notes.txt"));
		write(new File(folder, "data.bin"));
		write(new File(folder, ".hidden.dwg"));

		MainActivityHome home = AppLauncher.toHome();
		View page = filesPage(home);
		ListView list = list(page);
		// Folders come before files. data.bin and the dot-named .hidden.dwg are not listed, while
		// notes.txt is.
		awaitNames(list, "sub", "a.dwg", "notes.txt");
		assertEquals(Arrays.asList("sub", "a.dwg", "notes.txt"), names(list));
		// the path bar: storage root, Drawings
		assertEquals(2, ((RecyclerView) page.findViewById(R.id.RecyclerViewFilePath)).getAdapter().getItemCount());

		// A tap on a drawing starts the drawing screen with its path as "fileName".
		tapRow(list, "a.dwg");
		Intent open = LocalFiles.nextStarted(home);
		assertEquals(CADFilesActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(drawing.getPath(), open.getStringExtra("fileName"));

		tapRow(list, "sub");
		awaitNames(list);
		// Entering a folder also changes the app's current local path.
		assertEquals(sub.getPath(), ApplicationStone.getInstance().getLocalFilePath());

		// the path bar shows root, Drawings, sub side by side on a phone's width; a tap on
		// "Drawings" goes back up
		RecyclerView bar = (RecyclerView) page.findViewById(R.id.RecyclerViewFilePath);
		// The bar is measured and laid out at a phone's size so its children exist; without a
		// layout `getChildCount` would be 0.
		bar.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY));
		bar.layout(0, 0, 1080, 120);
		assertEquals(3, bar.getChildCount());
		// Child 1 is "Drawings", after the storage root at child 0.
		bar.getChildAt(1).performClick();
		awaitNames(list, "sub", "a.dwg", "notes.txt");
		assertEquals(folder.getPath(), ApplicationStone.getInstance().getLocalFilePath());
	}

	@Test
	public void lastFolderGoneStartsAtTheStorageRoot() {
		File folder = drawings();
		// Points the last path at a folder that does not exist.
		ApplicationStone.getInstance().setLocalFilePathLast(new File(folder, "removed").getPath());

		MainActivityHome home = AppLauncher.toHome();
		ListView list = list(filesPage(home));
		LocalFiles.await(() -> names(list).contains("Drawings"));
		assertEquals(FileUtils.getStorageRoot(), ApplicationStone.getInstance().getLocalFilePath());
	}

	@Test
	public void renameKeepsTheExtensionAndUpdatesRecentAndFavourites() throws Exception {
		ApplicationStone app = ApplicationStone.getInstance();
		File folder = drawings();
		File drawing = write(new File(folder, "plan.dwg"));
		write(new File(folder, "taken.dwg"));
		new File(folder, "old").mkdirs();
		// Recording the file as recent and as a favourite lets the test check that the rename
		// carries over to both lists.
		app.setRecentOpenFile(drawing.getPath(), "local");
		app.setFavoriteFile(drawing.getPath(), "local");

		MainActivityHome home = AppLauncher.toHome();
		ListView list = list(filesPage(home));
		awaitNames(list, "old", "plan.dwg", "taken.dwg");

		longPressRow(list, "plan.dwg");
		pickMenu(R.string.rename);
		// the name without its extension is offered; the keyboard opens on it 200 ms later, from the UI thread's queue
		assertEquals("plan", ((EditText) latestDialog().findViewById(R.id.editTextDialogValue)).getText().toString());
		// As with the scale dialog, the 400 ms sleep shows the keyboard waits on the main looper's
		// clock, not on real time.
		InputMethodManager keyboard = (InputMethodManager) home.getSystemService(Context.INPUT_METHOD_SERVICE);
		Thread.sleep(400);
		assertFalse(shadowOf(keyboard).isSoftInputVisible());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue(shadowOf(keyboard).isSoftInputVisible());
		// "taken" would become taken.dwg, which exists, so nothing is renamed.
		enterInDialog("taken");
		assertEquals(string(R.string.toast_fileexist), toast());
		assertTrue(drawing.exists());
		// An empty name gets the "input a name" toast.
		enterInDialog("");
		assertEquals(string(R.string.toast_fileinput), toast());
		enterInDialog("site");

		File renamed = new File(folder, "site.dwg");
		assertTrue(renamed.isFile());
		assertFalse(drawing.exists());
		assertTrue(names(list).contains("site.dwg"));
		// Recent entries are stored as the path followed by "_##" and more.
		assertTrue(app.getRecentOpenFile().get(0).startsWith(renamed.getPath() + "_##"));
		assertTrue(app.checkFavoriteFile(renamed.getPath()));
		assertEquals("site.dwg", app.getFavoriteFile().get(0).getFileName());

		// a folder takes the typed name as it is
		longPressRow(list, "old");
		// For a folder the typed name is used whole, so ".v2" is not treated as an extension to
		// keep.
		pickMenu(R.string.rename);
		enterInDialog("new.v2");
		assertTrue(new File(folder, "new.v2").isDirectory());
		assertTrue(names(list).contains("new.v2"));
	}

	@Test
	public void deleteAFileAndAFolderWithItsContents() {
		File folder = drawings();
		File drawing = write(new File(folder, "a.dwg"));
		File sub = new File(folder, "sub");
		write(new File(sub, "inner/b.dwg"));
		write(new File(folder, "c.dwg"));

		MainActivityHome home = AppLauncher.toHome();
		ListView list = list(filesPage(home));
		awaitNames(list, "sub", "a.dwg", "c.dwg");

		longPressRow(list, "a.dwg");
		pickMenu(R.string.delete);
		confirm();
		assertFalse(drawing.exists());
		assertEquals(Arrays.asList("sub", "c.dwg"), names(list));

		longPressRow(list, "sub");
		pickMenu(R.string.delete);
		// A folder with nested content is deleted whole.
		confirm();
		assertFalse(sub.exists());
		assertEquals(Arrays.asList("c.dwg"), names(list));
	}

	@Test
	public void underAFilterTheRowsLeftAfterADeleteAreTheFilesTheyShow() {
		File folder = drawings();
		File a = write(new File(folder, "a.dwg"));
		File b = write(new File(folder, "b.dwg"));
		write(new File(folder, "c.dxf"));

		MainActivityHome home = AppLauncher.toHome();
		View page = filesPage(home);
		ListView list = list(page);
		awaitNames(list, "a.dwg", "b.dwg", "c.dxf");
		page.findViewById(R.id.textViewFileFilter).performClick();
		// The DWG filter hides c.dxf.
		LocalFiles.pickInPopup("DWG");
		assertEquals(Arrays.asList("a.dwg", "b.dwg"), names(list));

		longPressRow(list, "a.dwg");
		pickMenu(R.string.delete);
		confirm();
		assertFalse(a.exists());
		assertEquals(Arrays.asList("b.dwg"), names(list));
		// The remaining filtered row must open b.dwg, the file it shows, not whatever sat at that
		// index before the delete.
		tapRow(list, "b.dwg");
		Intent open = LocalFiles.nextStarted(home);
		assertEquals(b.getPath(), open.getStringExtra("fileName"));
		page.findViewById(R.id.textViewFileFilter).performClick();
		LocalFiles.pickInPopup(string(R.string.filter_all));
		// With the filter off, the deleted a.dwg stays gone.
		assertEquals(Arrays.asList("b.dwg", "c.dxf"), names(list));
	}

	@Test
	public void manageSelectsSeveralAndDeletesThemTogether() {
		File folder = drawings();
		File a = write(new File(folder, "a.dwg"));
		File b = write(new File(folder, "b.dwg"));
		File c = write(new File(folder, "c.dwg"));

		MainActivityHome home = AppLauncher.toHome();
		View page = filesPage(home);
		ListView list = list(page);
		awaitNames(list, "a.dwg", "b.dwg", "c.dwg");

		// The Manage button belongs to the tab's fragment, not to the Files page.
		home.getSupportFragmentManager().findFragmentByTag(FragmentTab1.class.getSimpleName()).getView()
				.findViewById(R.id.buttonTopMyManage).performClick();
		LocalFiles.settle();
		View bottomBar = page.findViewById(R.id.viewOperationToolBarBottom);
		// The operation bar stays hidden until something is selected.
		assertEquals(View.GONE, bottomBar.getVisibility());
		// in this mode a tap selects
		tapRow(list, "a.dwg");
		tapRow(list, "c.dwg");
		// Taps while managing start no activity.
		assertTrue(LocalFiles.nextStarted(home) == null);
		assertEquals(View.VISIBLE, bottomBar.getVisibility());
		bottomBar.findViewById(R.id.buttonOperationDelete).performClick();
		LocalFiles.settle();
		// Both selected files go after one confirmation, and the unselected b.dwg stays.
		confirm();

		assertFalse(a.exists());
		assertFalse(c.exists());
		assertTrue(b.exists());
		assertEquals(Arrays.asList("b.dwg"), names(list));
	}

	@Test
	public void newFolderIsMadeInTheShownFolderOnceANewNameIsGiven() {
		File folder = drawings();
		write(new File(folder, "a.dwg"));

		MainActivityHome home = AppLauncher.toHome();
		View page = filesPage(home);
		ListView list = list(page);
		awaitNames(list, "a.dwg");

		page.findViewById(R.id.imageViewFolderAdd).performClick();
		LocalFiles.settle();
		enterInDialog("");
		assertEquals(string(R.string.toast_fileinput), toast());
		// The name of an existing file counts as taken, even for a folder.
		enterInDialog("a.dwg");
		assertEquals(string(R.string.toast_fileexist), toast());
		enterInDialog("Site");
		assertTrue(new File(folder, "Site").isDirectory());
		awaitNames(list, "Site", "a.dwg");
		// Once a folder is made, the dialog closes.
		assertFalse(latestDialog().isShowing());
	}

	@Test
	public void shareHandsTheFileToTheSystemChooser() throws Exception {
		File folder = drawings();
		File drawing = write(new File(folder, "a.dwg"));

		MainActivityHome home = AppLauncher.toHome();
		ListView list = list(filesPage(home));
		awaitNames(list, "a.dwg");
		// `forgetFileProviderRoots` runs before the share and again in `finally`, so it also runs
		// when an assertion fails.
		LocalFiles.forgetFileProviderRoots();
		try {
			longPressRow(list, "a.dwg");
			pickMenu(R.string.share);
			readShared(home, drawing);
		} finally {
			LocalFiles.forgetFileProviderRoots();
		}
	}

	private static void readShared(MainActivityHome home, File drawing) throws Exception {
		// Share starts the system chooser wrapping an `ACTION_SEND` intent that carries the file
		// as an `EXTRA_STREAM` URI.
		Intent chooser = LocalFiles.nextStarted(home);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		android.net.Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// the receiving app finds the drawing through the app's file provider
		try (android.database.Cursor cursor = home.getContentResolver().query(stream, null, null, null, null)) {
			// The provider answers one row, with `OpenableColumns` for the drawing's name and byte
			// size.
			assertTrue(cursor.moveToFirst());
			assertEquals(drawing.getName(), cursor.getString(cursor.getColumnIndex(android.provider.OpenableColumns.DISPLAY_NAME)));
			assertEquals(drawing.length(), cursor.getLong(cursor.getColumnIndex(android.provider.OpenableColumns.SIZE)));
		}
	}
}
