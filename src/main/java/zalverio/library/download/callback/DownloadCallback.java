package zalverio.library.download.callback;

public class DownloadCallback {

    private int status = -2;
    private String packageName;
    private final String fileName;
    private long maxPosition;
    private long currentPosition;

    public DownloadCallback(String fileName, String packageName) {
        this.fileName = fileName;
        this.packageName = packageName;
    }

    public int getStatus() {
        return status;
    }

    public void retry() {
        status = 0;
    }

    public void onSuccess() {
        status = 1;
    }

    public void onFailure() {
        status = -1;
    }

    public boolean handlePackageAdded(String pkg) {
        if (pkg != null && pkg.equals(packageName) && status == 1) {
            status = 2;
            return true;
        }
        return false;
    }

    public void handlePackageRemoved() {
        status = -2;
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
}
