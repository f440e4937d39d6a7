/*
 * Tests the photo chooser against a content provider that is registered under the media store
 * authority and serves the paths the test inserts. Before each test, three real PNG files in two
 * folders are recorded, plus one record whose file was never written. open starts the chooser with
 * a limit and polls until the grid has filled. One test picks from a single folder and goes
 * through the preview and back. The other checks the selection limit and what Done does with
 * nothing chosen.
 */
package com.stone.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;

import com.kantu.jyss.R;
import com.stone.app.AppLauncher;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImageChooseActivityTest {

	/** The media store as the test fills it: one DATA column, newest first. */
	public static class MediaProvider extends ContentProvider {
		/**
		 * Static, so it is shared between the provider instance and the test. fillMediaStore
		 * clears it because it outlives each test.
		 */
		static final List<String> PATHS = new ArrayList<>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
			for (String path : PATHS) {
				cursor.addRow(new Object[] {path});
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Keeps only the DATA value and hands back the uri it was given.
			PATHS.add(values.getAsString(MediaStore.Images.Media.DATA));
			return uri;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			// Nothing is ever removed or changed; both methods report zero rows.
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	private String photoA1;
	private String photoA2;
	private String photoB1;

	@Before
	public void fillMediaStore() throws IOException {
		MediaProvider.PATHS.clear();
		// Registers the provider under MediaStore.AUTHORITY, so queries through the app's content
		// resolver reach PATHS.
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		photoA1 = photo("Camera", "a1.jpg");
		photoA2 = photo("Camera", "a2.jpg");
		// Two 4 x 4 photos go in Camera and one in Screenshots.
		photoB1 = photo("Screenshots", "b1.jpg");
		// a record whose file is gone is not offered
		insert(new File(temp.getRoot(), "Camera/gone.jpg").getPath());
	}

	/**
	 * Makes the folder, writes a PNG there with ImagePreviewActivityTest.png, and records its path
	 * in the media store.
	 */
	private String photo(String folder, String name) throws IOException {
		File dir = new File(temp.getRoot(), folder);
		dir.mkdirs();
		String path = ImagePreviewActivityTest.png(dir, name, 4, 4);
		insert(path);
		return path;
	}

	private void insert(String path) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, path);
		// Goes through the content resolver to the registered provider, whose insert appends the
		// path to PATHS.
		RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	/**
	 * Polls up to 100 times, 20 ms apart, until the grid has at least 2 cells: the camera cell
	 * plus at least one photo. A last idle then lets the remaining cells settle.
	 */
	private static ImageChooseActivity open(int max) throws InterruptedException {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageChooseActivity.class);
		intent.putExtra(ImageChooseActivity.EXTRA_IMAGE_COUNT_MAX, max);
		ImageChooseActivity activity = (ImageChooseActivity) AppLauncher.start(intent);
		GridView grid = activity.findViewById(R.id.gridViewPhotoFile);
		// the folders are read on a worker thread, then handed to the main thread
		for (int i = 0; i < 100 && grid.getCount() < 2; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		ShadowLooper.idleMainLooper();
		return activity;
	}

	private static void clickCell(GridView grid, int position) {
		// Passes the child at the same index as the clicked view, which matches the position only
		// while the grid shows its first cells.
		grid.performItemClick(grid.getChildAt(position), position, position);
	}

	@Test
	public void pickPhotosFromAFolderAndReturnThem() throws Exception {
		ImageChooseActivity activity = open(8);
		GridView grid = activity.findViewById(R.id.gridViewPhotoFile);
		// the camera cell, then every photo that exists
		assertEquals(4, grid.getCount());

		// the folder list: "All pictures" first, then each folder with its count
		activity.findViewById(R.id.buttonFolderChoose).performClick();
		ListView folders = activity.findViewById(R.id.listViewPhotoFolder);
		assertEquals(View.VISIBLE, folders.getVisibility());
		// Three rows: "All pictures", Camera and Screenshots, so position 2 chooses Screenshots.
		assertEquals(3, folders.getCount());
		folders.performItemClick(null, 2, 2);
		ShadowLooper.idleMainLooper();
		assertEquals("Screenshots", ((Button) activity.findViewById(R.id.buttonFolderChoose)).getText().toString());
		// Two cells: the camera cell and b1.
		assertEquals(2, grid.getCount());

		// Cell 0 is always the camera cell, so cell 1 is b1.
		clickCell(grid, 1);
		Button done = activity.findViewById(R.id.buttonImageChooseCount);
		// The label shows the chosen count over the limit passed to open, here 1 of 8.
		assertEquals("Done\t(1/8)", done.getText().toString());

		// the preview gets the choice; a photo deleted there is no longer chosen
		activity.findViewById(R.id.buttonRight).performClick();
		Intent preview = shadowOf(activity).getNextStartedActivity();
		assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
		assertEquals(List.of(photoB1), preview.getStringArrayListExtra(ImagePreviewActivity.PHOTO_LIST_ALL));
		Intent deleted = new Intent().putStringArrayListExtra(ImagePreviewActivity.PHOTO_LIST_DELETE, new ArrayList<>(List.of(photoB1)));
		// The preview's answer lists b1 as deleted, which takes it out of the choice, and the
		// label drops its count.
		shadowOf(activity).receiveResult(preview, Activity.RESULT_OK, deleted);
		assertEquals("Done", done.getText().toString());

		// b1 is chosen again before Done, so the result holds it.
		clickCell(grid, 1);
		done.performClick();

		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		Intent result = shadowOf(activity).getResultIntent();
		assertEquals(List.of(photoB1), result.getStringArrayListExtra("selected_image_set"));
		assertTrue(result.getBooleanExtra("is_add_completed", false));
	}

	@Test
	public void theLimitRefusesOneMoreButLetsOneGo() throws Exception {
		// A limit of 1, so the second photo clicked is one too many.
		ImageChooseActivity activity = open(1);
		GridView grid = activity.findViewById(R.id.gridViewPhotoFile);
		Button done = activity.findViewById(R.id.buttonImageChooseCount);

		clickCell(grid, 1);
		clickCell(grid, 2);
		// The second click is refused, so the count stays at 1 of 1 and a toast names the limit.
		assertEquals("Done\t(1/1)", done.getText().toString());
		assertEquals("You can choose at most 1 pictures", ShadowToast.getTextOfLatestToast());
		// a second click on the chosen one takes it back, even at the limit
		clickCell(grid, 1);
		assertEquals("Done", done.getText().toString());

		// nothing chosen: Done cancels
		done.performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
	}
}
