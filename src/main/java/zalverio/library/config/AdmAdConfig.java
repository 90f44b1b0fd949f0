/*
 * Process-wide holder of the SDK settings, which other classes read through getInstance.
 * initialization stores the host's values and calls initGather, the only place that sets the
 * Context. getContext, getUserAgent and getMachineId all depend on that Context, so initialisation
 * has to come first. The image loader is the one value set separately, through setImageLoader.
 */
package zalverio.library.config;

import android.content.Context;
import android.provider.Settings;
import android.webkit.WebSettings;

import com.ciba.common.model.DgCo;

import zalverio.library.ad.IAdmobileImageLoader;

public class AdmAdConfig {

    private static final AdmAdConfig INSTANCE = new AdmAdConfig();

    private Context context;
    private String appId;
    private String admobToken;
    private int downloadTip;
    private int turn;
    private String signKey;
    private String className;
    private boolean webv;
    private long adMinimumInterval;
    private DgCo dgCo;
    private IAdmobileImageLoader imageLoader;
    private String userAgent;

    public static AdmAdConfig getInstance() {
        return INSTANCE;
    }

    public void initGather(Context context, DgCo dgCo) {
        if (context != null) {
            // The application Context is kept instead of the one passed in, so the long-lived
            // singleton holds no Activity. A null argument leaves the previous Context in place.
            this.context = context.getApplicationContext();
        }
        this.dgCo = dgCo;
    }

    public void initialization(Context context, String appId, String admobToken, int downloadTip, int turn,
                               String admobKey, String className, boolean webv, long adMinimumInterval, DgCo dgCo) {
        initGather(context, dgCo);
        this.appId = appId;
        this.admobToken = admobToken;
        this.downloadTip = downloadTip;
        this.turn = turn;
        // The admobKey argument is stored as signKey and read back only through getSignKey.
        this.signKey = admobKey;
        this.className = className;
        this.webv = webv;
        this.adMinimumInterval = adMinimumInterval;
    }

    public Context getContext() {
        return context;
    }

    public String getAppId() {
        return appId;
    }

    public String getAdmobToken() {
        return admobToken;
    }

    public int getDownloadTip() {
        return downloadTip;
    }

    public int getTurn() {
        return turn;
    }

    public String getSignKey() {
        return signKey;
    }

    public String getClassName() {
        return className;
    }

    public boolean isWebv() {
        return webv;
    }

    public long getAdMinimumInterval() {
        return adMinimumInterval;
    }

    public IAdmobileImageLoader getImageLoader() {
        return imageLoader;
    }

    public void setImageLoader(IAdmobileImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public String getUserAgent() {
        // The value is computed once and cached. If WebSettings throws, the http.agent system
        // property is cached instead; only a null result makes a later call try again.
        if (userAgent == null) {
            try {
                userAgent = WebSettings.getDefaultUserAgent(context);
            } catch (Exception e) {
                userAgent = System.getProperty("http.agent");
            }
        }
        return userAgent;
    }

    public String getMachineId() {
        try {
            // Returns the ANDROID_ID setting. Any exception, for example when no Context has been
            // set yet, yields an empty string rather than null.
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            return "";
        }
    }
}
