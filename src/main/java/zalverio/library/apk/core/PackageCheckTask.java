/*
 * Runnable that first checks the task's package and then asks DownloadService to install with the
 * given callback; if either the task or the callback is null, it does nothing.
 */
package zalverio.library.apk.core;

import zalverio.library.download.ApkDownloadTask;
import zalverio.library.download.DownloadService;
import zalverio.library.download.callback.DownloadCallback;

public class PackageCheckTask implements Runnable {

    private final DownloadCallback callback;
    private final ApkDownloadTask task;

    public PackageCheckTask(DownloadCallback callback, ApkDownloadTask task) {
        this.callback = callback;
        this.task = task;
    }

    @Override
    public void run() {
        if (task != null && callback != null) {
            task.checkPackage();
            DownloadService.getInstance().install(callback);
        }
    }
}
