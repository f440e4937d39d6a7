/*
 * Runs the DriveJobsBase jobs, plus login, refused token, reuse of an earlier download and logout,
 * against an OneDriveServer serving a temp folder whose files are what the drive lists. The first
 * block of protected methods holds every account-specific hook: the server mode, System property
 * names, util class, login state and cache lookups. OneDriveBusinessTest overrides all of them.
 * The second block builds the shared lifecycle on those hooks. startServer must run before signIn,
 * because pointAppAt is what aims the util's OAuth and API URLs at the server.
 */
package com.stone.app.cloud;

import static com.stone.app.cloud.CloudTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.kantu.jyss.R;
import com.stone.app.ApplicationStone;
import com.stone.app.model.OneDriveFileModel;
import com.stone.app.ui.activity.CADFilesActivity;
import com.stone.app.ui.activity.FileDetailOneDriveActivity;
import com.stone.app.ui.activity.FileSearchOneDriveActivity;
import com.stone.app.ui.activity.FileUploadOneDriveActivity;
import com.stone.app.ui.fragment.FragmentTabOneDrive_0;
import com.stone.app.ui.fragment.FragmentTabOneDrive_1;
import com.stone.util.NetdiskOneDriveUtils;

import org.junit.Test;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import stubserver.OneDriveServer;

/**
 * The OneDrive jobs from the Cloud tab, against the replacement Graph server (the jobs shared with
 * WebDAV and Baidu in DriveJobsBase). OneDriveBusinessTest runs the same tests on OneDrive for Business.
 */
public class OneDriveTest extends DriveJobsBase {

	/**
	 * Set by startServer and used by stopServer and the tests for its URL, user id and token
	 * revocation; null until startServer runs.
	 */
	protected OneDriveServer server;
	/** The drive's status label on the Cloud tab. */
	private final int statusViewId;

	public OneDriveTest() {
		this(R.id.viewOneDrive, R.id.textViewOneDriveStatus, FragmentTabOneDrive_0.class, FragmentTabOneDrive_1.class,
				FileSearchOneDriveActivity.class, FileDetailOneDriveActivity.class, FileUploadOneDriveActivity.class);
	}

	/**
	 * statusViewId is kept here because DriveJobsBase takes only the other ids; the subclass
	 * passes its own tab's ids so every test below targets its drive.
	 */
	protected OneDriveTest(int driveViewId, int statusViewId, Class<? extends Fragment> pageClass, Class<? extends Fragment> offlineClass,
			Class<? extends Activity> searchClass, Class<? extends Activity> detailClass, Class<? extends Activity> folderChooserClass) {
		super(driveViewId, pageClass, offlineClass, searchClass, detailClass, folderChooserClass);
		this.statusViewId = statusViewId;
	}

	// ------------------------------------------------------------------ the drive (OneDriveBusinessTest overrides)

	/** The server's account type, and the System properties that point the util at the server. */
	protected OneDriveServer newServer(File folder) throws Exception {
		return new OneDriveServer(0, folder, "personal");
	}

	protected void pointAppAt(String url) {
		// Each key is followed by its value; with a server URL U, the API base becomes U/v1.0 and
		// the OAuth endpoints sit under U/common/oauth2/v2.0.
		setProperties("netdisk.onedrive.apiUrl", url + "/v1.0", "netdisk.onedrive.authorizeUrl",
				url + "/common/oauth2/v2.0/authorize", "netdisk.onedrive.tokenUrl", url + "/common/oauth2/v2.0/token");
	}

	protected NetdiskOneDriveUtils newUtils() {
		// A fresh util on the home activity on each call; signIn uses it only to exchange a code
		// for tokens.
		return new NetdiskOneDriveUtils(home, null);
	}

	protected String redirectUri() {
		return NetdiskOneDriveUtils.REDIRECT_URI;
	}

	protected boolean isLoggedIn() {
		return NetdiskOneDriveUtils.getNetdiskOneDriveLogin();
	}

