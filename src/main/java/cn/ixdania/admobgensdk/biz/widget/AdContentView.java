/*
 * A WebView for ad HTML with a transparent background, no scrollbars and JavaScript turned on.
 * When a page finishes loading, it calls onRenderFinish on the registered BaseAdView. release
 * unhooks that view, detaches the WebView and can also destroy it.
 */
package cn.ixdania.admobgensdk.biz.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class AdContentView extends WebView {

    private BaseAdView renderListener;

    public AdContentView(Context context) {
        super(context);
        setBackgroundColor(Color.TRANSPARENT);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // If no listener is set, or release has already run, the finished page is ignored.
                if (renderListener != null) {
                    renderListener.onRenderFinish();
                }
            }
        });
    }

    public void setRenderListener(BaseAdView renderListener) {
        this.renderListener = renderListener;
    }

    public String buildImageHtml(String url, int heightPx) {
        // A positive height fixes the image height and crops with cover, so 300 gives
        // height:300px. Zero or less fills the page and fits the image with contain.
        String size = heightPx > 0 ? "width:100%;height:" + heightPx + "px;object-fit:cover" : "width:100%;height:100%;object-fit:contain";
        return "<html><head><meta name=\"viewport\" content=\"width=device-width,initial-scale=1,user-scalable=no\">"
                + "<style>html,body{margin:0;padding:0;width:100%;height:100%}</style></head><body>"
                + "<img src=\"" + url + "\" style=\"" + size + "\"/></body></html>";
    }

    public void release(boolean destroy) {
        // Cleared first, so a load that finishes later cannot call back into the released ad view.
        renderListener = null;
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (destroy) {
            destroy();
        }
    }
}
