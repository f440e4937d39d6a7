/*
 * Tests the image viewer, which pages through a list of paths that may include a file that does
 * not exist. page finds the view the pager holds for a position, so each page's picture can be
 * awaited with ImagePreviewActivityTest.awaitImage. The test checks the first file's name, that
 * the first two pages get pictures, that the missing file's page stays empty with its spinner
 * stopped, and that back closes the screen.
 */
package com.stone.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kantu.jyss.R;
import com.stone.app.AppLauncher;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ImageShowActivityTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	/** The page that the pager shows for the given position. */
	private static View page(ViewPager pager, int position) {
		// The pager can hold several pages at once, so the page is picked by its left edge: a
		// tagged child at position times the pager width, for example 2 x width for position 2.
		// Untagged children are skipped, and the method fails when no page is laid out there.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View child = pager.getChildAt(i);
			if (child.getTag() != null && child.getLeft() == position * pager.getWidth()) {
				return child;
			}
		}
		throw new AssertionError("no page " + position);
	}

	@Test
	public void pagesThroughTheImagesAndShowsEach() throws Exception {
		String first = ImagePreviewActivityTest.png(temp.getRoot(), "first.png", 10, 10);
		String second = ImagePreviewActivityTest.png(temp.getRoot(), "second.png", 10, 10);
		String missing = new File(temp.getRoot(), "missing.png").getPath();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageShowActivity.class);
		// Three paths, and the third file is never written.
		intent.putStringArrayListExtra(ImageShowActivity.PHOTO_LIST_ALL, new ArrayList<>(Arrays.asList(first, second, missing)));
		Activity activity = AppLauncher.start(intent);

		assertEquals("first.png", ((TextView) activity.findViewById(R.id.textViewFileName)).getText().toString());
		ViewPager pager = activity.findViewById(R.id.viewpager_multi_image_preview);
		assertEquals(3, pager.getAdapter().getCount());
		ImagePreviewActivityTest.awaitImage((ImageView) page(pager, 0).findViewById(R.id.photoViewShow));

		// Jumps without a smooth scroll; the idle that follows lets the page be laid out.
		pager.setCurrentItem(1, false);
		ShadowLooper.idleMainLooper();
		ImagePreviewActivityTest.awaitImage((ImageView) page(pager, 1).findViewById(R.id.photoViewShow));

		// a missing image: the page stays empty and its spinner stops
		pager.setCurrentItem(2, false);
		ShadowLooper.idleMainLooper();
		View last = page(pager, 2);
		// Polls for up to 200 rounds of 20 ms while the spinner is still visible.
		for (int i = 0; i < 200 && last.findViewById(R.id.viewProgress).getVisibility() == View.VISIBLE; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(View.GONE, last.findViewById(R.id.viewProgress).getVisibility());
		// The missing file leaves the picture view with no drawable at all.
		assertNull(((ImageView) last.findViewById(R.id.photoViewShow)).getDrawable());

		activity.findViewById(R.id.buttonBack).performClick();
		assertTrue(activity.isFinishing());
	}
}
