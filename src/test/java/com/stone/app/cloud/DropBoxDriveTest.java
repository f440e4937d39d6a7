/*
 * Runs the shared OAuth drive jobs against a local Dropbox-style server and adds the jobs only
 * this drive has. The constructor hands the base class the Dropbox views and screens. Each
 * override routes a base-class step to the matching NetdiskDropBoxDriveUtils call, so the base
 * class can sign in, list, sync and upload without naming the drive. The extra tests cover the
 * path bar, opening a copy already on the device, a download that fails, and deleting several
 * files in manage mode.
 */
package com.stone.app.cloud;

import static com.stone.app.cloud.CloudTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.kantu.jyss.R;
import com.stone.app.AppLauncher;
import com.stone.app.ApplicationStone;
import com.stone.app.model.DropBoxDriveFileModel;
import com.stone.app.ui.activity.CADFilesActivity;
import com.stone.app.ui.activity.FileDetailDropBoxDriveActivity;
import com.stone.app.ui.activity.FileSearchDropBoxDriveActivity;
import com.stone.app.ui.activity.FileUploadDropBoxDriveActivity;
import com.stone.app.ui.activity.LoginDropBoxDriveActivity;
import com.stone.app.ui.fragment.FragmentTab3;
import com.stone.app.ui.fragment.FragmentTabDropBoxDrive;
import com.stone.app.ui.fragment.FragmentTabDropBoxDrive_0;
import com.stone.app.ui.fragment.FragmentTabDropBoxDrive_1;
import com.stone.util.NetdiskDropBoxDriveUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

import stubserver.CloudServerBase;
import stubserver.DropboxServer;

/** The Dropbox jobs from the Cloud tab, against the replacement Dropbox server (the shared jobs in OAuthDriveJobsBase). */
public class DropBoxDriveTest extends OAuthDriveJobsBase {

	public DropBoxDriveTest() {
		// The arguments follow the base constructor's order one for one: drive view, status label,
		// page, login, detail, folder chooser, search, drive fragment and Offline page. Swapping
		// two screen classes would still compile but would make the shared jobs wait for the wrong
		// activity.
		super(R.id.viewDropbox, R.id.textViewDropboxStatus, FragmentTabDropBoxDrive_0.class, LoginDropBoxDriveActivity.class,
				FileDetailDropBoxDriveActivity.class, FileUploadDropBoxDriveActivity.class,
				FileSearchDropBoxDriveActivity.class, FragmentTabDropBoxDrive.class, FragmentTabDropBoxDrive_1.class);
	}

	@Override
	protected CloudServerBase newServer(File root) {
		// The server serves the base class's temporary folder, so files written there with put are
		// what the app lists and downloads.
		return new DropboxServer(root);
	}

	@Override
	protected void pointAppAt(String url) {
		// The API and content addresses both point at the one local server, and the authorize and
		// token addresses are its OAuth paths under that same base URL. setProperties takes names
		// and values as alternating pairs.
		setProperties("netdisk.dropbox.api", url, "netdisk.dropbox.content", url,
				"netdisk.dropbox.authorize", url + "/oauth2/authorize", "netdisk.dropbox.token", url + "/oauth2/token");
	}

	/** The login screen sends the browser to authorize; the browser hands the redirect back to the login screen. */
	@Override
	protected String authorizeFromLoginScreen(ActivityController<?> login) throws Exception {
		return browserRedirect(login);
	}

	@Override
	protected void returnToLoginScreen(ActivityController<?> login, String redirect) {
		returnThroughBrowser(login, redirect);
	}

	@Override
	protected String redirectUri() {
		return NetdiskDropBoxDriveUtils.REDIRECT_URI;
	}

	@Override
	protected String authorizationURL() {
		return NetdiskDropBoxDriveUtils.getAuthorizationURL();
	}

	@Override
	protected void requestToken(Results results, String code) {
		// A new util is built for each request around the given Results, which the base class then
		// awaits for the code the util reports.
		new NetdiskDropBoxDriveUtils(RuntimeEnvironment.getApplication(), results).getAccess_token(code);
	}

