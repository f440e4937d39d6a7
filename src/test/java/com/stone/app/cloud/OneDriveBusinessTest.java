package com.stone.app.cloud;

import static com.stone.app.cloud.CloudTestSupport.*;
import static com.stone.app.cloud.DriveJobsSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.kantu.jyss.R;
import com.stone.app.AppLauncher;
import com.stone.app.ApplicationStone;
import com.stone.app.ui.activity.CADFilesActivity;
import com.stone.app.ui.activity.FileDetailOneDriveBusinessActivity;
import com.stone.app.ui.activity.FileSearchOneDriveBusinessActivity;
import com.stone.app.ui.activity.FileUploadActivity;
import com.stone.app.ui.activity.FileUploadOneDriveBusinessActivity;
import com.stone.app.ui.activity.LoginOneDriveBusinessActivity;
import com.stone.app.ui.activity.MainActivityHome;
import com.stone.app.ui.fragment.FragmentTab3;
import com.stone.app.ui.fragment.FragmentTabOneDriveBusiness_0;
import com.stone.app.ui.fragment.FragmentTabOneDriveBusiness_1;
import com.stone.util.NetdiskOneDriveBusinessUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.Arrays;

import stubserver.OneDriveServer;

/** The OneDrive for Business jobs (D1-D13) from the Cloud tab, against a business instance of the replacement Graph server. */
@RunWith(RobolectricTestRunner.class)
public class OneDriveBusinessTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	private OneDriveServer server;
	private File root;
	private MainActivityHome home;
	private FragmentTab3 tab3;

	@Before
	public void setUp() throws Exception {
		root = temp.newFolder("onedrivebusiness");
		server = new OneDriveServer(0, root, "business");
		String url = server.getURL();
		setProperties("netdisk.onedrivebusiness.apiUrl", url + "/v1.0", "netdisk.onedrivebusiness.authorizeUrl",
				url + "/organizations/oauth2/v2.0/authorize", "netdisk.onedrivebusiness.tokenUrl", url + "/organizations/oauth2/v2.0/token");
		NetdiskOneDriveBusinessUtils.clearOneDriveBusinessCacheData();
		home = AppLauncher.toHome();
		tab3 = openCloudTab(home);
	}

	@After
	public void tearDown() {
		NetdiskOneDriveBusinessUtils.clearOneDriveBusinessCacheData();
		clearProperties();
		server.stop();
	}

	private void signIn() {
		new NetdiskOneDriveBusinessUtils(home, null).getAccess_token("code");
		waitFor("the sign-in", NetdiskOneDriveBusinessUtils::getNetdiskOneDriveBusinessLogin);
	}

	/** Cloud tab -> OneDrive for Business: the cloud files page once it lists the names given. */
	private View openDrive(String... names) {
		tab3.getView().findViewById(R.id.viewOneDriveBusiness).performClick();
		waitFor("the OneDrive for Business page", () -> find(tab3.getChildFragmentManager(), FragmentTabOneDriveBusiness_0.class) != null
				&& find(tab3.getChildFragmentManager(), FragmentTabOneDriveBusiness_0.class).getView() != null);
		View page = find(tab3.getChildFragmentManager(), FragmentTabOneDriveBusiness_0.class).getView();
		waitForRows(listIn(page), names);
		return page;
	}

	private static void waitForRows(ListView list, String... names) {
		waitFor("the rows " + Arrays.toString(names), () -> rowNames(list).containsAll(Arrays.asList(names)));
	}

	private String text(int id) {
		return home.getString(id);
	}

	private String downloadFolder() {
		return ApplicationStone.getInstance().getAppOneDriveBusinessPathDownload(NetdiskOneDriveBusinessUtils.getNetdiskOneDriveBusinessUserID());
	}

	/** D1: tap OneDrive for Business while logged out; the login page's WebView is sent to REDIRECT_URI?code=... */
	@Test
	public void logInFromCloudTab() throws Exception {
		TextView status = (TextView) tab3.getView().findViewById(R.id.textViewOneDriveBusinessStatus);
		assertEquals(text(R.string.account_login), status.getText().toString());

		tab3.getView().findViewById(R.id.viewOneDriveBusiness).performClick();
		ActivityController<LoginOneDriveBusinessActivity> login = nextController(home);
		WebView web = (WebView) login.get().findViewById(R.id.appX5WebViewNetdisk);
		String redirect = authorizeRedirect(shadowOf(web).getLastLoadedUrl());
		assertTrue(redirect, redirect.startsWith(NetdiskOneDriveBusinessUtils.REDIRECT_URI));
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, redirect));
		waitFor("the login page to close", () -> login.get().isFinishing());

		assertTrue(NetdiskOneDriveBusinessUtils.getNetdiskOneDriveBusinessLogin());
		assertEquals(server.getUserId(), NetdiskOneDriveBusinessUtils.getNetdiskOneDriveBusinessUserID());
		waitFor("the label to offer logout", () -> text(R.string.account_logout).equals(status.getText().toString()));
	}

	/** D1 error: a refused refresh token ends the login; the tab offers login again and the list is not shown. */
	@Test
	public void refusedTokenEndsTheLogin() throws Exception {
		write(new File(root, "a.dwg"), "a");
		signIn();
		server.revokeAllTokens();
		TextView status = (TextView) tab3.getView().findViewById(R.id.textViewOneDriveBusinessStatus);
		tab3.getView().findViewById(R.id.viewOneDriveBusiness).performClick();
		waitFor("the login to end", () -> !NetdiskOneDriveBusinessUtils.getNetdiskOneDriveBusinessLogin());
		waitFor("the label to offer login", () -> text(R.string.account_login).equals(status.getText().toString()));
		assertTrue(NetdiskOneDriveBusinessUtils.getNetdiskOneDriveBusinessRefreshToken().isEmpty());
	}

	/** D2: opening the drive from the Cloud tab refreshes the work account's own token first. */
	@Test
	public void openingTheDriveRefreshesItsToken() throws Exception {
		write(new File(root, "r.dwg"), "r");
		signIn();
		String token = NetdiskOneDriveBusinessUtils.getNetdiskOneDriveBusinessAccessToken();
		openDrive("r.dwg");
		waitFor("a new access token", () -> !token.equals(NetdiskOneDriveBusinessUtils.getNetdiskOneDriveBusinessAccessToken()));
		assertTrue(NetdiskOneDriveBusinessUtils.getNetdiskOneDriveBusinessLogin());
	}

	/** D2: the root lists files and folders; a folder opens; the breadcrumb shows the way. */
	@Test
	public void browseFilesAndFolders() throws Exception {
		write(new File(root, "top.dwg"), "top");
		write(new File(root, "Plans/inner.dwg"), "inner");
		write(new File(root, "notes.xyz"), "not a drawing");
		signIn();
		View page = openDrive("Plans", "top.dwg");
		ListView list = listIn(page);
		assertFalse(rowNames(list).contains("notes.xyz"));

		clickRow(list, "Plans");
		waitFor("the folder", () -> rowNames(list).equals(Arrays.asList("inner.dwg")));
		// listed once, then kept for the offline first paint
		assertEquals(1, NetdiskOneDriveBusinessUtils.getCacheOneDriveBusinessDataToLocal("").stream()
				.filter(m -> "Plans".equals(m.getName())).count());
	}

	/** D3: tap a cloud drawing: it is downloaded to the account's folder and the viewer opens the local copy. */
	@Test
	public void openCloudDrawing() throws Exception {
		write(new File(root, "open3.dwg"), "drawing bytes");
		signIn();
		ListView list = listIn(openDrive("open3.dwg"));
		clickRow(list, "open3.dwg");
		Intent viewer = waitForActivity(CADFilesActivity.class);
		String path = viewer.getStringExtra("fileName");
		assertTrue(path, path.startsWith(downloadFolder()) && path.endsWith("/open3.dwg"));
		assertEquals("drawing bytes", read(new File(path)));
	}

	private Intent waitForActivity(Class<? extends Activity> type) {
		final Intent[] found = new Intent[1];
		waitFor(type.getSimpleName(), () -> {
			Intent intent = shadowOf(home).getNextStartedActivity();
			if (intent != null && intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
				found[0] = intent;
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** D3 branches: an identical earlier download (same name and size) is reused; a file gone from the drive fails. */
	@Test
	public void openReusesAnEarlierCopyAndFailsForAGoneFile() throws Exception {
		write(new File(root, "reuse3.dwg"), "REMOTE");
		write(new File(root, "gone3.dwg"), "gone");
		write(new File(ApplicationStone.getInstance().getAppDownloadPath(), "reuse3.dwg"), "backup");
		signIn();
		ListView list = listIn(openDrive("reuse3.dwg", "gone3.dwg"));
		clickRow(list, "reuse3.dwg");
		String path = waitForActivity(CADFilesActivity.class).getStringExtra("fileName");
		assertTrue(path, path.startsWith(downloadFolder()));
		assertEquals("backup", read(new File(path)));

		String goneId = id(list, "gone3.dwg");
		new File(root, "gone3.dwg").delete();
		clickRow(list, "gone3.dwg");
		waitFor("the failure toast", () -> text(R.string.toast_downloadfailed).equals(latestToast()));
		assertFalse(viewerStarted());
		assertEquals("", NetdiskOneDriveBusinessUtils.getCacheOneDriveBusinessFilePathOne(goneId));
	}

	/** D2 offline: without a network the last listing is shown from the cache and nothing is downloaded. */
	@Test
	public void withoutNetworkTheCachedListingIsShown() throws Exception {
		write(new File(root, "cached2.dwg"), "c");
		signIn();
		View page = openDrive("cached2.dwg");
		ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		try {
			write(new File(root, "new2.dwg"), "n");
			pullToRefresh(page);
			assertEquals(text(R.string.toast_network), latestToast());
			assertEquals(Arrays.asList("cached2.dwg"), rowNames(listIn(page)));
			clickRow(listIn(page), "cached2.dwg");
			assertFalse(viewerStarted());
		} finally {
			shadowOf(cm).setActiveNetworkInfo(network);
		}
		pullToRefresh(page);
		waitForRows(listIn(page), "cached2.dwg", "new2.dwg");
	}

	private boolean viewerStarted() {
		for (Intent intent = shadowOf(home).getNextStartedActivity(); intent != null; intent = shadowOf(home).getNextStartedActivity()) {
			if (intent.getComponent() != null && CADFilesActivity.class.getName().equals(intent.getComponent().getClassName())) {
				return true;
			}
		}
		return false;
	}

	/** D4: the state icon syncs a file in each state: not downloaded, changed here, changed there, conflict. */
	@Test
	public void synchroniseEachState() throws Exception {
		File remote = write(new File(root, "sync4.dwg"), "v1");
		signIn();
		View page = openDrive("sync4.dwg");
		ListView list = listIn(page);

		// 0 not downloaded: download
		clickStateIcon(list, "sync4.dwg");
		confirm();
		waitFor("the download", () -> !NetdiskOneDriveBusinessUtils.getCacheOneDriveBusinessFilePathOne(id(list, "sync4.dwg")).isEmpty()
				&& NetdiskOneDriveBusinessUtils.getOneDriveBusinessFileState(id(list, "sync4.dwg"), remote.length()) == 1);
		File local = new File(NetdiskOneDriveBusinessUtils.getCacheOneDriveBusinessFilePathOne(id(list, "sync4.dwg")));
		assertEquals("v1", read(local));

		// 2 changed here: upload
		write(local, "v2 local");
		pullToRefresh(page);
		waitFor("state 2", () -> state(list, "sync4.dwg") == 2);
		clickStateIcon(list, "sync4.dwg");
		confirm();
		waitFor("the upload", () -> "v2 local".equals(readQuietly(remote)));
		waitFor("state 1", () -> state(list, "sync4.dwg") == 1);

		// 3 changed there: download
		write(remote, "v3 remote, longer");
		pullToRefresh(page);
		waitFor("state 3", () -> state(list, "sync4.dwg") == 3);
		clickStateIcon(list, "sync4.dwg");
		confirm();
		waitFor("the new copy", () -> "v3 remote, longer".equals(readQuietly(local)));

		// 4 both changed: the local copy goes to Conflicted, the remote one is downloaded
		waitFor("state 1", () -> state(list, "sync4.dwg") == 1);
		write(local, "v4 local");
		write(remote, "v4 remote, longer still");
		pullToRefresh(page);
		waitFor("state 4", () -> state(list, "sync4.dwg") == 4);
		clickStateIcon(list, "sync4.dwg");
		confirm();
		waitFor("the remote copy", () -> "v4 remote, longer still".equals(readQuietly(local)));
		File conflicted = new File(ApplicationStone.getInstance().getAppOneDriveBusinessPathConflict(
				NetdiskOneDriveBusinessUtils.getNetdiskOneDriveBusinessUserID()), "sync4_" + text(R.string.networkdisk_conflict) + ".dwg");
		assertEquals("v4 local", read(conflicted));
	}

	private static String readQuietly(File file) {
		try {
			return read(file);
		} catch (Exception e) {
			return null;
		}
	}

	private static com.stone.app.model.FileModel_NetworkDisk model(ListView list, String name) {
		int i = rowNames(list).indexOf(name);
		return i < 0 ? null : (com.stone.app.model.FileModel_NetworkDisk) list.getAdapter().getItem(i);
	}

	private static String id(ListView list, String name) {
		return model(list, name).getFileId();
	}

	private static int state(ListView list, String name) {
		com.stone.app.model.FileModel_NetworkDisk m = model(list, name);
		return m == null ? -2 : m.getFileState();
	}

	/** D5: the search icon searches the current folder by name; only matching drawings are shown. */
	@Test
	public void searchInCloudFolder() throws Exception {
		write(new File(root, "Site/plan-a.dwg"), "a");
		write(new File(root, "Site/plan-b.dxf"), "b");
		write(new File(root, "Site/other.dwg"), "c");
		signIn();
		View page = openDrive("Site");
		clickRow(listIn(page), "Site");
		waitForRows(listIn(page), "plan-a.dwg", "other.dwg");

		page.findViewById(R.id.imageViewFileSearch).performClick();
		Activity search = nextController(home).get();
		assertTrue(search instanceof FileSearchOneDriveBusinessActivity);
		((EditText) search.findViewById(R.id.editTextSearchValue)).setText("PLAN");
		search.findViewById(R.id.imageViewFileSearchNow).performClick();
		waitFor("the results", () -> rowNames(listIn(search)).size() == 2);
		assertTrue(rowNames(listIn(search)).containsAll(Arrays.asList("plan-a.dwg", "plan-b.dxf")));
	}

	/** D6: long-press -> Detail shows the cloud file's name and size. */
	@Test
	public void cloudFileDetails() throws Exception {
		write(new File(root, "detail6.dwg"), "12345");
		signIn();
		ListView list = listIn(openDrive("detail6.dwg"));
		longClickRow(list, "detail6.dwg");
		chooseMenu(text(R.string.detail));
		Activity detail = nextController(home).get();
		assertTrue(detail instanceof FileDetailOneDriveBusinessActivity);
		assertEquals("detail6.dwg", ((TextView) detail.findViewById(R.id.textViewFileName)).getText().toString());
		assertTrue(((TextView) detail.findViewById(R.id.textViewFileSize)).getText().toString().contains("5"));
	}

	/** D7: long-press -> Rename keeps the extension; a name that exists is refused with a toast. */
	@Test
	public void renameAndNameThatExists() throws Exception {
		write(new File(root, "old7.dwg"), "o");
		write(new File(root, "taken7.dwg"), "t");
		signIn();
		ListView list = listIn(openDrive("old7.dwg", "taken7.dwg"));
		longClickRow(list, "old7.dwg");
		chooseMenu(text(R.string.rename));
		enterAndConfirm("new7");
		waitFor("the renamed row", () -> rowNames(list).contains("new7.dwg") && !rowNames(list).contains("old7.dwg"));
		assertTrue(new File(root, "new7.dwg").isFile());

		longClickRow(list, "new7.dwg");
		chooseMenu(text(R.string.rename));
		enterAndConfirm("taken7");
		waitFor("the error toast", () -> text(R.string.toast_error).equals(latestToast()));
		assertEquals("o", read(new File(root, "new7.dwg")));
		assertEquals("t", read(new File(root, "taken7.dwg")));
	}

	/** D8: long-press -> Delete, confirmed: gone from the drive and the list. */
	@Test
	public void deleteCloudFile() throws Exception {
		write(new File(root, "del8.dwg"), "d");
		write(new File(root, "keep8.dwg"), "k");
		signIn();
		ListView list = listIn(openDrive("del8.dwg", "keep8.dwg"));
		longClickRow(list, "del8.dwg");
		chooseMenu(text(R.string.delete));
		confirm();
		waitFor("the row to go", () -> !rowNames(list).contains("del8.dwg") && rowNames(list).contains("keep8.dwg"));
		assertFalse(new File(root, "del8.dwg").exists());
	}

	/** D9: "+" creates a folder in the current folder; a folder name shown already is refused. */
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
		enterAndConfirm("made9");
		assertEquals(text(R.string.toast_fileexist), latestToast());
		assertEquals(Arrays.asList("Made9", "x.dwg"), Arrays.asList(new File(root, "Here").list()).stream().sorted().collect(
				java.util.stream.Collectors.toList()));
	}

	/** D10: long-press -> Move, pick a folder, OK: the file moves there. */
	@Test
	public void moveToAnotherFolder() throws Exception {
		write(new File(root, "mv10.dwg"), "m");
		new File(root, "Target").mkdirs();
		signIn();
		ListView list = listIn(openDrive("mv10.dwg", "Target"));
		longClickRow(list, "mv10.dwg");
		chooseMenu(text(R.string.move));
		Activity move = nextController(home).get();
		assertTrue(move instanceof FileUploadOneDriveBusinessActivity);
		ListView folders = (ListView) move.findViewById(R.id.listViewNetdiskFiles);
		waitForRows(folders, "Target");
		clickRow(folders, "Target");
		waitFor("the Target folder", () -> !rowNames(folders).contains("Target"));
		move.findViewById(R.id.buttonUploadOK).performClick();
		waitFor("the move", () -> move.isFinishing());
		assertTrue(new File(root, "Target/mv10.dwg").isFile());
		assertFalse(new File(root, "mv10.dwg").exists());
	}

	/** D11: upload a local file: the upload chooser -> OneDrive for Business -> OK; into a folder gone meanwhile nothing is written. */
	@Test
	public void uploadLocalFiles() throws Exception {
		File local = write(temp.newFile("up11.dwg"), "uploaded");
		new File(root, "Gone").mkdirs();
		signIn();
		Intent intent = new Intent(home, FileUploadActivity.class);
		intent.putExtra("filePathArray", new String[] {local.getAbsolutePath()});
		Activity chooser = AppLauncher.start(intent);
		chooser.findViewById(R.id.viewOneDriveBusiness).performClick();
		Activity upload = nextController(chooser).get();
		assertTrue(upload instanceof FileUploadOneDriveBusinessActivity);
		ListView folders = (ListView) upload.findViewById(R.id.listViewNetdiskFiles);
		waitForRows(folders, "Gone");
		upload.findViewById(R.id.buttonUploadOK).performClick();
		waitFor("the upload", () -> upload.isFinishing());
		assertEquals("uploaded", read(new File(root, "up11.dwg")));

		// the target folder is removed on the drive meanwhile: the upload fails with a toast
		Activity chooser2 = AppLauncher.start(intent);
		chooser2.findViewById(R.id.viewOneDriveBusiness).performClick();
		Activity upload2 = nextController(chooser2).get();
		ListView folders2 = (ListView) upload2.findViewById(R.id.listViewNetdiskFiles);
		waitForRows(folders2, "Gone");
		clickRow(folders2, "Gone");
		waitFor("the Gone folder", () -> !rowNames(folders2).contains("Gone"));
		new File(root, "Gone").delete();
		upload2.findViewById(R.id.buttonUploadOK).performClick();
		// the batch goes on past the failed file and then closes the screen
		waitFor("the end of the batch", () -> upload2.isFinishing());
		assertFalse(new File(root, "Gone").exists());
		assertEquals(Arrays.asList("up11.dwg"), Arrays.asList(root.list()));
	}

	/** D12: the Offline tab lists downloaded copies; the Conflicted row lists the conflicted ones. */
	@Test
	public void offlineCopies() throws Exception {
		signIn();
		String uid = NetdiskOneDriveBusinessUtils.getNetdiskOneDriveBusinessUserID();
		write(new File(ApplicationStone.getInstance().getAppOneDriveBusinessPathDownload(uid), "ID12/down12.dwg"), "d");
		write(new File(ApplicationStone.getInstance().getAppOneDriveBusinessPathConflict(uid), "down12_c.dwg"), "c");
		View page = openDrive();
		View tabs = (View) page.getParent();
		while (tabs.findViewById(R.id.radioGroupTopBar) == null) {
			tabs = (View) tabs.getParent();
		}
		((RadioButton) tabs.findViewById(R.id.radioGroupTopBar).findViewById(R.id.radioButton1)).performClick();
		FragmentTabOneDriveBusiness_1 offline = find(tab3.getChildFragmentManager(), FragmentTabOneDriveBusiness_1.class);
		ListView list = listIn(offline.getView());
		waitForRows(list, "down12.dwg");
		assertFalse(rowNames(list).contains("down12_c.dwg"));
		clickRow(list, rowNames(list).get(0));
		waitForRows(list, "down12_c.dwg");
		assertFalse(rowNames(list).contains("down12.dwg"));
	}

	/** D13: the red label -> confirm: logged out, the label offers login, the listing cache is gone. */
	@Test
	public void logOut() throws Exception {
		write(new File(root, "a13.dwg"), "a");
		signIn();
		String token = NetdiskOneDriveBusinessUtils.getNetdiskOneDriveBusinessAccessToken();
		openDrive("a13.dwg");
		// opening the drive refreshed the token; that is done before the user logs out
		waitFor("the refresh", () -> !token.equals(NetdiskOneDriveBusinessUtils.getNetdiskOneDriveBusinessAccessToken()));
		// and the listing that the refresh starts has reached the screen
		waitFor("the drive's requests", () -> Thread.getAllStackTraces().values().stream()
				.noneMatch(stack -> java.util.Arrays.toString(stack).contains("com.stone.util.NetdiskOneDrive")));
		assertFalse(NetdiskOneDriveBusinessUtils.getCacheOneDriveBusinessDataToLocal("").isEmpty());
		tab3.showNetdiskMain(true);
		TextView status = (TextView) tab3.getView().findViewById(R.id.textViewOneDriveBusinessStatus);
		assertEquals(text(R.string.account_logout), status.getText().toString());
		status.performClick();
		confirm();
		assertFalse(NetdiskOneDriveBusinessUtils.getNetdiskOneDriveBusinessLogin());
		assertEquals(text(R.string.account_login), status.getText().toString());
		assertTrue(NetdiskOneDriveBusinessUtils.getNetdiskOneDriveBusinessAccessToken().isEmpty());
		assertTrue(NetdiskOneDriveBusinessUtils.getCacheOneDriveBusinessDataToLocal("").isEmpty());
	}
}
