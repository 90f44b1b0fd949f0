/*
 * Resolves the package name of a downloaded APK and reports to a DownloadCallback whether it
 * matches the expected package. checkPackage runs once per task. It reads the name from the
 * archive in the app's external Downloads directory, falls back to the name the callback already
 * holds, passes the result to the callback and deletes the file. verifyPackage relies on that
 * order: after checkPackage has found no name, it reports failure. Otherwise a case-insensitive
 * match reports success. submitCheck runs a PackageCheckTask built from this task and the callback
 * on the shared pool.
 */
package zalverio.library.download;

import zalverio.library.download.callback.DownloadCallback;
import zalverio.library.apk.core.PackageCheckTask;
import zalverio.library.config.AdmAdConfig;
import zalverio.library.util.AdLog;
import zalverio.library.util.FileUtil;

import android.content.pm.PackageInfo;
import android.os.Environment;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;

public class ApkDownloadTask {

    private boolean started = false;
    private boolean packageNameMissing;

    private long startTime = -2222;

    private DownloadCallback callback;

    public ApkDownloadTask(DownloadCallback callback) {
        this.callback = callback;
    }

    public void submitCheck(String targetPackage) {
        PackageCheckTask checkTask = new PackageCheckTask(callback, this);
        ThreadPools.getInstance().execute(checkTask);
    }

    /**
     * Retries only when the callback reports status 0; any other status ignores the error.
     */
    public void onDownloadError(String pkg) {
        if (this.callback.getStatus() == 0) {
            this.callback.retry();
        }
    }


    public boolean verifyPackage(String pkg, String targetPackage) {
        // The failure path needs checkPackage to have run first, because only that call sets
        // started and packageNameMissing.
        if (started && packageNameMissing) {
            AdLog.logInfo("下载成功但是无法获取到包名..");
            notifyFailure();
            return false;
        }

        boolean matches = pkg != null && pkg.equalsIgnoreCase(targetPackage);

        if (matches) {
            if (callback != null) {
                callback.onSuccess();
            }
        }

        return matches;
    }

    //下载任务失败的回调
    private void notifyFailure() {
        if (callback != null) {
            callback.onFailure();
        }
    }

    public void checkPackage() {
        if (started || callback == null) {
            return;
        }

        // Set before any work, so a second call returns early even if the read below fails.
        started = true;

        String pkgName = readPackageName();

        if (callback != null) {
            callback.setPackageName(pkgName);
        }

        // The archive is removed once its name has been read, so a later readPackageName would
        // fall back to the callback's name.
        FileUtil.deleteFile(callback.getFileName(), false);
    }

    private String readPackageName() {
        String targetPackage = null;
        // Any exception, such as a missing context, is printed and leaves targetPackage null,
        // which sends it to the fallback below.
        try {
            File file = new File(AdmAdConfig.getInstance().getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), callback.getFileName());
            if (file.exists()) {
                PackageInfo pkg = AdmAdConfig.getInstance().getContext().getPackageManager().getPackageArchiveInfo(file.getAbsolutePath(), 0);
                if (pkg != null && !TextUtils.isEmpty(pkg.packageName)) {
                    targetPackage = pkg.packageName;
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        if (callback != null && TextUtils.isEmpty(targetPackage)) {
            targetPackage = callback.getPackageName();
        }

        // Recorded so that verifyPackage can fail fast when neither the archive nor the callback
        // supplied a name.
        packageNameMissing = TextUtils.isEmpty(targetPackage);

        return targetPackage;
    }

}
