/*
 * Activity that shows an ad's landing page in a WebView, a download panel, or both, depending on
 * which extras started it. start passes only a URL, and startDownload passes only the download
 * extras. The web page reports page starts, page finishes and the final close through
 * LandingPageStats. The DownloadStatusView is started after the layout is set and released in
 * onDestroy. Back steps through the web history before leaving.
 */
package zalverio.library.landing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import zalverio.library.config.AdmAdConfig;
import zalverio.library.view.DownloadStatusView;

public class AdLandingActivity extends Activity {

    private static final String EXTRA_URL = "extraUrl";
    private static final String EXTRA_AD_KEY = "extraAdKey";
    private static final String EXTRA_DOWNLOAD_URL = "extraDownloadUrl";
    private static final String EXTRA_PACKAGE = "extraPackage";
    private static final String EXTRA_TITLE = "extraTitle";
    private static final String EXTRA_DESC = "extraDesc";
    private static final String EXTRA_ICON = "extraIcon";
    private static final String EXTRA_AUTO_START = "extraAutoStart";

    private WebView webView;
    private LandingPageStats stats;
    private DownloadStatusView statusView;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this activity from a non-Activity context such as
     * the application.
     */
    public static void start(Context context, String url) {
        context.startActivity(new Intent(context, AdLandingActivity.class).putExtra(EXTRA_URL, url).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void startDownload(Context context, String adKey, String downloadUrl, String pkg, String title, String desc,
                                     String icon, boolean autoStart) {
        context.startActivity(new Intent(context, AdLandingActivity.class).putExtra(EXTRA_AD_KEY, adKey)
                .putExtra(EXTRA_DOWNLOAD_URL, downloadUrl).putExtra(EXTRA_PACKAGE, pkg).putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_DESC, desc).putExtra(EXTRA_ICON, icon).putExtra(EXTRA_AUTO_START, autoStart)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        String url = intent.getStringExtra(EXTRA_URL);
        // The web part exists only for a non-empty URL. Otherwise stats and webView stay null, and
        // the null checks in onBackPressed and onDestroy skip them.
        if (!TextUtils.isEmpty(url)) {
            stats = new LandingPageStats(AdmAdConfig.getInstance().getClassName());
            webView = new WebView(this);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    // stats is assigned above before this client is installed, so it is set
                    // whenever these callbacks fire.
                    stats.onPageStarted(url);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    stats.onPageFinished(url);
                }
            });
            // Width is match_parent and height is 0 with weight 1, so the page fills whatever
            // height the wrap-content download panel below leaves.
            root.addView(webView, new LinearLayout.LayoutParams(-1, 0, 1));
            webView.loadUrl(url);
        }
        String downloadUrl = intent.getStringExtra(EXTRA_DOWNLOAD_URL);
        if (!TextUtils.isEmpty(downloadUrl)) {
            // The same ad key is passed as both of the first two key arguments.
            String key = intent.getStringExtra(EXTRA_AD_KEY);
            statusView = new DownloadStatusView(this, key, key, intent.getStringExtra(EXTRA_ICON), intent.getStringExtra(EXTRA_TITLE),
                    intent.getStringExtra(EXTRA_DESC), intent.getStringExtra(EXTRA_PACKAGE), downloadUrl,
                    intent.getBooleanExtra(EXTRA_AUTO_START, false));
            root.addView(statusView, new LinearLayout.LayoutParams(-1, -2));
        }
        setContentView(root);
        if (statusView != null) {
            // This is called after setContentView, so the panel is already attached to the window
            // when it starts.
            statusView.startDownload(this);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result is forwarded only when the first permission was granted; denials and empty
        // results are ignored here.
        if (statusView != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            statusView.onPermissionResult(requestCode);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (stats != null) {
            // The close is reported before the WebView is destroyed.
            stats.reportClose();
        }
        if (webView != null) {
            webView.destroy();
        }
        if (statusView != null) {
            statusView.release();
        }
    }
}
