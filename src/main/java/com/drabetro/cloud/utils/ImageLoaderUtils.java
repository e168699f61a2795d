/*
 * Two static display calls share one lazily set up Universal Image Loader; getLoader initialises
 * it with the default configuration on first use, so callers need no separate setup step.
 */
package com.drabetro.cloud.utils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Shows images from URLs with Universal Image Loader, set up on first use.
 */
public class ImageLoaderUtils {

    public static void displayImage(String url, ImageView imageView, DisplayImageOptions options) {
        // The loader is set up from the image view's own context.
        getLoader(imageView.getContext()).displayImage(url, imageView, options);
    }

    /** As above, with placeholder shown while loading, for no URL and on failure. */
    public static void displayImage(Context context, String url, ImageView imageView, int placeholder, DisplayImageOptions options) {
        // The builder starts from a copy of the given options, so the caller's options object is
        // not the one altered.
        DisplayImageOptions withPlaceholder = new DisplayImageOptions.Builder().cloneFrom(options)
                .showImageOnLoading(placeholder).showImageForEmptyUri(placeholder).showImageOnFail(placeholder).build();
        getLoader(context).displayImage(url, imageView, withPlaceholder);
    }

    /**
     * Synchronized so that two threads cannot both find the loader uninitialised and initialise it
     * twice.
     */
    private static synchronized ImageLoader getLoader(Context context) {
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            // The application context is used, so the singleton holds no activity.
            loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
        return loader;
    }
}
