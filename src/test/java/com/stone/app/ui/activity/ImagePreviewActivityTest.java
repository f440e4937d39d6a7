/*
 * Tests the full-screen preview and holds helpers that the other image tests share: png writes a
 * real picture file, delivered passes an intent through a parcel as if it arrived from another
 * process, and awaitImage waits for a picture to appear in a view. open fills both the full list
 * and the thumbnail list with the same paths and starts the preview at a given index. One test
 * deletes photos from the selection and reads back the order in which they were deleted. The other
 * long-presses a photo and checks that an identical copy was saved to the app's image folder.
 */
package com.stone.app.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.kantu.jyss.R;
import com.stone.app.AppLauncher;
import com.stone.app.ApplicationStone;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImagePreviewActivityTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@Before
	public void mountStorage() {
		// a phone with its shared storage in place (Robolectric starts with none)
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** A small PNG file. */
	static String png(File folder, String name, int width, int height) throws IOException {
		File file = new File(folder, name);
		// The new bitmap's pixels are never set, so it is a blank picture of the given size. PNG
		// is lossless, so the quality argument does not change the pixels.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Replaces any file already at that path and returns the path as a String.
		return file.getPath();
	}

	/** The intent as another process receives it: its extras written to a parcel and read back. */
	static Intent delivered(Intent intent) {
		Parcel parcel = Parcel.obtain();
		try {
			intent.writeToParcel(parcel, 0);
			// Rewinds to the start; reading from where writing stopped would find no data.
			parcel.setDataPosition(0);
			return Intent.CREATOR.createFromParcel(parcel);
		} finally {
			// The parcel is recycled in finally, so it goes back to the pool even when reading
			// throws.
			parcel.recycle();
		}
	}

	/** Waits for the image loader to put a picture into the view. */
	static void awaitImage(ImageView view) throws InterruptedException {
		// Up to 200 rounds of 20 ms, about 4 seconds, idling the main looper each time so posted
		// work can set the drawable.
		for (int i = 0; i < 200 && view.getDrawable() == null; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertNotNull("no image shown", view.getDrawable());
	}

	private static Activity open(int from, List<String> paths, int index) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePreviewActivity.class);
		// A from value of 0 leaves the extra out, so the preview uses its own default.
		if (from != 0) {
			intent.putExtra(ImagePreviewActivity.PHOTO_FROM, from);
		}
		intent.putStringArrayListExtra(ImagePreviewActivity.PHOTO_LIST_ALL, new ArrayList<>(paths));
		intent.putStringArrayListExtra(ImagePreviewActivity.PHOTO_LIST_THUMB_ALL, new ArrayList<>(paths));
		intent.putExtra(ImagePreviewActivity.PHOTO_LIST_INDEX, index);
		// Delivered through a parcel, so the preview sees only extras that survive parcelling.
		return AppLauncher.start(delivered(intent));
	}

	private static String title(Activity activity) {
		return ((TextView) activity.findViewById(R.id.textViewTitle)).getText().toString();
	}

	@Test
	public void chosenPhotosAreDeletedFromTheSelectionAndHandedBack() throws IOException {
		File folder = temp.getRoot();
		List<String> paths = Arrays.asList(png(folder, "a.png", 8, 8), png(folder, "b.png", 8, 8), png(folder, "c.png", 8, 8));
		Activity activity = open(ImagePreviewActivity.TYPE_FROM_CHOOSE_IMAGE_DELETE, paths, 1);
		ViewPager pager = activity.findViewById(R.id.viewpager_multi_image_preview);
		// Opened at index 1, so the pager starts on the second page and the title reads index plus
		// one over the count, "2/3".
		assertEquals(1, pager.getCurrentItem());
		assertEquals("2/3", title(activity));

		activity.findViewById(R.id.buttonRight).performClick();
		ShadowLooper.idleMainLooper();
		// b is deleted; position 1 now shows c, and the title becomes "2/2".
		assertEquals("2/2", title(activity));
		// the last one deleted closes the screen with everything deleted
		activity.findViewById(R.id.buttonRight).performClick();
		// c goes next, which leaves only a at position 0, and then a goes; with no photo left the
		// screen closes.
		activity.findViewById(R.id.buttonRight).performClick();
		ShadowLooper.idleMainLooper();

		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		ArrayList<String> deleted = shadowOf(activity).getResultIntent().getStringArrayListExtra(ImagePreviewActivity.PHOTO_LIST_DELETE);
		// The deleted list keeps the order of deletion: b, c, then a.
		assertEquals(Arrays.asList(paths.get(1), paths.get(2), paths.get(0)), deleted);
		// the files themselves stay
		assertTrue(new File(paths.get(0)).exists());
	}

	@Test
	public void longPressSavesTheShownPhotoToTheAppsImageFolder() throws Exception {
		String photo = png(temp.getRoot(), "plan.png", 16, 12);
		// Passing 0 leaves PHOTO_FROM out.
		Activity activity = open(0, Arrays.asList(photo), 0);
		ViewPager pager = activity.findViewById(R.id.viewpager_multi_image_preview);
		// With a single photo, the pager's only child is its page.
		ImageView shown = pager.getChildAt(0).findViewById(R.id.photoViewShow);
		awaitImage(shown);

		long now = SystemClock.uptimeMillis();
		shown.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// A down event with no up, then one second of main-looper time, longer than the platform's
		// long-press timeout, so the long press fires and shows the menu.
		shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Dialog menu = ShadowDialog.getLatestDialog();
		assertTrue(menu.isShowing());
		File imageFolder = new File(ApplicationStone.getInstance().getAppImagePath());
		// The folder must exist already: listFiles on a missing folder gives null, and
		// Arrays.asList would then throw.
		List<File> before = Arrays.asList(imageFolder.listFiles());
		ListView items = menu.findViewById(R.id.listViewMenusShow);
		items.performItemClick(null, 0, 0);

		List<File> saved = new ArrayList<>(Arrays.asList(imageFolder.listFiles()));
		// Removing what was already there leaves exactly the file the save created.
		saved.removeAll(before);
		assertEquals(1, saved.size());
		assertTrue(saved.get(0).isFile());
		assertTrue(saved.get(0).getName().endsWith(".jpg"));
		assertEquals("Picture saved to: " + saved.get(0).getPath(), ShadowToast.getTextOfLatestToast());
		// The copy has a .jpg name yet the same bytes as the PNG, so the file is copied rather
		// than encoded again.
		assertArrayEquals(Files.readAllBytes(new File(photo).toPath()), Files.readAllBytes(saved.get(0).toPath()));
		// The saved file is deleted by hand because the app's image folder is not inside the
		// temporary folder.
		saved.get(0).delete();
	}
}