	@Override
	protected void requestRootList(Results results) {
		new NetdiskDropBoxDriveUtils(RuntimeEnvironment.getApplication(), results).getFileList("");
	}

	@Override
	protected boolean isLoggedIn() {
		return NetdiskDropBoxDriveUtils.getNetdiskDropBoxDriveLogin();
	}

	@Override
	protected String userId() {
		return NetdiskDropBoxDriveUtils.getNetdiskDropBoxDriveUserID();
	}

	@Override
	protected String accessToken() {
		return NetdiskDropBoxDriveUtils.getNetdiskDropBoxDriveAccessToken();
	}

	@Override
	protected String refreshToken() {
		return NetdiskDropBoxDriveUtils.getNetdiskDropBoxDriveRefreshToken();
	}

	@Override
	protected Map<String, String> cachedRootIds() {
		// Collectors.toMap throws IllegalStateException if two cached entries share a name, so a
		// root with duplicate names fails here rather than picking one.
		return NetdiskDropBoxDriveUtils.getCacheDropBoxDriveDataToLocal("").stream()
				.collect(Collectors.toMap(DropBoxDriveFileModel::getName, DropBoxDriveFileModel::getId));
	}

	@Override
	protected String cachedCopyPath(String id) {
		return NetdiskDropBoxDriveUtils.getCacheDropBoxDriveFilePathOne(id);
	}

	@Override
	protected int fileState(String id, long size) {
		return NetdiskDropBoxDriveUtils.getDropBoxDriveFileState(id, size);
	}

	@Override
	protected String conflictFolder() {
		// The conflict folder is resolved from the current userId(), so it depends on being signed
		// in.
		return ApplicationStone.getInstance().getAppDropBoxDrivePathConflict(userId());
	}

	@Override
	protected void clearCache() {
		NetdiskDropBoxDriveUtils.clearDropBoxDriveCacheData();
	}

	/** Dropbox gives a name taken in the folder a new one ("x (1).dwg"). */
	@Override
	protected boolean uploadRenamesTakenName() {
		// With true, uploadLocalFiles expects the second "x.dwg" to arrive in Plans as "x (1).dwg"
		// holding "new x", beside the untouched original.
		return true;
	}

	/** Browsing, and the path bar: "Dropbox" goes back to the root, the first crumb back to the drive list. */
	@Test
	@Override
	public void browseFolders() throws Exception {
		super.browseFolders();
		Fragment page = find(home.getSupportFragmentManager(), FragmentTabDropBoxDrive_0.class);
		RecyclerView path = (RecyclerView) page.getView().findViewById(R.id.RecyclerViewFilePath);
		// After entering Plans the bar holds three crumbs: the drive list, "Dropbox" and the
		// folder just entered. The wait keeps the clicks from landing before the bar is laid out.
		waitFor("the path bar", () -> path.getChildCount() == 3);
		path.getChildAt(1).performClick();
		// equals with a fixed order, so the root is expected to list the folder before the
		// drawing.
		waitFor("the root list", () -> rowNames(list(page)).equals(Arrays.asList("Plans", "a.dwg")));
		path.getChildAt(0).performClick();
		FragmentTab3 tab3 = find(home.getSupportFragmentManager(), FragmentTab3.class);
		// A visible netdisk_main on the Cloud tab shows the first crumb left the drive page and
		// returned to the list of drives.
		assertEquals(View.VISIBLE, tab3.getView().findViewById(R.id.netdisk_main).getVisibility());
	}

