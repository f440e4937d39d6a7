/*
 * Tests the screen that turns a photo by quarter turns, both as the chooser opens it after a
 * camera shot and when started directly with input and output paths. mountStorage marks shared
 * storage as mounted and puts the app's external files folder inside it. awaitFinish polls until
 * the screen closes, since it closes only after saving. The size of the saved picture shows which
 * way and how far it was turned.
 */
package com.stone.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.widget.GridView;

import com.kantu.jyss.R;
import com.stone.app.AppLauncher;
import com.stone.tools.ImageCaptureHelper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImageRotatingActivityTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@Before
	public void mountStorage() {
		// a phone with its shared storage in place (Robolectric starts with none)
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// as on a phone, the app's own external folder (Android/data/...) lies in the shared storage
		File android = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
		// Walks up from the external files folder to the folder named Android; its parent becomes
		// the shared storage root. This needs an Android folder among the ancestors, or
		// getParentFile eventually gives null.
		while (!android.getName().equals("Android")) {
			android = android.getParentFile();
		}
		ShadowEnvironment.setExternalStorageDirectory(android.getParentFile().toPath());
	}

	/**
	 * Up to 200 rounds of 20 ms, idling the main looper each time, then fails if the activity is
	 * still not finishing.
	 */
	private static void awaitFinish(Activity activity) throws InterruptedException {
		for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aCameraPhotoIsTurnedSavedAndReturnedToTheChooser() throws Exception {
		// No limit extra is given, so the chooser uses its own default.
		Activity chooser = AppLauncher.start(new Intent(RuntimeEnvironment.getApplication(), ImageChooseActivity.class));
		ShadowLooper.idleMainLooper();
		GridView grid = chooser.findViewById(R.id.gridViewPhotoFile);
		// The camera cell is always the grid's first child, and its camera layout takes the click.
		grid.getChildAt(0).findViewById(R.id.linearLayoutCamera).performClick();
		Intent camera = shadowOf(chooser).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());

		// the camera writes a 40 x 20 photo where it was asked to
		String photoPath = ImageCaptureHelper.getTempCameraPhotoPath();
		// The test plays the camera: it writes a 40 x 20 PNG at the temporary camera path from
		// ImageCaptureHelper.
		ImagePreviewActivityTest.png(new File(photoPath).getParentFile(), new File(photoPath).getName(), 40, 20);
		// The camera result carries no data, so the chooser must find the photo by that path.
		shadowOf(chooser).receiveResult(camera, Activity.RESULT_OK, null);

		// The chooser's answer to the camera result is to start the rotating screen.
		Activity rotating = AppLauncher.next(chooser);
		assertTrue(rotating instanceof ImageRotatingActivity);
		rotating.findViewById(R.id.button_rotating_turn_right).performClick();
		// One turn to the right, then confirm.
		rotating.findViewById(R.id.button_rotating_sure).performClick();
		awaitFinish(rotating);
		assertEquals(Activity.RESULT_OK, shadowOf(rotating).getResultCode());
		Intent rotated = shadowOf(rotating).getResultIntent();
		String output = rotated.getStringExtra(ImageRotatingActivity.OUTPUT_FILE_PATH);
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		// inJustDecodeBounds reads only the size, without decoding any pixels.
		BitmapFactory.decodeFile(output, bounds);
		assertEquals(20, bounds.outWidth);
		// A quarter turn swaps the sides: 40 x 20 becomes 20 x 40.
		assertEquals(40, bounds.outHeight);

		// the chooser hands the turned photo on as its choice
		shadowOf(chooser).receiveResult(rotating.getIntent(), Activity.RESULT_OK, rotated);
		assertTrue(chooser.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
		// The chooser returns only the turned file's path, not the camera photo.
		assertEquals(List.of(output), shadowOf(chooser).getResultIntent().getStringArrayListExtra("selected_image_set"));
	}

	@Test
	public void turnsAddUpAndAMissingPhotoFailsAtOnce() throws Exception {
		String input = ImagePreviewActivityTest.png(temp.getRoot(), "in.png", 30, 10);
		// The output goes into a folder named out that does not exist yet, so the screen has to
		// create it.
		String output = new File(temp.getRoot(), "out/turned.png").getPath();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageRotatingActivity.class);
		intent.putExtra(ImageRotatingActivity.INPUT_FILE_PATH, input);
		intent.putExtra(ImageRotatingActivity.OUTPUT_FILE_PATH, output);
		Activity rotating = AppLauncher.start(intent);
		// left, left, right: a quarter turn to the left in all
		rotating.findViewById(R.id.button_rotating_turn_left).performClick();
		rotating.findViewById(R.id.button_rotating_turn_left).performClick();
		rotating.findViewById(R.id.button_rotating_turn_right).performClick();
		rotating.findViewById(R.id.button_rotating_sure).performClick();
		awaitFinish(rotating);
		// A full decode; a null result, meaning nothing was saved, would fail on getWidth.
		Bitmap saved = BitmapFactory.decodeFile(output);
		assertEquals(10, saved.getWidth());
		// 30 x 10 turned one quarter becomes 10 x 30.
		assertEquals(30, saved.getHeight());

		// The same intent is reused with only the input changed, to a file that was never written.
		intent.putExtra(ImageRotatingActivity.INPUT_FILE_PATH, new File(temp.getRoot(), "none.png").getPath());
		Activity missing = AppLauncher.start(intent);
		assertTrue(missing.isFinishing());
		// The screen finishes at once with result code 2, which is neither RESULT_OK nor
		// RESULT_CANCELED.
		assertEquals(2, shadowOf(missing).getResultCode());
	}
}
