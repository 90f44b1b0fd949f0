/*
 * Lazily creates one process-wide WebView from the SDK context and uses it to resume WebView
 * timers on demand.
 */
package cn.ixdania.admobgensdk.common;

import android.webkit.WebView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class TimersManager {

    private static TimersManager sInstance;
    private WebView webView;

    /**
     * If creating the WebView throws, webView stays null and resumeTimes does nothing.
     */
    private TimersManager(){
        try {
            webView = new WebView(ADMobGenSDK.instance().getAdMobSdkContext());
        }catch (Exception e){
            ThrowableExtension.printStackTrace(e);
        }

    }

    public static TimersManager instance(){
        if(sInstance == null){
            synchronized (TimersManager.class){
                if(sInstance == null){
                    sInstance = new TimersManager();
                }
            }
        }
        return sInstance;
    }

    public void resumeTimes(){
        if(webView != null){
            try {
                // resumeTimers is global: it resumes JavaScript and layout timers for every
                // WebView in the process, not just this one.
                webView.resumeTimers();
            }catch (Exception e){
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    public WebView getWebView(){
        return webView;
    }

}
