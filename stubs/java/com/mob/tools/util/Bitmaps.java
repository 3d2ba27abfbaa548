/*
 * Stand-in for the forum SDK maker's bitmap helper: format from a file name, saving a bitmap to a
 * file, decoding a file scaled down to a size.
 */
package com.mob.tools.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

public class Bitmaps {

    public static Bitmap.CompressFormat getFormat(String path) {
        String lower = path == null ? "" : path.toLowerCase();
        if (lower.endsWith(".png")) {
            return Bitmap.CompressFormat.PNG;
        }
        if (lower.endsWith(".webp")) {
            return Bitmap.CompressFormat.WEBP;
        }
        return Bitmap.CompressFormat.JPEG;
    }

    /** Writes the bitmap to the file, creating its folders; recycles it when asked. */
    public static void saveBitmap(Bitmap bitmap, File file, Bitmap.CompressFormat format, boolean recycle) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(format, 90, out);
            } finally {
                out.close();
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        if (recycle) {
            bitmap.recycle();
        }
    }

    /** Decodes the file, sampled down so that it is not much larger than width x height. */
    public static Bitmap decodeSampled(String path, int width, int height) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int sample = 1;
        while (width > 0 && height > 0 && opts.outWidth / (sample * 2) >= width && opts.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, opts);
    }
}
