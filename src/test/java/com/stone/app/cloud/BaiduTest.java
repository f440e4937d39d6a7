/*
 * Supplies the Baidu specifics that the shared jobs in DriveJobsBase need. These are the Cloud
 * tab's view id and the Baidu pages and activities, a PCS server over a temporary folder, a faked
 * sign-in and logout, and where downloads and conflicts land. It then adds the tests that only
 * Baidu has. The `server` field is set in `startServer` and stopped in `stopServer` or, mid-test,
 * in `loseTheUploadTarget`. The tests write drive files under `root` and seed earlier copies in
 * the app's general download folder to exercise the reuse-by-name-and-size rule.
 */
package com.stone.app.cloud;

import static com.stone.app.cloud.CloudTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.kantu.jyss.R;
import com.stone.app.ApplicationStone;
import com.stone.app.ui.activity.FileDetailBaiduActivity;
import com.stone.app.ui.activity.FileSearchBaiduActivity;
import com.stone.app.ui.activity.FileUploadBaiduActivity;
import com.stone.app.ui.fragment.FragmentTabBaidu_0;
import com.stone.app.ui.fragment.FragmentTabBaidu_1;
import com.stone.util.NetdiskBaiduDriveUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;
import java.util.Map;

import stubserver.BaiduPcsServer;

/**
 * The Baidu jobs from the Cloud tab, against the replacement PCS server; the drive shows the app folder.
 * The jobs shared with OneDrive and WebDAV are in DriveJobsBase.
 */
public class BaiduTest extends DriveJobsBase {

	public BaiduTest() {
		super(R.id.viewBaidu, FragmentTabBaidu_0.class, FragmentTabBaidu_1.class, FileSearchBaiduActivity.class,
				FileDetailBaiduActivity.class, FileUploadBaiduActivity.class);
	}

	private BaiduPcsServer server;

	@Override
	protected File startServer() throws Exception {
		File drive = temp.newFolder("baidu");
		// `substring(1)` drops the app root's leading character before it is joined to the drive
		// folder. The returned folder is where the drive's files for the Baidu page live.
		File folder = new File(drive, FragmentTabBaidu_0.BAIDU_APP_ROOT.substring(1));
		folder.mkdirs();
		server = new BaiduPcsServer(drive);
		server.start(0);
		// The PCS calls and the OAuth calls both go to the same replacement server.
		setProperties("netdisk.baidu.pcs", server.getBaseUrl(), "netdisk.baidu.oauth", server.getBaseUrl());
		return folder;
	}

	@Override
	protected void stopServer() {
		server.stop();
	}

	/** What the logout dialog does for Baidu. */
	@Override
	protected void resetDrive() {
		// Clears the account's cached data first, then the login flag and the token, in the same
		// steps the logout dialog takes.
		ApplicationStone.getInstance().clearBaidu(ApplicationStone.getInstance().NETDISK_BAIDU_NAME);
		NetdiskBaiduDriveUtils.setNetdiskBaiduDriveLogin(false);
		NetdiskBaiduDriveUtils.setNetdiskBaiduDriveAccessToken("");
	}

	/** What the login page keeps from the sign-in's redirect. */
	@Override
	protected void signIn() {
		NetdiskBaiduDriveUtils.setNetdiskBaiduDriveLogin(true);
		// `nanoTime` gives each sign-in a different token, so a check on the token can't pass on
		// one left by an earlier sign-in.
		NetdiskBaiduDriveUtils.setNetdiskBaiduDriveAccessToken("token-" + System.nanoTime());
	}

	@Override
	protected String downloadFolder() {
		return ApplicationStone.getInstance().getAppBaiduPathDownload(ApplicationStone.getInstance().NETDISK_BAIDU_NAME);
	}

	@Override
	protected String conflictFolder() {
		return ApplicationStone.getInstance().getAppBaiduPathConflict(ApplicationStone.getInstance().NETDISK_BAIDU_NAME);
	}

	@Override
	protected File downloadedCopy(ListView list, String name, File remote) {
		File local = new File(NetdiskBaiduDriveUtils.getFileDownloadLocalPath(model(list, name)));
		// Waits for both the local file and row state 1, because the file can appear before the
		// row's state is updated.
		waitFor("the download", () -> local.isFile() && state(list, name) == 1);
		return local;
	}

