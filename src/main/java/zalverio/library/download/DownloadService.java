package zalverio.library.download;

public class DownloadService {

    private static final DownloadService INSTANCE = new DownloadService();

    public static DownloadService getInstance() {
        return INSTANCE;
    }

    public void startDownload(String adId, String adKey, String url, String pkg, boolean startNow) {
    }

    public void pauseDownload(String adKey, String url, String pkg, boolean notify) {
    }

    public void resumeDownload(String adKey, String url, String pkg, boolean notify) {
    }
}
