package zalverio.library.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

import zalverio.library.config.AdmAdConfig;

public class FileUtil {

    public static boolean deleteFile(String name, boolean onlyIfEmpty) {
        Context context = AdmAdConfig.getInstance().getContext();
        if (context == null || name == null) {
            return false;
        }
        File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), name);
        return file.exists() && (!onlyIfEmpty || file.length() == 0) && file.delete();
    }
}
