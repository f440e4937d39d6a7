/*
 * Checks the Recent list on the home tab, which shows the drawings recorded through
 * setRecentOpenFile. Files are written into the app's work path and recorded before the home
 * screen launches, so the list loads them on start. The LocalFiles helpers then wait for rows, tap
 * or long-press them and answer the popup menu and the confirm dialog. Recorded entries are stored
 * as the path followed by "_##" and more, as the startsWith checks show.
 */
package com.stone.app.ui.fragment;

import static com.stone.app.ui.fragment.LocalFiles.awaitNames;
import static com.stone.app.ui.fragment.LocalFiles.confirm;
import static com.stone.app.ui.fragment.LocalFiles.longPressRow;
import static com.stone.app.ui.fragment.LocalFiles.menu;
import static com.stone.app.ui.fragment.LocalFiles.names;
import static com.stone.app.ui.fragment.LocalFiles.pickMenu;
import static com.stone.app.ui.fragment.LocalFiles.string;
import static com.stone.app.ui.fragment.LocalFiles.tapRow;
import static com.stone.app.ui.fragment.LocalFiles.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.kantu.jyss.R;
import com.stone.app.AppLauncher;
import com.stone.app.ApplicationStone;
import com.stone.app.ui.activity.CADFilesActivity;
import com.stone.app.ui.activity.MainActivityHome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * Home ▸ Recent, its long-press Clear, and the sample drawing that the first start of a
 * version puts there.
 */
@RunWith(RobolectricTestRunner.class)
public class FragmentTab0_0Test {

	/**
	 * Finds the Recent fragment inside the home tab, the fragment tagged with FragmentTab0's
	 * simple name, and returns its list view.
	 */
	private static ListView recentList(MainActivityHome home) {
		FragmentTab0_0 recent = LocalFiles.child(home, FragmentTab0.class.getSimpleName(), FragmentTab0_0.class);
		return (ListView) recent.getView().findViewById(R.id.appDataShow_ListView);
	}

	@Test
	public void recentShowsOpenedDrawingsNewestFirstAndATapOpensOne() throws Exception {
		ApplicationStone app = ApplicationStone.getInstance();
		File older = write(new File(app.getAppWorkPath(), "older.dwg"));
		File newer = write(new File(app.getAppWorkPath(), "newer.dxf"));
		File gone = write(new File(app.getAppWorkPath(), "gone.dwg"));
		app.setRecentOpenFile(older.getPath(), "local");
		// The few milliseconds apart give each record its own time stamp, which the newest-first
		// order relies on.
		Thread.sleep(5);
		app.setRecentOpenFile(gone.getPath(), "local");
		Thread.sleep(5);
		// A null source is accepted here. The source passed on when a row is opened is checked
		// only for older, below.
		app.setRecentOpenFile(newer.getPath(), null);
		// Deleted after being recorded, so its entry exists but the expected rows leave it out.
		gone.delete();

		MainActivityHome home = AppLauncher.toHome();
		ListView list = recentList(home);
		// Waits until the rows are these names before the order is read.
		awaitNames(list, "newer.dxf", "older.dwg");
		assertEquals(Arrays.asList("newer.dxf", "older.dwg"), names(list));
		assertEquals("newer.dxf", LocalFiles.shownName(list, 0));

		tapRow(list, "older.dwg");
		Intent open = LocalFiles.nextStarted(home);
		assertEquals(CADFilesActivity.class.getName(), open.getComponent().getClassName());
		// The fileName and fileFrom extras carry the path and the source recorded with it.
		assertEquals(older.getPath(), open.getStringExtra("fileName"));
		assertEquals("local", open.getStringExtra("fileFrom"));
	}

	@Test
	public void clearRemovesTheEntryButKeepsTheFile() throws Exception {
		ApplicationStone app = ApplicationStone.getInstance();
		File first = write(new File(app.getAppWorkPath(), "first.dwg"));
		File second = write(new File(app.getAppWorkPath(), "second.dwg"));
		app.setRecentOpenFile(first.getPath(), "local");
		Thread.sleep(5);
		app.setRecentOpenFile(second.getPath(), "local");

		MainActivityHome home = AppLauncher.toHome();
		ListView list = recentList(home);
		awaitNames(list, "first.dwg", "second.dwg");
		longPressRow(list, "first.dwg");
		assertTrue(menu().contains(string(R.string.clear)));
		pickMenu(R.string.clear);
		// Clear asks for confirmation before it removes the entry.
		confirm();

		awaitNames(list, "second.dwg");
		assertEquals(1, app.getRecentOpenFile().size());
		assertTrue(app.getRecentOpenFile().get(0).startsWith(second.getPath() + "_##"));
		// Clear removes only the recent record; the file stays on disk.
		assertTrue(first.exists());
	}

	@Test
	public void firstStartOfAVersionRecordsAWorkCopyOfASample() throws Exception {
		ApplicationStone app = ApplicationStone.getInstance();
		// the samples that the app copies from its assets at start
		List<String> samples = Arrays.asList(app.getAssets().list("sample"));
		assertTrue(samples.size() > 0);
		LocalFiles.await(() -> Arrays.asList(new File(app.getAppSamplePath()).list()).containsAll(samples));

		MainActivityHome home = AppLauncher.toHome();
		ListView list = recentList(home);
		// With nothing recorded, the list ends up with exactly one row, a sample.
		LocalFiles.await(() -> names(list).size() == 1);
		String name = names(list).get(0);
		assertTrue(name + " not in " + samples, samples.contains(name));
		// The recorded entry points at a copy in the work path, not at the file in the sample
		// path.
		File copy = new File(app.getAppWorkPath(), name);
		assertTrue(copy.isFile());
		assertTrue(app.getRecentOpenFile().get(0).startsWith(copy.getPath() + "_##"));
	}
}
