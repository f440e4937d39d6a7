/*
 * Rounds some corners of a picture. transform centre-crops the source to the requested size and
 * then paints it, through a BitmapShader, into a pooled bitmap of the same size. Only the inside
 * of a rounded-rectangle path is painted; that path comes from getPath, based on cornerType and
 * inset by margin. radius, margin and cornerType together make up equals, hashCode and the
 * disk-cache key.
 */
package com.stone.app.ui.base;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * Glide transformation: centre-crops the picture and rounds the corners of the chosen side(s),
 * inset by a margin.
 */
public class GlideRoundTransformation extends BitmapTransformation {

    private static final String ID = "com.stone.app.ui.base.GlideRoundTransformation";
    private static final byte[] ID_BYTES = ID.getBytes(CHARSET);

    /** 圆角所在的边 */
    public enum CornerType {
        ALL, TOP, BOTTOM, LEFT, RIGHT
    }

    private final int radius;
    private final int margin;
    private final CornerType cornerType;

    /**
     * @param radius     圆角半径(px)
     * @param margin     四周留白(px)
     * @param cornerType 圆角所在的边
     */
    public GlideRoundTransformation(int radius, int margin, CornerType cornerType) {
        this.radius = radius;
        this.margin = margin;
        this.cornerType = cornerType;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // After this line, source already has the output proportions, so the path is built in its
        // coordinates.
        Bitmap source = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        int width = source.getWidth();
        int height = source.getHeight();
        // getConfig can return null for formats it cannot describe; ARGB_8888 is used in that
        // case.
        Bitmap.Config config = source.getConfig() != null ? source.getConfig() : Bitmap.Config.ARGB_8888;
        Bitmap result = pool.get(width, height, config);
        // The corners and margin outside the path are not painted, so they need alpha in order to
        // show as transparent.
        result.setHasAlpha(true);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // With CLAMP and no matrix, the path shows the source pixels at the same coordinates, so
        // the margin cuts away the image edge instead of shrinking the image.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        Canvas canvas = new Canvas(result);
        canvas.drawPath(getPath(width, height), paint);
        canvas.setBitmap(null);
        return result;
    }

    private Path getPath(int width, int height) {
        float r = radius;
        // Each side turns on two corners: TOP sets topLeft and topRight, and LEFT sets topLeft and
        // bottomLeft; ALL sets all four.
        boolean topLeft = cornerType == CornerType.ALL || cornerType == CornerType.TOP || cornerType == CornerType.LEFT;
        boolean topRight = cornerType == CornerType.ALL || cornerType == CornerType.TOP || cornerType == CornerType.RIGHT;
        boolean bottomLeft = cornerType == CornerType.ALL || cornerType == CornerType.BOTTOM || cornerType == CornerType.LEFT;
        boolean bottomRight = cornerType == CornerType.ALL || cornerType == CornerType.BOTTOM || cornerType == CornerType.RIGHT;
        // Holds x and y radius pairs going clockwise from top-left, which is the order
        // addRoundRect expects; a corner that is turned off gets 0, so it stays square.
        float[] radii = new float[]{
                topLeft ? r : 0, topLeft ? r : 0,
                topRight ? r : 0, topRight ? r : 0,
                bottomRight ? r : 0, bottomRight ? r : 0,
                bottomLeft ? r : 0, bottomLeft ? r : 0};
        Path path = new Path();
        // The rectangle is inset on every side; for example, a width of 100 with a margin of 5
        // spans x from 5 to 95.
        path.addRoundRect(new RectF(margin, margin, width - margin, height - margin), radii, Path.Direction.CW);
        return path;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof GlideRoundTransformation) {
            GlideRoundTransformation other = (GlideRoundTransformation) o;
            return radius == other.radius && margin == other.margin && cornerType == other.cornerType;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // For example, radius 8, margin 2 and TOP give ID.hashCode() + 80000 + 200 + 1. A null
        // cornerType throws here.
        return ID.hashCode() + radius * 10000 + margin * 100 + cornerType.ordinal();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // Twelve bytes hold the three ints in order: radius, margin and the ordinal of cornerType.
        messageDigest.update(ByteBuffer.allocate(12).putInt(radius).putInt(margin).putInt(cornerType.ordinal()).array());
    }
}
