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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.kantu.jyss.R;
import com.stone.app.AppLauncher;
import com.stone.app.ApplicationStone;
import com.stone.app.ui.activity.CADFilesActivity;
import com.stone.app.ui.activity.FileDetailWebDAVActivity;
import com.stone.app.ui.activity.FileSearchWebDAVActivity;
import com.stone.app.ui.activity.FileUploadActivity;
import com.stone.app.ui.activity.FileUploadWebDAVActivity;
import com.stone.app.ui.activity.LoginWebDAVActivity;
import com.stone.app.ui.activity.MainActivityHome;
import com.stone.app.ui.fragment.FragmentTab3;
import com.stone.app.ui.fragment.FragmentTabWebDAV_0;
import com.stone.app.ui.fragment.FragmentTabWebDAV_1;
import com.stone.util.NetdiskWebDAVUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;


/** The WebDAV jobs (D1-D13) from the Cloud tab, against a real WebDAV server (rclone serve webdav). */
@RunWith(RobolectricTestRunner.class)
public class WebDAVTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	private WebDAVServer server;
	private File root;
	private MainActivityHome home;
	private FragmentTab3 tab3;

	@Before
	public void setUp() throws Exception {
		root = temp.newFolder("onedrive");
		server = new WebDAVServer(root, "user", "secret");
		NetdiskWebDAVUtils.clearWebDAVCacheData();
		home = AppLauncher.toHome();
		tab3 = openCloudTab(home);
	}

	@After
	public void tearDown() throws Exception {
		NetdiskWebDAVUtils.clearWebDAVCacheData();
		server.stop();
	}

	private void signIn() {
		new NetdiskWebDAVUtils(home, null).getLogin(server.getURL(), "user", "secret");
		waitFor("the sign-in", NetdiskWebDAVUtils::getNetdiskWebDAVLogin);
	}

	/** Cloud tab -> WebDAV: the cloud files page once it lists the names given. */
	private View openDrive(String... names) {
		tab3.getView().findViewById(R.id.viewWebDAV).performClick();
		waitFor("the WebDAV page", () -> find(tab3.getChildFragmentManager(), FragmentTabWebDAV_0.class) != null
				&& find(tab3.getChildFragmentManager(), FragmentTabWebDAV_0.class).getView() != null);
		View page = find(tab3.getChildFragmentManager(), FragmentTabWebDAV_0.class).getView();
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
		return ApplicationStone.getInstance().getAppWebDAVPathDownload(NetdiskWebDAVUtils.getNetdiskWebDAVUserID());
	}

	/** D1: tap WebDAV while logged out; the login form: a wrong password is refused, the right one signs in. */
	@Test
	public void logInFromCloudTab() throws Exception {
		write(new File(root, "a.dwg"), "a");
		TextView status = (TextView) tab3.getView().findViewById(R.id.textViewWebDAVStatus);
		assertEquals(text(R.string.account_login), status.getText().toString());

		tab3.getView().findViewById(R.id.viewWebDAV).performClick();
		Activity login = nextController(home).get();
		assertTrue(login instanceof LoginWebDAVActivity);
		((EditText) login.findViewById(R.id.editTextWebDAV_Server)).setText(server.getURL());
		((EditText) login.findViewById(R.id.editTextWebDAV_UserName)).setText("user");
		((EditText) login.findViewById(R.id.editTextWebDAV_Password)).setText("wrong");
		login.findViewById(R.id.buttonOK).performClick();
		waitFor("the refusal", () -> text(R.string.webdav_error_tip).equals(latestToast()));
		assertFalse(NetdiskWebDAVUtils.getNetdiskWebDAVLogin());
		assertFalse(login.isFinishing());

		((EditText) login.findViewById(R.id.editTextWebDAV_Password)).setText("secret");
		login.findViewById(R.id.buttonOK).performClick();
		waitFor("the login page to close", () -> login.isFinishing());
		assertTrue(NetdiskWebDAVUtils.getNetdiskWebDAVLogin());
		assertEquals(server.getURL(), NetdiskWebDAVUtils.getNetdiskWebDAV_Server());
		assertFalse(NetdiskWebDAVUtils.getNetdiskWebDAVUserID().isEmpty());
		waitFor("the label to offer logout", () -> text(R.string.account_logout).equals(status.getText().toString()));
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
		assertEquals(1, NetdiskWebDAVUtils.getCacheWebDAVDataToLocal("").stream()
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
		assertEquals("", NetdiskWebDAVUtils.getCacheWebDAVFilePathOne(goneId));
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
		waitFor("the download", () -> !NetdiskWebDAVUtils.getCacheWebDAVFilePathOne(id(list, "sync4.dwg")).isEmpty()
				&& NetdiskWebDAVUtils.getWebDAVFileState(id(list, "sync4.dwg"), remote.length()) == 1);
		File local = new File(NetdiskWebDAVUtils.getCacheWebDAVFilePathOne(id(list, "sync4.dwg")));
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
		File conflicted = new File(ApplicationStone.getInstance().getAppWebDAVPathConflict(
				NetdiskWebDAVUtils.getNetdiskWebDAVUserID()), "sync4_" + text(R.string.networkdisk_conflict) + ".dwg");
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
		assertTrue(search instanceof FileSearchWebDAVActivity);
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
		assertTrue(detail instanceof FileDetailWebDAVActivity);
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
		assertTrue(move instanceof FileUploadWebDAVActivity);
		ListView folders = (ListView) move.findViewById(R.id.listViewNetdiskFiles);
		waitForRows(folders, "Target");
		clickRow(folders, "Target");
		waitFor("the Target folder", () -> !rowNames(folders).contains("Target"));
		move.findViewById(R.id.buttonUploadOK).performClick();
		waitFor("the move", () -> move.isFinishing());
		assertTrue(new File(root, "Target/mv10.dwg").isFile());
		assertFalse(new File(root, "mv10.dwg").exists());
	}

	/** D11: upload a local file: the upload chooser -> WebDAV -> OK; with the server gone the batch still ends. */
	@Test
	public void uploadLocalFiles() throws Exception {
		File local = write(temp.newFile("up11.dwg"), "uploaded");
		new File(root, "Gone").mkdirs();
		signIn();
		Intent intent = new Intent(home, FileUploadActivity.class);
		intent.putExtra("filePathArray", new String[] {local.getAbsolutePath()});
		Activity chooser = AppLauncher.start(intent);
		chooser.findViewById(R.id.viewWebDAV).performClick();
		Activity upload = nextController(chooser).get();
		assertTrue(upload instanceof FileUploadWebDAVActivity);
		ListView folders = (ListView) upload.findViewById(R.id.listViewNetdiskFiles);
		waitForRows(folders, "Gone");
		upload.findViewById(R.id.buttonUploadOK).performClick();
		waitFor("the upload", () -> upload.isFinishing());
		assertEquals("uploaded", read(new File(root, "up11.dwg")));

		// the server is gone meanwhile: the upload fails, the batch ends and the screen closes
		Activity chooser2 = AppLauncher.start(intent);
		chooser2.findViewById(R.id.viewWebDAV).performClick();
		Activity upload2 = nextController(chooser2).get();
		ListView folders2 = (ListView) upload2.findViewById(R.id.listViewNetdiskFiles);
		waitForRows(folders2, "Gone");
		server.stop();
		upload2.findViewById(R.id.buttonUploadOK).performClick();
		waitFor("the end of the batch", () -> upload2.isFinishing());
		assertTrue(local.isFile());
	}

	/** D12: the Offline tab lists downloaded copies; the Conflicted row lists the conflicted ones. */
	@Test
	public void offlineCopies() throws Exception {
		signIn();
		String uid = NetdiskWebDAVUtils.getNetdiskWebDAVUserID();
		write(new File(ApplicationStone.getInstance().getAppWebDAVPathDownload(uid), "ID12/down12.dwg"), "d");
		write(new File(ApplicationStone.getInstance().getAppWebDAVPathConflict(uid), "down12_c.dwg"), "c");
		View page = openDrive();
		View tabs = (View) page.getParent();
		while (tabs.findViewById(R.id.radioGroupTopBar) == null) {
			tabs = (View) tabs.getParent();
		}
		((RadioButton) tabs.findViewById(R.id.radioGroupTopBar).findViewById(R.id.radioButton1)).performClick();
		FragmentTabWebDAV_1 offline = find(tab3.getChildFragmentManager(), FragmentTabWebDAV_1.class);
		ListView list = listIn(offline.getView());
		waitForRows(list, "down12.dwg");
		assertFalse(rowNames(list).contains("down12_c.dwg"));
		clickRow(list, rowNames(list).get(0));
		waitForRows(list, "down12_c.dwg");
		assertFalse(rowNames(list).contains("down12.dwg"));
	}

	/** D11 from the Offline tab: long-press a downloaded copy -> Upload goes straight to the WebDAV folder picker. */
	@Test
	public void uploadFromOfflineTab() throws Exception {
		new File(root, "Into").mkdirs();
		signIn();
		write(new File(ApplicationStone.getInstance().getAppWebDAVPathDownload(NetdiskWebDAVUtils.getNetdiskWebDAVUserID()),
				"ID11/back11.dwg"), "edited offline");
		View page = openDrive("Into");
		View tabs = (View) page.getParent();
		while (tabs.findViewById(R.id.radioGroupTopBar) == null) {
			tabs = (View) tabs.getParent();
		}
		((RadioButton) tabs.findViewById(R.id.radioGroupTopBar).findViewById(R.id.radioButton1)).performClick();
		ListView list = listIn(find(tab3.getChildFragmentManager(), FragmentTabWebDAV_1.class).getView());
		waitForRows(list, "back11.dwg");
		longClickRow(list, "back11.dwg");
		chooseMenu(text(R.string.upload));
		Activity upload = nextController(home).get();
		assertTrue(upload instanceof FileUploadWebDAVActivity);
		ListView folders = (ListView) upload.findViewById(R.id.listViewNetdiskFiles);
		waitForRows(folders, "Into");
		clickRow(folders, "Into");
		waitFor("the Into folder", () -> !rowNames(folders).contains("Into"));
		upload.findViewById(R.id.buttonUploadOK).performClick();
		waitFor("the upload", () -> upload.isFinishing());
		assertEquals("edited offline", read(new File(root, "Into/back11.dwg")));
	}

	/** D13: the red label -> confirm: logged out, the label offers login, the listing cache and the password are gone. */
	@Test
	public void logOut() throws Exception {
		write(new File(root, "a13.dwg"), "a");
		signIn();
		openDrive("a13.dwg");
		assertFalse(NetdiskWebDAVUtils.getCacheWebDAVDataToLocal("").isEmpty());
		tab3.showNetdiskMain(true);
		TextView status = (TextView) tab3.getView().findViewById(R.id.textViewWebDAVStatus);
		assertEquals(text(R.string.account_logout), status.getText().toString());
		status.performClick();
		confirm();
		assertFalse(NetdiskWebDAVUtils.getNetdiskWebDAVLogin());
		assertEquals(text(R.string.account_login), status.getText().toString());
		assertTrue(NetdiskWebDAVUtils.getNetdiskWebDAV_Password().isEmpty());
		assertTrue(NetdiskWebDAVUtils.getCacheWebDAVDataToLocal("").isEmpty());
		// the next login form keeps the server and the user name, not the password
		tab3.getView().findViewById(R.id.viewWebDAV).performClick();
		Activity login = nextController(home).get();
		assertEquals(server.getURL(), ((EditText) login.findViewById(R.id.editTextWebDAV_Server)).getText().toString());
		assertEquals("user", ((EditText) login.findViewById(R.id.editTextWebDAV_UserName)).getText().toString());
		assertEquals("", ((EditText) login.findViewById(R.id.editTextWebDAV_Password)).getText().toString());
	}
}
