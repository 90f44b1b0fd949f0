/*
 * Shows a login-gated web page built from the activity URL with user and version parameters.
 * initData builds the URL into the static redBagUrl and calls showRedBagPage, which either loads
 * the URL in a WebView with a progress bar or sends the user to log in. onActivityResult rebuilds
 * and reloads the page when the login screen returns result code 100. While this screen is open it
 * hides MainActivity's redBagLayout and clears BackService.redBagEnabled, and onDestroy restores
 * both.
 */
package com.bramelio.parkbees.publics.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.main.ui.activity.MainActivity;
import com.bramelio.parkbees.publics.base.App;
import com.bramelio.parkbees.publics.base.BaseActivity;
import com.bramelio.parkbees.publics.network.ApiConfig;
import com.bramelio.parkbees.publics.receiver.BackService;
import com.bramelio.parkbees.publics.receiver.ReceiverState;
import com.bramelio.parkbees.publics.utils.DensityUtils;
import com.bramelio.parkbees.publics.utils.NetworkUtils;
import com.bramelio.parkbees.publics.utils.actionbar.ActionBarType;
import com.bramelio.parkbees.user.account.AccountSession;
import com.bramelio.parkbees.user.ui.activity.LoginActivity;
import com.synedex.core.storage.StorageConfig;
import com.synedex.http.client.NetworkClientManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * des:红包
 */

public class RedBagActivity extends BaseActivity {
    /**
     * Public and static, so it keeps the last built URL after this screen closes; it is rebuilt
     * before each page load.
     */
    public static String redBagUrl;
    /**
     * True until the first onResume has run. Because of this, the not-logged-in check there only
     * closes the screen on later resumes, such as returning from the login screen without logging
     * in.
     */
    private boolean firstResume = true;
    private ProgressBar progressBar;

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        buildRedBagUrl();
        showRedBagPage();
    }

    @Override
    public void initViews() {

    }


    private void buildRedBagUrl() {
        // The arguments go in this order: base activity URL, "u=" and the stored user parameter,
        // then "&v=" and the version parameter.
        redBagUrl = DensityUtils.buildString(new StringBuilder(), ApiConfig.activityUrl, "u=",
                StorageConfig.getInstance(NetworkClientManager.getInstance().application).getUserParam(), "&v=",
                StorageConfig.getInstance(NetworkClientManager.getInstance().application).getVersionParam());
    }

    private void showRedBagPage() {
        setContentView(R.layout.activity_web);

        // If a login screen already exists in the app's activity list, this one just closes.
        // Otherwise it opens the login screen with request code 1000 and waits in
        // onActivityResult.
        if (!AccountSession.isLoggedIn(mActivity)) {
            Activity loginActivity = App.getInstance().findActivityBySimpleName(LoginActivity.class);
            if (loginActivity != null) {
                finish();
            } else {
                NetworkUtils.startForResult(this, LoginActivity.class, 1000);
            }
        } else {
            //加载整个页面
            setActionbar(ActionBarType.ACTIONBAR_TYPE_OF_BACK_CENTERTEXT, getString(R.string.red_bag_title), null, 0, 0);
            // progressBar is set only on this logged-in path; the chrome client updates it.
            progressBar = (ProgressBar) findView(R.id.progressBar);
            WebView web_view = (WebView) findView(R.id.web_view);
            NetworkUtils.loadUrl(web_view, redBagUrl);
            web_view.setWebChromeClient(new RedBagChromeClient());
            web_view.setWebViewClient(new RedBagWebViewClient());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hiding the entry on MainActivity and clearing the service flag last until onDestroy
        // turns both back on.
        if (MainActivity.redBagLayout != null) {
            MainActivity.redBagLayout.setVisibility(View.GONE);
            BackService.redBagEnabled = false;
        }


        if (!firstResume && !AccountSession.isLoggedIn(mActivity)) {
            finish();
        }

        firstResume = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The request code is not checked. Any result while logged out closes the screen; when
        // logged in, only result code 100 rebuilds the URL and inflates the page again.
        if (!AccountSession.isLoggedIn(mActivity)) {
            finish();
        } else {
            switch (resultCode) {
                case 100:
                    buildRedBagUrl();
                    showRedBagPage();
                    break;
            }
        }
    }

    class RedBagChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView webView, int i) {
            // Progress 100 hides the bar. Any lower value shows the bar again if it was hidden and
            // sets it; for example, 40 gives a visible bar at 40.
            if (i == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                if (View.GONE == progressBar.getVisibility()) progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(i);
            }
            super.onProgressChanged(webView, i);
        }

        @Override
        public void onReceivedTitle(WebView webView, String s) {
            super.onReceivedTitle(webView, s);
        }
    }

    class RedBagWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String s) {
            webView.loadUrl(s);
            return true;
        }

        @Override
        public boolean shouldOverrideKeyEvent(WebView webView, KeyEvent keyEvent) {
            return super.shouldOverrideKeyEvent(webView, keyEvent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Sets the shared paused flag on every pause; nothing in this class clears it.
        ReceiverState.paused = true;
    }

    @Override
    protected void onDestroy() {
        // Undoes onResume: shows the entry again, refreshes it and re-enables the service flag
        // before the base teardown.
        if (MainActivity.redBagLayout != null) {
            MainActivity.redBagLayout.setVisibility(View.VISIBLE);
            MainActivity.redBagLayout.refresh();
            BackService.redBagEnabled = true;
        }
        super.onDestroy();
    }

}
