/*
 * Drives the file picker through AppLauncher. Files are written under the storage root with
 * LocalFiles.write, and rows are then found and tapped by name with awaitNames and tapRow. Every
 * tap comes after awaitNames has seen the wanted names, so no tap lands on a list that is not
 * filled yet. One test enters a folder, toggles a selection on and off, and reads the paths handed
 * back. The other presses OK before anything is chosen.
 */
package com.stone.app.ui.activity;

import static com.stone.app.ui.fragment.LocalFiles.awaitNames;
import static com.stone.app.ui.fragment.LocalFiles.tapRow;
import static com.stone.app.ui.fragment.LocalFiles.write;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.kantu.jyss.R;
import com.stone.app.AppLauncher;
import com.stone.app.ApplicationStone;
import com.stone.tools.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The file picker that the fonts screen opens to add fonts: it lists folders and files of the
 * asked type, enters a tapped folder, selects tapped files and hands back the selected paths.
 */
@RunWith(RobolectricTestRunner.class)
public class FileSelectActivityTest {

	/**
	 * Both extras are set on every start: the type through the activity's constant and the root
	 * under a literal key.
	 */
	private static FileSelectActivity open() {
		return (FileSelectActivity) AppLauncher.start(new Intent(ApplicationStone.getInstance(), FileSelectActivity.class)
				.putExtra(FileSelectActivity.EXTRA_FILE_SELECT_TYPE, "font").putExtra("extra_file_select_root", ""));
	}

	@Test
	public void fontsArePickedFromFoldersAndHandedBack() {
		File root = new File(FileUtils.getStorageRoot());
		// Only this file's path is kept, because it is the one expected in the result.
		File simplex = write(new File(root, "Fonts/simplex.shx"));
		write(new File(root, "Fonts/arial.ttf"));
		// A drawing file sits beside the two fonts, and awaitNames below is given only the two
		// font names, in alphabetical order.
		write(new File(root, "Fonts/plan.dwg"));

		FileSelectActivity picker = open();
		ListView list = (ListView) picker.findViewById(R.id.listViewFolders);
		awaitNames(list, "Fonts");
		tapRow(list, "Fonts");
		awaitNames(list, "arial.ttf", "simplex.shx");
		// simplex.shx is tapped once and arial.ttf twice, so the second tap takes arial back out
		// and only simplex stays chosen.
		tapRow(list, "simplex.shx");
		tapRow(list, "arial.ttf");
		tapRow(list, "arial.ttf");
		picker.findViewById(R.id.buttonSelectFileOK).performClick();

		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		// The result is a String array under "filePathArray" holding exactly one path, the one
		// write returned for simplex.shx.
		assertArrayEquals(new String[] {simplex.getPath()},
				shadowOf(picker).getResultIntent().getStringArrayExtra("filePathArray"));
	}

	@Test
	public void okWithNothingSelectedIsACancel() {
		write(new File(FileUtils.getStorageRoot(), "Fonts/simplex.shx"));
		FileSelectActivity picker = open();
		awaitNames((ListView) picker.findViewById(R.id.listViewFolders), "Fonts");
		// OK is pressed with no file selected, and the picker still finishes, but with
		// RESULT_CANCELED instead of RESULT_OK.
		picker.findViewById(R.id.buttonSelectFileOK).performClick();
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
	}
}
