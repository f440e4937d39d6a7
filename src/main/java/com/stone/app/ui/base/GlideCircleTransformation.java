/*
 * Crops a picture to a circle by handing the work to Glide's TransformationUtils.circleCrop, which
 * is given the requested output size. The transformation takes no parameters, so every instance is
 * equal, has the same hash and feeds the same ID bytes to the disk-cache key.
 */
package com.stone.app.ui.base;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/**
 * Glide transformation: crops the picture to a circle.
 */
public class GlideCircleTransformation extends BitmapTransformation {

    private static final String ID = "com.stone.app.ui.base.GlideCircleTransformation";
    private static final byte[] ID_BYTES = ID.getBytes(CHARSET);

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // outWidth and outHeight are passed through unchanged; circleCrop decides the final size
        // and the pooled bitmap.
        return TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideCircleTransformation;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
    }
}
