/*
 * Native ad model that holds creative fields and tracking URL lists, and turns view events into
 * tracking hits and click actions. Exposure attaches a touch listener that records coordinates
 * into a shared MacroParams, and reports impressions once. A click reports the click URLs with
 * those coordinates expanded, then tries the deep link, and otherwise follows linkUrl by download,
 * landing page or external view. All tracking goes through report, which stops sending once
 * destroy clears the HTTP client. The random key ties the ad to its TrackingData and its download
 * in TrackingManager and AdLandingActivity.
 */
package zalverio.library.ad.model;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import zalverio.library.ad.IAdHttp;
import zalverio.library.ad.MacroParams;
import zalverio.library.config.AdmAdConfig;
import zalverio.library.http.HttpClientManager;
import zalverio.library.util.UrlMacros;
import zalverio.library.util.AdLog;
import zalverio.library.util.NetworkUtils;
import zalverio.library.util.UrlExtractor;
import zalverio.library.apk.core.TrackingData;
import zalverio.library.download.TrackingManager;
import zalverio.library.landing.AdLandingActivity;

import com.ciba.http.listener.SimpleHttpListener;

import org.json.JSONObject;

public class BaseAd implements IAdmNativeAd {

    protected final String linkUrl;
    protected final String imageUrl;
    protected final List<String> clickReportUrls;
    protected final List<String> impReportUrls;
    protected final String title;
    protected final String content;
    protected final List<String> installedUrls;
    protected final List<String> startDownloadUrls;
    protected final List<String> downloadedUrls;
    protected final List<String> openUrls;
    protected final String scheme;
    protected final List<String> deeplinkReportUrls;
    protected final List<String> imageUrls;
    protected final boolean jsonAd;
    protected final String adIcon;
    protected final String pkg;
    protected final int materialType;
    /**
     * These are set after construction through setters; the scheme success URLs are reported
     * together with the deep-link URLs when the scheme opens.
     */
    protected List<String> schemeSuccessReportUrls;
    protected long schemeSuccessDelayTime;
    protected int noticeStyle;
    protected String noticeMarkImage;
    protected String noticeMarkDarkImage;
    protected boolean openLinkInNewPage;

    /**
     * A random UUID without dashes, 32 hex characters, unique to each ad instance.
     */
    private final String key = UUID.randomUUID().toString().replace("-", "");
    /**
     * One instance for the ad's lifetime: later touches overwrite its values, and download hands
     * this same object to TrackingData.
     */
    private final MacroParams macroParams = new MacroParams();
    private IAdHttp http = HttpClientManager.getInstance().getAdHttp();
    /**
     * Guards adDirectExposure, so impressions are reported at most once per ad instance.
     */
    private boolean exposed;

    public BaseAd(String linkUrl, String imageUrl, List<String> clickReportUrls, List<String> impReportUrls,
                  String title, String content, List<String> installedUrls, List<String> startDownloadUrls,
                  List<String> downloadedUrls, List<String> openUrls, String scheme, List<String> deeplinkReportUrls,
                  List<String> imageUrls, boolean jsonAd, String adIcon, String pkg, int materialType) {
        this.linkUrl = linkUrl;
        this.imageUrl = imageUrl;
        this.clickReportUrls = clickReportUrls;
        this.impReportUrls = impReportUrls;
        this.title = title;
        this.content = content;
        this.installedUrls = installedUrls;
        this.startDownloadUrls = startDownloadUrls;
        this.downloadedUrls = downloadedUrls;
        this.openUrls = openUrls;
        this.scheme = scheme;
        this.deeplinkReportUrls = deeplinkReportUrls;
        this.imageUrls = imageUrls;
        this.jsonAd = jsonAd;
        this.adIcon = adIcon;
        this.pkg = pkg;
        this.materialType = materialType;
    }

    public void setSchemeSuccessReportUrls(List<String> urls) {
        this.schemeSuccessReportUrls = urls;
    }

    public void setSchemeSuccessDelayTime(long delayTime) {
        this.schemeSuccessDelayTime = delayTime;
    }

    public void setNoticeStyle(int noticeStyle) {
        this.noticeStyle = noticeStyle;
    }

    public void setNoticeMarkImage(String noticeMarkImage) {
        this.noticeMarkImage = noticeMarkImage;
    }

    public void setNoticeMarkDarkImage(String noticeMarkDarkImage) {
        this.noticeMarkDarkImage = noticeMarkDarkImage;
    }

