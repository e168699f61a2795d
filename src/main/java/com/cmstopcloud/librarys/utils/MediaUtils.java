/*
 * Starts the system camera, album picker and crop activities for a result, and prepares photos for
 * upload. The camera writes into the image folder, and afterCamera then hands that file to the
 * media scanner. For upload, startTransformImageTask fills each entity's uploadPath on a worker
 * thread, pointing large images at a smaller JPEG copy in the bak folder, and signals the handler
 * when done. deleteBakFile removes those copies.
 */
package com.cmstopcloud.librarys.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;

import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.entities.UploadFileEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The camera, the album, cropping, and the copies of photos made smaller for upload.
 */
public class MediaUtils {
    /**
     * The copies live in their own folder, so deleteBakFile can clear them without touching the
     * originals.
     */
    private static final String BAK_PATH = AppConfig.IMAGE_FLODER_PATH + "bak/";
    /**
     * Upper bound on the longer side after sampling. Power-of-two sampling can leave a side well
     * below it but never above it.
     */
    private static final int MAX_SIDE = 1280;
    /** Smaller photos are sent as they are. */
    private static final long SHRINK_OVER = 300 * 1024;

    /** Takes a photo into AppConfig.IMAGE_FLODER_PATH + name. */
    public static void startCamera(Activity activity, int requestCode, String name) {
        // name is appended as it is, so it must include the extension; the caller reads the photo
        // back from this same path.
        File file = new File(AppConfig.IMAGE_FLODER_PATH + name);
        file.getParentFile().mkdirs();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT set, the camera writes the full photo to this file instead of
        // returning it in the result intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        activity.startActivityForResult(intent, requestCode);
    }

    public static void selectImageFromAlbum(Activity activity, int requestCode) {
        // The result's data Uri points at the chosen image.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    /** Crops the image to the aspect aspectX:aspectY into output; scale lets a small image grow. */
    public static void startUCrop(Activity activity, int requestCode, Uri input, Uri output, int aspectX, int aspectY, boolean scale) {
        // Handled only if an installed app registers this action; otherwise startActivityForResult
        // throws ActivityNotFoundException.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(input, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("scale", scale);
        // The cropped image is written to output rather than returned in the result intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        activity.startActivityForResult(intent, requestCode);
    }

    /** Lets the gallery see the photo just taken. */
    public static void afterCamera(Context context, String path) {
        // Passes no MIME type and no callback, so the scanner infers the type from the file and
        // the call returns at once.
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    /**
     * Off the main thread, writes a copy of each image over SHRINK_OVER bytes, at most MAX_SIDE
     * pixels a side, as its uploadPath (the original path is kept), then sends `what` to the
     * handler. Other files, and an image that cannot be read, are sent as they are.
     */
    public static void startTransformImageTask(List<UploadFileEntity> files, final int what, final Handler handler) {
        // The list is copied so the caller may change its own list afterwards, but the entities
        // are shared and are modified on the worker thread.
        final List<UploadFileEntity> list = new ArrayList<>(files);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // mkdirs does nothing when the folder already exists.
                new File(BAK_PATH).mkdirs();
                for (UploadFileEntity file : list) {
                    // Each entity first gets its own path, so uploadPath is always set even when
                    // shrinking is skipped or fails.
                    file.setUploadPath(file.getPath());
                    // Type must equal "image" exactly; a missing file has length 0 and is never
                    // shrunk.
                    if ("image".equals(file.getType()) && new File(file.getPath()).length() > SHRINK_OVER) {
                        String copy = shrink(file.getPath());
                        if (copy != null) {
                            file.setUploadPath(copy);
                        }
                    }
                }
                // Sent once, after every entity is done, so the handler can read all uploadPath
                // values when the message arrives.
                handler.sendEmptyMessage(what);
            }
        }).start();
    }

    /**
     * Returns the copy's path, or null when the file cannot be decoded or written.
     */
    private static String shrink(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first decode reads only the dimensions and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int side = Math.max(options.outWidth, options.outHeight);
        // A file that is not an image or cannot be read leaves outWidth and outHeight at -1, which
        // is caught here.
        if (side <= 0) {
            return null;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // Doubles the sample size until the longer side fits. For a 4000 px side, 4000/1 and
        // 4000/2 are over 1280 but 4000/4 = 1000 is not, so inSampleSize is 4 and the copy's side
        // is 1000 px.
        while (side / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        // nanoTime gives each copy a distinct name within a run, so several images do not
        // overwrite each other's copies.
        String copy = BAK_PATH + System.nanoTime() + ".jpg";
        try (FileOutputStream out = new FileOutputStream(copy)) {
            // The JPEG at quality 85 drops any transparency and is usually much smaller than the
            // source.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
            return copy;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Recycled on both the success and failure paths, after compress has finished with the
            // pixels.
            bitmap.recycle();
        }
    }

    /** Deletes the copies made for upload. */
    public static void deleteBakFile() {
        // listFiles returns null when the folder does not exist, which the next check handles.
        File[] files = new File(BAK_PATH).listFiles();
        if (files != null) {
            for (File file : files) {
                // A failed delete is ignored.
                file.delete();
            }
        }
    }
}
