/*
 * Builds the absolute path of a file inside the app's external Downloads directory, creating the
 * directory if needed.
 */
package zalverio.library.download;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class DownloadPaths {

    public static String getDownloadPath(String fileName, Context context) {
        StringBuffer cachePathBfr = new StringBuffer();
        cachePathBfr.append(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath());
        // Returns null when the directory neither exists nor can be created by mkdirs, so callers
        // must check for null.
        if (ensureDirectory(cachePathBfr.toString())) {
            return cachePathBfr.toString() + File.separator + fileName;
        }
        return null;
    }

    private static boolean ensureDirectory(String path) {
        File file = new File(path);
        if (file.exists() && file.isDirectory()) {
            return true;
        } else {
            return file.mkdirs();
        }
    }

}