	protected String userId() {
		return NetdiskOneDriveUtils.getNetdiskOneDriveUserID();
	}

	protected String accessToken() {
		return NetdiskOneDriveUtils.getNetdiskOneDriveAccessToken();
	}

	protected String refreshToken() {
		return NetdiskOneDriveUtils.getNetdiskOneDriveRefreshToken();
	}

	/** The root listing that the util keeps. */
	protected List<OneDriveFileModel> cachedRoot() {
		return NetdiskOneDriveUtils.getCacheOneDriveDataToLocal("");
	}

	protected String cachedCopyPath(String id) {
		return NetdiskOneDriveUtils.getCacheOneDriveFilePathOne(id);
	}

	protected int fileState(String id, long size) {
		// downloadedCopy waits for this to return 1 for the remote file's length before it reads
		// the cached copy.
		return NetdiskOneDriveUtils.getOneDriveFileState(id, size);
	}

	@Override
	protected void resetDrive() {
		NetdiskOneDriveUtils.clearOneDriveCacheData();
	}

	@Override
	protected String downloadFolder() {
		return ApplicationStone.getInstance().getAppOneDrivePathDownload(userId());
	}

	@Override
	protected String conflictFolder() {
		return ApplicationStone.getInstance().getAppOneDrivePathConflict(userId());
	}

	// ------------------------------------------------------------------ the same for both

	@Override
	protected File startServer() throws Exception {
		// A new folder under temp for this run; returning it makes it the drive root that the
		// tests write into.
		File folder = temp.newFolder("onedrive");
		server = newServer(folder);
		// Must follow newServer, since the URL comes from the running server.
		pointAppAt(server.getURL());
		return folder;
	}

	@Override
	protected void stopServer() {
		server.stop();
	}

	@Override
	protected void signIn() {
		// The literal code is exchanged at the token URL that pointAppAt set; the login flag may
		// be set later, so the test waits for it instead of asserting at once.
		newUtils().getAccess_token("code");
		waitFor("the sign-in", this::isLoggedIn);
	}

	@Override
	protected File downloadedCopy(ListView list, String name, File remote) {
		// Both conditions are awaited: a recorded cached path, and a state of 1 for the remote
		// file's length, before the copy is returned.
		waitFor("the download", () -> !cachedCopyPath(id(list, name)).isEmpty()
				&& fileState(id(list, name), remote.length()) == 1);
		return new File(cachedCopyPath(id(list, name)));
	}

	/** Listed once, then kept for the offline first paint. */
	@Override
	protected void assertListingKept(String folder) {
		// Counts rows with that name in the root listing; exactly 1 rules out both a missing
		// listing and a doubled entry.
		assertEquals(1, cachedRoot().stream().filter(m -> folder.equals(m.getName())).count());
	}

	@Override
	protected int takenNameToast() {
		// On OneDrive a taken name shows the generic error toast.
		return R.string.toast_error;
	}

	/** The folder chosen is removed on the drive meanwhile: nothing is written. */
	@Override
	protected void loseTheUploadTarget(ListView folders) {
		// The chooser first enters the folder, whose row leaves the list once its contents show;
		// only then is it deleted on disk, so the upload targets a folder the server no longer
		// has.
		clickRow(folders, "Gone");
		waitFor("the Gone folder", () -> !rowNames(folders).contains("Gone"));
		new File(root, "Gone").delete();
	}

	@Override
	protected void assertNothingUploaded(File local) {
		assertFalse(new File(root, "Gone").exists());
		// root must hold only up11.dwg, so the failed upload neither recreated Gone nor wrote the
		// file anywhere else in the root.
		assertEquals(Arrays.asList("up11.dwg"), Arrays.asList(root.list()));
	}

