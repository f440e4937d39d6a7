/*
 * Binds the shared OAuth drive jobs to Box. It gives the server factory, the System properties
 * that send the Box utils to the server, the login path through the login screen's WebView, and
 * getters that read login state, tokens, cached listing and file states from NetdiskBoxDriveUtils.
 * Each request method builds a fresh util with a `Results` handler, which receives its answers on
 * the main looper. The one Box-only test checks that each refresh hands out a new refresh token.
 */
package com.stone.app.cloud;

import static com.stone.app.cloud.CloudTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.kantu.jyss.R;
import com.stone.app.ApplicationStone;
import com.stone.app.model.BoxDriveFileModel;
import com.stone.app.ui.activity.FileDetailBoxDriveActivity;
import com.stone.app.ui.activity.FileSearchBoxDriveActivity;
import com.stone.app.ui.activity.FileUploadBoxDriveActivity;
import com.stone.app.ui.activity.LoginBoxDriveActivity;
import com.stone.app.ui.fragment.FragmentTabBoxDrive;
import com.stone.app.ui.fragment.FragmentTabBoxDrive_0;
import com.stone.app.ui.fragment.FragmentTabBoxDrive_1;
import com.stone.util.NetdiskBoxDriveUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.Map;
import java.util.stream.Collectors;

import stubserver.BoxServer;
import stubserver.CloudServerBase;

/** The Box jobs from the Cloud tab, against the replacement Box server (the shared jobs in OAuthDriveJobsBase). */
public class BoxDriveTest extends OAuthDriveJobsBase {

	public BoxDriveTest() {
		super(R.id.viewBoxDrive, R.id.textViewBoxDriveStatus, FragmentTabBoxDrive_0.class, LoginBoxDriveActivity.class,
				FileDetailBoxDriveActivity.class, FileUploadBoxDriveActivity.class,
				FileSearchBoxDriveActivity.class, FragmentTabBoxDrive.class, FragmentTabBoxDrive_1.class);
	}

	@Override
	protected CloudServerBase newServer(File root) {
		return new BoxServer(root);
	}

	@Override
	protected void pointAppAt(String url) {
		// API and upload calls share the base URL; authorize and token are paths under it. For
		// example, a base ending in :5000 gives :5000/api/oauth2/authorize and :5000/oauth2/token.
		setProperties("netdisk.box.api", url, "netdisk.box.upload", url,
				"netdisk.box.authorize", url + "/api/oauth2/authorize", "netdisk.box.token", url + "/oauth2/token");
	}

	/** The login screen's WebView loads the authorize URL; the page redirects and the WebView client takes the code. */
	@Override
	protected String authorizeFromLoginScreen(ActivityController<?> login) throws Exception {
		// Follows the URL that the WebView loaded up to the server's 302 and returns its Location.
		return webViewRedirect(login);
	}

	@Override
	protected void returnToLoginScreen(ActivityController<?> login, String redirect) {
		// Hands the redirect to the WebView client, which must claim it.
		returnThroughWebView(login, redirect);
	}

	@Override
	protected String redirectUri() {
		return NetdiskBoxDriveUtils.REDIRECT_URI;
	}

	@Override
	protected String authorizationURL() {
		return NetdiskBoxDriveUtils.getAuthorizationURL();
	}

	@Override
	protected void requestToken(Results results, String code) {
		// The code is the one taken from the redirect; the answer reaches `results` on the main
		// looper.
		new NetdiskBoxDriveUtils(RuntimeEnvironment.getApplication(), results).getAccess_token(code);
	}

	@Override
	protected void requestRootList(Results results) {
		// The empty id asks for the root listing.
		new NetdiskBoxDriveUtils(RuntimeEnvironment.getApplication(), results).getFileList("");
	}

	@Override
	protected boolean isLoggedIn() {
		return NetdiskBoxDriveUtils.getNetdiskBoxDriveLogin();
	}

	@Override
	protected String userId() {
		return NetdiskBoxDriveUtils.getNetdiskBoxDriveUserID();
	}

	@Override
	protected String accessToken() {
		return NetdiskBoxDriveUtils.getNetdiskBoxDriveAccessToken();
	}

	@Override
	protected String refreshToken() {
		return NetdiskBoxDriveUtils.getNetdiskBoxDriveRefreshToken();
	}

	@Override
	protected Map<String, String> cachedRootIds() {
		// `toMap` throws IllegalStateException if two cached entries share a name.
		return NetdiskBoxDriveUtils.getCacheBoxDriveDataToLocal("").stream()
				.collect(Collectors.toMap(BoxDriveFileModel::getName, BoxDriveFileModel::getId));
	}

	@Override
	protected String cachedCopyPath(String id) {
		return NetdiskBoxDriveUtils.getCacheBoxDriveFilePathOne(id);
	}

	@Override
	protected int fileState(String id, long size) {
		return NetdiskBoxDriveUtils.getBoxDriveFileState(id, size);
	}

	@Override
	protected String conflictFolder() {
		return ApplicationStone.getInstance().getAppBoxDrivePathConflict(userId());
	}

	@Override
	protected void clearCache() {
		NetdiskBoxDriveUtils.clearBoxDriveCacheData();
	}

	/** Box refuses a name taken in the folder: that file fails. */
	@Override
	protected boolean uploadRenamesTakenName() {
		// False tells the shared upload job to expect that file to fail instead of being renamed.
		return false;
	}

	/** Each refresh gives a new refresh token, and the old one is refused from then on. */
	@Test
	public void refreshGivesNewRefreshToken() throws Exception {
		put("a.dwg", "drawing a");
		logIn();
		String firstRefresh = refreshToken();
		Results refresh = new Results();
		// The same `Results` collects both answers, and `await` returns them in arrival order.
		new NetdiskBoxDriveUtils(RuntimeEnvironment.getApplication(), refresh).getRefreshToken();
		assertEquals(100, refresh.await());
		assertFalse(firstRefresh.equals(refreshToken()));
		// This second refresh uses the rotated token. It must still answer 100, so the rotated
		// token is the one that works.
		new NetdiskBoxDriveUtils(RuntimeEnvironment.getApplication(), refresh).getRefreshToken();
		assertEquals(100, refresh.await());
	}
}
