/*
 * Process-wide registry of per-ad TrackingData and DownloadCallback objects, kept in concurrent
 * maps so download worker threads and UI code can share them. Callbacks are keyed by the ad key
 * and package name joined together.
 */
package zalverio.library.download;

import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;

import zalverio.library.apk.core.TrackingData;
import zalverio.library.download.callback.DownloadCallback;

public class TrackingManager {

    private static final TrackingManager INSTANCE = new TrackingManager();

    private final Map<String, TrackingData> trackingData = new ConcurrentHashMap<>();
    private final Map<String, DownloadCallback> callbacks = new ConcurrentHashMap<>();

    public static TrackingManager getInstance() {
        return INSTANCE;
    }

    public TrackingData getTrackingData(String key) {
        return trackingData.get(key);
    }

    public void putTrackingData(String key, TrackingData data) {
        trackingData.put(key, data);
    }

    /**
     * Returns the live map itself, not a copy. DownloadService registers new callbacks by putting
     * into it under the same adKey + pkg key.
     */
    public Map<String, DownloadCallback> getCallbacks() {
        return callbacks;
    }

    public DownloadCallback getDownloadCallback(String adKey, String pkg) {
        // The key is plain concatenation: adKey "a1" with pkg "com.x" gives "a1com.x".
        return callbacks.get(adKey + pkg);
    }

    public void onDownloadFailed(String adKey, String pkg) {
        DownloadCallback callback = getDownloadCallback(adKey, pkg);
        if (callback != null) {
            callback.onFailure();
        }
    }
}
