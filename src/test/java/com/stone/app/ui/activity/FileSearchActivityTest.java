/*
 * Robolectric tests for FileSearchActivity, which searches file names by case-insensitive text
 * within a scope picked by an intent extra. That scope is the tree under a root folder passed from
 * the Files tab, all drawings in storage, or the favourites list. The search helper types the
 * query and presses the search button, then settles before results are read. The tests check which
 * files match, how a result opens in CADFilesActivity with its recorded source, how deleting a
 * result interacts with the type filter, and that returning to Files reloads its folder.
 */
package com.stone.app.ui.activity;

import static com.stone.app.ui.fragment.LocalFiles.awaitNames;
import static com.stone.app.ui.fragment.LocalFiles.confirm;
import static com.stone.app.ui.fragment.LocalFiles.longPressRow;
import static com.stone.app.ui.fragment.LocalFiles.names;
import static com.stone.app.ui.fragment.LocalFiles.pickMenu;
import static com.stone.app.ui.fragment.LocalFiles.tab;
import static com.stone.app.ui.fragment.LocalFiles.tapRow;
import static com.stone.app.ui.fragment.LocalFiles.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.kantu.jyss.R;
import com.stone.app.AppLauncher;
import com.stone.app.ApplicationStone;
import com.stone.app.ui.fragment.FragmentTab1;
import com.stone.app.ui.fragment.FragmentTab1_0;
import com.stone.app.ui.fragment.LocalFiles;
import com.stone.tools.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

/** Search local files by name: in the shown folder's tree, in all drawings, in the favourites. */
@RunWith(RobolectricTestRunner.class)
public class FileSearchActivityTest {

	/**
	 * Setting the text also updates the search button's visibility, so the button is present to
	 * click once a query is typed.
	 */
	private static void search(Activity screen, String text) {
		((EditText) screen.findViewById(R.id.editTextSearchValue)).setText(text);
		screen.findViewById(R.id.imageViewFileSearchNow).performClick();
		LocalFiles.settle();
	}

	private static ListView results(Activity screen) {
		return (ListView) screen.findViewById(R.id.appDataShow_ListView);
	}

	private static FileSearchActivity open(int type) {
		return (FileSearchActivity) AppLauncher.start(new Intent(ApplicationStone.getInstance(), FileSearchActivity.class)
				.putExtra(FileSearchActivity.FILE_SEARCH_TYPE, type));
	}

