/*
 * Builds the image loader's display options. Both builders cache in memory and on disk, and only
 * the avatar options add a CircleBitmapDisplayer. The comment icon returns the avatar options, so
 * a change to one changes both.
 */
package com.drabetro.cloud.base;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

/**
 * Display options of the app's images: avatars are round, list pictures square.
 */
public class ImageOptionsUtils {

    public static DisplayImageOptions getHeadOptions() {
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .displayer(new CircleBitmapDisplayer()).build();
    }

    public static DisplayImageOptions getCommentIconOptions() {
        return getHeadOptions();
    }

    /** The kind names the list's style; all styles show the picture as it is. */
    public static DisplayImageOptions getListOptions(int kind) {
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
    }
}
