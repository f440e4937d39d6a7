/*
 * Robolectric tests for FileDetailActivity, the screen that shows one file's details, reached
 * either from the long-press menu of the home recent list or started directly with a path and an
 * optional source key. The helpers read a view's text, list the action grid's labels, and click an
 * action by its localized label and then settle so that dialogs and toasts are present before
 * asserting. The tests check the shown name, size, parent path and type. They check which actions
 * are offered for a local file, a downloaded cloud copy or a folder. They also check how
 * favourite, rename and delete change the file, the favourite and recent lists, and the screen's
 * result.
 */
package com.stone.app.ui.activity;

import static com.stone.app.ui.fragment.LocalFiles.awaitNames;
import static com.stone.app.ui.fragment.LocalFiles.confirm;
import static com.stone.app.ui.fragment.LocalFiles.enterInDialog;
import static com.stone.app.ui.fragment.LocalFiles.longPressRow;
import static com.stone.app.ui.fragment.LocalFiles.pickMenu;
import static com.stone.app.ui.fragment.LocalFiles.string;
import static com.stone.app.ui.fragment.LocalFiles.toast;
import static com.stone.app.ui.fragment.LocalFiles.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.kantu.jyss.R;
import com.stone.app.AppLauncher;
import com.stone.app.ApplicationStone;
import com.stone.app.ui.fragment.FragmentTab0;
import com.stone.app.ui.fragment.FragmentTab0_0;
import com.stone.app.ui.fragment.LocalFiles;
import com.stone.tools.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A file's details, and rename, delete and favourite from there. */
@RunWith(RobolectricTestRunner.class)
public class FileDetailActivityTest {

	/**
	 * Builds the detail intent from the path; a null source leaves the source extra off entirely,
	 * which is how the folder case below is opened.
	 */
	private static FileDetailActivity open(String path, String from) {
		Intent intent = new Intent(ApplicationStone.getInstance(), FileDetailActivity.class)
				.putExtra(FileDetailActivity.EXTRA_FILE_DETAIL_PATH, path);
		if (from != null) {
			intent.putExtra("extra_file_from_key", from);
		}
		return (FileDetailActivity) AppLauncher.start(intent);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The action labels that the grid shows. */
	private static List<String> actions(Activity screen) {
		GridView grid = (GridView) screen.findViewById(R.id.gridViewMenuList);
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Each cell is made fresh from the adapter with no view to reuse, so the labels come
			// from the adapter's data even if the grid has not laid out any cells.
			View cell = grid.getAdapter().getView(i, null, grid);
			labels.add(((TextView) cell.findViewById(R.id.textViewMenusItem)).getText().toString());
		}
		return labels;
	}

	private static void action(Activity screen, int labelId) {
		GridView grid = (GridView) screen.findViewById(R.id.gridViewMenuList);
		// indexOf gives -1 when the label is not offered, and the assertion message then lists the
		// labels that are.
		int index = actions(screen).indexOf(string(labelId));
		assertTrue(string(labelId) + " not in " + actions(screen), index >= 0);
		// The click passes no view and uses the index as both position and id, which is enough for
		// the grid's item click listener to pick the action.
		grid.performItemClick(null, index, index);
		LocalFiles.settle();
	}

