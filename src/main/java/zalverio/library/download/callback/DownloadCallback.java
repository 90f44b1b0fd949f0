/*
 * Holds the state of one APK download and announces each change as a broadcast limited to the host
 * app's package, with the ad key and package as extras. Status is -2 idle, -1 failed, 0 running, 4
 * paused, 1 downloaded, 2 installed and 3 opened, and DownloadService reads it to choose between
 * download, install and open. Several transitions also report through ReportTracker. onDownloaded
 * creates the ApkDownloadTask that handlePackageAdded later depends on.
 */
package zalverio.library.download.callback;

import android.content.Context;
import android.content.Intent;

import zalverio.library.config.AdmAdConfig;
import zalverio.library.download.ApkDownloadTask;
import zalverio.library.download.ReportTracker;

public class DownloadCallback {

    private final String adKey;
    private final String adPackage;
    private final String fileName;
    private int status = -2;
    private String packageName;
    private long maxPosition;
    private long currentPosition;
    private ApkDownloadTask task;

    public DownloadCallback(String adKey, String adPackage, String fileName) {
        this.adKey = adKey;
        this.adPackage = adPackage;
        // packageName starts out equal to the ad's package and can be changed with setPackageName.
        // It is the name matched when a package is added and the one launched by DownloadService.
        this.packageName = adPackage;
        this.fileName = fileName;
    }

    public int getStatus() {
        return status;
    }

    public void retry() {
        status = 0;
        new ReportTracker(adKey).reportShows();
        broadcast("loading");
    }

    /**
     * Progress reuses the intent helper so it carries the same extras, but it does not change
     * status.
     */
    public void onProgress(long current, long max) {
        currentPosition = current;
        maxPosition = max;
        Context context = AdmAdConfig.getInstance().getContext();
        context.sendBroadcast(intent(context, "progress.update").putExtra("extraCurPos", current).putExtra("extraMaxPos", max));
    }

    public void onPaused() {
        status = 4;
        broadcast("pause");
    }

    public void onDownloaded() {
        status = 1;
        new ReportTracker(adKey).reportDownloads();
        broadcast("success");
        task = new ApkDownloadTask(this);
        task.submitCheck(adPackage);
    }

    public void onSuccess() {
        status = 2;
        new ReportTracker(adKey).reportInstalls();
        broadcast("installed");
    }

    public void onOpened() {
        status = 3;
        new ReportTracker(adKey).reportClicks();
        broadcast("opened");
    }

    public void onFailure() {
        // Repeated failures broadcast only once, until some other transition changes the status
        // again.
        if (status != -1) {
            status = -1;
            broadcast("failed");
        }
    }

    public void onIdle() {
        broadcast("idel");
    }

    public boolean handlePackageAdded(String pkg) {
        // Only a downloaded callback (status 1) that has its check task can claim an added
        // package; the actual matching is done by ApkDownloadTask.
        return status == 1 && task != null && task.verifyPackage(pkg, packageName);
    }

    public void handlePackageRemoved() {
        status = -2;
        onIdle();
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getFileName() {
        return fileName;
    }

    public long getMaxPosition() {
        return maxPosition;
    }

    public long getCurrentPosition() {
        return currentPosition;
    }

    private void broadcast(String action) {
        Context context = AdmAdConfig.getInstance().getContext();
        context.sendBroadcast(intent(context, action));
    }

    private Intent intent(Context context, String action) {
        // The action is the host package, then ".admobile.action.download.", then the suffix, for
        // example "<host>.admobile.action.download.success". setPackage keeps delivery inside the
        // host app.
        return new Intent(context.getPackageName() + ".admobile.action.download." + action).setPackage(context.getPackageName())
                .putExtra("extraCurrentAdKey", adKey).putExtra("extraAppPackageName", adPackage);
    }
}