	@Test
	public void searchFromFilesLooksInTheShownFolderTreeAndItsResultsCanBeDeleted() {
		File root = new File(FileUtils.getStorageRoot());
		File folder = new File(root, "Drawings");
		File plan = write(new File(folder, "plan.dwg"));
		// The set-up gives one match deep in a subfolder with a mixed-case name and DXF extension,
		// a non-drawing file, a copy in a hidden folder, and a copy outside the searched folder.
		// Of these, only the nested DXF and plan.dwg are expected among the results.
		File deep = write(new File(folder, "sub/Site-PLAN.DXF"));
		write(new File(folder, "plan.bin"));
		write(new File(folder, ".old/plan.dwg"));
		write(new File(root, "Other/plan.dwg"));
		ApplicationStone.getInstance().setLocalFilePathLast(folder.getPath());

		MainActivityHome home = AppLauncher.toHome();
		tab(home.getWindow().getDecorView(), R.id.radioGroupBottomBar, R.id.radioButton1);
		View files = LocalFiles.child(home, FragmentTab1.class.getSimpleName(), FragmentTab1_0.class).getView();
		ListView filesList = (ListView) files.findViewById(R.id.appDataShow_ListView);
		// The Files list shows the subfolder and the drawing but not plan.bin or the hidden .old
		// folder.
		awaitNames(filesList, "sub", "plan.dwg");
		files.findViewById(R.id.imageViewFileSearch).performClick();
		Intent searchIntent = LocalFiles.nextStarted(home);
		// The search button passes the folder Files is showing as the search root.
		assertEquals(folder.getPath(), searchIntent.getStringExtra(FileSearchActivity.FILE_SEARCH_ROOT));
		Activity screen = AppLauncher.start(searchIntent);

		search(screen, "plan");
		ListView list = results(screen);
		awaitNames(list, "plan.dwg", "Site-PLAN.DXF");

		tapRow(list, "Site-PLAN.DXF");
		Intent opened = LocalFiles.nextStarted(screen);
		assertEquals(CADFilesActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(deep.getPath(), opened.getStringExtra("fileName"));
		assertEquals("local", opened.getStringExtra("fileFrom"));

		// deleted under a type filter, the file stays gone when the filter goes back to all
		screen.findViewById(R.id.textViewFileFilter).performClick();
		// Narrows the shown results to DWG files before deleting one of them.
		LocalFiles.pickInPopup("DWG");
		longPressRow(list, "plan.dwg");
		pickMenu(R.string.delete);
		confirm();
		assertFalse(plan.exists());
		screen.findViewById(R.id.textViewFileFilter).performClick();
		LocalFiles.pickInPopup(LocalFiles.string(R.string.filter_all));
		// After the filter is reset to all, the deleted plan.dwg does not come back; only the DXF
		// remains.
		assertEquals(Arrays.asList("Site-PLAN.DXF"), names(list));

		// back on Files, the folder is read again
		shadowOf(home).receiveResult(searchIntent, Activity.RESULT_CANCELED, null);
		awaitNames(filesList, "sub");
	}

	@Test
	public void drawingsSearchCoversTheWholeStorageAndTakesNoWildcards() {
		File root = new File(FileUtils.getStorageRoot());
		write(new File(root, "Drawings/a.dwg"));
		write(new File(root, "Other/deep/b.DWG"));
		write(new File(root, "Other/a.dwg.txt"));

		FileSearchActivity screen = open(FileSearchActivity.FILE_SEARCH_LOCAL_DWG);
		// nothing typed: no search button; blanks only: nothing is searched
		((EditText) screen.findViewById(R.id.editTextSearchValue)).setText("a");
		((EditText) screen.findViewById(R.id.editTextSearchValue)).setText("");
		assertEquals(View.GONE, screen.findViewById(R.id.imageViewFileSearchNow).getVisibility());
		// A query of blanks only runs no search, leaving the results empty.
		search(screen, "  ");
		assertEquals(0, names(results(screen)).size());

		// The star is not taken as a pattern, yet both drawings are found anywhere in storage
		// regardless of case, while a.dwg.txt, not a drawing, is absent.
		search(screen, "*.dwg");
		awaitNames(results(screen), "a.dwg", "b.DWG");
	}

	@Test
	public void favouritesSearchOpensAResultFromWhereItCame() {
		ApplicationStone app = ApplicationStone.getInstance();
		File cloud = write(new File(app.getAppWorkPath(), "from-cloud.dwg"));
		File local = write(new File(app.getAppWorkPath(), "local.dwg"));
		// The two favourites are stored with different sources, netdisk and local.
		app.setFavoriteFile(cloud.getPath(), "netdisk");
		app.setFavoriteFile(local.getPath(), "local");

		FileSearchActivity screen = open(FileSearchActivity.FILE_SEARCH_HOME_FAVORITE);
		// Upper-case "CLOUD" still matches from-cloud.dwg, since matching ignores case.
		search(screen, "CLOUD");
		awaitNames(results(screen), "from-cloud.dwg");
		tapRow(results(screen), "from-cloud.dwg");
		Intent opened = LocalFiles.nextStarted(screen);
		assertEquals(cloud.getPath(), opened.getStringExtra("fileName"));
		// The opened file carries the source its favourite entry was saved with, not "local".
		assertEquals("netdisk", opened.getStringExtra("fileFrom"));
	}
}
