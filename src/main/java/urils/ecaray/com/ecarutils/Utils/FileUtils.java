/*
 * File helpers that write bytes to a new file with a timestamp name ending in ".apk", and pick a
 * root directory for app files.
 */
package urils.ecaray.com.ecarutils.Utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

    /**
     * 把数据存为 folder 下的新文件，失败返回 null。
     */
    public static File saveFile(String folder, byte[] data) {
        File dir = new File(folder);
        dir.mkdirs();
        // The name is the current time in milliseconds, so two saves into one folder within the
        // same millisecond write the same file; a folder that mkdirs could not create surfaces as
        // an IOException and a null result.
        File file = new File(dir, System.currentTimeMillis() + ".apk");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return file;
        } catch (IOException e) {
            return null;
        }
    }

    public static String getRootPath(Context context) {
        File dir = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when external storage is unavailable, and the internal
        // files directory is used instead.
        return (dir != null ? dir : context.getFilesDir()).getAbsolutePath();
    }
}
