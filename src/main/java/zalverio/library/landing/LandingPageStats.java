/*
 * Tracks navigation inside a landing page and reports load, finish and close events to a stats
 * endpoint through the shared ad HTTP client. onPageStarted fixes the source URL and sends a load
 * report. onPageFinished stores the current URL, posts a finish report pairing source and current
 * URL, then advances the jump counter. Each report is skipped when no ad HTTP client is available.
 */
package zalverio.library.landing;

import zalverio.library.config.AdmAdConfig;
import zalverio.library.http.HttpClientManager;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class LandingPageStats {
    private final String channel;
    private int jumpCount = 1;
    private final String appId;
    private final String machineId;
    private String sourceUrl;
    private String currentUrl;
    private boolean awaitingSource = true;

    /**
     * The system property overrides the endpoint; otherwise the built-in address is used.
     */
    public static String getStatsUrl() {
        return System.getProperty("zalverio.landpage.url", "https://203.0.113.10/ad/landpage/api.php");
    }

    public LandingPageStats(String channel) {
        this.appId = AdmAdConfig.getInstance().getAppId();
        this.machineId = AdmAdConfig.getInstance().getMachineId();
        this.channel = channel;
    }

    private void reportLoad(String url) {
        if (HttpClientManager.getInstance().getAdHttp() != null && !TextUtils.isEmpty(url)) {
            Map<String, String> params = buildParams("load", url);
            String statsUrl = getStatsUrl();
            HttpClientManager.getInstance().getAdHttp().get(statsUrl, params, null);
        }
    }

    private Map<String, String> buildParams(String method, String url) {
        Map<String, String> params = new HashMap<>();
        params.put("method", method);
        params.put("url", url);
        params.put("machine", machineId);
        params.put("channel", appId + channel);
        // The jump count starts at 1 and rises after each finished page, so reports for the second
        // page carry 2.
        params.put("jump", "" + jumpCount);
        return params;
    }

    private void reportFinish() {
        // Skipped until a page start has set a source, and when the finished page is blank.
        if (HttpClientManager.getInstance().getAdHttp() != null && !TextUtils.isEmpty(sourceUrl) && !TextUtils.isEmpty(currentUrl) && !"about:blank".equalsIgnoreCase(currentUrl)) {
            Map<String, String> params = new HashMap<>();
            params.put("sourceurl", sourceUrl);
            params.put("currenturl", currentUrl);
            params.put("machine", machineId);
            params.put("channel", appId + channel);
            params.put("jump", "" + jumpCount);
            // Finish puts the method in the query string and posts the other fields, while load
            // and close send everything as GET parameters.
            String statsUrl = getStatsUrl() + "?method=finish";
            HttpClientManager.getInstance().getAdHttp().post(statsUrl, params, null);
        }
    }

    public void reportClose() {
        if (HttpClientManager.getInstance().getAdHttp() != null && !TextUtils.isEmpty(currentUrl)) {
            Map<String, String> params = buildParams("close", currentUrl);
            String statsUrl = getStatsUrl();
            HttpClientManager.getInstance().getAdHttp().get(statsUrl, params, null);
        }
    }

    public void onPageStarted(String url) {
        // Only the first start after a finish sets the source, so redirects before the next finish
        // keep the first URL.
        if (awaitingSource) {
            awaitingSource = false;
            sourceUrl = url;
        }

        reportLoad(url);
    }

    public void onPageFinished(String url) {
        awaitingSource = true;
        currentUrl = url;
        reportFinish();
        // Incremented after reporting so the finish report carries the count of the page just
        // finished.
        ++jumpCount;
    }
}
