/*
 * Starts the app under Robolectric the way a device launcher would. `launch` asks the package
 * manager for the package's launch intent. `start` resolves any intent to an activity class
 * through the manifest and builds it with `setup()`. `next` takes the oldest intent the previous
 * activity queued and starts it the same way. `toHome` chains these calls: it launches the splash,
 * advances the main looper ten seconds so the delayed hand-off runs, then starts what the splash
 * asked for and checks that it is the home screen. The class holds no state of its own.
 */
package com.stone.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.stone.app.ui.activity.MainActivityHome;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

/**
 * Starts the app as the phone's launcher does: the Application from the manifest is already up,
 * the launcher activity comes from the MAIN/LAUNCHER filter, and each screen that an activity
 * starts is started in turn.
 */
public final class AppLauncher {

	/**
	 * Only static helpers, so no instances.
	 */
	private AppLauncher() {
	}

	/** The activity that the launcher icon opens, created and shown. */
	public static Activity launch() {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return start(intent);
	}

	/** Starts the activity that the intent names, as the system would. */
	public static Activity start(Intent intent) {
		// The activity class comes from the package manager's match of the intent, which is the
		// same manifest lookup the system makes, and not from the intent's component field.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> activityClass = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
			// `setup()` takes the activity through create, start and resume until it is visible,
			// so callers get a screen that has drawn its views.
			return Robolectric.buildActivity(activityClass, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Starts the next activity that the given one asked for, or returns null when it asked for none. */
	public static Activity next(Activity from) {
		// `getNextStartedActivity` removes the oldest queued intent, so each call consumes one
		// request, and a second call sees the one after it.
		Intent intent = shadowOf(from).getNextStartedActivity();
		return intent == null ? null : start(intent);
	}

	/** From the launcher to the home screen: the splash waits its delay, then opens home. */
	public static MainActivityHome toHome() {
		Activity splash = launch();
		// The ten seconds must cover the splash's delay. If it ran shorter, `next` would find no
		// request and the check below would fail.
		ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.SECONDS);
		Activity next = next(splash);
		if (!(next instanceof MainActivityHome)) {
			throw new AssertionError("the splash led to " + next);
		}
		// One more second lets work that the home screen posted during startup run before the
		// caller inspects it.
		shadowOf(next.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return (MainActivityHome) next;
	}
}
