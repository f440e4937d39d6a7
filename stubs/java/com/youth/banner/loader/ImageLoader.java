package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * Stand-in for the unserved youth Banner library (com.youth.banner), written from this app's calls:
 * the app subclasses it to load one banner image (path as given to Banner.setImages) into a page's ImageView.
 */
public abstract class ImageLoader {

    /**
     * Unlike the library's ImageLoader, this stub has no createImageView; Banner makes each page's
     * ImageView itself.
     */
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
