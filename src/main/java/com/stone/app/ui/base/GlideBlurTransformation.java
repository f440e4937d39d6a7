/*
 * Blurs a picture cheaply by shrinking it first and then blurring the small copy. transform draws
 * the source at a quarter of its size into a pooled ARGB_8888 bitmap. It then runs three pairs of
 * horizontal and vertical box-blur passes over that bitmap's pixel array, and returns the small
 * bitmap itself. equals, hashCode and updateDiskCacheKey all include radius, so Glide caches each
 * radius separately.
 */
package com.stone.app.ui.base;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * Glide transformation: blurs the picture (scaled down, then three box-blur passes each way).
 */
public class GlideBlurTransformation extends BitmapTransformation {

    private static final String ID = "com.stone.app.ui.base.GlideBlurTransformation";
    private static final byte[] ID_BYTES = ID.getBytes(CHARSET);

    private static final int SAMPLING = 4;

    private final int radius;

    /**
     * @param radius 模糊半径
     */
    public GlideBlurTransformation(int radius) {
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Integer division, kept at a minimum of one pixel; for example, a 3x10 source becomes
        // 1x2.
        int width = Math.max(1, toTransform.getWidth() / SAMPLING);
        int height = Math.max(1, toTransform.getHeight() / SAMPLING);
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The scale lets the full-size source be drawn at 0,0 and still fit the small bitmap;
        // FILTER_BITMAP_FLAG filters the pixels while shrinking.
        canvas.scale(1f / SAMPLING, 1f / SAMPLING);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(toTransform, 0, 0, paint);
        // Detaches the canvas from the bitmap before its pixels are read and rewritten.
        canvas.setBitmap(null);

        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] buffer = new int[pixels.length];
        // Each round reads pixels into buffer horizontally, then reads buffer back into pixels
        // vertically, so the final result always ends up in pixels. radius is counted in
        // downscaled pixels, so a radius of 5 spans about 20 source pixels.
        for (int i = 0; i < 3; i++) {
            boxBlur(pixels, buffer, width, height, radius, true);
            boxBlur(buffer, pixels, width, height, radius, false);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        // The returned bitmap has the downscaled size, not outWidth by outHeight.
        return bitmap;
    }

    /**
     * 一个方向的盒式模糊
     */
    private static void boxBlur(int[] in, int[] out, int width, int height, int r, boolean horizontal) {
        // In a horizontal pass, the lines are the rows (height of them, each width long); in a
        // vertical pass, the lines are the columns.
        int lineCount = horizontal ? height : width;
        int lineLength = horizontal ? width : height;
        for (int line = 0; line < lineCount; line++) {
            int a = 0, red = 0, green = 0, blue = 0;
            // Builds the window sum for position 0, repeating the edge pixel for the out-of-range
            // indexes; for example, with r=2 it reads positions 0,0,0,1,2.
            for (int i = -r; i <= r; i++) {
                int c = in[index(line, clamp(i, lineLength), width, horizontal)];
                // The unsigned shift keeps alpha within 0..255 even when the top bit of the colour
                // is set.
                a += c >>> 24;
                red += (c >> 16) & 0xff;
                green += (c >> 8) & 0xff;
                blue += c & 0xff;
            }
            // The channel sums are divided by the window size and the result is truncated; each
            // sum stays at or below 255*(2r+1).
            int div = 2 * r + 1;
            for (int pos = 0; pos < lineLength; pos++) {
                out[index(line, pos, width, horizontal)] = ((a / div) << 24) | ((red / div) << 16) | ((green / div) << 8) | (blue / div);
                // Slides the window one step by dropping the pixel at pos-r and adding the one at
                // pos+r+1, both clamped, so each output costs constant work whatever r is.
                int cOut = in[index(line, clamp(pos - r, lineLength), width, horizontal)];
                int cIn = in[index(line, clamp(pos + r + 1, lineLength), width, horizontal)];
                a += (cIn >>> 24) - (cOut >>> 24);
                red += ((cIn >> 16) & 0xff) - ((cOut >> 16) & 0xff);
                green += ((cIn >> 8) & 0xff) - ((cOut >> 8) & 0xff);
                blue += (cIn & 0xff) - (cOut & 0xff);
            }
        }
    }

    private static int clamp(int value, int length) {
        // Out-of-range positions map to the nearest edge pixel, so edges are weighted by
        // repetition rather than by transparent black.
        return value < 0 ? 0 : (value >= length ? length - 1 : value);
    }

    private static int index(int line, int pos, int width, boolean horizontal) {
        // Rows are stored one after another, so a vertical pass walks down a column in steps of
        // width.
        return horizontal ? line * width + pos : pos * width + line;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideBlurTransformation && ((GlideBlurTransformation) o).radius == radius;
    }

    @Override
    public int hashCode() {
        // Agrees with equals, because instances that compare equal always have the same radius.
        return ID.hashCode() + radius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // After the ID bytes, radius is written as 4 big-endian bytes, so each radius produces a
        // different disk-cache key.
        messageDigest.update(ByteBuffer.allocate(4).putInt(radius).array());
    }
}
