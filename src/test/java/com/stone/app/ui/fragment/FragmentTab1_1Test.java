/*
 * Tests for the Local tab's All drawings list, run against the real MainActivityHome under
 * Robolectric. Each test writes files under the storage root and launches home. It then switches
 * to the list with allDrawings and waits, through the LocalFiles helpers, until the list shows
 * exactly the expected names. The tests check which files the scan picks up and how its result is
 * kept in shared preferences. They also check what tapping, filtering and deleting a row opens
 * afterwards.
 */
package com.stone.app.ui.fragment;

import static com.stone.app.ui.fragment.LocalFiles.awaitNames;
import static com.stone.app.ui.fragment.LocalFiles.string;
import static com.stone.app.ui.fragment.LocalFiles.tab;
import static com.stone.app.ui.fragment.LocalFiles.tapRow;
import static com.stone.app.ui.fragment.LocalFiles.toast;
import static com.stone.app.ui.fragment.LocalFiles.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.kantu.jyss.R;
import com.stone.app.AppLauncher;
import com.stone.app.model.EventBusData;
import com.stone.app.sharedpreferences.AppSharedPreferences;
import com.stone.app.ui.activity.MainActivityHome;
import com.stone.tools.EventBusUtils;
import com.stone.tools.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

/** Local ▸ All drawings: every drawing on the device's storage, kept from one scan to the next. */
@RunWith(RobolectricTestRunner.class)
public class FragmentTab1_1Test {

	/**
	 * The steps must run in this order. The bottom bar's first button shows FragmentTab1, whose
	 * view must exist before its top bar can be clicked. The FragmentTab1_1 child is only found
	 * after the top bar's first button is chosen; child() fails if it is not there.
	 */
	private static ListView allDrawings(MainActivityHome home) {
		tab(home.getWindow().getDecorView(), R.id.radioGroupBottomBar, R.id.radioButton1);
		View local = home.getSupportFragmentManager().findFragmentByTag(FragmentTab1.class.getSimpleName()).getView();
		tab(local, R.id.radioGroupTopBar, R.id.radioButton1);
		return (ListView) LocalFiles.child(home, FragmentTab1.class.getSimpleName(), FragmentTab1_1.class).getView()
				.findViewById(R.id.appDataShow_ListView);
	}

	@Test
	public void scanFindsDrawingsInEveryVisibleFolderAndKeepsTheResult() {
		File root = new File(FileUtils.getStorageRoot());
		// The four files are a drawing at the top, an upper-case extension two folders deep, a
		// text file and a drawing in a dot folder. awaitNames needs exactly a.dwg and B.DXF, so
		// the match ignores case, .txt is left out and the dot folder is not searched.
		File a = write(new File(root, "Drawings/a.dwg"));
		File b = write(new File(root, "Other/deep/B.DXF"));
		write(new File(root, "Other/notes.txt"));
		write(new File(root, ".cache/c.dwg"));

		MainActivityHome home = AppLauncher.toHome();
		ListView list = allDrawings(home);
		awaitNames(list, "a.dwg", "B.DXF");
		// The kept result is JSON text under this key, so the check only looks for the two names
		// inside it.
		String cache = AppSharedPreferences.getInstance().getStringValue("ListData_LocalALL", "");
		assertTrue(cache, cache.contains(a.getName()) && cache.contains(b.getName()));

		tapRow(list, "B.DXF");
		// nextStarted passes over home's permission request, so this is the screen the tap opened;
		// it gets the full path, not just the name.
		Intent open = LocalFiles.nextStarted(home);
		assertEquals(b.getPath(), open.getStringExtra("fileName"));

		// the list is from the scan: a drawing deleted since is only reported
		a.delete();
		// tapRow first asserts a.dwg is still a row, so the list was not rescanned. The tap only
		// shows the not-exist toast.
		tapRow(list, "a.dwg");
		assertEquals(string(R.string.cad_file_notexist), toast());
		assertNull(LocalFiles.nextStarted(home));
	}

	@Test
	public void keptResultIsShownUntilFilesChangeElsewhere() {
		File root = new File(FileUtils.getStorageRoot());
		File known = write(new File(root, "Drawings/known.dwg"));
		write(new File(root, "Drawings/later.dwg"));
		// The kept result lists only known.dwg while later.dwg is also on disk, so showing one
		// name means home used the kept list instead of scanning.
		AppSharedPreferences.getInstance().setStringValue("ListData_LocalALL",
				JSON.toJSONString(Arrays.asList(FileUtils.getFileModel(known.getPath()))));

		MainActivityHome home = AppLauncher.toHome();
		ListView list = allDrawings(home);
		awaitNames(list, "known.dwg");
		// settle lets any background work finish first, and the exact comparison then proves no
		// later scan added later.dwg.
		LocalFiles.settle();
		assertEquals(Arrays.asList("known.dwg"), LocalFiles.names(list));

		// what the file detail screen sends after a rename or delete: scan again
		EventBusUtils.sendEvent(new EventBusData<Boolean>(15868450, true));
		// Both names appearing shows the event made a fresh scan replace the kept list.
		awaitNames(list, "known.dwg", "later.dwg");
	}

	@Test
	public void underAFilterTheRowsLeftAfterADeleteAreTheFilesTheyShow() {
		File root = new File(FileUtils.getStorageRoot());
		File a = write(new File(root, "Drawings/a.dwg"));
		File b = write(new File(root, "Drawings/b.dwg"));
		write(new File(root, "Drawings/c.dxf"));

		MainActivityHome home = AppLauncher.toHome();
		ListView list = allDrawings(home);
		awaitNames(list, "a.dwg", "b.dwg", "c.dxf");
		View page = LocalFiles.child(home, FragmentTab1.class.getSimpleName(), FragmentTab1_1.class).getView();
		page.findViewById(R.id.textViewFileFilter).performClick();
		LocalFiles.pickInPopup("DWG");
		// Choosing DWG in the filter popup leaves two rows, so row positions now differ from the
		// unfiltered list (b.dwg moves from 1 to 0 after the delete).
		awaitNames(list, "a.dwg", "b.dwg");

		LocalFiles.longPressRow(list, "a.dwg");
		LocalFiles.pickMenu(R.string.delete);
		LocalFiles.confirm();
		assertTrue(!a.exists());
		// After a.dwg is deleted, b.dwg is at row 0. Opening b's path shows the tapped position is
		// looked up in the filtered rows, not in the full scan.
		tapRow(list, "b.dwg");
		assertEquals(b.getPath(), LocalFiles.nextStarted(home).getStringExtra("fileName"));
	}
}