	@Test
	public void detailFromRecentShowsTheFileAndOpensIt() {
		ApplicationStone app = ApplicationStone.getInstance();
		File drawing = write(new File(app.getAppWorkPath(), "plan.dwg"));
		// Registering the file as recently opened with source "local" makes it a row in the home
		// tab's recent list, and that source is what the Open button passes on later.
		app.setRecentOpenFile(drawing.getPath(), "local");

		MainActivityHome home = AppLauncher.toHome();
		ListView recent = (ListView) LocalFiles.child(home, FragmentTab0.class.getSimpleName(), FragmentTab0_0.class)
				.getView().findViewById(R.id.appDataShow_ListView);
		awaitNames(recent, "plan.dwg");
		longPressRow(recent, "plan.dwg");
		pickMenu(R.string.detail);
		// The intent home tried to start is captured rather than followed, so the test can check
		// its path extra and then launch the detail screen itself.
		Intent detailIntent = LocalFiles.nextStarted(home);
		assertEquals(drawing.getPath(), detailIntent.getStringExtra(FileDetailActivity.EXTRA_FILE_DETAIL_PATH));
		FileDetailActivity screen = (FileDetailActivity) AppLauncher.start(detailIntent);

		assertEquals("plan.dwg", text(screen, R.id.textViewFileName));
		assertEquals(FileUtils.formatFileSize(drawing.length()), text(screen, R.id.textViewFileSize));
		assertEquals(FileUtils.getFilePathOfParent(drawing.getPath()), text(screen, R.id.textViewFilePath));
		assertEquals("dwg", text(screen, R.id.textViewFileType));
		// A local file offers all seven actions in exactly this order; the list comparison also
		// fails on any change of order.
		assertEquals(Arrays.asList(string(R.string.share), string(R.string.upload), string(R.string.favorite),
				string(R.string.rename), string(R.string.copy), string(R.string.move), string(R.string.delete)),
				actions(screen));

		// The header's right button opens the file in CADFilesActivity, handing over the full path
		// and the source the detail screen was given.
		screen.getHeaderButtonRight().performClick();
		Intent opened = LocalFiles.nextStarted(screen);
		assertEquals(CADFilesActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(drawing.getPath(), opened.getStringExtra("fileName"));
		assertEquals("local", opened.getStringExtra("fileFrom"));
	}

	@Test
	public void downloadedCloudCopiesAndFoldersGetFewerActions() {
		ApplicationStone app = ApplicationStone.getInstance();
		File downloaded = write(new File(app.getAppWorkPath(), "cloud.dwg"));
		// A "netdisk" source marks the file as a downloaded cloud copy: upload, rename and move
		// are dropped from the actions.
		FileDetailActivity screen = open(downloaded.getPath(), "netdisk");
		assertEquals(Arrays.asList(string(R.string.share), string(R.string.favorite), string(R.string.copy),
				string(R.string.delete)), actions(screen));
		// For such a copy the path field shows the netdisk download labels joined with slashes,
		// not the file's real parent folder.
		assertEquals(string(R.string.menu_bottom_netdisk) + "/" + string(R.string.menu_bottom_netdisk_tab_download) + "/",
				text(screen, R.id.textViewFilePath));

		File folder = new File(app.getAppWorkPath(), "Folder");
		folder.mkdirs();
		// A folder is opened with no source key and gets only rename, copy, move and delete, and
		// its type field shows the folder label instead of an extension.
		FileDetailActivity folderScreen = open(folder.getPath(), null);
		assertEquals(Arrays.asList(string(R.string.rename), string(R.string.copy), string(R.string.move),
				string(R.string.delete)), actions(folderScreen));
		assertEquals(string(R.string.folder), text(folderScreen, R.id.textViewFileType));
		// no Open for a folder
		assertTrue(folderScreen.getHeaderButtonRight().getVisibility() != View.VISIBLE);
	}

	@Test
	public void favouriteRenameAndDeleteFromTheDetail() {
		ApplicationStone app = ApplicationStone.getInstance();
		File drawing = write(new File(app.getAppWorkPath(), "plan.dwg"));
		// This second file exists only so that renaming to "taken" collides with it.
		write(new File(app.getAppWorkPath(), "taken.dwg"));
		app.setRecentOpenFile(drawing.getPath(), "local");
		FileDetailActivity screen = open(drawing.getPath(), "local");

		action(screen, R.string.favorite);
		assertTrue(app.checkFavoriteFile(drawing.getPath()));
		// Once the file is favourited, the grid offers unfavourite in place of favourite.
		assertTrue(actions(screen).contains(string(R.string.unfavorite)));

		action(screen, R.string.rename);
		// The dialog takes the name without its extension: "taken" becomes taken.dwg, which
		// exists, so the exists toast shows and the dialog stays open for the next try.
		enterInDialog("taken");
		assertEquals(string(R.string.toast_fileexist), toast());
		enterInDialog("site");
		File renamed = new File(app.getAppWorkPath(), "site.dwg");
		assertTrue(renamed.isFile());
		assertEquals("site.dwg", text(screen, R.id.textViewFileName));
		// Renaming moves the favourite entry and the top recent entry to the new path; a recent
		// entry is stored as the path followed by "_##" and further data.
		assertTrue(app.checkFavoriteFile(renamed.getPath()));
		assertTrue(app.getRecentOpenFile().get(0).startsWith(renamed.getPath() + "_##"));

		action(screen, R.string.delete);
		confirm();
		assertFalse(renamed.exists());
		assertTrue(screen.isFinishing());
		// Delete asks for confirmation, then finishes the screen with RESULT_OK and the current
		// (renamed) path so the caller can drop that entry.
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals(renamed.getPath(), shadowOf(screen).getResultIntent()
				.getStringExtra(FileDetailActivity.EXTRA_FILE_DETAIL_PATH));
	}
}
