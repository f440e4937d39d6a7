/*
 * Tests the Favourites page, the second page of the home tab, and the controls that local lists
 * share: the file-type filter, the sort and the switch to a thumbnail grid. Favourites are made
 * either through the Recent list's long-press menu or directly with setFavoriteFile. The page is
 * reached by checking a radio button in the home tab's top bar through LocalFiles.tab. The last
 * test copies a bundled sample drawing, so the grid has a real thumbnail to show, and it sizes
 * three files so that name order and size order differ.
 */
package com.stone.app.ui.fragment;

import static com.stone.app.ui.fragment.LocalFiles.await;
import static com.stone.app.ui.fragment.LocalFiles.awaitNames;
import static com.stone.app.ui.fragment.LocalFiles.longPressRow;
import static com.stone.app.ui.fragment.LocalFiles.menu;
import static com.stone.app.ui.fragment.LocalFiles.names;
import static com.stone.app.ui.fragment.LocalFiles.pickInPopup;
import static com.stone.app.ui.fragment.LocalFiles.pickMenu;
import static com.stone.app.ui.fragment.LocalFiles.string;
import static com.stone.app.ui.fragment.LocalFiles.tab;
import static com.stone.app.ui.fragment.LocalFiles.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.kantu.jyss.R;
import com.stone.app.AppLauncher;
import com.stone.app.ApplicationStone;
import com.stone.app.model.FileModel;
import com.stone.app.ui.activity.MainActivityHome;
import com.stone.tools.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/**
 * Home ▸ Favourites, and the filter, sort and thumbnail grid that every local list has,
 * here on the favourites list.
 */
@RunWith(RobolectricTestRunner.class)
public class FragmentTab0_1Test {

	/**
	 * Root view of the home tab fragment, found by the tag equal to FragmentTab0's simple name.
	 * The top-bar radio group is inside it.
	 */
	private static View homeTab(MainActivityHome home) {
		return home.getSupportFragmentManager().findFragmentByTag(FragmentTab0.class.getSimpleName()).getView();
	}

	/**
	 * Root view of the Favourites fragment inside the home tab.
	 */
	private static View favourites(MainActivityHome home) {
		return LocalFiles.child(home, FragmentTab0.class.getSimpleName(), FragmentTab0_1.class).getView();
	}

	@Test
	public void favouriteFromRecentIsListedUntilUnfavourited() {
		ApplicationStone app = ApplicationStone.getInstance();
		File drawing = write(new File(app.getAppWorkPath(), "plan.dwg"));
		app.setRecentOpenFile(drawing.getPath(), "local");

		MainActivityHome home = AppLauncher.toHome();
		ListView recent = (ListView) LocalFiles.child(home, FragmentTab0.class.getSimpleName(), FragmentTab0_0.class)
				.getView().findViewById(R.id.appDataShow_ListView);
		awaitNames(recent, "plan.dwg");
		longPressRow(recent, "plan.dwg");
		// Favouriting from Recent stores the favourite at once, so checkFavoriteFile sees it
		// before the Favourites page is ever opened.
		pickMenu(R.string.favorite);
		assertTrue(app.checkFavoriteFile(drawing.getPath()));

		tab(homeTab(home), R.id.radioGroupTopBar, R.id.radioButton1);
		ListView list = (ListView) favourites(home).findViewById(R.id.appDataShow_ListView);
		awaitNames(list, "plan.dwg");
		// The favourite keeps the source that the recent entry was recorded with.
		assertEquals("local", ((FileModel) list.getAdapter().getItem(0)).getFileFrom());

		// favourited twice is still one entry; its menu now offers to unfavourite
		app.setFavoriteFile(drawing.getPath(), "local");
		assertEquals(1, app.getFavoriteFile().size());
		longPressRow(list, "plan.dwg");
		assertTrue(menu().contains(string(R.string.unfavorite)));
		pickMenu(R.string.unfavorite);
		assertFalse(app.checkFavoriteFile(drawing.getPath()));
		// Going to Recent and back makes the page load again, and awaitNames with no names expects
		// it to be empty.
		tab(homeTab(home), R.id.radioGroupTopBar, R.id.radioButton0);
		tab(homeTab(home), R.id.radioGroupTopBar, R.id.radioButton1);
		awaitNames(list);
	}

