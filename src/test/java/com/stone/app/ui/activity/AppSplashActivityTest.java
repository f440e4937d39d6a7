/*
 * Starts the splash screen with a VIEW intent or from the launcher and follows where it leads,
 * reading the activity it starts through LocalFiles.nextStarted. A link that nothing in the app
 * shows is passed on to home after a delay, while a local drawing file goes straight to the
 * viewer. Reaching home deletes backups by their age.
 */
package com.stone.app.ui.activity;

import static com.stone.app.ui.fragment.LocalFiles.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.stone.app.AppLauncher;
import com.stone.app.ApplicationStone;
import com.stone.app.ui.fragment.LocalFiles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * The splash as the way in: a link handed to it that no screen of the app shows leads on to home,
 * a link to a drawing opens it in the viewer and closes the splash, and a start from the launcher
 * reaches home, which clears old automatic backups.
 */
@RunWith(RobolectricTestRunner.class)
public class AppSplashActivityTest {

	private static Activity splashWith(Uri link) {
		// setClassName makes the intent explicit, so the splash receives the link however the
		// system would otherwise resolve it.
		Intent intent = new Intent(Intent.ACTION_VIEW, link);
		intent.setClassName(ApplicationStone.getInstance(), AppSplashActivity.class.getName());
		return AppLauncher.start(intent);
	}

	@Test
	public void linkThatNoScreenOfTheAppShowsGoesOnToHome() {
		Activity splash = splashWith(Uri.parse("https://www.example.com/page"));
		assertFalse(splash.isFinishing());
		// Idling ten seconds runs the delayed work the splash posted; only then is the home screen
		// started.
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		Intent next = LocalFiles.nextStarted(splash);
		assertEquals(MainActivityHome.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void linkToADrawingOpensTheViewer() {
		File drawing = write(new File(ApplicationStone.getInstance().getAppWorkPath(), "linked.dwg"));
		Activity splash = splashWith(Uri.fromFile(drawing));
		assertTrue(splash.isFinishing());
		Intent next = LocalFiles.nextStarted(splash);
		// The started intent is resolved through the package manager rather than read from its
		// component, and it must land on CADFilesActivity.
		assertEquals(CADFilesActivity.class.getName(), splash.getPackageManager().resolveActivity(next, 0).activityInfo.name);
		assertEquals(Uri.fromFile(drawing), next.getData());
	}

	@Test
	public void startClearsBackupsOlderThanTwoWeeks() {
		String backups = ApplicationStone.getInstance().getAppBackupPathRoot();
		File old = write(new File(backups, "old.dwg"));
		// Fifteen days is past the two-week limit and thirteen is inside it, so exactly one of the
		// two files should be removed.
		old.setLastModified(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(15));
		File recent = write(new File(backups, "recent.dwg"));
		recent.setLastModified(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(13));

		AppLauncher.toHome();
		// The deletion is awaited rather than checked at once, since it need not be done when
		// toHome returns.
		LocalFiles.await(() -> !old.exists());
		assertTrue(recent.exists());
	}
}