    public void setOpenLinkInNewPage(boolean openLinkInNewPage) {
        this.openLinkInNewPage = openLinkInNewPage;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public String getIconUrl() {
        return adIcon;
    }

    @Override
    public List<String> getImageList() {
        // A null list yields a fresh empty list, so callers never get null, but anything added to
        // that list is not kept.
        return imageUrls == null ? new ArrayList<String>() : imageUrls;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public void adExposure(View view) {
        if (view != null) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        macroParams.setDown((int) event.getX(), (int) event.getY(), (int) event.getRawX(), (int) event.getRawY());
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        macroParams.setUp((int) event.getX(), (int) event.getY(), (int) event.getRawX(), (int) event.getRawY());
                    }
                    // Returning false leaves the event unconsumed, so the view's own click
                    // handling still runs.
                    return false;
                }
            });
        }
        adDirectExposure();
    }

    @Override
    public void adDirectExposure() {
        if (!exposed) {
            exposed = true;
            report(impReportUrls);
        }
    }

    @Override
    public void adClick(View view) {
        // A null view, as passed by adDirectClick, falls back to the configured context.
        Context context = view == null ? AdmAdConfig.getInstance().getContext() : view.getContext();
        // Click URLs are reported first, with their coordinate macros filled from the latest
        // touch.
        for (String url : clickReportUrls == null ? new ArrayList<String>() : clickReportUrls) {
            report(UrlMacros.replaceClickMacros(url, macroParams));
        }
        // The deep link wins when it opens; if the scheme is empty or no app handles it, control
        // falls through to linkUrl.
        if (!TextUtils.isEmpty(scheme) && open(context, scheme)) {
            report(deeplinkReportUrls);
            report(schemeSuccessReportUrls);
        } else if (TextUtils.isEmpty(linkUrl)) {
            return;
        } else if (jsonAd) {
            final Context appContext = context.getApplicationContext();
            // The response is parsed for data.clickid, which stays null when it is absent or
            // cannot be parsed, and for the URL to download; the callback uses the application
            // context, not the view's.
            HttpClientManager.getInstance().getAdHttp().get(linkUrl, null, new SimpleHttpListener() {
                @Override
                public void onRequestSuccess(String result) {
                    String clickId = null;
                    try {
                        clickId = new JSONObject(result).optJSONObject("data").optString("clickid", null);
                    } catch (Exception e) {
                        AdLog.logInfo("click response without clickid");
                    }
                    download(appContext, UrlExtractor.extractUrl(result), clickId);
                }
            });
        } else if (!TextUtils.isEmpty(pkg)) {
            // A package name means the link itself is downloaded directly, with no click id.
            download(context, linkUrl, null);
        } else if (openLinkInNewPage) {
            AdLandingActivity.start(context, linkUrl);
        } else {
            open(context, linkUrl);
        }
    }

    private void download(Context context, String url, String clickId) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The lists are copied so the stored TrackingData does not change with this ad's lists;
        // they fill TrackingData's list parameters in this order: start-download, open,
        // downloaded, installed.
        TrackingManager.getInstance().putTrackingData(key, new TrackingData(clickId, copy(startDownloadUrls), copy(openUrls),
                copy(downloadedUrls), copy(installedUrls), macroParams));
        int tip = AdmAdConfig.getInstance().getDownloadTip();
        // The final flag is true when the tip setting is 0, or when it is 2 and the device is on
        // Wi-Fi; for example, tip 1, or tip 2 on mobile data, gives false.
        AdLandingActivity.startDownload(context, key, url, pkg, title, content, adIcon,
                tip == 0 || (tip == 2 && NetworkUtils.isWifi()));
    }

    private static List<String> copy(List<String> urls) {
        return urls == null ? new ArrayList<String>() : new ArrayList<>(urls);
    }

    @Override
    public void adDirectClick(int downX, int downY, int upX, int upY, int posX, int posY, int width, int height) {
        // Screen coordinates are the view offset plus the view-relative point: posX 100 and downX
        // 20 give 120.
        macroParams.setDown(downX, downY, posX + downX, posY + downY);
        macroParams.setUp(upX, upY, posX + upX, posY + upY);
        adClick(null);
    }

    @Override
    public void destroy() {
        // With the client cleared, every later report is silently dropped.
        http = null;
    }

    private boolean open(Context context, String uri) {
        if (context == null) {
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            // The new-task flag lets startActivity work from a context that is not an activity,
            // such as the application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Returns false without starting anything when no installed activity handles the URI,
            // so adClick can fall back to linkUrl.
            if (intent.resolveActivity(context.getPackageManager()) == null) {
                return false;
            }
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Null lists are skipped, and so are empty entries.
     */
    protected void report(List<String> urls) {
        if (urls != null) {
            for (String url : urls) {
                report(url);
            }
        }
    }

    private void report(String url) {
        if (http != null && !TextUtils.isEmpty(url)) {
            // Hits are fire-and-forget: they carry no parameters and no listener, so their results
            // are never seen.
            http.report(url, null, null);
        }
    }
}
