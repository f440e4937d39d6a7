/*
 * Holds the test jobs common to Dropbox, Box and Google Drive, each run under Robolectric against
 * a local server that serves a temporary folder. Before each test the subclass builds the server,
 * which is started, and the app is pointed at its URL through system properties. After each test
 * the activity, the util's cache, the properties and the server are torn down in that order. Tests
 * seed the served folder with put and sign in either through logIn, where the util exchanges the
 * code directly, or through the real login screen. They then open the drive page with openDrive,
 * act on its rows, and check both the screens and the files on disk.
 */
package com.stone.app.cloud;

import static com.stone.app.cloud.CloudTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

import stubserver.CloudServerBase;

/**
 * The jobs that Dropbox, Box and Google Drive share, from the Cloud tab against the drive's replacement server
 * (sign-in with an OAuth code, Sync from the long-press menu). Each drive's test class supplies its server, its
 * util's calls, its screens and its views' ids; the jobs only one drive has stay in that drive's class.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class OAuthDriveJobsBase {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	/**
	 * Created per test in setUp. Tests revoke codes and tokens on it so that the next request is
	 * refused.
	 */
	protected CloudServerBase server;
	/**
	 * The folder the server serves. put writes into it, and assertions read it to see what a
	 * rename, move, upload or delete did on the server side.
	 */
	protected File root;
	/**
	 * Set by each test that starts the app and released in tearDown.
	 */
	protected MainActivityHome home;

	/** The Cloud tab's (and the upload chooser's) view of the drive, and its status label on the Cloud tab. */
	private final int driveViewId;
	private final int statusViewId;
	/** FragmentTab<Drive>_0, Login<Drive>Activity, FileDetail<Drive>Activity, FileUpload<Drive>Activity (the folder chooser) */
	private final Class<? extends Fragment> pageClass;
	private final Class<? extends Activity> loginClass;
	private final Class<? extends Activity> detailClass;
	private final Class<? extends Activity> folderChooserClass;
	/** FileSearch<Drive>Activity, FragmentTab<Drive> (the Cloud and Offline tabs), FragmentTab<Drive>_1 (the Offline tab) */
	private final Class<? extends Activity> searchClass;
	private final Class<? extends Fragment> driveClass;
	private final Class<? extends Fragment> offlinePageClass;

	/**
	 * Only stores the drive-specific view ids and screen classes that the shared jobs look up;
	 * nothing is started here.
	 */
	protected OAuthDriveJobsBase(int driveViewId, int statusViewId, Class<? extends Fragment> pageClass,
			Class<? extends Activity> loginClass, Class<? extends Activity> detailClass, Class<? extends Activity> folderChooserClass,
			Class<? extends Activity> searchClass, Class<? extends Fragment> driveClass, Class<? extends Fragment> offlinePageClass) {
		this.driveViewId = driveViewId;
		this.statusViewId = statusViewId;
		this.pageClass = pageClass;
		this.loginClass = loginClass;
		this.detailClass = detailClass;
		this.folderChooserClass = folderChooserClass;
		this.searchClass = searchClass;
		this.driveClass = driveClass;
		this.offlinePageClass = offlinePageClass;
	}

	// ------------------------------------------------------------------ what each drive supplies

	/** The replacement server serving the folder (not started yet). */
	protected abstract CloudServerBase newServer(File root);

	/** Sets the System properties that point the drive's util at the server. */
	protected abstract void pointAppAt(String url);

	/** The login screen, just started from the Cloud tab, sends the user to authorize: the server's redirect. */
	protected abstract String authorizeFromLoginScreen(ActivityController<?> login) throws Exception;

	/** The redirect goes back to the login screen. */
	protected abstract void returnToLoginScreen(ActivityController<?> login, String redirect);

	/** The redirect address that the authorize step answers with. */
	protected abstract String redirectUri();

	/**
	 * The address logIn follows with authorizeRedirect to get a code without going through the
	 * login screen.
	 */
	protected abstract String authorizationURL();

	/** new Net...Utils(context, results).getAccess_token(code) */
	protected abstract void requestToken(Results results, String code);

	/** new Net...Utils(context, results).getFileList("") */
	protected abstract void requestRootList(Results results);

	/**
	 * Read from the util's stored login after each sign-in or logout; assertSignedOut expects
	 * false.
	 */
	protected abstract boolean isLoggedIn();

	protected abstract String userId();

	protected abstract String accessToken();

	protected abstract String refreshToken();

	/** The root listing that the util keeps, name to id. */
	protected abstract Map<String, String> cachedRootIds();

	/** The local copy's path that the util keeps for the file id. */
	protected abstract String cachedCopyPath(String id);

	/** The util's sync state of the file id against the server's size. */
	protected abstract int fileState(String id, long size);

	/**
	 * Where a sync with changes on both sides moves the local copy. It is per user, so subclasses
	 * resolve it from userId().
	 */
	protected abstract String conflictFolder();

	/**
	 * Run in tearDown so the util's stored login and listings do not carry over into the next
	 * test.
	 */
	protected abstract void clearCache();

	/** Whether an upload whose name is taken in the folder gets a new name ("x (1).dwg") rather than failing. */
	protected abstract boolean uploadRenamesTakenName();

	// ------------------------------------------------------------------

	@Before
	public void setUp() throws Exception {
		root = temp.newFolder("drive");
		server = newServer(root);
		// The server must be running before its base URL is read and handed to the app.
		server.start(0);
		pointAppAt(server.getBaseUrl());
	}

	@After
	public void tearDown() {
		// The activity is released before the util's cache and the properties it read are cleared,
		// and the server stops last.
		release(home);
		clearCache();
		clearProperties();
		server.stop();
	}

	/** Signs in as the login screen does: the code from the authorize redirect, exchanged by the util. */
	protected void logIn() throws Exception {
		// authorizeRedirect follows the authorization URL to the server and returns the redirect
		// address that carries the code query parameter.
		String redirect = authorizeRedirect(authorizationURL());
		Results results = new Results();
		requestToken(results, Uri.parse(redirect).getQueryParameter("code"));
		// The test waits for the util's result and requires code 100 from the exchange, so a
		// failed sign-in fails here rather than in a later step.
		assertEquals(100, results.await());
	}

	/** Signs in, starts the app and opens the drive: its cloud files page once its list has arrived. */
	protected Fragment logInAndOpenDrive() throws Exception {
		logIn();
		// The app starts only after the sign-in, so the Cloud tab opens already logged in.
		home = AppLauncher.toHome();
		return openDrive(home);
	}

	/** Cloud tab ▸ the drive (logged in): the cloud files page once its list has arrived. */
	protected Fragment openDrive(MainActivityHome home) {
		FragmentTab3 tab3 = openCloudTab(home);
		tab3.getView().findViewById(driveViewId).performClick();
		// The page fragment and its view appear asynchronously after the tap, so both are waited
		// for before the list is read.
		waitFor("the drive page", () -> find(tab3.getChildFragmentManager(), pageClass) != null
				&& find(tab3.getChildFragmentManager(), pageClass).getView() != null);
		Fragment page = find(tab3.getChildFragmentManager(), pageClass);
		// This needs at least one row, so opening a drive whose root is empty would time out.
		// Every caller puts a file first.
		waitFor("the root list", () -> list(page).getAdapter() != null && list(page).getAdapter().getCount() > 0);
		return page;
	}

	protected static ListView list(Fragment page) {
		// All drive pages share this list id, so one helper serves each subclass's page.
		return (ListView) page.getView().findViewById(R.id.appDataShow_ListView);
	}

	protected File put(String path, String content) throws Exception {
		// The path is relative to the served folder: "Plans/b.dwg" lands in root/Plans.
		return write(new File(root, path), content);
	}

	protected String idOf(String name) {
		// Ids come from the util's cached root listing, so this works only after the root has been
		// listed, and only for files in the root.
		String id = cachedRootIds().get(name);
		if (id == null) {
			// Failing with the missing name makes a listing problem readable, instead of passing a
			// null id to later calls.
			throw new AssertionError("no " + name + " in the cached root list");
		}
		return id;
	}

	/** Long-press ▸ Sync on the row, then the list reloads. */
	protected static void syncRow(Fragment page, String name) {
		// The row is found by its name, so the list must already show it.
		longClickRow(list(page), name);
		chooseMenu(page.getString(R.string.sync));
	}

	protected static void refreshUntilSyncIcon(Fragment page) {
		// Pull-to-refresh reloads the list, so the icon reflects edits made on disk outside the
		// app.
		pullToRefresh(page.getView(), R.id.swipeRefreshLayoutList);
		// Both icon helpers watch only the "a.dwg" row, so they suit tests that work on that file.
		waitFor("the sync icon", () -> rowIcon(list(page), "a.dwg", R.id.imageViewFileState) == R.drawable.netdisk_state_sync);
	}

	protected static void waitForDownloadedIcon(String what, Fragment page) {
		waitFor(what, () -> rowIcon(list(page), "a.dwg", R.id.imageViewFileState) == R.drawable.netdisk_state_download);
	}

	protected static String text(Activity a, int id) {
		// The id must name a TextView, or the cast fails.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Cloud tab, tap the drive: the login screen leads to authorize; the redirect's code signs in. */
	@Test
	public void logInFromCloudTab() throws Exception {
		home = AppLauncher.toHome();
		FragmentTab3 tab3 = openCloudTab(home);
		TextView status = (TextView) tab3.getView().findViewById(statusViewId);
		assertEquals(home.getString(R.string.account_login), status.getText().toString());

		tab3.getView().findViewById(driveViewId).performClick();
		// nextController takes the activity the tap started, the login screen, as a controller so
		// the test can drive its lifecycle.
		ActivityController<?> login = nextController(home);
		String redirect = authorizeFromLoginScreen(login);
		// The redirect is the message argument, so a failure prints it.
		assertTrue(redirect, redirect.startsWith(redirectUri()));
		returnToLoginScreen(login, redirect);
		// The login screen finishing shows it accepted the code and closed itself.
		waitFor("the login screen to close", () -> login.get().isFinishing());

		assertTrue(isLoggedIn());
		assertFalse(userId().isEmpty());
		// The label changes asynchronously, so it is waited for rather than read once.
		waitFor("the label to offer logout", () -> home.getString(R.string.account_logout).equals(status.getText().toString()));
	}

	/** A code that the server refuses leaves the drive logged out; the login screen shows the error and stays. */
	@Test
	public void refusedCode() throws Exception {
		home = AppLauncher.toHome();
		FragmentTab3 tab3 = openCloudTab(home);
		tab3.getView().findViewById(driveViewId).performClick();
		ActivityController<?> login = nextController(home);
		String redirect = authorizeFromLoginScreen(login);
		// Revoking the code between authorize and the return to the screen makes the token
		// exchange fail.
		server.revoke(Uri.parse(redirect).getQueryParameter("code"));
		returnToLoginScreen(login, redirect);
		waitFor("the error", () -> text(login.get(), R.id.textViewAccessToken).contains("refused"));
		assertFalse(login.get().isFinishing());
		assertFalse(isLoggedIn());
		assertEquals(home.getString(R.string.account_login),
				((TextView) tab3.getView().findViewById(statusViewId)).getText().toString());
	}

	/** The drive's root lists folders and drawings; tapping a folder lists it. */
	@Test
	public void browseFolders() throws Exception {
		put("a.dwg", "drawing a");
		put("Plans/b.dwg", "drawing b");
		Fragment page = logInAndOpenDrive();
		// containsAll leaves the order open here; the Dropbox subclass checks the order in its
		// override.
		assertTrue(rowNames(list(page)).containsAll(Arrays.asList("Plans", "a.dwg")));

		clickRow(list(page), "Plans");
		// Entering Plans lists only b.dwg, so a listing covers just that folder's contents.
		waitFor("the Plans list", () -> rowNames(list(page)).equals(Arrays.asList("b.dwg")));
	}

	/** Tapping a drawing not yet downloaded downloads it and starts the viewer on the local copy. */
	@Test
	public void openCloudDrawing() throws Exception {
		put("a.dwg", "drawing a");
		Fragment page = logInAndOpenDrive();
		clickRow(list(page), "a.dwg");
		Intent viewer = waitForStarted(home, CADFilesActivity.class);
		File local = new File(viewer.getStringExtra("fileName"));
		assertEquals("drawing a", read(local));
		// The copy lies under a path containing the user id, so downloads are kept per account.
		assertTrue(local.getPath().contains(userId()));
	}

	/** Sync in each state: not downloaded, changed here, changed there, changed on both sides. */
	@Test
	public void synchroniseEachState() throws Exception {
		File remote = put("a.dwg", "drawing a");
		Fragment page = logInAndOpenDrive();
		String id = idOf("a.dwg");
		// Before any sync the row shows the network icon, matching state 0 below.
		assertEquals(R.drawable.netdisk_state_network, rowIcon(list(page), "a.dwg", R.id.imageViewFileState));

		// 0: not downloaded -> download
		syncRow(page, "a.dwg");
		waitForDownloadedIcon("the download", page);
		// cachedCopyPath gives where the util stored this id's download.
		File local = new File(cachedCopyPath(id));
		assertEquals("drawing a", read(local));

		// 2: changed here -> the server gets the local copy
		write(local, "drawing a, edited here");
		// An edit on disk is not seen until the list refreshes, so the wait for the sync icon
		// comes before the state check.
		refreshUntilSyncIcon(page);
		// The server still holds the 9 bytes of "drawing a" while only the local copy changed, and
		// the util reports 2.
		assertEquals(2, fileState(id, remote.length()));
		syncRow(page, "a.dwg");
		waitForDownloadedIcon("the upload", page);
		assertEquals("drawing a, edited here", read(remote));

		// 3: changed there -> the local copy gets the server's
		write(remote, "drawing a, edited there");
		refreshUntilSyncIcon(page);
		// remote.length() is now 23, the length of "drawing a, edited there". The local copy was
		// untouched since the last sync, giving state 3.
		assertEquals(3, fileState(id, remote.length()));
		syncRow(page, "a.dwg");
		waitForDownloadedIcon("the download of theirs", page);
		assertEquals("drawing a, edited there", read(local));

		// 4: changed on both sides -> the local copy goes to Conflicted, the server's comes down
		write(local, "mine");
		write(remote, "drawing a, theirs");
		refreshUntilSyncIcon(page);
		// Both sides changed since the last sync, giving state 4.
		assertEquals(4, fileState(id, remote.length()));
		syncRow(page, "a.dwg");
		waitForDownloadedIcon("the download after the conflict", page);
		assertEquals("drawing a, theirs", read(local));
		// Exactly one file must be in the conflict folder: the saved local copy, named "a_" plus
		// the conflict word plus ".dwg", still holding "mine".
		File[] copies = new File(conflictFolder()).listFiles();
		assertEquals(1, copies.length);
		assertEquals("a_" + page.getString(R.string.networkdisk_conflict) + ".dwg", copies[0].getName());
		assertEquals("mine", read(copies[0]));
	}

	/** Sync from Details: a copy changed here shows "Can be synced"; Sync there uploads it and the page shows "Downloaded". */
	@Test
	public void synchroniseFromDetails() throws Exception {
		File remote = put("a.dwg", "drawing a");
		Fragment page = logInAndOpenDrive();
		syncRow(page, "a.dwg");
		waitForDownloadedIcon("the download", page);
		// The longer text changes the local copy's size, so the refresh shows the sync icon.
		write(new File(cachedCopyPath(idOf("a.dwg"))), "drawing a, edited here, longer");
		refreshUntilSyncIcon(page);

		longClickRow(list(page), "a.dwg");
		chooseMenu(page.getString(R.string.detail));
		// startController runs the started detail intent as an activity so its views can be read.
		Activity detail = startController(waitForStarted(home, detailClass)).get();
		// For the edited copy the page opens on status2; Sync there must turn it into status1.
		assertEquals(page.getString(R.string.networkdisk_fie_status2), text(detail, R.id.textViewFileStatus));
		clickRow((AdapterView<?>) detail.findViewById(R.id.gridViewMenuList), page.getString(R.string.sync));
		// The page updates itself after the upload, so the label is polled until it shows status1.
		waitFor("the page to show the file in sync", () -> page.getString(R.string.networkdisk_fie_status1).equals(text(detail, R.id.textViewFileStatus)));
		assertEquals("drawing a, edited here, longer", read(remote));
	}

	/** The search icon opens the search on the current folder; it lists the files whose names hold the text. */
	@Test
	public void searchInFolder() throws Exception {
		put("Site Plan.dwg", "1");
		put("plan b.dxf", "2");
		put("elevation.dwg", "3");
		put("plans/c.dwg", "4");
		Fragment page = logInAndOpenDrive();
		page.getView().findViewById(R.id.imageViewFileSearch).performClick();
		Activity search = startController(waitForStarted(home, searchClass)).get();
		((EditText) search.findViewById(R.id.editTextSearchValue)).setText("PLAN");
		search.findViewById(R.id.imageViewFileSearchNow).performClick();
		ListView results = listIn(search);
		waitFor("the results", () -> results.getAdapter().getCount() == 2);
		// Sets, because the order of the results is not checked.
		assertEquals(new HashSet<String>(Arrays.asList("Site Plan.dwg", "plan b.dxf")), new HashSet<String>(rowNames(results)));
	}

	/** While logged out, the search opens the login screen; after signing in there, the search lists its results. */
	@Test
	public void searchAfterLoggingInFromTheSearch() throws Exception {
		put("plan.dwg", "1");
		home = AppLauncher.toHome();
		// The search is started directly while logged out, with the extras the search screen reads
		// for its root and its shown path.
		Activity search = startController(new Intent(RuntimeEnvironment.getApplication(), searchClass)
				.putExtra("File_search_root", "").putExtra("file_search_show_path", "")).get();
		// A logged-out search starts the login screen at once.
		Intent login = waitForStarted(search, loginClass);
		logIn();
		// The login returns RESULT_CANCELED, yet the search still lists results, so it goes by the
		// login stored by logIn and not by the result code.
		shadowOf(search).receiveResult(login, Activity.RESULT_CANCELED, null);
		((EditText) search.findViewById(R.id.editTextSearchValue)).setText("plan");
		search.findViewById(R.id.imageViewFileSearchNow).performClick();
		ListView results = listIn(search);
		waitFor("the results", () -> rowNames(results).equals(Arrays.asList("plan.dwg")));
	}

	/** Long-press ▸ Details shows the file's name, size and state; Delete there removes it and closes the page. */
	@Test
	public void detailsAndDeleteFromThere() throws Exception {
		File remote = put("a.dwg", "drawing a");
		Fragment page = logInAndOpenDrive();
		longClickRow(list(page), "a.dwg");
		chooseMenu(page.getString(R.string.detail));
		Activity detail = startController(waitForStarted(home, detailClass)).get();
		assertEquals("a.dwg", text(detail, R.id.textViewFileName));
		// The type shown is the extension without the dot.
		assertEquals("dwg", text(detail, R.id.textViewFileType));
		// status0 for a file not downloaded yet.
		assertEquals(page.getString(R.string.networkdisk_fie_status0), text(detail, R.id.textViewFileStatus));

		clickRow((AdapterView<?>) detail.findViewById(R.id.gridViewMenuList), page.getString(R.string.delete));
		confirm();
		// The page finishing and the file gone from the served folder show the delete reached the
		// server.
		waitFor("the page to close", () -> detail.isFinishing());
		assertFalse(remote.exists());
	}

	/** Long-press ▸ Rename renames on the server, keeping the type; a name that exists is refused. */
	@Test
	public void renameFile() throws Exception {
		put("a.dwg", "drawing a");
		put("taken.dwg", "other");
		Fragment page = logInAndOpenDrive();
		longClickRow(list(page), "a.dwg");
		chooseMenu(page.getString(R.string.rename));
		// Only "b" is typed; the rename keeps the ".dwg" type, giving b.dwg.
		enterAndConfirm("b");
		waitFor("the new name in the list", () -> rowNames(list(page)).contains("b.dwg"));
		assertTrue(new File(root, "b.dwg").exists());
		assertFalse(new File(root, "a.dwg").exists());

		longClickRow(list(page), "b.dwg");
		chooseMenu(page.getString(R.string.rename));
		// "taken" becomes "taken.dwg", which exists, so the rename is refused and both files keep
		// their contents.
		enterAndConfirm("taken");
		waitFor("the error", () -> page.getString(R.string.toast_error).equals(latestToast()));
		assertEquals("drawing a", read(new File(root, "b.dwg")));
		assertEquals("other", read(new File(root, "taken.dwg")));
	}

	/** Long-press ▸ Delete ▸ OK deletes on the server and the row goes. */
	@Test
	public void deleteFile() throws Exception {
		File remote = put("a.dwg", "drawing a");
		put("b.dwg", "drawing b");
		Fragment page = logInAndOpenDrive();
		longClickRow(list(page), "a.dwg");
		chooseMenu(page.getString(R.string.delete));
		confirm();
		waitFor("the row to go", () -> rowNames(list(page)).equals(Arrays.asList("b.dwg")));
		assertFalse(remote.exists());
	}

	/** "+" makes a folder in the current folder; a name that is listed already is refused before any request. */
	@Test
	public void createFolder() throws Exception {
		put("Plans/b.dwg", "drawing b");
		Fragment page = logInAndOpenDrive();
		page.getView().findViewById(R.id.imageViewFolderAdd).performClick();
		enterAndConfirm("New");
		waitFor("the folder in the list", () -> rowNames(list(page)).contains("New"));
		// The folder is made on the server, so it shows as a directory in the served folder.
		assertTrue(new File(root, "New").isDirectory());

		page.getView().findViewById(R.id.imageViewFolderAdd).performClick();
		// "plans" differs from the listed "Plans" only in case and is still refused. The toast is
		// read without waiting because the refusal comes before any request, and root still holds
		// just Plans and New.
		enterAndConfirm("plans");
		assertEquals(page.getString(R.string.toast_fileexist), latestToast());
		assertEquals(2, root.list().length);
	}

	/** Long-press ▸ Move opens the folder chooser; OK in the chosen folder moves the file there. */
	@Test
	public void moveToFolder() throws Exception {
		put("a.dwg", "drawing a");
		put("Plans/Old/b.dwg", "drawing b");
		Fragment page = logInAndOpenDrive();
		longClickRow(list(page), "a.dwg");
		chooseMenu(page.getString(R.string.move));
		// The request intent is kept so its result can be handed back to home below.
		Intent request = waitForStarted(home, folderChooserClass);
		Activity chooser = startController(request).get();
		ListView folders = (ListView) chooser.findViewById(R.id.listViewNetdiskFiles);
		waitFor("the chooser's root", () -> rowNames(folders).contains("Plans"));
		clickRow(folders, "Plans");
		// The chooser lists folders only, and Plans holds just the folder Old.
		waitFor("the Plans list (folders only)", () -> rowNames(folders).equals(Arrays.asList("Old")));
		chooser.findViewById(R.id.buttonUploadOK).performClick();
		waitFor("the chooser to close", () -> chooser.isFinishing());
		assertTrue(new File(root, "Plans/a.dwg").isFile());
		assertFalse(new File(root, "a.dwg").exists());

		// The chooser's result is handed to home here; the page reloads on it and keeps only
		// Plans.
		shadowOf(home).receiveResult(request, Activity.RESULT_OK, null);
		waitFor("the row to go", () -> rowNames(list(page)).equals(Arrays.asList("Plans")));
	}

	/**
	 * Upload ▸ the drive ▸ a folder ▸ OK uploads each file; one whose name is taken there gets a new name
	 * (Dropbox) or fails (Box, Google Drive); a failed one is skipped.
	 */
	@Test
	public void uploadLocalFiles() throws Exception {
		put("Plans/x.dwg", "old x");
		// A folder named y.dwg takes that name in Plans, so the upload of the file y fails.
		new File(root, "Plans/y.dwg").mkdirs();
		put("Plans/Old/b.dwg", "drawing b");
		File x = write(temp.newFile("x.dwg"), "new x");
		// y is left empty.
		File y = temp.newFile("y.dwg");
		File z = write(temp.newFile("z.dwg"), "z");
		logIn();
		home = AppLauncher.toHome();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileUploadActivity.class);
		// The three local paths go in as the array the upload screen reads.
		intent.putExtra("filePathArray", new String[]{x.getPath(), y.getPath(), z.getPath()});
		Activity upload = startController(intent).get();
		upload.findViewById(driveViewId).performClick();
		Activity chooser = startController(waitForStarted(upload, folderChooserClass)).get();
		ListView folders = (ListView) chooser.findViewById(R.id.listViewNetdiskFiles);
		waitFor("the chooser's root", () -> rowNames(folders).contains("Plans"));
		clickRow(folders, "Plans");
		// Folders only: Old and the folder y.dwg appear, while the file x.dwg is hidden.
		waitFor("the Plans list (folders only)", () -> rowNames(folders).equals(Arrays.asList("Old", "y.dwg")));
		chooser.findViewById(R.id.buttonUploadOK).performClick();
		waitFor("the chooser to close", () -> chooser.isFinishing());
		assertEquals("old x", read(new File(root, "Plans/x.dwg")));
		// readQuietly returns null for an absent file, so the expectation is "new x" when the
		// drive renames and null when it refuses.
		assertEquals(uploadRenamesTakenName() ? "new x" : null, readQuietly(new File(root, "Plans/x (1).dwg")));
		// The folder y.dwg is untouched: the upload of y failed and was skipped, while z still
		// went through.
		assertTrue(new File(root, "Plans/y.dwg").isDirectory());
		assertEquals("z", read(new File(root, "Plans/z.dwg")));
		// The success toast shows even though x or y failed.
		assertEquals(home.getString(R.string.toast_uploadsuccess), latestToast());
	}

	/** The Offline tab lists the downloaded copies and the conflict folder; a copy opens in the viewer. */
	@Test
	public void offlineCopies() throws Exception {
		put("a.dwg", "drawing a");
		logIn();
		// The conflicted copy is written before the app starts, so the Offline tab finds it
		// already there.
		write(new File(conflictFolder(), "a_conflict.dwg"), "mine");
		home = AppLauncher.toHome();
		Fragment page = openDrive(home);
		clickRow(list(page), "a.dwg");
		// This tap downloads a.dwg, which gives the offline copy listed below.
		Intent viewer = waitForStarted(home, CADFilesActivity.class);

		Fragment drive = find(home.getSupportFragmentManager(), driveClass);
		((RadioButton) ((RadioGroup) drive.getView().findViewById(R.id.radioGroupTopBar)).getChildAt(1)).performClick();
		Fragment offline = find(drive.getChildFragmentManager(), offlinePageClass);
		ListView offlineList = listIn(offline.getView());
		waitFor("the offline list", () -> rowNames(offlineList).equals(Arrays.asList(
				page.getString(R.string.networkdisk_conflict_folder), "a.dwg")));
		clickRow(offlineList, "a.dwg");
		// Opening the offline copy starts the viewer on the same file the first tap opened.
		assertEquals(new File(viewer.getStringExtra("fileName")).getCanonicalPath(),
				new File(waitForStarted(home, CADFilesActivity.class).getStringExtra("fileName")).getCanonicalPath());

		clickRow(offlineList, page.getString(R.string.networkdisk_conflict_folder));
		// Opening the conflict folder lists the copy written at the start.
		waitFor("the conflicted copies", () -> rowNames(offlineList).equals(Arrays.asList("a_conflict.dwg")));
	}

	/** The red Log out label ▸ OK ends the login and clears the drive's data; tapping the drive asks to log in again. */
	@Test
	public void logOut() throws Exception {
		put("a.dwg", "drawing a");
		logInAndOpenDrive();
		FragmentTab3 tab3 = find(home.getSupportFragmentManager(), FragmentTab3.class);
		logOutFromLabel(tab3, statusViewId);
		assertSignedOut();

		tab3.getView().findViewById(driveViewId).performClick();
		// Tapping the drive now starts the login screen again.
		waitForStarted(home, loginClass);
	}

	/** What the logout clears. */
	protected void assertSignedOut() {
		// Overridable so a drive can add its own cleared state, as the Google Drive test does.
		assertFalse(isLoggedIn());
		assertEquals("", accessToken());
		assertEquals("", userId());
		assertTrue(cachedRootIds().isEmpty());
	}

	/**
	 * An access token the server refuses is refreshed once and the call goes through; when
	 * the refresh token is refused too, the login ends, and the login screen shows the error and
	 * stays open instead of closing.
	 */
	@Test
	public void refusedTokens() throws Exception {
		put("a.dwg", "drawing a");
		logIn();
		String firstToken = accessToken();
		// Only the access token is revoked, so the next list call needs a refresh.
		server.revoke(firstToken);
		Results results = new Results();
		requestRootList(results);
		// The refresh went through: the test expects code 110, one listed file (a.dwg) and a
		// different access token.
		assertEquals(110, results.await());
		assertEquals(1, ((java.util.List<?>) results.lastObject()).size());
		assertFalse(firstToken.equals(accessToken()));

		server.revoke(accessToken());
		server.revoke(refreshToken());
		// With both tokens revoked the refresh fails too; the code is 401 and the util ends the
		// login.
		requestRootList(results);
		assertEquals(401, results.await());
		assertFalse(isLoggedIn());

		// the login screen with a refused refresh token: the error shows, the screen stays
		logIn();
		// A new login then has only its refresh token revoked before the login screen is opened
		// directly.
		server.revoke(refreshToken());
		home = AppLauncher.toHome();
		Activity login = startController(new Intent(RuntimeEnvironment.getApplication(), loginClass)).get();
		waitFor("the error", () -> text(login, R.id.textViewAccessToken).contains("refused"));
		assertFalse(login.isFinishing());
		// The refused refresh token is cleared to the empty string.
		assertEquals("", refreshToken());
	}
}
