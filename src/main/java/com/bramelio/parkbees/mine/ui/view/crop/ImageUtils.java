/*
 * Static helpers for loading images. They read the EXIF orientation tag, turn it into degrees, and
 * pick a power-of-two sample size that keeps the decoded image within MAX_SIZE on both sides.
 * Every stream opened here is closed through closeQuietly.
 */
package com.bramelio.parkbees.mine.ui.view.crop;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片读取工具：方向与采样率
 */
public class ImageUtils {

    private static final int MAX_SIZE = 2048;

    /**
     * Any other value, including flips and undefined, maps to 0.
     */
    public static int exifToDegrees(int exifOrientation) {
        switch (exifOrientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * Returns the raw EXIF orientation value, not degrees; pass it to exifToDegrees.
     */
    public static int readRotation(Context context, ContentResolver resolver, Uri uri) {
        InputStream is = null;
        try {
            is = resolver.openInputStream(uri);
            return new ExifInterface(is).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (Exception e) {
            // Any failure, such as a missing file or an unreadable stream, gives
            // ORIENTATION_UNDEFINED, which exifToDegrees turns into 0.
            return ExifInterface.ORIENTATION_UNDEFINED;
        } finally {
            closeQuietly(is);
        }
    }

    public static int calculateSampleSize(Context context, Uri uri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the image size, without allocating pixels.
        options.inJustDecodeBounds = true;
        InputStream is = context.getContentResolver().openInputStream(uri);
        try {
            BitmapFactory.decodeStream(is, null, options);
        } finally {
            closeQuietly(is);
        }
        int sampleSize = 1;
        // Doubles until both sides fit. For example, 5000x3000 goes 1, then 2 (2500 still too
        // wide), then 4 (1250x750), giving 4. If the size cannot be read, both dimensions are -1
        // and the result stays 1.
        while (options.outWidth / sampleSize > MAX_SIZE || options.outHeight / sampleSize > MAX_SIZE) {
            sampleSize <<= 1;
        }
        return sampleSize;
    }

    public static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }
}
