/*
 * Loads, saves, rotates and shrinks images, writing JPEG files or Base64 text. loadBitmap reads
 * either a local path or an http(s) URL. createTempImageFile and saveBitmap write
 * millisecond-stamped JPEGs under rootPath's image folder. decodeScaled picks a power-of-two
 * sample size, and compress and compressImage both use it before re-encoding. Failures are printed
 * and turned into null or the input path instead of being thrown, except in the two helpers that
 * declare IOException.
 */
package com.bramelio.parkbees.publics.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BitmapLoader {
    /**
     * Base folder for temporary images, set from outside. It is read again on each
     * createTempImageFile call.
     */
    public static String rootPath = "";
    public static String cameraPath = "";

    public static Bitmap loadBitmap(String url) {
        try {
            if (url == null) return null;
            // Anything that does not start with "http" is decoded as a local file path, so https
            // URLs also take the network branch.
            if (!url.startsWith("http")) return BitmapFactory.decodeFile(url);
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // Timeouts are in milliseconds: 10 s to connect and 20 s per read. Hitting either
            // raises an IOException, which is caught below and gives null.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            try (InputStream in = conn.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static File createTempImageFile() throws IOException {
        File dir = new File(rootPath, "image");
        // Returns null when the folder is missing and cannot be created, so callers must check for
        // it. Two calls in the same millisecond produce the same file name.
        if (!dir.exists() && !dir.mkdirs()) return null;
        return new File(dir, System.currentTimeMillis() + ".jpg");
    }

    public static void saveBitmap(Context context, Bitmap bitmap, File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    public static String saveBitmap(Bitmap bitmap) {
        if (bitmap == null) return null;
        try {
            File file = createTempImageFile();
            if (file == null) return null;
            saveBitmap(null, bitmap, file);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static Bitmap decodeScaled(String path, int width, int height) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        // The first pass only fills opts with the image dimensions and allocates no pixels.
        BitmapFactory.decodeFile(path, opts);
        int sample = 1;
        while (opts.outWidth / (sample * 2) >= width && opts.outHeight / (sample * 2) >= height) sample *= 2;
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, opts);
    }

    public static String compress(String path, int width, int height, boolean toBase64) {
        Bitmap bitmap = decodeScaled(path, width, height);
        if (bitmap == null) return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        bitmap.recycle();
        // With toBase64 false, the encoded bytes are dropped and the original path is returned
        // unchanged.
        return toBase64 ? Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP) : path;
    }

    public static String compressImage(Context context, String path, int maxKb) {
        Bitmap bitmap = decodeScaled(path, 1280, 1280);
        if (bitmap == null) return path;
        int quality = 90;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Lowers quality in steps of 10 until the size in whole kilobytes (integer division) fits
        // maxKb, or quality reaches 10. Example: with maxKb 200, a 500 KB result at 90 is retried
        // at 80, then 70, and so on.
        while (out.size() / 1024 > maxKb && quality > 10) {
            out.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        bitmap.recycle();
        // Output goes into the app cache folder under the source name with a prefix, so
        // compressing a file with the same name again overwrites the earlier result.
        File file = new File(context.getCacheDir(), "compressed_" + new File(path).getName());
        try (FileOutputStream fos = new FileOutputStream(file)) {
            out.writeTo(fos);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return path;
        }
    }

    public static void handleImage(Context context, String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only the three plain rotation tags are handled. Mirrored or unknown orientations map
            // to 0 and leave the file untouched.
            int degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                    : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
            if (degrees == 0) return;
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap == null) return;
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // Writes the rotated pixels over the source file at quality 90.
            saveBitmap(context, rotated, new File(path));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void prepareImage(Context context, String path) {
        // Performs only the EXIF-based rotation step.
        handleImage(context, path);
    }
}
