package com.stone.app;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.kantu.jyss.R;
import com.stone.app.http.BaseURL;
import com.stone.app.sharedpreferences.AppSharedPreferences;
import com.stone.app.ui.activity.MainActivityHome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import stubserver.BackendServer;

/**
 * The README's start: runs the app as a phone would, with the replacement backend on this
 * machine, from the launcher to the home screen and its four tabs. Each screen is saved as a PNG
 * under target/start/ and the texts that it shows are printed. Not part of the test run; start it
 * with the command in the README.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		BackendServer backend = new BackendServer(0);
		// the hidden server switch: this machine
		AppSharedPreferences.getInstance().setStringValue(BaseURL.KEY_SERVER_LOCAL, backend.getURL());
		AppSharedPreferences.getInstance().setAppServerDebug(3);
		try {
			Activity splash = AppLauncher.launch();
			show("splash", splash);
			ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.SECONDS);
			MainActivityHome home = (MainActivityHome) AppLauncher.next(splash);
			ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
			String[] names = {"home", "local", "cloud", "messages"};
			int[] tabs = {R.id.radioButton0, R.id.radioButton1, R.id.radioButton2, R.id.radioButton3};
			for (int i = 0; i < tabs.length; i++) {
				((RadioButton) home.findViewById(R.id.radioGroupBottomBar).findViewById(tabs[i])).performClick();
				ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
				show(names[i], home);
			}
		} finally {
			backend.stop();
		}
	}

	private static void show(String name, Activity activity) throws IOException {
		View root = activity.getWindow().getDecorView();
		int width = root.getWidth() > 0 ? root.getWidth() : 1080;
		int height = root.getHeight() > 0 ? root.getHeight() : 1920;
		root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/start");
		dir.mkdirs();
		File png = new File(dir, name + ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		StringBuilder texts = new StringBuilder();
		collectTexts(root, texts);
		System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + ", " + png + ")");
		System.out.println(texts);
	}

	private static void collectTexts(View view, StringBuilder texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0) {
				texts.append("  ").append(text.toString().trim().replace('\n', ' ')).append('\n');
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collectTexts(group.getChildAt(i), texts);
			}
		}
	}
}
