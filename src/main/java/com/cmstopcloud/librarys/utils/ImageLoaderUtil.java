/*
 * Saves a bitmap as a lossless PNG in the app's image folder, creating the folder first when
 * needed.
 */
package com.cmstopcloud.librarys.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.drabetro.cloud.base.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageLoaderUtil {

    /** Writes the bitmap to AppConfig.IMAGE_FLODER_PATH + name + ".png". */
    public static void saveBitmapToFile(Context context, Bitmap bitmap, String name) throws IOException {
        // name must not include the extension; an existing file with the same name is overwritten.
        File file = new File(AppConfig.IMAGE_FLODER_PATH + name + ".png");
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        try {
            // PNG is lossless, so quality 100 has no effect; a false return from compress becomes
            // an IOException so the caller sees the failure.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("cannot write " + file);
            }
        } finally {
            // Closed in finally so the stream is released even when compress fails.
            out.close();
        }
    }
}