	/** Tapping a drawing already downloaded opens the local copy, without the server. */
	@Test
	public void openDownloadedDrawing() throws Exception {
		File remote = put("a.dwg", "drawing a");
		Fragment page = logInAndOpenDrive();
		clickRow(list(page), "a.dwg");
		// The viewer's fileName extra names the downloaded copy; this first tap still needs the
		// server.
		File local = new File(waitForStarted(home, CADFilesActivity.class).getStringExtra("fileName"));
		// Waiting for the downloaded icon makes sure the copy is recorded before the server's file
		// is removed.
		waitForDownloadedIcon("the downloaded icon", page);

		// With the server's file gone, the second open can only succeed from the local copy, so
		// matching canonical paths and content show no download was needed.
		remote.delete();
		clickRow(list(page), "a.dwg");
		File opened = new File(waitForStarted(home, CADFilesActivity.class).getStringExtra("fileName"));
		assertEquals(local.getCanonicalPath(), opened.getCanonicalPath());
		assertEquals("drawing a", read(opened));
	}

	/** A drawing not downloaded yet, but with an earlier download of the same name and size, opens that copy. */
	@Test
	public void openReusesEarlierDownload() throws Exception {
		File remote = put("a.dwg", "drawing a");
		logIn();
		// A file with the same name and the same nine bytes is placed in the general download
		// folder before the app starts, so the drive never downloaded it itself.
		write(new File(ApplicationStone.getInstance().getAppDownloadPath(), "a.dwg"), "drawing a");
		home = AppLauncher.toHome();
		Fragment page = openDrive(home);
		String id = idOf("a.dwg");
		// Deleting the server copy after the listing leaves only the earlier download to open.
		remote.delete();
		clickRow(list(page), "a.dwg");
		File opened = new File(waitForStarted(home, CADFilesActivity.class).getStringExtra("fileName"));
		assertEquals("drawing a", read(opened));
		// 9 is the length of "drawing a". After the open, the util reports state 1 for this id at
		// that size, not 0, the not-downloaded state.
		assertEquals(1, fileState(id, 9));
	}

	/** A file gone from the server since the listing: "Download failed", no viewer, no partial copy. */
	@Test
	public void downloadOfMissingFileFails() throws Exception {
		File remote = put("a.dwg", "drawing a");
		Fragment page = logInAndOpenDrive();
		String id = idOf("a.dwg");
		// The cached listing still holds the file, so the tap tries a download the server can no
		// longer serve.
		remote.delete();
		clickRow(list(page), "a.dwg");
		waitFor("the error", () -> page.getString(R.string.toast_downloadfailed).equals(latestToast()));
		assertFalse(viewerStarted(home));
		// Downloads go into a folder named after the file id under the user's download path.
		// list() returns null when that folder was never made, so either no folder or an empty one
		// passes.
		File folder = new File(ApplicationStone.getInstance().getAppDropBoxDrivePathDownload(userId()), id);
		assertTrue(folder.list() == null || folder.list().length == 0);
	}

	/** Deleting several: the manage button, a few files ticked, Delete ▸ OK deletes each; one that fails is skipped. */
	@Test
	public void deleteSelectedFiles() throws Exception {
		put("a.dwg", "a");
		File b = put("b.dwg", "b");
		put("c.dwg", "c");
		put("d.dwg", "d");
		Fragment page = logInAndOpenDrive();
		FragmentTabDropBoxDrive drive = find(home.getSupportFragmentManager(), FragmentTabDropBoxDrive.class);
		// The manage button puts the list in selection mode. Idling the main looper lets that
		// switch finish, so the following taps tick rows instead of opening them.
		drive.getView().findViewById(R.id.buttonTopMyManage).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		clickRow(list(page), "a.dwg");
		clickRow(list(page), "b.dwg");
		clickRow(list(page), "c.dwg");
		// b is removed from the server only after it is ticked, so its delete fails while the
		// deletes of a and c succeed.
		b.delete();
		page.getView().findViewById(R.id.buttonOperationDelete).performClick();
		confirm();
		// d.dwg was never ticked. The list and the served folder both end with d.dwg alone, so the
		// failed delete of b did not stop the others.
		waitFor("the list after the deletes", () -> rowNames(list(page)).equals(Arrays.asList("d.dwg")));
		assertEquals(Arrays.asList("d.dwg"), Arrays.asList(root.list()));
	}
}
