package com.stone.app.cloud;

import static com.stone.app.cloud.CloudTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.kantu.jyss.R;
import com.stone.app.AppLauncher;
import com.stone.app.ApplicationStone;
import com.stone.app.model.GoogleDriveFileModel;
import com.stone.app.ui.activity.CADFilesActivity;
import com.stone.app.ui.activity.FileDetailGoogleDriveActivity;
import com.stone.app.ui.activity.FileUploadActivity;
import com.stone.app.ui.activity.FileUploadGoogleDriveActivity;
import com.stone.app.ui.activity.LoginGoogleDriveActivity;
import com.stone.app.ui.activity.MainActivityHome;
import com.stone.app.ui.fragment.FragmentTab3;
import com.stone.app.ui.fragment.FragmentTabGoogleDrive_0;
import com.stone.util.NetdiskGoogleDriveUtils;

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
import java.nio.file.Files;
import java.util.Arrays;

import stubserver.GoogleDriveServer;

/** The Google Drive jobs from the Cloud tab, against the replacement Google Drive server. */
@RunWith(RobolectricTestRunner.class)
public class GoogleDriveTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	private GoogleDriveServer server;
	private File root;
	private MainActivityHome home;

	@Before
	public void setUp() throws Exception {
		root = temp.newFolder("googledrive");
		server = new GoogleDriveServer(root);
		server.start(0);
		String url = server.getBaseUrl();
		setProperties("netdisk.googledrive.api", url,
				"netdisk.googledrive.authorize", url + "/o/oauth2/v2/auth", "netdisk.googledrive.token", url + "/token");
	}

	@After
	public void tearDown() {
		release(home);
		NetdiskGoogleDriveUtils.clearGoogleDriveCacheData();
		clearProperties();
		server.stop();
	}

	/** D1: Cloud tab, tap Google Drive: the login screen sends the browser to authorize; the redirect's code signs in. */
	@Test
	public void logInFromCloudTab() throws Exception {
		home = AppLauncher.toHome();
		FragmentTab3 tab3 = openCloudTab(home);
		TextView status = (TextView) tab3.getView().findViewById(R.id.textViewGoogleDriveStatus);
		assertEquals(home.getString(R.string.account_login), status.getText().toString());

		tab3.getView().findViewById(R.id.viewGoogleDrive).performClick();
		ActivityController<LoginGoogleDriveActivity> login = nextController(home);
		Intent browser = shadowOf(login.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		String redirect = authorizeRedirect(browser.getDataString());
		assertTrue(redirect, redirect.startsWith(com.stone.util.NetdiskBoxDriveUtils.REDIRECT_URI));

		// the browser hands the redirect back to the login screen
		login.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(redirect)));
		waitFor("the login screen to close", () -> login.get().isFinishing());

		assertTrue(NetdiskGoogleDriveUtils.getNetdiskGoogleDriveLogin());
		assertFalse(NetdiskGoogleDriveUtils.getNetdiskGoogleDriveUserID().isEmpty());
		waitFor("the label to offer logout", () -> home.getString(R.string.account_logout).equals(status.getText().toString()));
	}

	/** Signs in as the login screen does: the code from the authorize redirect, exchanged by the util. */
	private void logIn() throws Exception {
		String redirect = authorizeRedirect(NetdiskGoogleDriveUtils.getAuthorizationURL());
		Results results = new Results();
		new NetdiskGoogleDriveUtils(RuntimeEnvironment.getApplication(), results)
				.getAccess_token(Uri.parse(redirect).getQueryParameter("code"));
		assertEquals(100, results.await());
	}

	/** Cloud tab ▸ Google Drive (logged in): the cloud files page once its list has arrived. */
	private FragmentTabGoogleDrive_0 openDrive(MainActivityHome home) {
		FragmentTab3 tab3 = openCloudTab(home);
		tab3.getView().findViewById(R.id.viewGoogleDrive).performClick();
		waitFor("the drive page", () -> find(tab3.getChildFragmentManager(), FragmentTabGoogleDrive_0.class) != null
				&& find(tab3.getChildFragmentManager(), FragmentTabGoogleDrive_0.class).getView() != null);
		FragmentTabGoogleDrive_0 page = find(tab3.getChildFragmentManager(), FragmentTabGoogleDrive_0.class);
		waitFor("the root list", () -> list(page).getAdapter() != null && list(page).getAdapter().getCount() > 0);
		return page;
	}

	private static ListView list(FragmentTabGoogleDrive_0 page) {
		return (ListView) page.getView().findViewById(R.id.appDataShow_ListView);
	}

	private File put(String path, String content) throws Exception {
		File f = new File(root, path);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), content.getBytes("UTF-8"));
		return f;
	}

	/** D2: the drive's root lists folders and drawings; tapping a folder lists it. */
	@Test
	public void browseFolders() throws Exception {
		put("a.dwg", "drawing a");
		put("Plans/b.dwg", "drawing b");
		logIn();
		home = AppLauncher.toHome();
		FragmentTabGoogleDrive_0 page = openDrive(home);
		assertTrue(rowNames(list(page)).containsAll(Arrays.asList("Plans", "a.dwg")));

		clickRow(list(page), "Plans");
		waitFor("the Plans list", () -> rowNames(list(page)).equals(Arrays.asList("b.dwg")));
	}

	/** D3: tapping a drawing not yet downloaded downloads it and starts the viewer on the local copy. */
	@Test
	public void openCloudDrawing() throws Exception {
		put("a.dwg", "drawing a");
		logIn();
		home = AppLauncher.toHome();
		FragmentTabGoogleDrive_0 page = openDrive(home);
		clickRow(list(page), "a.dwg");
		Intent viewer = waitForStarted(home, CADFilesActivity.class);
		File local = new File(viewer.getStringExtra("fileName"));
		assertEquals("drawing a", new String(Files.readAllBytes(local.toPath()), "UTF-8"));
		assertTrue(local.getPath().contains(NetdiskGoogleDriveUtils.getNetdiskGoogleDriveUserID()));
	}

	private String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), "UTF-8");
	}

	private String idOf(String name) {
		for (GoogleDriveFileModel m : NetdiskGoogleDriveUtils.getCacheGoogleDriveDataToLocal("")) {
			if (m.getName().equals(name)) {
				return m.getId();
			}
		}
		throw new AssertionError("no " + name + " in the cached root list");
	}

	/** Long-press ▸ Sync on the row, then the list reloads. */
	private void syncRow(FragmentTabGoogleDrive_0 page, String name) {
		longClickRow(list(page), name);
		chooseMenu(page.getString(R.string.sync));
	}

	/** D4: Sync in each state: not downloaded, changed here, changed there, changed on both sides. */
	@Test
	public void synchroniseEachState() throws Exception {
		File remote = put("a.dwg", "drawing a");
		logIn();
		home = AppLauncher.toHome();
		FragmentTabGoogleDrive_0 page = openDrive(home);
		String id = idOf("a.dwg");
		assertEquals(R.drawable.netdisk_state_network, rowIcon(list(page), "a.dwg", R.id.imageViewFileState));

		// 0: not downloaded -> download
		syncRow(page, "a.dwg");
		waitFor("the download", () -> rowIcon(list(page), "a.dwg", R.id.imageViewFileState) == R.drawable.netdisk_state_download);
		File local = new File(NetdiskGoogleDriveUtils.getCacheGoogleDriveFilePathOne(id));
		assertEquals("drawing a", read(local));

		// 2: changed here -> the server gets the local copy
		Files.write(local.toPath(), "drawing a, edited here".getBytes("UTF-8"));
		refreshUntilSyncIcon(page);
		assertEquals(2, NetdiskGoogleDriveUtils.getGoogleDriveFileState(id, remote.length()));
		syncRow(page, "a.dwg");
		waitFor("the upload", () -> rowIcon(list(page), "a.dwg", R.id.imageViewFileState) == R.drawable.netdisk_state_download);
		assertEquals("drawing a, edited here", read(remote));

		// 3: changed there -> the local copy gets the server's
		Files.write(remote.toPath(), "drawing a, edited there".getBytes("UTF-8"));
		refreshUntilSyncIcon(page);
		assertEquals(3, NetdiskGoogleDriveUtils.getGoogleDriveFileState(id, remote.length()));
		syncRow(page, "a.dwg");
		waitFor("the download of theirs", () -> rowIcon(list(page), "a.dwg", R.id.imageViewFileState) == R.drawable.netdisk_state_download);
		assertEquals("drawing a, edited there", read(local));

		// 4: changed on both sides -> the local copy goes to Conflicted, the server's comes down
		Files.write(local.toPath(), "mine".getBytes("UTF-8"));
		Files.write(remote.toPath(), "drawing a, theirs".getBytes("UTF-8"));
		refreshUntilSyncIcon(page);
		assertEquals(4, NetdiskGoogleDriveUtils.getGoogleDriveFileState(id, remote.length()));
		syncRow(page, "a.dwg");
		waitFor("the download after the conflict", () -> rowIcon(list(page), "a.dwg", R.id.imageViewFileState) == R.drawable.netdisk_state_download);
		assertEquals("drawing a, theirs", read(local));
		File conflicted = new File(ApplicationStone.getInstance().getAppGoogleDrivePathConflict(
				NetdiskGoogleDriveUtils.getNetdiskGoogleDriveUserID()));
		File[] copies = conflicted.listFiles();
		assertEquals(1, copies.length);
		assertEquals("a_" + page.getString(R.string.networkdisk_conflict) + ".dwg", copies[0].getName());
		assertEquals("mine", read(copies[0]));
	}

	private void refreshUntilSyncIcon(FragmentTabGoogleDrive_0 page) {
		pullToRefresh(page.getView(), R.id.swipeRefreshLayoutList);
		waitFor("the sync icon", () -> rowIcon(list(page), "a.dwg", R.id.imageViewFileState) == R.drawable.netdisk_state_sync);
	}

	private static String readQuietly(File f) {
		try {
			return new String(Files.readAllBytes(f.toPath()), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	/** D4 from Details: a copy changed here shows "Can be synced"; Sync there uploads it and the page shows "Downloaded". */
	@Test
	public void synchroniseFromDetails() throws Exception {
		File remote = put("a.dwg", "drawing a");
		logIn();
		home = AppLauncher.toHome();
		FragmentTabGoogleDrive_0 page = openDrive(home);
		syncRow(page, "a.dwg");
		waitFor("the download", () -> rowIcon(list(page), "a.dwg", R.id.imageViewFileState) == R.drawable.netdisk_state_download);
		File local = new File(NetdiskGoogleDriveUtils.getCacheGoogleDriveFilePathOne(idOf("a.dwg")));
		Files.write(local.toPath(), "drawing a, edited here, longer".getBytes("UTF-8"));
		refreshUntilSyncIcon(page);

		longClickRow(list(page), "a.dwg");
		chooseMenu(page.getString(R.string.detail));
		ActivityController<FileDetailGoogleDriveActivity> detail = startController(waitForStarted(home, FileDetailGoogleDriveActivity.class));
		assertEquals(page.getString(R.string.networkdisk_fie_status2), text(detail.get(), R.id.textViewFileStatus));
		clickRow((AdapterView<?>) detail.get().findViewById(R.id.gridViewMenuList), page.getString(R.string.sync));
		waitFor("the page to show the file in sync", () -> page.getString(R.string.networkdisk_fie_status1).equals(text(detail.get(), R.id.textViewFileStatus)));
		assertEquals("drawing a, edited here, longer", read(remote));
	}

	/** D7: long-press ▸ Rename renames on the server, keeping the type; a name that exists is refused. */
	@Test
	public void renameFile() throws Exception {
		put("a.dwg", "drawing a");
		put("taken.dwg", "other");
		logIn();
		home = AppLauncher.toHome();
		FragmentTabGoogleDrive_0 page = openDrive(home);
		longClickRow(list(page), "a.dwg");
		chooseMenu(page.getString(R.string.rename));
		enterAndConfirm("b");
		waitFor("the new name in the list", () -> rowNames(list(page)).contains("b.dwg"));
		assertTrue(new File(root, "b.dwg").exists());
		assertFalse(new File(root, "a.dwg").exists());

		longClickRow(list(page), "b.dwg");
		chooseMenu(page.getString(R.string.rename));
		enterAndConfirm("taken");
		waitFor("the error", () -> page.getString(R.string.toast_error).equals(latestToast()));
		assertEquals("drawing a", read(new File(root, "b.dwg")));
		assertEquals("other", read(new File(root, "taken.dwg")));
	}

	/** D8: long-press ▸ Delete ▸ OK deletes on the server and the row goes. */
	@Test
	public void deleteFile() throws Exception {
		File remote = put("a.dwg", "drawing a");
		put("b.dwg", "drawing b");
		logIn();
		home = AppLauncher.toHome();
		FragmentTabGoogleDrive_0 page = openDrive(home);
		longClickRow(list(page), "a.dwg");
		chooseMenu(page.getString(R.string.delete));
		confirm();
		waitFor("the row to go", () -> rowNames(list(page)).equals(Arrays.asList("b.dwg")));
		assertFalse(remote.exists());
	}

	/** D9: "+" makes a folder in the current folder; a name that is listed already is refused before any request. */
	@Test
	public void createFolder() throws Exception {
		put("Plans/b.dwg", "drawing b");
		logIn();
		home = AppLauncher.toHome();
		FragmentTabGoogleDrive_0 page = openDrive(home);
		page.getView().findViewById(R.id.imageViewFolderAdd).performClick();
		enterAndConfirm("New");
		waitFor("the folder in the list", () -> rowNames(list(page)).contains("New"));
		assertTrue(new File(root, "New").isDirectory());

		page.getView().findViewById(R.id.imageViewFolderAdd).performClick();
		enterAndConfirm("plans");
		assertEquals(page.getString(R.string.toast_fileexist), latestToast());
		assertEquals(2, root.list().length);
	}

	/** D10: long-press ▸ Move opens the folder chooser; OK in the chosen folder moves the file there. */
	@Test
	public void moveToFolder() throws Exception {
		put("a.dwg", "drawing a");
		put("Plans/Old/b.dwg", "drawing b");
		logIn();
		home = AppLauncher.toHome();
		FragmentTabGoogleDrive_0 page = openDrive(home);
		longClickRow(list(page), "a.dwg");
		chooseMenu(page.getString(R.string.move));
		Intent request = waitForStarted(home, FileUploadGoogleDriveActivity.class);
		ActivityController<FileUploadGoogleDriveActivity> chooser = startController(request);
		ListView folders = (ListView) chooser.get().findViewById(R.id.listViewNetdiskFiles);
		waitFor("the chooser's root", () -> rowNames(folders).contains("Plans"));
		clickRow(folders, "Plans");
		waitFor("the Plans list (folders only)", () -> rowNames(folders).equals(Arrays.asList("Old")));
		chooser.get().findViewById(R.id.buttonUploadOK).performClick();
		waitFor("the chooser to close", () -> chooser.get().isFinishing());
		assertTrue(new File(root, "Plans/a.dwg").isFile());
		assertFalse(new File(root, "a.dwg").exists());

		shadowOf(home).receiveResult(request, android.app.Activity.RESULT_OK, null);
		waitFor("the row to go", () -> rowNames(list(page)).equals(Arrays.asList("Plans")));
	}

	/** D11: Upload ▸ Google Drive ▸ a folder ▸ OK uploads each file; one that fails (its name is taken there) is skipped. */
	@Test
	public void uploadLocalFiles() throws Exception {
		put("Plans/x.dwg", "old x");
		new File(root, "Plans/y.dwg").mkdirs();
		put("Plans/Old/b.dwg", "drawing b");
		File x = temp.newFile("x.dwg");
		Files.write(x.toPath(), "new x".getBytes("UTF-8"));
		File y = temp.newFile("y.dwg");
		File z = temp.newFile("z.dwg");
		Files.write(z.toPath(), "z".getBytes("UTF-8"));
		logIn();
		home = AppLauncher.toHome();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileUploadActivity.class);
		intent.putExtra("filePathArray", new String[]{x.getPath(), y.getPath(), z.getPath()});
		ActivityController<FileUploadActivity> upload = startController(intent);
		upload.get().findViewById(R.id.viewGoogleDrive).performClick();
		ActivityController<FileUploadGoogleDriveActivity> chooser = startController(waitForStarted(upload.get(), FileUploadGoogleDriveActivity.class));
		ListView folders = (ListView) chooser.get().findViewById(R.id.listViewNetdiskFiles);
		waitFor("the chooser's root", () -> rowNames(folders).contains("Plans"));
		clickRow(folders, "Plans");
		waitFor("the Plans list (folders only)", () -> rowNames(folders).equals(Arrays.asList("Old", "y.dwg")));
		chooser.get().findViewById(R.id.buttonUploadOK).performClick();
		waitFor("the chooser to close", () -> chooser.get().isFinishing());
		assertEquals("old x", read(new File(root, "Plans/x.dwg")));
		assertFalse(new File(root, "Plans/x (1).dwg").exists());
		assertTrue(new File(root, "Plans/y.dwg").isDirectory());
		assertEquals("z", read(new File(root, "Plans/z.dwg")));
		assertEquals(home.getString(R.string.toast_uploadsuccess), latestToast());
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** D13: the red Log out label ▸ OK ends the login and clears the drive's data; tapping the drive asks to log in again. */
	@Test
	public void logOut() throws Exception {
		put("a.dwg", "drawing a");
		logIn();
		home = AppLauncher.toHome();
		openDrive(home);
		assertFalse(NetdiskGoogleDriveUtils.RootID.isEmpty());
		FragmentTab3 tab3 = find(home.getSupportFragmentManager(), FragmentTab3.class);
		tab3.showNetdiskMain(true);
		TextView status = (TextView) tab3.getView().findViewById(R.id.textViewGoogleDriveStatus);
		assertEquals(home.getString(R.string.account_logout), status.getText().toString());
		status.performClick();
		confirm();
		assertEquals(home.getString(R.string.account_login), status.getText().toString());
		assertFalse(NetdiskGoogleDriveUtils.getNetdiskGoogleDriveLogin());
		assertEquals("", NetdiskGoogleDriveUtils.getNetdiskGoogleDriveAccessToken());
		assertEquals("", NetdiskGoogleDriveUtils.getNetdiskGoogleDriveUserID());
		assertTrue(NetdiskGoogleDriveUtils.getCacheGoogleDriveDataToLocal("").isEmpty());
		assertEquals("", NetdiskGoogleDriveUtils.RootID);

		tab3.getView().findViewById(R.id.viewGoogleDrive).performClick();
		waitForStarted(home, LoginGoogleDriveActivity.class);
	}

	/**
	 * D1 rules: an access token the server refuses is refreshed once and the call goes through; when
	 * the refresh token is refused too, the login ends, and the login screen shows the error and
	 * stays open instead of closing.
	 */
	@Test
	public void refusedTokens() throws Exception {
		put("a.dwg", "drawing a");
		logIn();
		String firstToken = NetdiskGoogleDriveUtils.getNetdiskGoogleDriveAccessToken();
		server.revoke(firstToken);
		Results results = new Results();
		new NetdiskGoogleDriveUtils(RuntimeEnvironment.getApplication(), results).getFileList("");
		assertEquals(110, results.await());
		assertEquals(1, ((java.util.List<?>) results.lastObject()).size());
		assertFalse(firstToken.equals(NetdiskGoogleDriveUtils.getNetdiskGoogleDriveAccessToken()));

		server.revoke(NetdiskGoogleDriveUtils.getNetdiskGoogleDriveAccessToken());
		server.revoke(NetdiskGoogleDriveUtils.getNetdiskGoogleDriveRefreshToken());
		new NetdiskGoogleDriveUtils(RuntimeEnvironment.getApplication(), results).getFileList("");
		assertEquals(401, results.await());
		assertFalse(NetdiskGoogleDriveUtils.getNetdiskGoogleDriveLogin());

		// the login screen with a refused refresh token: the error shows, the screen stays
		logIn();
		server.revoke(NetdiskGoogleDriveUtils.getNetdiskGoogleDriveRefreshToken());
		home = AppLauncher.toHome();
		ActivityController<LoginGoogleDriveActivity> login = startController(
				new Intent(RuntimeEnvironment.getApplication(), LoginGoogleDriveActivity.class));
		waitFor("the error", () -> text(login.get(), R.id.textViewAccessToken).contains("refused"));
		assertFalse(login.get().isFinishing());
		assertEquals("", NetdiskGoogleDriveUtils.getNetdiskGoogleDriveRefreshToken());
	}

}
