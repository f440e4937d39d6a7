/*
 * Tests the folder picker used to copy or move files. It is reached either from Local ▸ Files
 * through a long press and Move, or started directly with the operation type and the source paths.
 * Each test builds files under the storage root, walks the picker's folder list, and checks the
 * files on disk, the toast shown and the result handed back. It also covers the picker's
 * new-folder button and its Cancel button.
 */
package com.stone.app.ui.activity;

import static com.stone.app.ui.fragment.LocalFiles.awaitNames;
import static com.stone.app.ui.fragment.LocalFiles.enterInDialog;
import static com.stone.app.ui.fragment.LocalFiles.longPressRow;
import static com.stone.app.ui.fragment.LocalFiles.pickMenu;
import static com.stone.app.ui.fragment.LocalFiles.string;
import static com.stone.app.ui.fragment.LocalFiles.tab;
import static com.stone.app.ui.fragment.LocalFiles.tapRow;
import static com.stone.app.ui.fragment.LocalFiles.toast;
import static com.stone.app.ui.fragment.LocalFiles.write;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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
import java.nio.file.Files;

/** Copy or move files to another folder through the folder picker, which also makes folders. */
@RunWith(RobolectricTestRunner.class)
public class FileMoveActivityTest {

	/**
	 * Starts the picker as Files would: operation type, source paths, and an empty folder path,
	 * which opens it at the storage root.
	 */
	private static FileMoveActivity open(String type, String... paths) {
		// `AppLauncher.start` returns the started activity, cast here to the picker's type.
		return (FileMoveActivity) AppLauncher.start(new Intent(ApplicationStone.getInstance(), FileMoveActivity.class)
				.putExtra("fileOperateType", type).putExtra("filePathArray", paths).putExtra("folderPath", ""));
	}

	private static ListView folders(Activity picker) {
		return (ListView) picker.findViewById(R.id.listViewFolders);
	}

	@Test
	public void moveFromFilesToAPickedFolder() {
		File root = new File(FileUtils.getStorageRoot());
		File folder = new File(root, "Drawings");
		File drawing = write(new File(folder, "a.dwg"));
		write(new File(folder, "b.dwg"));
		File target = new File(root, "Target");
		target.mkdirs();
		// Makes Files open in Drawings, so a.dwg and b.dwg are listed.
		ApplicationStone.getInstance().setLocalFilePathLast(folder.getPath());

		MainActivityHome home = AppLauncher.toHome();
		tab(home.getWindow().getDecorView(), R.id.radioGroupBottomBar, R.id.radioButton1);
		ListView files = (ListView) LocalFiles.child(home, FragmentTab1.class.getSimpleName(), FragmentTab1_0.class)
				.getView().findViewById(R.id.appDataShow_ListView);
		awaitNames(files, "a.dwg", "b.dwg");
		longPressRow(files, "a.dwg");
		pickMenu(R.string.move);
		// The Move menu item does not move anything itself; it starts the picker with the chosen
		// file.
		Intent pick = LocalFiles.nextStarted(home);
		assertEquals("move", pick.getStringExtra("fileOperateType"));
		assertArrayEquals(new String[] {drawing.getPath()}, pick.getStringArrayExtra("filePathArray"));

		FileMoveActivity picker = (FileMoveActivity) AppLauncher.start(pick);
		assertEquals(string(R.string.move), picker.getHeaderTextViewTitle().getText().toString());
		// the picker starts at the storage root
		awaitNames(folders(picker), "Drawings", "Target");
		tapRow(folders(picker), "Target");
		// Target is empty, so the awaited list has no names.
		awaitNames(folders(picker));
		picker.findViewById(R.id.buttonMoveOK).performClick();
		LocalFiles.settle();

		assertTrue(new File(target, "a.dwg").isFile());
		assertFalse(drawing.exists());
		assertEquals(string(R.string.toast_success), toast());
		assertTrue(picker.isFinishing());
		// The result carries the destination folder as "FolderPathNew".
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		assertEquals(target.getPath(), shadowOf(picker).getResultIntent().getStringExtra("FolderPathNew"));

		// back on Files, the folder is read again
		shadowOf(home).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		// Files reloads after the picker's result and lists only what stayed behind.
		awaitNames(files, "b.dwg");
	}

