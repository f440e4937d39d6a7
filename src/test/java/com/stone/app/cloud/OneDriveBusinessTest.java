/*
 * Runs every OneDriveTest test and DriveJobsBase job again for the work account by overriding each
 * drive hook. The constructor passes the business tab's view ids, fragments and activities.
 * newServer starts the OneDriveServer in its business mode, and pointAppAt aims the business
 * util's three System properties at it. The remaining accessors read login state, caches and
 * folders through NetdiskOneDriveBusinessUtils and the app's business paths instead of the
 * personal ones. One extra test checks that opening the drive stores a new access token.
 */
package com.stone.app.cloud;

import static com.stone.app.cloud.CloudTestSupport.*;
import static org.junit.Assert.assertTrue;

import com.kantu.jyss.R;
import com.stone.app.ApplicationStone;
import com.stone.app.model.OneDriveFileModel;
import com.stone.app.ui.activity.FileDetailOneDriveBusinessActivity;
import com.stone.app.ui.activity.FileSearchOneDriveBusinessActivity;
import com.stone.app.ui.activity.FileUploadOneDriveBusinessActivity;
import com.stone.app.ui.fragment.FragmentTabOneDriveBusiness_0;
import com.stone.app.ui.fragment.FragmentTabOneDriveBusiness_1;
import com.stone.util.NetdiskOneDriveBusinessUtils;
import com.stone.util.NetdiskOneDriveUtils;

import org.junit.Test;

import java.io.File;
import java.util.List;

import stubserver.OneDriveServer;

/**
 * The OneDrive for Business jobs from the Cloud tab, against a business instance of the replacement Graph
 * server: OneDriveTest's tests, on the business account's own util, screens and folders.
 */
public class OneDriveBusinessTest extends OneDriveTest {

	public OneDriveBusinessTest() {
		super(R.id.viewOneDriveBusiness, R.id.textViewOneDriveBusinessStatus, FragmentTabOneDriveBusiness_0.class,
				FragmentTabOneDriveBusiness_1.class, FileSearchOneDriveBusinessActivity.class, FileDetailOneDriveBusinessActivity.class,
				FileUploadOneDriveBusinessActivity.class);
	}

	@Override
	protected OneDriveServer newServer(File folder) throws Exception {
		// The "business" argument is the only difference from the server OneDriveTest starts; the
		// folder served is the one startServer returns as the drive root.
		return new OneDriveServer(0, folder, "business");
	}

	@Override
	protected void pointAppAt(String url) {
		// Mirrors OneDriveTest.pointAppAt but under organizations instead of common, so only the
		// business util's properties change; each key is followed by its value, e.g. apiUrl
		// becomes the server URL plus /v1.0.
		setProperties("netdisk.onedrivebusiness.apiUrl", url + "/v1.0", "netdisk.onedrivebusiness.authorizeUrl",
				url + "/organizations/oauth2/v2.0/authorize", "netdisk.onedrivebusiness.tokenUrl", url + "/organizations/oauth2/v2.0/token");
	}

	@Override
	protected NetdiskOneDriveUtils newUtils() {
		// OneDriveTest.signIn calls getAccess_token on whatever this returns, so returning the
		// business util makes sign-in store the business tokens.
		return new NetdiskOneDriveBusinessUtils(home, null);
	}

	@Override
	protected String redirectUri() {
		return NetdiskOneDriveBusinessUtils.REDIRECT_URI;
	}

	@Override
	protected boolean isLoggedIn() {
		return NetdiskOneDriveBusinessUtils.getNetdiskOneDriveBusinessLogin();
	}

	@Override
	protected String userId() {
		return NetdiskOneDriveBusinessUtils.getNetdiskOneDriveBusinessUserID();
	}

	@Override
	protected String accessToken() {
		return NetdiskOneDriveBusinessUtils.getNetdiskOneDriveBusinessAccessToken();
	}

	@Override
	protected String refreshToken() {
		return NetdiskOneDriveBusinessUtils.getNetdiskOneDriveBusinessRefreshToken();
	}

	@Override
	protected List<OneDriveFileModel> cachedRoot() {
		// The empty string asks for the root folder's kept listing, which assertListingKept and
		// logOut inspect.
		return NetdiskOneDriveBusinessUtils.getCacheOneDriveBusinessDataToLocal("");
	}

	@Override
	protected String cachedCopyPath(String id) {
		return NetdiskOneDriveBusinessUtils.getCacheOneDriveBusinessFilePathOne(id);
	}

	@Override
	protected int fileState(String id, long size) {
		return NetdiskOneDriveBusinessUtils.getOneDriveBusinessFileState(id, size);
	}

	@Override
	protected void resetDrive() {
		NetdiskOneDriveBusinessUtils.clearOneDriveBusinessCacheData();
	}

	@Override
	protected String downloadFolder() {
		// Depends on userId(), so the folder is only the right one after signIn has stored the
		// business user id.
		return ApplicationStone.getInstance().getAppOneDriveBusinessPathDownload(userId());
	}

	@Override
	protected String conflictFolder() {
		return ApplicationStone.getInstance().getAppOneDriveBusinessPathConflict(userId());
	}

	/** Opening the drive from the Cloud tab refreshes the work account's own token first. */
	@Test
	public void openingTheDriveRefreshesItsToken() throws Exception {
		write(new File(root, "r.dwg"), "r");
		signIn();
		String token = accessToken();
		openDrive("r.dwg");
		// Compares with the token captured right after sign-in, so the wait ends only once opening
		// the drive has stored a different token; the next assert then checks that the refresh
		// kept the account logged in.
		waitFor("a new access token", () -> !token.equals(accessToken()));
		assertTrue(isLoggedIn());
	}
}