	@Test
	public void favouriteWhoseFileIsGoneDropsOut() {
		ApplicationStone app = ApplicationStone.getInstance();
		File kept = write(new File(app.getAppWorkPath(), "kept.dwg"));
		File gone = write(new File(app.getAppWorkPath(), "gone.dwg"));
		app.setFavoriteFile(kept.getPath(), "local");
		app.setFavoriteFile(gone.getPath(), "local");
		// gone.dwg is still stored as a favourite here. After the page shows, the stored count is
		// 1, so the missing file is dropped from the stored favourites and not only from the view.
		gone.delete();
		// a file that does not exist is never added
		app.setFavoriteFile(new File(app.getAppWorkPath(), "never.dwg").getPath(), "local");

		MainActivityHome home = AppLauncher.toHome();
		tab(homeTab(home), R.id.radioGroupTopBar, R.id.radioButton1);
		awaitNames((ListView) favourites(home).findViewById(R.id.appDataShow_ListView), "kept.dwg");
		assertEquals(1, app.getFavoriteFile().size());
	}

	@Test
	public void filterSortAndThumbnailGrid() throws Exception {
		ApplicationStone app = ApplicationStone.getInstance();
		// Waits until the sample copied at start exists with content before it is copied again.
		await(() -> new File(app.getAppSamplePath(), "Flange.dwg").length() > 0);
		// a real drawing, so the engine makes its thumbnail
		File big = new File(app.getAppWorkPath(), "c.dwg");
		// The copy keeps the sample's name in the work folder and is renamed to c.dwg on the next
		// line.
		FileUtils.copyFileTo(new File(app.getAppSamplePath(), "Flange.dwg").getPath(), app.getAppWorkPath());
		new File(app.getAppWorkPath(), "Flange.dwg").renameTo(big);
		File small = write(new File(app.getAppWorkPath(), "a.dwg"));
		File middle = new File(app.getAppWorkPath(), "b.dxf");
		try (FileOutputStream out = new FileOutputStream(middle)) {
			// b.dxf is 100 bytes larger than a.dwg, and the next assert makes c.dwg the largest,
			// so by size the order is c, b, a.
			out.write(new byte[(int) small.length() + 100]);
		}
		assertTrue(big.length() > middle.length());
		for (File file : new File[] {small, middle, big}) {
			app.setFavoriteFile(file.getPath(), "local");
		}

		MainActivityHome home = AppLauncher.toHome();
		tab(homeTab(home), R.id.radioGroupTopBar, R.id.radioButton1);
		View page = favourites(home);
		ListView list = (ListView) page.findViewById(R.id.appDataShow_ListView);
		awaitNames(list, "a.dwg", "b.dxf", "c.dwg");

		page.findViewById(R.id.textViewFileFilter).performClick();
		// The DWG filter keeps only the .dwg names, a and c.
		pickInPopup("DWG");
		assertEquals(Arrays.asList("a.dwg", "c.dwg"), names(list));
		page.findViewById(R.id.textViewFileFilter).performClick();
		pickInPopup(string(R.string.filter_all));
		assertEquals(3, names(list).size());

		// each pick of a sort turns the direction round
		page.findViewById(R.id.textViewFileSort).performClick();
		// Starting from a, b, c, the first name pick gives c, b, a and the second gives a, b, c.
		// The size pick after that gives largest first: c, b, a.
		pickInPopup(string(R.string.sort_name));
		assertEquals(Arrays.asList("c.dwg", "b.dxf", "a.dwg"), names(list));
		page.findViewById(R.id.textViewFileSort).performClick();
		pickInPopup(string(R.string.sort_name));
		assertEquals(Arrays.asList("a.dwg", "b.dxf", "c.dwg"), names(list));
		page.findViewById(R.id.textViewFileSort).performClick();
		pickInPopup(string(R.string.sort_size));
		assertEquals(Arrays.asList("c.dwg", "b.dxf", "a.dwg"), names(list));

		// The mode button hides the list's refresh layout and shows the grid's, and the grid keeps
		// the current sort.
		page.findViewById(R.id.imageViewFileShowMode).performClick();
		GridView grid = (GridView) page.findViewById(R.id.appDataShow_GridView);
		assertEquals(View.VISIBLE, page.findViewById(R.id.swipeRefreshLayoutGrid).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.swipeRefreshLayoutList).getVisibility());
		assertEquals(Arrays.asList("c.dwg", "b.dxf", "a.dwg"), names(grid));
		// the drawing's thumbnail, made by the engine, is the grid cell's picture
		String thumbnail = ((FileModel) grid.getAdapter().getItem(0)).getFileIcon();
		// getFileIcon holds the path of an image file on disk.
		assertTrue("no thumbnail: " + thumbnail, new File(thumbnail).isFile());
	}
}
