/*
 * Wraps Glide image loading in static helpers that all start from one set of base request options:
 * normal priority, with every disk cache layer on. Display, preload and cache lookup therefore
 * agree on how images are stored. The display helpers take a source (a file, a URL string or a
 * resource id). They add a size override, rounded corners, a circle crop, a blur or a timestamp
 * signature to the base options, then hand the request to an ImageView. Preloading a URL with the
 * default options stores its original bytes in Glide's disk cache, and getCacheImageFile rebuilds
 * the matching key to find that file directly. Cache clearing follows Glide's thread rules: disk
 * work runs off the main thread and memory work runs on it.
 */
package com.stone.app.ui.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.disklrucache.DiskLruCache;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.cache.SafeKeyGenerator;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.EmptySignature;
import com.bumptech.glide.signature.ObjectKey;
import com.stone.tools.FileUtils;
import com.stone.tools.ImageUtils;
import com.stone.tools.ToastUtils;

import java.io.File;
import java.io.IOException;

/**
 * Glide.get(context).clearMemory();//清理内存缓存  可以在UI主线程中进行
 * Glide.get(context).clearDiskCache();//清理磁盘缓存 需要在子线程中执行
 */

public class GlideUtils {
    /**
     * 清除图片缓存
     */
    public static void clearImageAll(final Context context) {
        // The disk clear is only dispatched here. When called on the main thread it runs on a new
        // thread and may still be running when this method returns, while the memory clear happens
        // at once.
        clearImageDiskCache(context);
        // Called from a background thread, this step does nothing, so in that case only the disk
        // cache is emptied.
        clearImageMemoryCache(context);
    }

