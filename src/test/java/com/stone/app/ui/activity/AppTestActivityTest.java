/*
 * Checks the round image of the test screen against Glide's disk cache. A download is planted
 * under the key Glide would compute; the page's own cache request then finds it and toasts, and a
 * click shows the cached picture. Glide is torn down around the planting so that its next use
 * reopens the cache directory and sees the entry.
 */
package com.stone.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.disklrucache.DiskLruCache;
import com.bumptech.glide.load.engine.cache.SafeKeyGenerator;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.signature.EmptySignature;
import com.kantu.jyss.R;
import com.stone.app.AppLauncher;
import com.stone.app.ui.base.GlideDataCacheKey;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AppTestActivityTest {

	@After
	public void freshImageLoader() {
		// drops the image loader and its disk cache, so that no test sees another's cache
		Glide.tearDown();
	}

	/**
	 * Returns null when no toast has been shown yet.
	 */
	private static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		return toast == null ? null : ((TextView) toast.getView()).getText().toString();
	}

	/**
	 * Polls up to 250 times with 20 ms pauses, about five seconds, idling the main looper each
	 * round so that results posted from Glide's threads reach the UI. If the text never appears,
	 * the final assert reports the last toast seen.
	 */
	private static void awaitToast(String text) throws InterruptedException {
		for (int i = 0; i < 250 && !text.equals(toast()); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(text, toast());
	}

	private static Activity open() {
		return AppLauncher.start(new Intent(RuntimeEnvironment.getApplication(), AppTestActivity.class));
	}

	/** Puts a picture into the image loader's disk cache as the download of the given address. */
	private static void cacheDownload(Context context, String url, File picture) throws Exception {
		// The key is built from the address and an empty signature and hashed by SafeKeyGenerator.
		// It must equal the key the page looks up, or the planted file is never found.
		String key = new SafeKeyGenerator().getSafeKey(new GlideDataCacheKey(new GlideUrl(url), EmptySignature.obtain()));
		// App version 1 and one value per entry; 250 MiB is only the size limit, which a single
		// test picture never reaches.
		DiskLruCache cache = DiskLruCache.open(Glide.getPhotoCacheDir(context), 1, 1, 250L * 1024 * 1024);
		DiskLruCache.Editor editor = cache.edit(key);
		Files.copy(picture.toPath(), editor.getFile(0).toPath());
		// Commit publishes the entry in the cache journal, and close releases the cache so Glide
		// can open the same directory.
		editor.commit();
		cache.close();
	}

	@Test
	public void theRoundImageTellsWhetherItsPictureIsCachedAndShowsIt() throws Exception {
		Glide.tearDown();
		Activity activity = open();
		ImageView circle = activity.findViewById(R.id.imageView6);
		// Nothing has been planted yet, so the click finds no cache file.
		circle.performClick();
		assertEquals("Glide缓存文件不存在", toast());

		// the picture already downloaded: the page's caching request finds it, and a click shows it blurred
		Glide.tearDown();
		File picture = new File(ImagePreviewActivityTest.png(RuntimeEnvironment.getApplication().getCacheDir(), "cached.png", 12, 12));
		cacheDownload(RuntimeEnvironment.getApplication(), ((AppTestActivity) activity).imageCache, picture);
		Activity again = open();
		awaitToast("Glide缓存文件成功");
		ImageView circleAgain = again.findViewById(R.id.imageView6);
		// The drawable is cleared first, so a non-null drawable afterwards can only come from the
		// click.
		circleAgain.setImageDrawable(null);
		circleAgain.performClick();
		assertEquals("Glide缓存文件存在", toast());
		ImagePreviewActivityTest.awaitImage(circleAgain);
		assertNotNull(circleAgain.getDrawable());
	}
}
