/*
 * Runs the DriveJobsBase jobs, plus WebDAV login, reuse, Offline-tab upload and logout tests,
 * against a real WebDAV server process started on a temp folder. The files the tests write there
 * are what the app lists. startServer launches the nested WebDAVServer with fixed credentials, and
 * signIn logs in through NetdiskWebDAVUtils with the same ones. The hooks read login state, caches
 * and folders through that util's static methods. There is no token exchange, so losing an upload
 * target means stopping the whole server.
 */
package com.stone.app.cloud;

import static com.stone.app.cloud.CloudTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.kantu.jyss.R;
import com.stone.app.ApplicationStone;
import com.stone.app.ui.activity.CADFilesActivity;
import com.stone.app.ui.activity.FileDetailWebDAVActivity;
import com.stone.app.ui.activity.FileSearchWebDAVActivity;
import com.stone.app.ui.activity.FileUploadWebDAVActivity;
import com.stone.app.ui.activity.LoginWebDAVActivity;
import com.stone.app.ui.fragment.FragmentTabWebDAV_0;
import com.stone.app.ui.fragment.FragmentTabWebDAV_1;
import com.stone.util.NetdiskWebDAVUtils;

import org.junit.Test;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

/** The WebDAV jobs from the Cloud tab, against a real WebDAV server (rclone serve webdav); the shared jobs in DriveJobsBase. */
public class WebDAVTest extends DriveJobsBase {

	public WebDAVTest() {
		super(R.id.viewWebDAV, FragmentTabWebDAV_0.class, FragmentTabWebDAV_1.class, FileSearchWebDAVActivity.class,
				FileDetailWebDAVActivity.class, FileUploadWebDAVActivity.class);
	}

	/**
	 * Created by startServer and stopped by stopServer; the login tests read its URL.
	 */
	private WebDAVServer server;

	@Override
	protected File startServer() throws Exception {
		File folder = temp.newFolder("webdav");
		// The same user name and password are used by signIn and typed in the login tests, so a
		// change here must be made there too.
		server = new WebDAVServer(folder, "user", "secret");
		return folder;
	}

	@Override
	protected void stopServer() throws Exception {
		// Returns only after the process has exited, so the next test starts a fresh server.
		server.stop();
	}

	@Override
	protected void resetDrive() {
		NetdiskWebDAVUtils.clearWebDAVCacheData();
	}

	@Override
	protected void signIn() {
		// A fresh util on the home activity; the login flag may be set later, so the sign-in is
		// awaited instead of asserted.
		new NetdiskWebDAVUtils(home, null).getLogin(server.getURL(), "user", "secret");
		waitFor("the sign-in", NetdiskWebDAVUtils::getNetdiskWebDAVLogin);
	}

	@Override
	protected String downloadFolder() {
		// The folder is per user, so it needs the user id stored by a completed sign-in.
		return ApplicationStone.getInstance().getAppWebDAVPathDownload(NetdiskWebDAVUtils.getNetdiskWebDAVUserID());
	}

	@Override
	protected String conflictFolder() {
		return ApplicationStone.getInstance().getAppWebDAVPathConflict(NetdiskWebDAVUtils.getNetdiskWebDAVUserID());
	}

	@Override
	protected File downloadedCopy(ListView list, String name, File remote) {
		// Both conditions are awaited: a recorded cached path, and a state of 1 for the remote
		// file's length, before the copy is returned.
		waitFor("the download", () -> !NetdiskWebDAVUtils.getCacheWebDAVFilePathOne(id(list, name)).isEmpty()
				&& NetdiskWebDAVUtils.getWebDAVFileState(id(list, name), remote.length()) == 1);
		return new File(NetdiskWebDAVUtils.getCacheWebDAVFilePathOne(id(list, name)));
	}

	/** Listed once, then kept for the offline first paint. */
	@Override
	protected void assertListingKept(String folder) {
		// Counts rows of that name in the root listing; exactly 1 rules out both a missing and a
		// doubled entry.
		assertEquals(1, NetdiskWebDAVUtils.getCacheWebDAVDataToLocal("").stream()
				.filter(m -> folder.equals(m.getName())).count());
	}

	@Override
	protected int takenNameToast() {
		return R.string.toast_error;
	}

	/** The server is gone meanwhile. */
	@Override
	protected void loseTheUploadTarget(ListView folders) throws Exception {
		// Stopping the server makes the upload fail at the connection; in OneDriveTest only the
		// folder disappears.
		server.stop();
	}