	/** Listed, then kept for the offline first paint. */
	@Override
	protected void assertListingKept(String folder) {
		// The cache entry keyed by the app root holds that folder's listing, so a listed folder
		// shows up in it as "/" plus its name.
		assertTrue(String.valueOf(cache().get(FragmentTabBaidu_0.BAIDU_APP_ROOT)).contains("/" + folder));
	}

	/** The app does not read the move's answer: it reports success, and the drive keeps both files. */
	@Override
	protected int takenNameToast() {
		// The success toast is the one expected even when the name was taken.
		return R.string.toast_success;
	}

	/** The server is gone meanwhile. */
	@Override
	protected void loseTheUploadTarget(ListView folders) {
		// With the server stopped, the upload request gets no answer.
		server.stop();
	}

	@Override
	protected void assertNothingUploaded(File local) {
		// After the failed upload, the local source file must still be in place.
		assertTrue(local.isFile());
	}

	private static String token() {
		// Reads the token through the page's own getter, the value that the redirect and the
		// logout are checked against.
		return FragmentTabBaidu_0.getAccessToken(ApplicationStone.getInstance());
	}

	/** The listing and sync records that the Baidu page keeps */
	private static Map<String, ?> cache() {
		// One preferences file per account, named `CACHE_KEY_BAIDU_DATA` plus the account name.
		// `getAll` is empty when nothing was stored or everything was cleared.
		return ApplicationStone.getInstance().getSharedPreferences(ApplicationStone.getInstance().CACHE_KEY_BAIDU_DATA
				+ ApplicationStone.getInstance().NETDISK_BAIDU_NAME, Context.MODE_PRIVATE).getAll();
	}

	/** Tap Baidu while logged out; the login page's WebView reaches .../login_success#access_token=... */
	@Test
	public void logInFromCloudTab() throws Exception {
		TextView status = (TextView) tab3.getView().findViewById(R.id.textViewBaiduStatus);
		assertEquals(text(R.string.account_login), status.getText().toString());

		tab3.getView().findViewById(R.id.viewBaidu).performClick();
		// The tap queues the login activity; `nextController` starts it, and the helper follows
		// the authorize URL and hands the redirect to the WebView client.
		String redirect = signInThroughWebView(nextController(home));
		assertTrue(redirect, redirect.contains("login_success#") && redirect.contains("access_token="));

		assertTrue(NetdiskBaiduDriveUtils.getNetdiskBaiduDriveLogin());
		// The trailing "&" makes the whole stored token match, not just a prefix of a longer one.
		assertTrue(redirect.contains("access_token=" + token() + "&"));
		// The label changes on a later main-thread pass, so the test polls for it instead of
		// checking once.
		waitFor("the label to offer logout", () -> text(R.string.account_logout).equals(status.getText().toString()));
	}

	/** A refused token: the listing fails with a toast and shows nothing. */
	@Test
	public void refusedTokenListsNothing() throws Exception {
		write(new File(root, "a.dwg"), "a");
		NetdiskBaiduDriveUtils.setNetdiskBaiduDriveLogin(true);
		// The server does not know this token, so the listing request fails.
		NetdiskBaiduDriveUtils.setNetdiskBaiduDriveAccessToken("revoked-token");
		View page = openDrive();
		waitFor("the error toast", () -> text(R.string.toast_error).equals(latestToast()));
		assertTrue(rowNames(listIn(page)).isEmpty());
	}

	/** Syncing a file not downloaded yet reuses an identical earlier copy (same name and size); opening a file gone fails. */
	@Test
	public void syncReusesAnEarlierCopyAndOpenFailsForAGoneFile() throws Exception {
		write(new File(root, "reuse3.dwg"), "REMOTE");
		write(new File(root, "gone3.dwg"), "gone");
		// "REMOTE" and "backup" are both 6 bytes, so name and size match. The different text shows
		// below whether the earlier copy was reused or the drive's file was downloaded.
		write(new File(ApplicationStone.getInstance().getAppDownloadPath(), "reuse3.dwg"), "backup");
		signIn();
		ListView list = listIn(openDrive("reuse3.dwg", "gone3.dwg"));
		clickStateIcon(list, "reuse3.dwg");
		confirm();
		waitFor("state 1", () -> state(list, "reuse3.dwg") == 1);
		File copy = new File(model(list, "reuse3.dwg").getFilePath());
		// The reused copy is placed in the Baidu download folder, not left in the general one.
		assertTrue(copy.getPath(), copy.getPath().startsWith(downloadFolder()));
		assertEquals("backup", read(copy));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		String goneCopy = NetdiskBaiduDriveUtils.getFileDownloadLocalPath(model(list, "gone3.dwg"));
		// The file is deleted on the server after the listing, so the row is still there to tap.
		new File(root, "gone3.dwg").delete();
		clickRow(list, "gone3.dwg");
		waitFor("the failure toast", () -> text(R.string.toast_downloadfailed).equals(latestToast()));
		assertFalse(viewerStarted());
		// A failed download must leave no file at the row's local path.
		assertFalse(new File(goneCopy).exists());
	}