    /**
     * 清除图片磁盘缓存
     */
    public static void clearImageDiskCache(final Context context) {
        try {
            // Glide rejects clearDiskCache on the main thread, so a main-thread caller gets a
            // throwaway thread. Any other thread clears synchronously and blocks until the clear
            // is done.
            if (Looper.myLooper() == Looper.getMainLooper()) { //主线程中需放到子线程执行
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // An exception thrown here happens on the new thread and is not caught by
                        // the surrounding try block.
                        Glide.get(context).clearDiskCache();
                    }
                }).start();
            } else {
                Glide.get(context).clearDiskCache();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除图片内存缓存
     */
    public static void clearImageMemoryCache(Context context) {
        try {
            // Glide's clearMemory must run on the main thread. From any other thread the call is
            // skipped silently rather than posted to the main thread.
            if (Looper.myLooper() == Looper.getMainLooper()) { //只能在主线程执行
                Glide.get(context).clearMemory();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 判断图片是否有缓存文件
     *
     * @param url
     */
    public static boolean hasCacheImageFile(Context context, String url) {
        File cacheFile = GlideUtils.getCacheImageFile(context, url);
        // False both when no cache entry matches and when the entry's file has since been removed
        // from disk.
        boolean hasCacheFile = cacheFile != null && cacheFile.exists();
        return hasCacheFile;
    }

    /**
     * Looks up the on-disk copy of a URL's original data without starting a Glide request. Returns
     * null when there is no entry or when the cache cannot be opened.
     */
    public static File getCacheImageFile(Context context, String imageUrl) {
        GlideUrl glideUrl = new GlideUrl(imageUrl);
        // The key is built from the URL and the empty signature only. The timestamp signatures
        // used by the force-refresh helpers below are not part of this lookup.
        GlideDataCacheKey interKey = new GlideDataCacheKey(glideUrl, EmptySignature.obtain());
        SafeKeyGenerator safeKeyGenerator = new SafeKeyGenerator();
        // SafeKeyGenerator hashes the key into the string Glide uses as the entry name, and
        // DiskLruCache is indexed by that name.
        String safeKey = safeKeyGenerator.getSafeKey(interKey);

        File cacheFile = null;
        DiskLruCache diskLruCache = null;
        try {
            // Opens Glide's photo cache directory with app version 1 and one value per entry. The
            // size limit works out to 1000000 * 100 = 100,000,000 bytes.
            diskLruCache = DiskLruCache.open(
                    Glide.getPhotoCacheDir(context), 1, 1, 1000000 * 100);
            final DiskLruCache.Value value = diskLruCache.get(safeKey);
            if (value != null) {
                // Index 0 is the single value slot of the entry, and the returned File points
                // straight into the cache directory.
                cacheFile = value.getFile(0);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The cache is closed on every path, including after an IOException. The returned File
            // stays on disk only until that entry is evicted.
            if (diskLruCache != null) {
                try {
                    diskLruCache.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return cacheFile;
    }


    public static void setCacheImageFile(Context context, String url) {
        // Downloads the URL into Glide's caches with no target view and no custom signature, so a
        // later hasCacheImageFile can find it once the load has finished.
        Glide.with(context).load(url).apply(getOptions()).preload();
    }

    public static void setCacheImageFile(Context context, String url, RequestListener<Drawable> listener) {
        // Same preload, but the listener is told when the load succeeds or fails, which is when
        // checking for the cache file makes sense.
        Glide.with(context).load(url).listener(listener).apply(getOptions()).preload();
    }


    public static RequestOptions getRequestOptionsBase() {
        // Every helper starts from a fresh instance built here, so options added by one call never
        // carry over into another. DiskCacheStrategy.ALL keeps both the source bytes and the
        // transformed result on disk.
        return new RequestOptions()
                .priority(Priority.NORMAL)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    public static RequestOptions getOptions() {
        return getRequestOptionsBase();
    }

    public static RequestOptions getOptions(int defaultResId, int errorResId) {
        // The placeholder shows while loading, and the error resource replaces it if the load
        // fails.
        return getRequestOptionsBase().placeholder(defaultResId).error(errorResId);
    }

    public static RequestOptions getOptionsSize(int width, int height) {
        // Decodes for width x height pixels instead of the ImageView's measured size. For example,
        // 200, 200 requests a 200 by 200 image even for a larger view.
        return getRequestOptionsBase().override(width, height);
    }

    public static RequestOptions getOptionsRefresh(int defaultResId, int errorResId) {
        // The current time in milliseconds becomes part of the cache key, so each call misses
        // earlier cached results and loads the source again. Two calls a millisecond apart get
        // different keys, and each new key adds its own cache entries.
        return getRequestOptionsBase().signature(new ObjectKey(System.currentTimeMillis())).placeholder(defaultResId).error(errorResId);
    }

    /**
     * Loads the link as a Bitmap and writes it to strSavePath. The outcome is reported only by
     * toast; nothing is returned to the caller.
     */
    public static void downloadImageSave(Context context, String strLink, final String strSavePath) {
        Glide.with(context)
                .asBitmap()
                .load(strLink)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        // On failure nothing is written, and only the save-failed message shows.
                        ToastUtils.showToastPublic(context.getString(com.kantu.jyss.R.string.toast_savefailed));
                    }

                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        // The bitmap is written before the success toast, and the media scan runs
                        // last so that it indexes a file that already exists.
                        ImageUtils.SaveBitmapToSD(context, resource, strSavePath);
                        ToastUtils.toastLong(context, context.getString(com.kantu.jyss.R.string.toast_picture_save_pre) + strSavePath);
                        FileUtils.scanMediaFileDataBase(context, strSavePath);
                    }
                });
    }


    //////////////////////////////////// display
    public static void display(Context context, ImageView view, File file) {
        // Every display helper ends with into(view), which also cancels any earlier Glide request
        // on that same ImageView.
        Glide.with(context).load(file).apply(getOptions()).into(view);
    }

    public static void display(Context context, ImageView view, File file, int defaultResId, int errorResId) {
        Glide.with(context).load(file).apply(getOptions(defaultResId, errorResId)).into(view);
    }

    public static void display(Context context, ImageView view, String url) {
        Glide.with(context).load(url).apply(getOptions()).into(view);
    }

    public static void display(Context context, ImageView view, String url, int defaultResId, int errorResId) {
        Glide.with(context).load(url).apply(getOptions(defaultResId, errorResId)).into(view);
    }

    public static void display(Context context, ImageView view, int resourceId) {
        Glide.with(context).load(resourceId).apply(getOptions()).into(view);
    }


    ///////////////////////////// display size
    public static void displayWithSize(Context context, ImageView view, File file, int width, int height) {
        Glide.with(context).load(file).apply(getOptionsSize(width, height)).into(view);
    }

    public static void displayWithSize(Context context, ImageView view, String url, int width, int height) {
        Glide.with(context).load(url).apply(getOptionsSize(width, height)).into(view);
    }

    public static void displayWithSize(Context context, ImageView view, int res, int width, int height) {
        Glide.with(context).load(res).apply(getOptionsSize(width, height)).into(view);
    }


    ///////////////////////////// display round
    public static void displayWithRound(Context context, ImageView view, File file, int radius, GlideRoundTransformation.CornerType cornerType) {
        // The transform is layered on the base options. The second GlideRoundTransformation
        // argument is fixed at 0 in all three round helpers.
        Glide.with(context).load(file).apply(
                getRequestOptionsBase().transform(new GlideRoundTransformation(radius, 0, cornerType))
        ).into(view);
    }

    public static void displayWithRound(Context context, ImageView view, String url, int radius, GlideRoundTransformation.CornerType cornerType) {
        Glide.with(context).load(url).apply(
                getRequestOptionsBase().transform(new GlideRoundTransformation(radius, 0, cornerType))
        ).into(view);
    }

    public static void displayWithRound(Context context, ImageView view, int res, int radius, GlideRoundTransformation.CornerType cornerType) {
        Glide.with(context).load(res).apply(
                getRequestOptionsBase().transform(new GlideRoundTransformation(radius, 0, cornerType))
        ).into(view);
    }


    ///////////////////////////// display circle
    public static void displayWithCircle(Context context, ImageView view, File file) {
        // Because DiskCacheStrategy.ALL also stores transformed results, later loads of the same
        // source with this transform can be served from disk.
        Glide.with(context).load(file).apply(
                getRequestOptionsBase().transform(new GlideCircleTransformation())
        ).into(view);
    }

    public static void displayWithCircle(Context context, ImageView view, String url) {
        Glide.with(context).load(url).apply(
                getRequestOptionsBase().transform(new GlideCircleTransformation())
        ).into(view);
    }

    public static void displayWithCircle(Context context, ImageView view, int res) {
        Glide.with(context).load(res).apply(
                getRequestOptionsBase().transform(new GlideCircleTransformation())
        ).into(view);
    }


    ///////////////////////////// display blur
    public static void displayWithBlur(Context context, ImageView view, File file, int radius) {
        // radius is passed unchanged to GlideBlurTransformation, with no range check here.
        Glide.with(context).load(file).apply(
                getRequestOptionsBase().transform(new GlideBlurTransformation(radius))
        ).into(view);
    }

    public static void displayWithBlur(Context context, ImageView view, String url, int radius) {
        Glide.with(context).load(url).apply(
                getRequestOptionsBase().transform(new GlideBlurTransformation(radius))
        ).into(view);
    }

    public static void displayWithBlur(Context context, ImageView view, int res, int radius) {
        Glide.with(context).load(res).apply(
                getRequestOptionsBase().transform(new GlideBlurTransformation(radius))
        ).into(view);
    }


    //////////////////////////////////// display refresh
    public static void displayForceRefresh(Context context, ImageView view, File file) {
        // Uses the same timestamp signature as getOptionsRefresh, but without placeholder or error
        // images.
        Glide.with(context).load(file).apply(getOptions().signature(new ObjectKey(System.currentTimeMillis())))
                .into(view);
    }

    public static void displayForceRefresh(Context context, ImageView view, File file, int defaultResId, int errorResId) {
        Glide.with(context).load(file).apply(getOptionsRefresh(defaultResId, errorResId))
                .into(view);
    }

    public static void displayForceRefresh(Context context, ImageView view, String url) {
        Glide.with(context).load(url).apply(getOptions().signature(new ObjectKey(System.currentTimeMillis())))
                .into(view);
    }

    public static void displayForceRefresh(Context context, ImageView view, String url, int defaultResId, int errorResId) {
        Glide.with(context).load(url).apply(getOptionsRefresh(defaultResId, errorResId))
                .into(view);
    }

    public static void displayForceRefresh(Context context, ImageView view, int resourceId) {
        Glide.with(context).load(resourceId).apply(getOptions().signature(new ObjectKey(System.currentTimeMillis())))
                .into(view);
    }


    ///////////////////////////// display refresh size
    public static void displayWithSizeForceRefresh(Context context, ImageView view, File file, int width, int height) {
        // Combines the size override with a timestamp signature, so the resized image is reloaded
        // on every call instead of being served from cache.
        Glide.with(context).load(file).apply(getOptionsSize(width, height).signature(new ObjectKey(System.currentTimeMillis())))
                .into(view);
    }

    public static void displayWithSizeForceRefresh(Context context, ImageView view, String url, int width, int height) {
        Glide.with(context).load(url).apply(getOptionsSize(width, height).signature(new ObjectKey(System.currentTimeMillis())))
                .into(view);
    }

    public static void displayWithSizeForceRefresh(Context context, ImageView view, int res, int width, int height) {
        Glide.with(context).load(res).apply(getOptionsSize(width, height).signature(new ObjectKey(System.currentTimeMillis())))
                .into(view);
    }
}