	@Override
	protected void assertNothingUploaded(File local) {
		// The local file must still exist after the failed upload.
		assertTrue(local.isFile());
	}

	/** Tap WebDAV while logged out; the login form: a wrong password is refused, the right one signs in. */
	@Test
	public void logInFromCloudTab() throws Exception {
		write(new File(root, "a.dwg"), "a");
		TextView status = (TextView) tab3.getView().findViewById(R.id.textViewWebDAVStatus);
		assertEquals(text(R.string.account_login), status.getText().toString());

		tab3.getView().findViewById(R.id.viewWebDAV).performClick();
		// The activity started by the click must be the WebDAV login form, since the user is
		// logged out.
		Activity login = nextController(home).get();
		assertTrue(login instanceof LoginWebDAVActivity);
		((EditText) login.findViewById(R.id.editTextWebDAV_Server)).setText(server.getURL());
		((EditText) login.findViewById(R.id.editTextWebDAV_UserName)).setText("user");
		((EditText) login.findViewById(R.id.editTextWebDAV_Password)).setText("wrong");
		// The wrong password must be refused by the server: a toast shows, no login is stored, and
		// the form stays open for another try.
		login.findViewById(R.id.buttonOK).performClick();
		waitFor("the refusal", () -> text(R.string.webdav_error_tip).equals(latestToast()));
		assertFalse(NetdiskWebDAVUtils.getNetdiskWebDAVLogin());
		assertFalse(login.isFinishing());

		((EditText) login.findViewById(R.id.editTextWebDAV_Password)).setText("secret");
		// Same form with the right password: it must finish with RESULT_OK and store the server
		// URL and a non-empty user id.
		login.findViewById(R.id.buttonOK).performClick();
		waitFor("the login page to close", () -> login.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertTrue(NetdiskWebDAVUtils.getNetdiskWebDAVLogin());
		assertEquals(server.getURL(), NetdiskWebDAVUtils.getNetdiskWebDAV_Server());
		assertFalse(NetdiskWebDAVUtils.getNetdiskWebDAVUserID().isEmpty());
		waitFor("the label to offer logout", () -> text(R.string.account_logout).equals(status.getText().toString()));
	}

	/** An identical earlier download (same name and size) is reused; a file gone from the drive fails. */
	@Test
	public void openReusesAnEarlierCopyAndFailsForAGoneFile() throws Exception {
		write(new File(root, "reuse3.dwg"), "REMOTE");
		write(new File(root, "gone3.dwg"), "gone");
		// Same name and same size: REMOTE and backup are both 6 bytes, so the app reuses this
		// copy, and the viewer gets a path inside the WebDAV download folder whose content is
		// backup.
		write(new File(ApplicationStone.getInstance().getAppDownloadPath(), "reuse3.dwg"), "backup");
		signIn();
		ListView list = listIn(openDrive("reuse3.dwg", "gone3.dwg"));
		clickRow(list, "reuse3.dwg");
		String path = waitForStarted(home, CADFilesActivity.class).getStringExtra("fileName");
		assertTrue(path, path.startsWith(downloadFolder()));
		assertEquals("backup", read(new File(path)));

		// The id is read before the delete; the row stays listed after the file is removed on the
		// server.
		String goneId = id(list, "gone3.dwg");
		new File(root, "gone3.dwg").delete();
		clickRow(list, "gone3.dwg");
		waitFor("the failure toast", () -> text(R.string.toast_downloadfailed).equals(latestToast()));
		assertFalse(viewerStarted());
		// The failed download must leave no cached path.
		assertEquals("", NetdiskWebDAVUtils.getCacheWebDAVFilePathOne(goneId));
	}

	/** Upload from the Offline tab: long-press a downloaded copy -> Upload goes straight to the WebDAV folder picker. */
	@Test
	public void uploadFromOfflineTab() throws Exception {
		new File(root, "Into").mkdirs();
		signIn();
		// A file under ID11 in the download folder, listed by the Offline tab as an earlier
		// download.
		write(new File(downloadFolder(), "ID11/back11.dwg"), "edited offline");
		ListView list = openOfflineTab(openDrive("Into"));
		waitForRows(list, "back11.dwg");
		longClickRow(list, "back11.dwg");
		// From the Offline tab, Upload opens the folder chooser directly.
		chooseMenu(text(R.string.upload));
		Activity upload = nextController(home).get();
		assertTrue(upload instanceof FileUploadWebDAVActivity);
		ListView folders = (ListView) upload.findViewById(R.id.listViewNetdiskFiles);
		waitForRows(folders, "Into");
		clickRow(folders, "Into");
		// Entering Into removes its own row from the list, which shows the chooser has moved into
		// it before OK is pressed, so OK uploads there.
		waitFor("the Into folder", () -> !rowNames(folders).contains("Into"));
		upload.findViewById(R.id.buttonUploadOK).performClick();
		waitFor("the upload", () -> upload.isFinishing());
		// The edited content must arrive under Into in the served folder.
		assertEquals("edited offline", read(new File(root, "Into/back11.dwg")));
	}

	/** The red label -> confirm: logged out, the label offers login, the listing cache and the password are gone. */
	@Test
	public void logOut() throws Exception {
		write(new File(root, "a13.dwg"), "a");
		signIn();
		openDrive("a13.dwg");
		// The listing is cached before logout, so its emptiness afterwards is the logout's doing.
		assertFalse(NetdiskWebDAVUtils.getCacheWebDAVDataToLocal("").isEmpty());
		logOutFromLabel(tab3, R.id.textViewWebDAVStatus);
		assertFalse(NetdiskWebDAVUtils.getNetdiskWebDAVLogin());
		// Logout clears the stored password as well as the login flag.
		assertTrue(NetdiskWebDAVUtils.getNetdiskWebDAV_Password().isEmpty());
		assertTrue(NetdiskWebDAVUtils.getCacheWebDAVDataToLocal("").isEmpty());
		// the next login form keeps the server and the user name, not the password
		tab3.getView().findViewById(R.id.viewWebDAV).performClick();
		Activity login = nextController(home).get();
		// The server and user name come back prefilled; the password field must be empty.
		assertEquals(server.getURL(), ((EditText) login.findViewById(R.id.editTextWebDAV_Server)).getText().toString());
		assertEquals("user", ((EditText) login.findViewById(R.id.editTextWebDAV_UserName)).getText().toString());
		assertEquals("", ((EditText) login.findViewById(R.id.editTextWebDAV_Password)).getText().toString());
	}

	/**
	 * A running `rclone serve webdav DIR --addr 127.0.0.1:PORT --user U --pass P`; with no directory cache, so that
	 * what the tests change in DIR is served at once.
	 */
	static final class WebDAVServer {
		/**
		 * The server process; destroyed by stop, or right away when startup fails.
		 */
		final Process process;
		final int port;

		WebDAVServer(File dir, String user, String pass) throws Exception {
			int freePort;
			// Binding to port 0 lets the system pick a free port, which is read and then released
			// for the server to use.
			try (ServerSocket socket = new ServerSocket(0)) {
				freePort = socket.getLocalPort();
			}
			port = freePort;
			// Output and errors go to a temp log file, so nothing is left in an unread pipe; a
			// zero directory cache time makes changes in dir visible at once.
			process = new ProcessBuilder("rclone", "serve", "webdav", dir.getAbsolutePath(), "--addr", "127.0.0.1:" + port,
					"--user", user, "--pass", pass, "--dir-cache-time", "0s").redirectErrorStream(true)
					.redirectOutput(File.createTempFile("rclone", ".log")).start();
			// Tries to connect every 50 ms for up to 15 seconds; the constructor returns as soon
			// as one connection succeeds.
			long end = System.currentTimeMillis() + 15000;
			while (true) {
				try (Socket socket = new Socket("127.0.0.1", port)) {
					return;
				} catch (IOException e) {
					// Stops waiting once the process has exited or the deadline has passed; fail
					// throws an AssertionError, which ends the loop and the constructor.
					if (!process.isAlive() || System.currentTimeMillis() > end) {
						process.destroy();
						fail("rclone serve webdav did not start");
					}
					Thread.sleep(50);
				}
			}
		}

		String getURL() {
			// Plain HTTP on the loopback address and the chosen port; the login tests compare the
			// stored server value with this exact string.
			return "http://127.0.0.1:" + port;
		}

		void stop() throws InterruptedException {
			// waitFor after destroy makes stop return only once the process has ended.
			process.destroy();
			process.waitFor();
		}
	}
}
