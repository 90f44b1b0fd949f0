/*
 * Deletes a downloaded file, or its ".tmp" partial (the same suffix DownloadService gives
 * unfinished downloads), from the app-specific external Downloads directory.
 */
package zalverio.library.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

import zalverio.library.config.AdmAdConfig;

public class FileUtil {

    public static boolean deleteFile(String name, boolean finished) {
        Context context = AdmAdConfig.getInstance().getContext();
        if (context == null || name == null) {
            return false;
        }
        File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), finished ? name : name + ".tmp");
        // Returns false when the file is missing or cannot be deleted, as well as when the Context
        // or the name is null.
        return file.exists() && file.delete();
    }
}