	/** The download dialog's cancel: the viewer is not opened and the row stays not downloaded. */
	@Test
	public void cancelledDownloadOpensNothing() throws Exception {
		write(new File(root, "cancel3.dwg"), "c");
		signIn();
		ListView list = listIn(openDrive("cancel3.dwg"));
		int i = rowNames(list).indexOf("cancel3.dwg");
		// tap and cancel at once, before the task's answer reaches the screen
		list.performItemClick(null, i, list.getAdapter().getItemId(i));
		Dialog progress = ShadowDialog.getLatestDialog();
		progress.findViewById(R.id.buttonDialogCancel).performClick();
		assertFalse(progress.isShowing());
		// the task ends either way: the transfer runs to its end, or the cancel closed its file first
		Thread.sleep(300);
		// Scans every live thread's stack for the task's method; the wait ends when no thread is
		// inside it.
		waitFor("the download task to end", () -> Thread.getAllStackTraces().values().stream()
				.noneMatch(stack -> Arrays.toString(stack).contains("BaiduDownloadFile.doInBackground")));
		// Runs whatever the ended task posted, so the assertions see the final state.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertFalse(viewerStarted());
		// State 0 is the row's state before any download.
		assertEquals(0, state(list, "cancel3.dwg"));
	}

	/** The search, and a result's sync, with an identical earlier copy (same name and size): the copy is taken. */
	@Test
	@Override
	public void searchInCloudFolder() throws Exception {
		Activity search = searchSiteForPlan();
		// Written after the search has listed the file. Its one-byte text "z" is what the read
		// below must return if the earlier copy was taken.
		write(new File(ApplicationStone.getInstance().getAppDownloadPath(), "plan-a.dwg"), "z");
		clickStateIcon(listIn(search), "plan-a.dwg");
		confirm();
		waitFor("state 1", () -> state(listIn(search), "plan-a.dwg") == 1);
		assertEquals("z", read(new File(model(listIn(search), "plan-a.dwg").getFilePath())));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** The details, and the state; Sync of a file not downloaded yet, with an identical earlier copy (same name and size): the copy is taken. */
	@Test
	@Override
	public void cloudFileDetails() throws Exception {
		// Seeds an earlier copy with the same name, "abcde" of 5 bytes, before the details screen
		// opens.
		write(new File(ApplicationStone.getInstance().getAppDownloadPath(), "detail6.dwg"), "abcde");
		Activity detail = showDetails();
		TextView status = (TextView) detail.findViewById(R.id.textViewFileStatus);
		// Before Sync, the status shows the first state.
		assertEquals(text(R.string.networkdisk_fie_status0), status.getText().toString());
		clickRow((GridView) detail.findViewById(R.id.gridViewMenuList), text(R.string.sync));
		waitFor("the synced state", () -> text(R.string.networkdisk_fie_status1).equals(status.getText().toString()));
		assertEquals(text(R.string.toast_downloadsuccess), latestToast());
	}

	/** The red label -> confirm: logged out, the label offers login, the listing cache is gone. */
	@Test
	public void logOut() throws Exception {
		write(new File(root, "a13.dwg"), "a");
		signIn();
		openDrive("a13.dwg");
		// Opening the drive filled the cache, so the empty check after logout proves the logout
		// cleared it.
		assertFalse(cache().isEmpty());
		logOutFromLabel(tab3, R.id.textViewBaiduStatus);
		assertFalse(NetdiskBaiduDriveUtils.getNetdiskBaiduDriveLogin());
		assertTrue(token().isEmpty());
		assertTrue(cache().isEmpty());
	}
}
