/*
 * Sends tracking pings for one tracked item. The constructor looks up its TrackingData by key and
 * keeps its click id, its macro values and four URL lists: show, click, download and install. Each
 * report method sends every URL in its list through reportUrl and then clears the list, so a
 * second call on the same tracker sends nothing. If the lookup throws or returns null, the lists
 * stay null and every report does nothing. cancelReports cancels pending requests and drops the
 * HTTP client, after which reportUrl sends nothing.
 */
package zalverio.library.download;

import zalverio.library.ad.IAdHttp;
import zalverio.library.apk.core.TrackingData;
import zalverio.library.ad.MacroParams;
import zalverio.library.http.HttpClientManager;
import zalverio.library.util.UrlMacros;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.List;

/**
 * 上报操作
 */
public class ReportTracker {
    private IAdHttp http;
    private final String key;
    private List<String> clickUrls;
    private List<String> downloadUrls;
    private List<String> showUrls;
    private List<String> installUrls;
    private MacroParams macroParams;
    private String clickId;

    public ReportTracker(String trackKey) {
        this.key = trackKey;
        this.http = HttpClientManager.getInstance().getAdHttp();

        try {
            TrackingData data = TrackingManager.getInstance().getTrackingData(key);

            if (data != null) {
                this.clickId = data.getClickId();
                this.showUrls = data.getShowUrls();
                this.clickUrls = data.getClickUrls();
                this.downloadUrls = data.getDownloadUrls();
                this.installUrls = data.getInstallUrls();
                this.macroParams = data.getMacroParams();
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public void reportClicks() {
        try {
            if (this.clickUrls != null && clickUrls.size() > 0) {
                for (int i = 0; i < clickUrls.size(); i++) {
                    // An exception part way through skips the clear, so a later call sends the
                    // whole list again, including URLs that already went out.
                    reportUrl(clickUrls.get(i));
                }

                clickUrls.clear();
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public void reportDownloads() {
        if (downloadUrls != null && downloadUrls.size() > 0) {
            try {
                for (int i = 0; i < downloadUrls.size(); i++) {
                    reportUrl(downloadUrls.get(i));
                }
                downloadUrls.clear();
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    public void reportShows() {
        if (showUrls != null && showUrls.size() > 0) {
            try {
                for (int i = 0; i < showUrls.size(); i++) {
                    reportUrl(showUrls.get(i));
                }
                showUrls.clear();
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    public void reportInstalls() {
        try {
            if (installUrls != null && installUrls.size() > 0) {
                for (int i = 0; i < installUrls.size(); i++) {
                    reportUrl(installUrls.get(i));
                }
                installUrls.clear();
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Substitutions run in order. The literal __CLICK_ID__ is replaced first, for example
     * "c?id=__CLICK_ID__" with click id 42 gives "c?id=42". Then UrlMacros fills the other macros,
     * every space is removed, and report also replaces the time macro before the request is sent.
     */
    private void reportUrl(String url) {
        if (url != null && http != null) {
            if (clickId != null) {
                url = url.replace("__CLICK_ID__", clickId);
            }

            String result = UrlMacros.replaceClickMacros(url, macroParams);
            result = result.replace(" ", "");
            http.report(result, null, null);
        }
    }

    public void cancelReports() {
        if (http != null) {
            http.cancelAll();
            http = null;
        }
    }

}
