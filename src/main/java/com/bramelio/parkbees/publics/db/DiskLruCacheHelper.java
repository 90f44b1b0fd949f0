/*
 * Empties the app's cache directory on demand. A lazily created singleton holds that directory,
 * and delete removes everything inside it recursively but keeps the directory itself.
 */
package com.bramelio.parkbees.publics.db;

import android.content.Context;

import java.io.File;
import java.io.IOException;

public class DiskLruCacheHelper {
    private static DiskLruCacheHelper instance;
    private final File cacheDir;

    private DiskLruCacheHelper(Context context) {
        cacheDir = context.getApplicationContext().getCacheDir();
    }

    public static synchronized DiskLruCacheHelper getInstance(Context context) {
        if (instance == null) instance = new DiskLruCacheHelper(context);
        return instance;
    }

    public void delete() throws IOException {
        deleteContents(cacheDir);
    }

    /**
     * Children are removed first, so each subdirectory is already empty when its own delete runs.
     * A null listing (not a directory, or unreadable) means nothing to delete, and a file that
     * vanished meanwhile counts as deleted.
     */
    private static void deleteContents(File dir) throws IOException {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.isDirectory()) deleteContents(file);
            if (!file.delete() && file.exists()) throw new IOException("failed to delete file: " + file);
        }
    }
}
