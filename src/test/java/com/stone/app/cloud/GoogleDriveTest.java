/*
 * Runs the shared OAuth drive jobs against a local Google Drive-style server. The constructor
 * passes the Google Drive views and screens to the base class, and the overrides map each base
 * step onto NetdiskGoogleDriveUtils, whose stored state the assertions read. Two hooks add checks
 * on the root folder id the util keeps: it must be filled once the root list arrives and emptied
 * by logout.
 */
package com.stone.app.cloud;

import static com.stone.app.cloud.CloudTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v4.app.Fragment;

import com.kantu.jyss.R;
import com.stone.app.ApplicationStone;
import com.stone.app.model.GoogleDriveFileModel;
import com.stone.app.ui.activity.FileDetailGoogleDriveActivity;
import com.stone.app.ui.activity.FileSearchGoogleDriveActivity;
import com.stone.app.ui.activity.FileUploadGoogleDriveActivity;
import com.stone.app.ui.activity.LoginGoogleDriveActivity;
import com.stone.app.ui.activity.MainActivityHome;
import com.stone.app.ui.fragment.FragmentTabGoogleDrive;
import com.stone.app.ui.fragment.FragmentTabGoogleDrive_0;
import com.stone.app.ui.fragment.FragmentTabGoogleDrive_1;
import com.stone.util.NetdiskGoogleDriveUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.Map;
import java.util.stream.Collectors;

import stubserver.CloudServerBase;
import stubserver.GoogleDriveServer;

/** The Google Drive jobs from the Cloud tab, against the replacement Google Drive server (the shared jobs in OAuthDriveJobsBase). */
public class GoogleDriveTest extends OAuthDriveJobsBase {

	public GoogleDriveTest() {
		// Same parameter order as the base constructor. Swapping two screen classes would still
		// compile but would make the jobs wait for the wrong activity.
		super(R.id.viewGoogleDrive, R.id.textViewGoogleDriveStatus, FragmentTabGoogleDrive_0.class, LoginGoogleDriveActivity.class,
				FileDetailGoogleDriveActivity.class, FileUploadGoogleDriveActivity.class,
				FileSearchGoogleDriveActivity.class, FragmentTabGoogleDrive.class, FragmentTabGoogleDrive_1.class);
	}

	@Override
	protected CloudServerBase newServer(File root) {
		return new GoogleDriveServer(root);
	}

	@Override
	protected void pointAppAt(String url) {
		// Unlike the Dropbox test there is no separate content address, so the API, authorize and
		// token addresses all share the local server's base URL, each with its own path.
		setProperties("netdisk.googledrive.api", url,
				"netdisk.googledrive.authorize", url + "/o/oauth2/v2/auth", "netdisk.googledrive.token", url + "/token");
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
		return com.stone.util.NetdiskBoxDriveUtils.REDIRECT_URI;
	}

	@Override
	protected String authorizationURL() {
		return NetdiskGoogleDriveUtils.getAuthorizationURL();
	}

	@Override
	protected void requestToken(Results results, String code) {
		// Each call builds a new util around the given Results, which the base class then awaits
		// for the result code.
		new NetdiskGoogleDriveUtils(RuntimeEnvironment.getApplication(), results).getAccess_token(code);
	}

	@Override
	protected void requestRootList(Results results) {
		new NetdiskGoogleDriveUtils(RuntimeEnvironment.getApplication(), results).getFileList("");
	}

	@Override
	protected boolean isLoggedIn() {
		return NetdiskGoogleDriveUtils.getNetdiskGoogleDriveLogin();
	}

	@Override
	protected String userId() {
		return NetdiskGoogleDriveUtils.getNetdiskGoogleDriveUserID();
	}

	@Override
	protected String accessToken() {
		return NetdiskGoogleDriveUtils.getNetdiskGoogleDriveAccessToken();
	}

	@Override
	protected String refreshToken() {
		return NetdiskGoogleDriveUtils.getNetdiskGoogleDriveRefreshToken();
	}

	@Override
	protected Map<String, String> cachedRootIds() {
		// toMap throws IllegalStateException when two cached files share a name, so idOf fails
		// instead of choosing one.
		return NetdiskGoogleDriveUtils.getCacheGoogleDriveDataToLocal("").stream()
				.collect(Collectors.toMap(GoogleDriveFileModel::getName, GoogleDriveFileModel::getId));
	}

	@Override
	protected String cachedCopyPath(String id) {
		return NetdiskGoogleDriveUtils.getCacheGoogleDriveFilePathOne(id);
	}

	@Override
	protected int fileState(String id, long size) {
		return NetdiskGoogleDriveUtils.getGoogleDriveFileState(id, size);
	}

	@Override
	protected String conflictFolder() {
		// Resolved per user from userId(), so offlineCopies calls it only after logIn.
		return ApplicationStone.getInstance().getAppGoogleDrivePathConflict(userId());
	}

	@Override
	protected void clearCache() {
		NetdiskGoogleDriveUtils.clearGoogleDriveCacheData();
	}

	/** Google Drive refuses a name taken in the folder: that file fails. */
	@Override
	protected boolean uploadRenamesTakenName() {
		// With false, uploadLocalFiles expects no "x (1).dwg": readQuietly must return null for
		// it, while the original "old x" stays.
		return false;
	}

	/** The root list has arrived: the root folder's real id is known. */
	@Override
	protected Fragment openDrive(MainActivityHome home) {
		// The base openDrive has already waited for a non-empty root list, so by then the util
		// must have filled RootID.
		Fragment page = super.openDrive(home);
		assertFalse(NetdiskGoogleDriveUtils.RootID.isEmpty());
		return page;
	}

	/** The logout forgets the root folder's id too. */
	@Override
	protected void assertSignedOut() {
		// The base checks run first; RootID must then be the empty string as well.
		super.assertSignedOut();
		assertEquals("", NetdiskGoogleDriveUtils.RootID);
	}
}