	/** Tap the drive while logged out; the login page's WebView is sent to REDIRECT_URI?code=... */
	@Test
	public void logInFromCloudTab() throws Exception {
		TextView status = (TextView) tab3.getView().findViewById(statusViewId);
		assertEquals(text(R.string.account_login), status.getText().toString());

		tab3.getView().findViewById(driveViewId).performClick();
		// signInThroughWebView drives the login page that the click opened and returns the URL it
		// was redirected to, which must start with this account's REDIRECT_URI.
		String redirect = signInThroughWebView(nextController(home));
		assertTrue(redirect, redirect.startsWith(redirectUri()));

		assertTrue(isLoggedIn());
		// The stored user id must be the one the server reports.
		assertEquals(server.getUserId(), userId());
		waitFor("the label to offer logout", () -> text(R.string.account_logout).equals(status.getText().toString()));
	}

	/** A refused refresh token ends the login; the tab offers login again and the list is not shown. */
	@Test
	public void refusedTokenEndsTheLogin() throws Exception {
		write(new File(root, "a.dwg"), "a");
		signIn();
		// From here on the server refuses every token, so the refresh that opening the drive
		// starts must fail.
		server.revokeAllTokens();
		TextView status = (TextView) tab3.getView().findViewById(statusViewId);
		tab3.getView().findViewById(driveViewId).performClick();
		waitFor("the login to end", () -> !isLoggedIn());
		waitFor("the label to offer login", () -> text(R.string.account_login).equals(status.getText().toString()));
		// The failed refresh must also clear the stored refresh token, not only the login flag.
		assertTrue(refreshToken().isEmpty());
	}

	/** An identical earlier download (same name and size) is reused; a file gone from the drive fails. */
	@Test
	public void openReusesAnEarlierCopyAndFailsForAGoneFile() throws Exception {
		write(new File(root, "reuse3.dwg"), "REMOTE");
		write(new File(root, "gone3.dwg"), "gone");
		// Same name and same size as the remote file: REMOTE and backup are both 6 bytes, so the
		// app reuses this copy, and the viewer gets a path inside the drive's download folder
		// whose content is backup.
		write(new File(ApplicationStone.getInstance().getAppDownloadPath(), "reuse3.dwg"), "backup");
		signIn();
		ListView list = listIn(openDrive("reuse3.dwg", "gone3.dwg"));
		clickRow(list, "reuse3.dwg");
		String path = waitForStarted(home, CADFilesActivity.class).getStringExtra("fileName");
		assertTrue(path, path.startsWith(downloadFolder()));
		assertEquals("backup", read(new File(path)));

		// The id is read before the delete; the row stays listed while the file is gone on the
		// server.
		String goneId = id(list, "gone3.dwg");
		new File(root, "gone3.dwg").delete();
		clickRow(list, "gone3.dwg");
		waitFor("the failure toast", () -> text(R.string.toast_downloadfailed).equals(latestToast()));
		assertFalse(viewerStarted());
		// The failed download must leave no cached path behind.
		assertEquals("", cachedCopyPath(goneId));
	}

	/** The red label -> confirm: logged out, the label offers login, the listing cache is gone. */
	@Test
	public void logOut() throws Exception {
		write(new File(root, "a13.dwg"), "a");
		signIn();
		String token = accessToken();
		openDrive("a13.dwg");
		// opening the drive refreshed the token; that is done before the user logs out
		waitFor("the refresh", () -> !token.equals(accessToken()));
		// and the listing that the refresh starts has reached the screen
		waitFor("the drive's requests", () -> Thread.getAllStackTraces().values().stream()
				.noneMatch(stack -> Arrays.toString(stack).contains("com.stone.util.NetdiskOneDrive")));
		// The listing cache is filled before logout, so the emptiness checked afterwards is caused
		// by the logout.
		assertFalse(cachedRoot().isEmpty());
		// Taps the status label and confirms; the token and the root listing must then be empty.
		logOutFromLabel(tab3, statusViewId);
		assertFalse(isLoggedIn());
		assertTrue(accessToken().isEmpty());
		assertTrue(cachedRoot().isEmpty());
	}
}