	@Test
	public void copyOfSeveralStopsAtANameThatExists() throws Exception {
		File root = new File(FileUtils.getStorageRoot());
		File a = write(new File(root, "Drawings/a.dwg"));
		File b = write(new File(root, "Drawings/b.dwg"));
		File c = write(new File(root, "Drawings/c.dwg"));
		File target = new File(root, "Target");
		File bThere = new File(target, "b.dwg");
		write(new File(target, "sub/x.dwg"));
		// Holds one byte, so its length of 1 afterward shows it was not overwritten.
		Files.write(bThere.toPath(), new byte[] {1});

		FileMoveActivity picker = open("copy", a.getPath(), b.getPath(), c.getPath());
		awaitNames(folders(picker), "Drawings", "Target");
		tapRow(folders(picker), "Target");
		// files are shown, but only folders can be entered
		awaitNames(folders(picker), "sub", "b.dwg");
		// A tap on a file is ignored, so the destination stays Target.
		tapRow(folders(picker), "b.dwg");
		picker.findViewById(R.id.buttonMoveOK).performClick();
		LocalFiles.settle();

		// nothing is copied, not even the files before the one that exists
		assertEquals(string(R.string.toast_fileexist), toast());
		// Neither a.dwg, listed before the clash, nor c.dwg, after it, is copied, and a is still
		// in place.
		assertFalse(new File(target, "a.dwg").exists());
		assertTrue(a.exists());
		assertEquals(1, bThere.length());
		assertFalse(new File(target, "c.dwg").exists());
		// The picker stays open after the clash so another folder can be chosen.
		assertFalse(picker.isFinishing());
	}

	@Test
	public void movedFolderIsNotOfferedAndNewFoldersCanBeMade() {
		File root = new File(FileUtils.getStorageRoot());
		File source = new File(root, "Source");
		write(new File(source, "inner/x.dwg"));

		FileMoveActivity picker = open("move", source.getPath());
		LocalFiles.settle();
		// the folder being moved is no target, even when it is the only one there
		assertEquals(0, LocalFiles.names(folders(picker)).size());

		// The header's right button opens the new-folder dialog, which makes the folder in the
		// folder shown.
		picker.getHeaderButtonRight().performClick();
		LocalFiles.settle();
		enterInDialog("Archive");
		assertTrue(new File(root, "Archive").isDirectory());
		awaitNames(folders(picker), "Archive");
		picker.getHeaderButtonRight().performClick();
		LocalFiles.settle();
		enterInDialog("Archive");
		// A second folder of the same name is refused with the "exists" toast.
		assertEquals(string(R.string.toast_fileexist), toast());

		tapRow(folders(picker), "Archive");
		picker.findViewById(R.id.buttonMoveOK).performClick();
		LocalFiles.settle();
		// The moved folder keeps its contents, nested one level deeper under Archive.
		assertTrue(new File(root, "Archive/Source/inner/x.dwg").isFile());
		assertFalse(source.exists());
	}

	@Test
	public void cancelLeavesEverythingWhereItWas() {
		File a = write(new File(FileUtils.getStorageRoot(), "Drawings/a.dwg"));
		new File(FileUtils.getStorageRoot(), "Target").mkdirs();
		FileMoveActivity picker = open("move", a.getPath());
		awaitNames(folders(picker), "Drawings", "Target");
		tapRow(folders(picker), "Target");
		// Cancel moves nothing, even after a folder was picked.
		picker.findViewById(R.id.buttonMoveCancel).performClick();
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
		assertTrue(a.exists());
	}
}
