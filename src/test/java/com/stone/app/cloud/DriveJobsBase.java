/*
 * Runs the same cloud-drive user flows against each drive through a local server, with Robolectric
 * driving the real screens. A subclass passes the drive's view id and screen classes to the
 * constructor and implements the abstract hooks for its server, sign-in and folders. Before each
 * test the server is started, the drive is reset, home is launched and the Cloud tab is opened, in
 * that order. Tests write files under root, sign in, act through the CloudTestSupport helpers and
 * waitFor polls, then check both the list rows and the files on disk. After each test the drive is
 * reset again and the server is stopped.
 */
package com.stone.app.cloud;

import static com.stone.app.cloud.CloudTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.kantu.jyss.R;
import com.stone.app.AppLauncher;
import com.stone.app.ui.activity.CADFilesActivity;
import com.stone.app.ui.activity.FileUploadActivity;
import com.stone.app.ui.activity.MainActivityHome;
import com.stone.app.ui.fragment.FragmentTab3;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.stream.Collectors;

/**
 * The jobs that OneDrive, OneDrive for Business, WebDAV and Baidu share, from the Cloud tab against the
 * drive's server (sync from the row's state icon). Each drive's test class supplies its server, its sign-in, its
 * screens and folders; the jobs only some drives have stay in their classes.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class DriveJobsBase {

	/**
	 * A fresh folder for each test; the upload test creates its local file here, outside the
	 * drive's root.
	 */
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	/** The folder that the drive shows as its root. */
	protected File root;
	/**
	 * Set anew in setUp for every test; the drive's fragments are looked up through tab3's child
	 * fragment manager, not through the activity.
	 */
	protected MainActivityHome home;
	protected FragmentTab3 tab3;

	/** The Cloud tab's (and the upload chooser's) view of the drive. */
	protected final int driveViewId;
	/** FragmentTab<Drive>_0 and _1 (cloud files, offline copies) */
	private final Class<? extends Fragment> pageClass;
	/**
	 * Found by class in tab3's child fragment manager by openOfflineTab and the type-filter test.
	 */
	private final Class<? extends Fragment> offlineClass;
	/** FileSearch<Drive>Activity, FileDetail<Drive>Activity, FileUpload<Drive>Activity (the folder chooser) */
	private final Class<? extends Activity> searchClass;
	private final Class<? extends Activity> detailClass;
	/**
	 * Checked both for Move, started from the page, and for the upload flow, started from
	 * FileUploadActivity, so both must open the same activity class.
	 */
	private final Class<? extends Activity> folderChooserClass;

	/**
	 * Only stores the values; the server, the login and the screens are set up per test by setUp.
	 */
	protected DriveJobsBase(int driveViewId, Class<? extends Fragment> pageClass, Class<? extends Fragment> offlineClass,
			Class<? extends Activity> searchClass, Class<? extends Activity> detailClass, Class<? extends Activity> folderChooserClass) {
		this.driveViewId = driveViewId;
		this.pageClass = pageClass;
		this.offlineClass = offlineClass;
		this.searchClass = searchClass;
		this.detailClass = detailClass;
		this.folderChooserClass = folderChooserClass;
	}

	// ------------------------------------------------------------------ what each drive supplies

	/** Starts the drive's server on a new folder under temp (and points the app at it); returns the drive's root folder. */
	protected abstract File startServer() throws Exception;

	/**
	 * Called last in tearDown, after resetDrive and clearProperties.
	 */
	protected abstract void stopServer() throws Exception;

	/** Ends any login and clears the drive's listing cache (before and after each test). */
	protected abstract void resetDrive();

	/** Signs in as the login page does. */
	protected abstract void signIn();

	/** The account's folders for downloaded and conflicted copies. */
	protected abstract String downloadFolder();

	/**
	 * synchroniseEachState expects the conflicted copy here, named base + "_" +
	 * networkdisk_conflict + extension; offlineCopies writes into it directly.
	 */
	protected abstract String conflictFolder();

	/** After Sync of a file not downloaded: waits for the download and returns the local copy. */
	protected abstract File downloadedCopy(ListView list, String name, File remote);

	/** Checks that the root listing, holding the folder, was kept for the offline first paint. */
	protected abstract void assertListingKept(String folder);

	/** The toast that answers a rename to a name that exists. */
	protected abstract int takenNameToast();

	/** In the upload's folder chooser, with the folder "Gone" listed: the upload's target is lost. */
	protected abstract void loseTheUploadTarget(ListView folders) throws Exception;

	/** After the failed upload's batch has ended. */
	protected abstract void assertNothingUploaded(File local);

	// ------------------------------------------------------------------

	@Before
	public void setUp() throws Exception {
		// The server starts first so that root exists before the drive is reset and the app is
		// launched.
		root = startServer();
		resetDrive();
		home = AppLauncher.toHome();
		// Every test begins on the Cloud tab of a fresh home activity.
		tab3 = openCloudTab(home);
	}

	@After
	public void tearDown() throws Exception {
		// resetDrive runs here as well as in setUp, so a failing test cannot leave a login or a
		// cached listing behind for the next one.
		resetDrive();
		clearProperties();
		stopServer();
	}

	/** Cloud tab -> the drive: the cloud files page once it lists the names given. */
	protected View openDrive(String... names) {
		// The drive's page fragment appears later, so the wait needs both the fragment and its
		// view before the view is read.
		tab3.getView().findViewById(driveViewId).performClick();
		waitFor("the drive's page", () -> find(tab3.getChildFragmentManager(), pageClass) != null
				&& find(tab3.getChildFragmentManager(), pageClass).getView() != null);
		View page = find(tab3.getChildFragmentManager(), pageClass).getView();
		// With no names, as in the offline tests, this wait passes at once because containsAll of
		// an empty list is true.
		waitForRows(listIn(page), names);
		return page;
	}

	/** The drive page's top bar -> Offline: its list. */
	protected ListView openOfflineTab(View page) {
		// The top bar sits in an ancestor of the page, so the loop climbs view parents until one
		// contains radioGroupTopBar; radioButton1 is then clicked to switch to the Offline list.
		View tabs = (View) page.getParent();
		while (tabs.findViewById(R.id.radioGroupTopBar) == null) {
			tabs = (View) tabs.getParent();
		}
		((RadioButton) tabs.findViewById(R.id.radioGroupTopBar).findViewById(R.id.radioButton1)).performClick();
		// The offline fragment is looked up right after the click, with no wait.
		return listIn(find(tab3.getChildFragmentManager(), offlineClass).getView());
	}

	protected static void waitForRows(ListView list, String... names) {
		// Other rows may also be present and their order is ignored; only the presence of every
		// name is required.
		waitFor("the rows " + Arrays.toString(names), () -> rowNames(list).containsAll(Arrays.asList(names)));
	}

	protected String text(int id) {
		return home.getString(id);
	}

	protected boolean viewerStarted() {
		return CloudTestSupport.viewerStarted(home);
	}

	protected static com.stone.app.model.FileModel_NetworkDisk model(ListView list, String name) {
		// The name's index in rowNames is used as the adapter position, and a missing name gives
		// null.
		int i = rowNames(list).indexOf(name);
		return i < 0 ? null : (com.stone.app.model.FileModel_NetworkDisk) list.getAdapter().getItem(i);
	}

	protected static String id(ListView list, String name) {
		// Throws NullPointerException when no row has the name, because model then returns null.
		return model(list, name).getFileId();
	}

	protected static int state(ListView list, String name) {
		com.stone.app.model.FileModel_NetworkDisk m = model(list, name);
		// -2 stands for a missing row, apart from the states 0 to 4 that synchroniseEachState
		// waits for, so a wait on a state keeps polling while the list is being refilled.
		return m == null ? -2 : m.getFileState();
	}

	/** The root lists files and folders; a folder opens; the breadcrumb shows the way. */
	@Test
	public void browseFilesAndFolders() throws Exception {
		write(new File(root, "top.dwg"), "top");
		write(new File(root, "Plans/inner.dwg"), "inner");
		// Not a drawing, so the root listing must leave it out while it shows top.dwg and Plans.
		write(new File(root, "notes.xyz"), "not a drawing");
		signIn();
		View page = openDrive("Plans", "top.dwg");
		ListView list = listIn(page);
		assertFalse(rowNames(list).contains("notes.xyz"));

		clickRow(list, "Plans");
		// An exact match, so the folder's listing has replaced the root's rather than been added
		// to it.
		waitFor("the folder", () -> rowNames(list).equals(Arrays.asList("inner.dwg")));
		assertListingKept("Plans");
	}

	/** Without a network the last listing is shown from the cache and nothing is downloaded. */
	@Test
	public void withoutNetworkTheCachedListingIsShown() throws Exception {
		write(new File(root, "cached2.dwg"), "c");
		signIn();
		View page = openDrive("cached2.dwg");
		// The current network is saved so that it can be restored in the finally block; a failed
		// assertion then does not leave the rest of the test offline.
		ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		try {
			// Written while offline; the refresh must not show it, and it appears only after the
			// network returns.
			write(new File(root, "new2.dwg"), "n");
			pullToRefresh(page, R.id.swipeRefreshLayoutList);
			assertEquals(text(R.string.toast_network), latestToast());
			assertEquals(Arrays.asList("cached2.dwg"), rowNames(listIn(page)));
			clickRow(listIn(page), "cached2.dwg");
			// Nothing was downloaded, so tapping the row offline must not start the viewer.
			assertFalse(viewerStarted());
		} finally {
			shadowOf(cm).setActiveNetworkInfo(network);
		}
		pullToRefresh(page, R.id.swipeRefreshLayoutList);
		waitForRows(listIn(page), "cached2.dwg", "new2.dwg");
	}

	/** Tap a cloud drawing: it is downloaded to the account's folder and the viewer opens the local copy. */
	@Test
	public void openCloudDrawing() throws Exception {
		write(new File(root, "open3.dwg"), "drawing bytes");
		signIn();
		ListView list = listIn(openDrive("open3.dwg"));
		clickRow(list, "open3.dwg");
		// The viewer's fileName extra holds the local path, which must lie under the account's
		// download folder and keep the file's name.
		String path = waitForStarted(home, CADFilesActivity.class).getStringExtra("fileName");
		assertTrue(path, path.startsWith(downloadFolder()) && path.endsWith("/open3.dwg"));
		assertEquals("drawing bytes", read(new File(path)));
	}

	/** The state icon syncs a file in each state: not downloaded, changed here, changed there, conflict. */
	@Test
	public void synchroniseEachState() throws Exception {
		File remote = write(new File(root, "sync4.dwg"), "v1");
		signIn();
		View page = openDrive("sync4.dwg");
		ListView list = listIn(page);

		// 0 not downloaded: download
		clickStateIcon(list, "sync4.dwg");
		// The state icon asks before it acts; confirm accepts, here and after each later tap.
		confirm();
		File local = downloadedCopy(list, "sync4.dwg", remote);
		assertEquals("v1", read(local));

		// 2 changed here: upload
		write(local, "v2 local");
		// A refresh recomputes the row's state after the local edit, which makes it 2.
		pullToRefresh(page, R.id.swipeRefreshLayoutList);
		waitFor("state 2", () -> state(list, "sync4.dwg") == 2);
		clickStateIcon(list, "sync4.dwg");
		confirm();
		waitFor("the upload", () -> "v2 local".equals(readQuietly(remote)));
		// State 1 means in step: after the upload, both sides hold "v2 local".
		waitFor("state 1", () -> state(list, "sync4.dwg") == 1);

		// 3 changed there: download
		write(remote, "v3 remote, longer");
		pullToRefresh(page, R.id.swipeRefreshLayoutList);
		waitFor("state 3", () -> state(list, "sync4.dwg") == 3);
		clickStateIcon(list, "sync4.dwg");
		confirm();
		waitFor("the new copy", () -> "v3 remote, longer".equals(readQuietly(local)));

		// 4 both changed: the local copy goes to Conflicted, the remote one is downloaded
		waitFor("state 1", () -> state(list, "sync4.dwg") == 1);
		write(local, "v4 local");
		write(remote, "v4 remote, longer still");
		pullToRefresh(page, R.id.swipeRefreshLayoutList);
		waitFor("state 4", () -> state(list, "sync4.dwg") == 4);
		clickStateIcon(list, "sync4.dwg");
		confirm();
		waitFor("the remote copy", () -> "v4 remote, longer still".equals(readQuietly(local)));
		// With networkdisk_conflict set to C, the kept local copy is expected at
		// conflictFolder()/sync4_C.dwg.
		assertEquals("v4 local", read(new File(conflictFolder(), "sync4_" + text(R.string.networkdisk_conflict) + ".dwg")));
	}

	/** The search icon searches the current folder by name; only matching drawings are shown. */
	@Test
	public void searchInCloudFolder() throws Exception {
		// The flow lives in searchSiteForPlan so that a subclass can reuse it and check more on
		// the returned screen.
		searchSiteForPlan();
	}

	/** The search up to its results: in the folder Site, the search for "PLAN" lists plan-a.dwg and plan-b.dxf; returns the search screen. */
	protected Activity searchSiteForPlan() throws Exception {
		write(new File(root, "Site/plan-a.dwg"), "a");
		write(new File(root, "Site/plan-b.dxf"), "b");
		write(new File(root, "Site/other.dwg"), "c");
		signIn();
		View page = openDrive("Site");
		clickRow(listIn(page), "Site");
		// Waits for rows of Site itself, proving the folder opened before the search starts.
		waitForRows(listIn(page), "plan-a.dwg", "other.dwg");

		page.findViewById(R.id.imageViewFileSearch).performClick();
		Activity search = nextController(home).get();
		assertTrue(searchClass.isInstance(search));
		((EditText) search.findViewById(R.id.editTextSearchValue)).setText("PLAN");
		search.findViewById(R.id.imageViewFileSearchNow).performClick();
		waitFor("the results", () -> rowNames(listIn(search)).size() == 2);
		assertTrue(rowNames(listIn(search)).containsAll(Arrays.asList("plan-a.dwg", "plan-b.dxf")));
		return search;
	}

	/** Long-press -> Detail shows the cloud file's name and size. */
	@Test
	public void cloudFileDetails() throws Exception {
		showDetails();
	}

	/** The details of detail6.dwg (5 bytes); returns the details screen. */
	protected Activity showDetails() throws Exception {
		// Five bytes; the size text is only checked to contain "5", so its unit and format may
		// vary.
		write(new File(root, "detail6.dwg"), "12345");
		signIn();
		ListView list = listIn(openDrive("detail6.dwg"));
		longClickRow(list, "detail6.dwg");
		chooseMenu(text(R.string.detail));
		Activity detail = nextController(home).get();
		assertTrue(detailClass.isInstance(detail));
		assertEquals("detail6.dwg", ((TextView) detail.findViewById(R.id.textViewFileName)).getText().toString());
		assertTrue(((TextView) detail.findViewById(R.id.textViewFileSize)).getText().toString().contains("5"));
		return detail;
	}

	/** Long-press -> Rename keeps the extension; a name that exists: the drive keeps both files. */
	@Test
	public void renameAndNameThatExists() throws Exception {
		write(new File(root, "old7.dwg"), "o");
		write(new File(root, "taken7.dwg"), "t");
		signIn();
		ListView list = listIn(openDrive("old7.dwg", "taken7.dwg"));
		longClickRow(list, "old7.dwg");
		chooseMenu(text(R.string.rename));
		// The new name is typed without an extension, and the row must come back as new7.dwg.
		enterAndConfirm("new7");
		waitFor("the renamed row", () -> rowNames(list).contains("new7.dwg") && !rowNames(list).contains("old7.dwg"));
		assertTrue(new File(root, "new7.dwg").isFile());

		longClickRow(list, "new7.dwg");
		chooseMenu(text(R.string.rename));
		// Old toasts are cleared so that latestToast can only be the answer to this rename.
		ShadowToast.reset();
		enterAndConfirm("taken7");
		waitFor("the answer", () -> text(takenNameToast()).equals(latestToast()));
		// Both files keep their contents, so the refused rename overwrote neither.
		assertEquals("o", read(new File(root, "new7.dwg")));
		assertEquals("t", read(new File(root, "taken7.dwg")));
	}

	/** Long-press -> Delete, confirmed: gone from the drive and the list. */
	@Test
	public void deleteCloudFile() throws Exception {
		write(new File(root, "del8.dwg"), "d");
		write(new File(root, "keep8.dwg"), "k");
		signIn();
		ListView list = listIn(openDrive("del8.dwg", "keep8.dwg"));
		longClickRow(list, "del8.dwg");
		chooseMenu(text(R.string.delete));
		confirm();
		// keep8.dwg must still be listed, so the list was reloaded, not emptied.
		waitFor("the row to go", () -> !rowNames(list).contains("del8.dwg") && rowNames(list).contains("keep8.dwg"));
		assertFalse(new File(root, "del8.dwg").exists());
	}

	/** "+" creates a folder in the current folder; a folder name shown already is refused. */
	@Test
	public void createFolderAndNameThatExists() throws Exception {
		write(new File(root, "Here/x.dwg"), "x");
		signIn();
		View page = openDrive("Here");
		ListView list = listIn(page);
		clickRow(list, "Here");
		waitForRows(list, "x.dwg");
		page.findViewById(R.id.imageViewFolderAdd).performClick();
		enterAndConfirm("Made9");
		waitForRows(list, "Made9");
		assertTrue(new File(root, "Here/Made9").isDirectory());

		page.findViewById(R.id.imageViewFolderAdd).performClick();
		// "made9" differs from "Made9" only in case; the refusal is asserted with no wait, and the
		// folder's contents must stay exactly Made9 and x.dwg.
		enterAndConfirm("made9");
		assertEquals(text(R.string.toast_fileexist), latestToast());
		assertEquals(Arrays.asList("Made9", "x.dwg"), Arrays.stream(new File(root, "Here").list()).sorted().collect(Collectors.toList()));
	}

	/** Long-press -> Move, pick a folder, OK: the file moves there. */
	@Test
	public void moveToAnotherFolder() throws Exception {
		write(new File(root, "mv10.dwg"), "m");
		// An empty folder, so that the chooser can enter it.
		new File(root, "Target").mkdirs();
		signIn();
		ListView list = listIn(openDrive("mv10.dwg", "Target"));
		longClickRow(list, "mv10.dwg");
		chooseMenu(text(R.string.move));
		Activity move = nextController(home).get();
		assertTrue(folderChooserClass.isInstance(move));
		ListView folders = (ListView) move.findViewById(R.id.listViewNetdiskFiles);
		waitForRows(folders, "Target");
		clickRow(folders, "Target");
		// Once inside Target the chooser lists Target's contents, so Target drops from the rows;
		// OK is pressed only then, which makes Target the destination.
		waitFor("the Target folder", () -> !rowNames(folders).contains("Target"));
		move.findViewById(R.id.buttonUploadOK).performClick();
		// The chooser finishing marks the end of the move.
		waitFor("the move", () -> move.isFinishing());
		assertTrue(new File(root, "Target/mv10.dwg").isFile());
		assertFalse(new File(root, "mv10.dwg").exists());
	}

	/** Upload a local file: the upload chooser -> the drive -> OK; with the target lost meanwhile the batch still ends. */
	@Test
	public void uploadLocalFiles() throws Exception {
		File local = write(temp.newFile("up11.dwg"), "uploaded");
		// Gone gives chooseUploadFolder a known row to wait for in both runs, and it is the folder
		// the second run loses.
		new File(root, "Gone").mkdirs();
		signIn();
		Intent intent = new Intent(home, FileUploadActivity.class);
		// The paths to upload are handed to the upload chooser as a String array extra.
		intent.putExtra("filePathArray", new String[] {local.getAbsolutePath()});
		Activity upload = chooseUploadFolder(intent);
		upload.findViewById(R.id.buttonUploadOK).performClick();
		waitFor("the upload", () -> upload.isFinishing());
		// The file lands in the drive's root, the chooser's first folder.
		assertEquals("uploaded", read(new File(root, "up11.dwg")));

		// the target is lost meanwhile: the upload fails, the batch goes on past it and the screen closes
		Activity upload2 = chooseUploadFolder(intent);
		// The hook runs with the chooser open and Gone listed, before OK.
		loseTheUploadTarget((ListView) upload2.findViewById(R.id.listViewNetdiskFiles));
		upload2.findViewById(R.id.buttonUploadOK).performClick();
		waitFor("the end of the batch", () -> upload2.isFinishing());
		assertNothingUploaded(local);
	}

	/** The upload chooser (FileUploadActivity) -> the drive: its folder chooser, once it lists "Gone". */
	private Activity chooseUploadFolder(Intent intent) {
		// The upload chooser shows the same drive view id as the Cloud tab; clicking it starts the
		// drive's folder chooser.
		Activity chooser = AppLauncher.start(intent);
		chooser.findViewById(driveViewId).performClick();
		Activity upload = nextController(chooser).get();
		assertTrue(folderChooserClass.isInstance(upload));
		waitForRows((ListView) upload.findViewById(R.id.listViewNetdiskFiles), "Gone");
		return upload;
	}

	/** The Offline tab lists downloaded copies; the Conflicted row lists the conflicted ones. */
	@Test
	public void offlineCopies() throws Exception {
		signIn();
		write(new File(downloadFolder(), "ID12/down12.dwg"), "d");
		write(new File(conflictFolder(), "down12_c.dwg"), "c");
		ListView list = openOfflineTab(openDrive());
		waitForRows(list, "down12.dwg");
		assertFalse(rowNames(list).contains("down12_c.dwg"));
		// The first row is taken as the Conflicted row, and after the tap only the conflicted copy
		// should be listed.
		clickRow(list, rowNames(list).get(0));
		waitForRows(list, "down12_c.dwg");
		assertFalse(rowNames(list).contains("down12.dwg"));
	}

	/** Under a type filter, after a copy is deleted, each row left still opens its own copy. */
	@Test
	public void offlineDeleteUnderATypeFilter() throws Exception {
		signIn();
		File a = write(new File(downloadFolder(), "IDa/a.dwg"), "a");
		File b = write(new File(downloadFolder(), "IDb/b.dwg"), "b");
		write(new File(downloadFolder(), "IDc/c.dxf"), "c");
		ListView list = openOfflineTab(openDrive());
		waitForRows(list, "a.dwg", "b.dwg", "c.dxf");
		// The type filter is opened on the offline fragment's view, then DWG is picked, which
		// hides c.dxf.
		find(tab3.getChildFragmentManager(), offlineClass).getView().findViewById(R.id.textViewFileFilter).performClick();
		com.stone.app.ui.fragment.LocalFiles.pickInPopup("DWG");
		longClickRow(list, "a.dwg");
		chooseMenu(text(R.string.delete));
		com.stone.app.ui.fragment.LocalFiles.confirm();
		waitFor("the copy to go", () -> !a.exists() && !rowNames(list).contains("a.dwg"));
		clickRow(list, "b.dwg");
		// After the delete under the filter, the row b.dwg must still open b's own path, so the
		// rows left map to their own copies.
		assertEquals(b.getPath(), waitForStarted(home, CADFilesActivity.class).getStringExtra("fileName"));
	}
}
