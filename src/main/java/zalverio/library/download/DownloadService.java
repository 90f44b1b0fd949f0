/*
 * Downloads, installs and opens advertised APKs, keeping per-ad state in DownloadCallback objects
 * that TrackingManager stores under adKey + pkg. startDownload chooses an action from the
 * callback's status, pauseDownload only flags a running download, and resumeDownload restarts a
 * paused one. download runs on ThreadPools and writes to a ".tmp" file, which it resumes with an
 * HTTP Range header. Between chunks it checks the pausing set, and it renames the file once
 * complete before reporting through the callback.
 */
package zalverio.library.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import zalverio.library.config.AdmAdConfig;
import zalverio.library.download.callback.DownloadCallback;
import zalverio.library.util.AdLog;

public class DownloadService {

    private static final DownloadService INSTANCE = new DownloadService();

    /**
     * This set is concurrent because pauseDownload adds from the caller's thread while the worker
     * thread removes. Each entry is a one-shot pause request that the worker consumes.
     */
    private final Set<DownloadCallback> pausing = Collections.newSetFromMap(new ConcurrentHashMap<DownloadCallback, Boolean>());

    public static DownloadService getInstance() {
        return INSTANCE;
    }

    public void startDownload(String adId, String adKey, String url, String pkg, boolean startNow) {
        DownloadCallback callback = TrackingManager.getInstance().getDownloadCallback(adKey, pkg);
        if (callback == null) {
            // Without a package name, the file is named after the URL's hash in hex, so the same
            // URL always maps to the same file name.
            String fileName = (TextUtils.isEmpty(pkg) ? Integer.toHexString(url.hashCode()) : pkg) + ".apk";
            callback = new DownloadCallback(adKey, pkg, fileName);
            TrackingManager.getInstance().getCallbacks().put(adKey + pkg, callback);
        }
        // Status values come from DownloadCallback: 1 downloaded, 2 installed, 3 opened, 0
        // running, 4 paused. Running and paused do nothing here. Any other status, such as the
        // initial -2 or failed -1, starts a download only when startNow is set and otherwise
        // broadcasts idle.
        int status = callback.getStatus();
        if (status == 1) {
            install(callback);
        } else if (status == 2 || status == 3) {
            open(callback);
        } else if (status != 0 && status != 4) {
            if (startNow) {
                download(callback, url);
            } else {
                callback.onIdle();
            }
        }
    }

    public void pauseDownload(String adKey, String url, String pkg, boolean notify) {
        DownloadCallback callback = TrackingManager.getInstance().getDownloadCallback(adKey, pkg);
        // Only a running download can be paused; the worker notices the request at its next chunk.
        if (callback != null && callback.getStatus() == 0) {
            pausing.add(callback);
        }
    }

    public void resumeDownload(String adKey, String url, String pkg, boolean notify) {
        DownloadCallback callback = TrackingManager.getInstance().getDownloadCallback(adKey, pkg);
        if (callback != null && callback.getStatus() == 4) {
            download(callback, url);
        }
    }

    public void install(DownloadCallback callback) {
        Context context = AdmAdConfig.getInstance().getContext();
        File file = new File(DownloadPaths.getDownloadPath(callback.getFileName(), context));
        // The URI uses the "<package>.fileprovider" authority, so the host needs a FileProvider
        // declared under that name that covers the download directory. The grant flag lets the
        // installer read the content URI.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION));
    }

    private void open(DownloadCallback callback) {
        Context context = AdmAdConfig.getInstance().getContext();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(callback.getPackageName());
        // A package without a launch intent is left alone, and no open is reported.
        if (intent != null) {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            callback.onOpened();
        }
    }

    private void download(final DownloadCallback callback, final String url) {
        // Any stale pause request is cleared so a resumed download does not stop at its first
        // chunk. retry sets status 0 before the worker starts.
        pausing.remove(callback);
        callback.retry();
        ThreadPools.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                File file = new File(DownloadPaths.getDownloadPath(callback.getFileName(), AdmAdConfig.getInstance().getContext()));
                File temp = new File(file.getPath() + ".tmp");
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    long done = temp.length();
                    // To resume, a temp file already holding 1000 bytes makes the request ask for
                    // "bytes=1000-", and a 206 reply makes max 1000 plus the remaining length.
                    if (done > 0) {
                        connection.setRequestProperty("Range", "bytes=" + done + "-");
                    }
                    int code = connection.getResponseCode();
                    if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                        throw new IOException("HTTP " + code);
                    }
                    // A 200 reply means the server ignored the range. Counting restarts at 0, and
                    // the temp file is opened without append, so its old contents are overwritten.
                    if (code == HttpURLConnection.HTTP_OK) {
                        done = 0;
                    }
                    long max = done + connection.getContentLength();
                    InputStream in = connection.getInputStream();
                    OutputStream out = new FileOutputStream(temp, done > 0);
                    try {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) > 0) {
                            // The chunk just read is dropped, not written. That loses nothing,
                            // because a later resume asks for bytes starting at the temp file's
                            // length. The finally block still closes the streams on this early
                            // return.
                            if (pausing.remove(callback)) {
                                callback.onPaused();
                                return;
                            }
                            out.write(buffer, 0, n);
                            done += n;
                            callback.onProgress(done, max);
                        }
                    } finally {
                        out.close();
                        in.close();
                        connection.disconnect();
                    }
                    if (!temp.renameTo(file)) {
                        throw new IOException("rename failed");
                    }
                    callback.onDownloaded();
                } catch (Exception e) {
                    AdLog.logInfo("download failed: " + e.getMessage());
                    // Any failure ends with the callback set to failed: a non-2xx code, an I/O
                    // error or a failed rename. The temp file is left in place.
                    callback.onFailure();
                }
            }
        });
    }
}
