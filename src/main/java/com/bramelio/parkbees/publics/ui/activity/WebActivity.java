/*
 * Hosts an in-app X5 WebView page opened with a WebLinkUrlEntity and an integer page type.
 * Together these decide window styling, the action bar, back behaviour and how links are handled.
 * Every link the page follows reaches WebPageClient.shouldOverrideUrlLoading. There it is either
 * handled natively (success URLs, custom schemes, external apps) or turned into a new entity that
 * loadCurrentUrl loads and pushes onto a private history list. Back navigation walks that list or
 * the WebView's own history, or exits, depending on the page type and the entity's flags. Payment
 * results are posted on RxBus tags chosen by fromPage, and a JavaScript bridge named "Android"
 * switches X5 video modes.
 */
package com.bramelio.parkbees.publics.ui.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.beeservice.entity.BeeServiceWebParameter;
import com.bramelio.parkbees.main.ui.activity.MainActivity;
import com.bramelio.parkbees.mine.entity.WebLinkUrlEntity;
import com.bramelio.parkbees.mine.ui.activity.MessageActivity;
import com.bramelio.parkbees.publics.base.BaseActivity;
import com.bramelio.parkbees.publics.base.GlobalState;
import com.bramelio.parkbees.publics.contract.MeterContract;
import com.bramelio.parkbees.publics.presenter.CouponPresenter;
import com.bramelio.parkbees.publics.db.DBPreferences;
import com.bramelio.parkbees.publics.helper.WeChatShare;
import com.bramelio.parkbees.publics.model.PayResultPresenterStub;
import com.bramelio.parkbees.publics.network.ApiConfig;
import com.bramelio.parkbees.publics.ui.view.dialog.ConfirmDialog;
import com.bramelio.parkbees.publics.ui.view.dialog.ShareDialog;
import com.bramelio.parkbees.publics.ui.view.x5webview.JsBridge;
import com.bramelio.parkbees.publics.ui.view.x5webview.X5WebView;
import com.bramelio.parkbees.publics.utils.GeoUtils;
import com.bramelio.parkbees.publics.utils.NetworkUtils;
import com.bramelio.parkbees.publics.utils.PageJumpUtils;
import com.bramelio.parkbees.publics.utils.actionbar.ActionBarType;
import com.bramelio.parkbees.user.account.AccountSession;
import com.bramelio.parkbees.user.ui.activity.LoginActivity;
import com.synedex.core.storage.StorageConfig;
import com.synedex.http.client.NetworkClientManager;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rxbus.ecaray.com.rxbuslib.rxbus.RxBus;
import urils.ecaray.com.ecarutils.Utils.EncodeUtils;
import urils.ecaray.com.ecarutils.Utils.LogUtils;
import urils.ecaray.com.ecarutils.Utils.ToastUtils;

/**
 * initData reads the intent and builds the WebView, while initViews only creates the
 * CouponPresenter kept in the base class's presenter field.
 */
public class WebActivity extends BaseActivity<CouponPresenter> implements MeterContract.MeterView {

    /**
     * Request code that ties the image picker's result in onActivityResult back to whichever web
     * upload callback is waiting.
     */
    private static final int FILE_CHOOSER_REQUEST_CODE = 10000;

    /**
     * Intent key for the serialized WebLinkUrlEntity read in readIntentExtras; its string value
     * does not match the constant's name, so callers must use the constant rather than the
     * literal.
     */
    public static final String EXTRA_WEB_LINK = "extra_is_share_data";
    public static final String EXTRA_PAGE_TYPE = "pageType";

    /**
     * Also passed to setupActionBar as action 0, which clears the action bar title.
     */
    public static final int PAGE_TYPE_NONE = 0;

    /**
     * Also passed to setupActionBar as action 1, which takes the title from the loaded page; it
     * has the same value as PAGE_TYPE_DEFAULT.
     */
    public static final int PAGE_TYPE_TITLE = 1;
    public static final int PAGE_TYPE_DEFAULT = 1;
    public static final int PAGE_TYPE_10 = 10;
    public static final int PAGE_TYPE_3 = 3;
    public static final int PAGE_TYPE_5 = 5;
    public static final int PAGE_TYPE_6 = 6;
    public static final int PAGE_TYPE_8 = 8;
    public static final int PAGE_TYPE_2 = 2;
    public static final int PAGE_TYPE_7 = 7;
    public static final int PAGE_TYPE_11 = 11;
    public static final int PAGE_TYPE_4 = 4;
    private X5WebView webView;
    private ViewGroup container;
    /**
     * Set by the single-Uri openFileChooser overloads and cleared in onActivityResult after it
     * receives the picked Uri or null.
     */
    private ValueCallback<Uri> fileCallback;
    /**
     * Set by onShowFileChooser; onActivityResult checks it before fileCallback, and
     * handleFileChooserResult answers it and clears it.
     */
    private ValueCallback<Uri[]> fileCallbacks;
    /**
     * Latest title reported by onReceivedTitle; setupActionBar prefers it over the entity's
     * pagetitle when it is not empty.
     */
    public String pageTitle;
    private ProgressBar progressBar;
    private ShareDialog shareDialog;
    /**
     * Selects window dimming, layout algorithm, action bar title and back rules; replaced from the
     * intent extra when one is present.
     */
    private int pageType = PAGE_TYPE_DEFAULT;
    /**
     * Entity of the page currently shown; replaced on each in-app navigation, so share data, title
     * and isDirectFinish are always read from the latest page.
     */
    private WebLinkUrlEntity linkEntity;
    /**
     * Stack of entities loaded with setHistory true; the last entry is the current page and index
     * 0 is the first page, which resetToFirstPage returns to.
     */
    private List<WebLinkUrlEntity> history = new ArrayList<>();
    /**
     * Source page code from extra_from_page; -1 when absent, which matches none of the RxBus
     * branches (14, 19, 38), so no result is posted.
     */
    private int fromPage = -1;
    /**
     * 是否已发起微信支付
     */
    private boolean wechatPayPending;
    /**
     * Title last applied to the action bar; normalised to "" instead of null.
     */
    public String actionBarTitle = "";
    /**
     * Written in onPageFinished as the inverse of hasLoadError.
     */
    public boolean pageLoadSucceeded = false;
    /**
     * Set true by onReceivedError and read when the page finishes loading.
     */
    public boolean hasLoadError = false;

    /**
     * Opens the page without a source, so fromPage stays -1 and neither closing nor success posts
     * an RxBus event.
     */
    public static void start(Activity activity, WebLinkUrlEntity linkEntity, int pageType) {
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra(EXTRA_WEB_LINK, linkEntity);
        intent.putExtra(EXTRA_PAGE_TYPE, pageType);
        activity.startActivity(intent);
    }


    /**
     * Same as start but also passes fromPage, which picks the RxBus tag that receives the payment
     * result when the page closes.
     */
    public static void startFromPage(Activity activity, WebLinkUrlEntity linkEntity, int pageType, int fromPage) {
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra(EXTRA_WEB_LINK, linkEntity);
        intent.putExtra(EXTRA_PAGE_TYPE, pageType);
        intent.putExtra("extra_from_page", fromPage);
        activity.startActivity(intent);
    }

    /**
     * Extras are read first because both the window style and the web settings depend on pageType;
     * type 6 keeps FLAG_DIM_BEHIND with a zero dim amount, while every other type gets a
     * translucent pixel format.
     */
    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        readIntentExtras();
        if (pageType == PAGE_TYPE_6) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.dimAmount = 0;//将窗口以外的区域全部变成透明。
            getWindow().setAttributes(params);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            getWindow().setFormat(PixelFormat.TRANSLUCENT);
        }

        setupWebView();
    }

    /**
     * Only extras that are present overwrite the defaults, so a missing page type stays
     * PAGE_TYPE_DEFAULT and a missing source stays -1.
     */
    private void readIntentExtras() {
        if (getIntent().hasExtra(EXTRA_PAGE_TYPE)) {
            pageType = getIntent().getIntExtra(EXTRA_PAGE_TYPE, PAGE_TYPE_DEFAULT);
        }
        if (getIntent().hasExtra(EXTRA_WEB_LINK)) {
            linkEntity = (WebLinkUrlEntity) getIntent().getSerializableExtra(EXTRA_WEB_LINK);
        }
        if (getIntent().hasExtra("extra_from_page")) {
            fromPage = getIntent().getIntExtra("extra_from_page", fromPage);
        }
    }

    /**
     * Inflates the layout and configures the WebView, then shows the type 4 risk dialog. Next it
     * loads the entity's URL as the first history entry and finally attaches the chrome client,
     * page client, download listener and JS bridge.
     */
    private void setupWebView() {
        setContentView(R.layout.activity_web);
        webView = (X5WebView) findViewById(R.id.web_view);
        WebSettings webSettings = webView.getSettings();
        webSettings.setAllowFileAccess(true);
        // Type 11 lays pages out as SINGLE_COLUMN; every other type uses NARROW_COLUMNS.
        if (pageType == PAGE_TYPE_11) {
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        } else {
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        }
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // JavaScript has to be on for the "Android" bridge added in setupWebClients to be callable
        // from the page.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        showRiskDialogIfNeeded();
        loadCurrentUrl(true);
        setupWebClients();
    }

    /**
     * Resumes the WebView and hides the main screen's red-bag layout, which onDestroy shows again.
     * It also continues a page whose link was saved before the login screen opened.
     */
    @Override
    protected void onResume() {
        if (webView != null) {
            webView.onResume();
        }
        super.onResume();
        if (MainActivity.redBagLayout != null) {
            MainActivity.redBagLayout.setVisibility(View.GONE);
            MainActivity.redBagLayout.stopAnimation();
        }

        // The SCHEME_OPEN_LOGIN_PAGE branch stores the whole link before opening login; once
        // logged in, its query parameters are copied into a fresh entity here and loaded as a new
        // history entry.
        if (AccountSession.isLoggedIn(mActivity)) {
            String afterLoginOpenWeb = DBPreferences.getDefault(mActivity).getAfterLoginOpenWeb();
            if (!TextUtils.isEmpty(afterLoginOpenWeb)) {
                Uri uri = Uri.parse(afterLoginOpenWeb);
                if (uri != null) {
                    linkEntity = new WebLinkUrlEntity();
                    linkEntity.applinkurl = uri.getQueryParameter(BeeServiceWebParameter.PARAMETER_ADDRESS);
                    linkEntity.pagetitle = uri.getQueryParameter(BeeServiceWebParameter.PARAMETER_TITLE);
                    linkEntity.content = uri.getQueryParameter(BeeServiceWebParameter.PARAMETER_SHARE_DESCRIBE);
                    linkEntity.imgurl = uri.getQueryParameter(BeeServiceWebParameter.PARAMETER_SHARE_LOGO);
                    linkEntity.isShare = uri.getBooleanQueryParameter(BeeServiceWebParameter.PARAMETER_IS_SHARE,
                            false);
                    loadCurrentUrl(true);
                }
            }
        }
        // The saved link is cleared on every resume, logged in or not, so it is used at most once
        // and is dropped if the user comes back without logging in.
        DBPreferences.getDefault(mActivity).setAfterLoginOpenWeb("");
        if (wechatPayPending) {

        }
        wechatPayPending = false;
    }

    /**
     * Pauses the WebView before the activity pauses, mirroring onResume.
     */
    @Override
    protected void onPause() {
        if (null != webView) {
            webView.onPause();
        }
        super.onPause();
    }

    /**
     * Shown at most once while the stored flag is kept, because the preference is set right after
     * the first showing.
     */
    private void showRiskDialogIfNeeded() {
        // 融资风险提示
        if (pageType == PAGE_TYPE_4
                && !DBPreferences.getDefault(mActivity).isShowRiskDialog()) {
            showRiskDialog();
            DBPreferences.getDefault(mActivity).setIsShowRiskDialog(true);
        }
    }

    /**
     * @param action
     *            0：重置toolbar 1：网页标题
     */
    public void setupActionBar(int action) {
        if (action == 0) {
            actionBarTitle = "";
        }
        if (action == 1) {
            if (!TextUtils.isEmpty(pageTitle)) {
                actionBarTitle = pageTitle;
            } else {
                actionBarTitle = linkEntity.pagetitle;
            }
        }
        if (TextUtils.isEmpty(actionBarTitle)) {
            actionBarTitle = "";
        }
        if (pageType == PAGE_TYPE_11) {
            actionBarTitle = linkEntity.pagetitle;
        }
        // isShare decides between a plain bar and one with a more-menu icon on the right that
        // opens the share dialog.
        if (!linkEntity.isShare) {
            setActionbar(ActionBarType.ACTIONBAR_TYPE_OF_BACK_CENTERTEXT,
                    actionBarTitle, null, 0, 0);
        } else {
            setActionbar(ActionBarType.ACTIONBAR_TYPE_OF_BACK_CENTERTEXT_RIGHTPIC,
                    actionBarTitle, null, 0, R.drawable.mine_message_setting_more_menu);
            actionbar.getIv_actionbar_right().setOnClickListener(new View
                    .OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (linkEntity != null) {
                            // The dialog is built once, on the first tap, with the URL shown at
                            // that moment; later taps reuse it, so the shared URL stays the first
                            // one even after the user navigates further.
                            if (shareDialog == null) {
                                linkEntity.applinkurl = webView.getUrl();
                                shareDialog = new ShareDialog.Builder(mActivity).setInfo(linkEntity).build();
                            }
                            shareDialog.show();
                        } else {
                            ToastUtils.show(mActivity, R.string.common_get_address_fail);
                        }
                    } catch (Exception e) {
                        return;
                    }
                }
            });
        }
        if (actionbar != null) {
            ImageView iv_actionbar_back_left = actionbar.getIv_actionbar_back_left();
            if (iv_actionbar_back_left != null) {
                // The back arrow follows the same page-type rules as the hardware back key.
                iv_actionbar_back_left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleBackNavigation();
                    }
                });
            }
            // The close control finishes at once, skipping history and the cancel events that
            // handleBackNavigation posts.
            findViewById(R.id.ivclose).setVisibility(View.VISIBLE);
            findViewById(R.id.ivclose).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    /**
     * 显示风险弹窗
     */
    private void showRiskDialog() {
        // Single-button dialog that uses the custom risk layout; the button label is an empty
        // string.
        new ConfirmDialog.Builder(mActivity)
                .setCustomLayout(R.layout.dialog_financing_risk_hint)
                .setSingleButton("")
                .build().show();
    }

    /**
     * The back key is always reported as consumed and routed to handleBackNavigation; every other
     * key gets the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackNavigation();
            consumed = true;
        } else {
            consumed = super.onKeyDown(keyCode, event);
        }
        return consumed;
    }

    /**
     * 返回上一级
     */
    private void handleBackNavigation() {

        // Rules are checked in order. Types 6, 5 and 8 post a cancel result and exit, while type 7
        // steps back in the WebView's own history. For other types, an invoice close URL finishes,
        // isDirectFinish exits, type 10 uses the WebView history, and the rest pop this class's
        // history. Any exception ends the method without leaving the page.
        try {
            if (pageType == PAGE_TYPE_6 || pageType == PAGE_TYPE_5 || pageType == PAGE_TYPE_8) {
                // Posts false on the tag for the source page; the success path in
                // shouldOverrideUrlLoading posts true on the same tags. For example, fromPage 19
                // posts false on AfterMonCardRechargeSuccessByCmb.
                if (fromPage == 14) {
                    RxBus.getDefault().post(false, "AfterWalletRechargeSuccessByCmb");
                } else if (fromPage == 19) {
                    RxBus.getDefault().post(false, "AfterMonCardRechargeSuccessByCmb");
                } else if (fromPage == 38) {
                    RxBus.getDefault().post(false, "AfterParkingPaySuccessByCmb");
                }
                exitPage();
            } else if (pageType == PAGE_TYPE_7) {
                if (webView != null && webView.canGoBack()) {
                    // Cache-first mode lets the previous page come back from cache instead of
                    // being fetched again.
                    webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                    webView.goBack();
                } else {
                    exitPage();
                }
            } else {
                String url = webView.getUrl();
                // 开票页面中，直接关闭
                if (url != null && url.contains(getString(R.string.invoice_apply_close_url))) {
                    finish();
                }
                // H5页面需要直接退出，不管有没有历史页面
                else if (linkEntity.isDirectFinish) {
                    exitPage();
                } else if (pageType == PAGE_TYPE_10) {
                    if (webView != null && webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        exitPage();
                    }
                } else {
                    // Example: with history [A, B, C], linkEntity becomes B and reloads without a
                    // push, then C is removed, leaving [A, B]; with only [A] the page exits.
                    if (history.size() > 1) {
                        linkEntity = history.get(history.size() - 2);
                        loadCurrentUrl(false);
                        history.remove(history.size() - 1);
                    } else {
                        exitPage();
                    }
                }
            }
        } catch (Exception e) {
            return;
        }
    }

    /**
     * 页面退出
     * 消息页类型需要判断返回首页还是消息页
     */
    private void exitPage() {
        // Type 3 first opens the main or message screen according to GlobalState.backToMessage,
        // then resets that flag. super.onBackPressed runs BaseActivity's version and bypasses this
        // class's override, so the WebView's own history is not walked.
        try {
            if (pageType == PAGE_TYPE_3) {
                if (!GlobalState.backToMessage) {
                    NetworkUtils.openActivity(mActivity, MainActivity.class);
                } else {
                    NetworkUtils.openActivity(mActivity, MessageActivity.class);
                    GlobalState.backToMessage = false;
                }
            }
            super.onBackPressed();
        } catch (Exception e) {
            return;
        }
    }

    @Override
    public void initViews() {
        // The presenter is given a PayResultPresenterStub for its pay-result dependency.
        presenter = new CouponPresenter(mActivity, this, new PayResultPresenterStub());
    }

    private void setupWebClients() {
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsConfirm(WebView arg0, String arg1, String arg2, JsResult arg3) {
                return super.onJsConfirm(arg0, arg1, arg2, arg3);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The title is stored before setupActionBar(1) runs, which is what lets the bar
                // show the page's own title.
                pageTitle = title;
                setupActionBar(PAGE_TYPE_TITLE);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Example: progress 40 while the bar is hidden shows it at 40, a later 70 just
                // updates it, and 100 hides it again.
                if (newProgress >= 100) {
                    progressBar.setVisibility(View.GONE);
                } else if (View.GONE == progressBar.getVisibility()) {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                } else {
                    progressBar.setProgress(newProgress);
                }

                super.onProgressChanged(view, newProgress);
            }

            // These overloads carry no @Override; each stores a single-Uri callback and launches
            // the same image picker, and the accept type and capture arguments are not used.
            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                fileCallback = valueCallback;
                WebActivity.this.openFileChooser();
            }

            public void openFileChooser(ValueCallback valueCallback, String acceptType) {
                fileCallback = valueCallback;
                WebActivity.this.openFileChooser();
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                fileCallback = valueCallback;
                WebActivity.this.openFileChooser();
            }

            // Returning true tells the engine this activity will answer the callback; the answer
            // arrives through handleFileChooserResult.
            @Override
            public boolean onShowFileChooser(WebView view, com.tencent.smtt.sdk.ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                fileCallbacks = valueCallback;
                WebActivity.this.openFileChooser();
                return true;
            }
        });
        webView.setWebViewClient(new WebPageClient());
        // Downloads are not saved here; the download URL is handed via ACTION_VIEW to whichever
        // app can view it.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String s, String s1, String s2, String s3, long l) {
                Uri uri = Uri.parse(s);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        webView.getView().setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        // Exposed to page scripts as window.Android; only the @JavascriptInterface methods are
        // callable, and each one switches the X5 video mode.
        webView.addJavascriptInterface(new JsBridge() {
            @Override
            public void onMessage(String s) {

            }

            @JavascriptInterface
            public void onX5ButtonClicked() {
                //开启X5全屏播放模式
                enableX5FullScreen();
            }

            @JavascriptInterface
            public void onCustomButtonClicked() {
                //恢复webkit初始状态
                restoreX5Default();

            }

            @JavascriptInterface
            public void onLiteWndButtonClicked() {
                //开启H5(tencentvideo标签)页内小窗模式
                enableLiteWindow();
            }

            @JavascriptInterface
            public void onPageVideoClicked() {
                //开启页面内全屏播放模式
                enableInPageFullScreen();
            }
        }, "Android");
    }

    /**
     * Opens a system chooser limited to openable image content; the pick comes back in
     * onActivityResult under FILE_CHOOSER_REQUEST_CODE.
     */
    private void openFileChooser() {
        try {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            WebActivity.this.startActivityForResult(
                    Intent.createChooser(intent, "Image Chooser"),
                    FILE_CHOOSER_REQUEST_CODE);
        } catch (Exception e) {
            return;
        }

    }

    /**
     * 允许 H5(tencentvideo标签)全屏播放
     */
    private void enableX5FullScreen() {
        // The four video-mode methods send the same three keys through
        // invokeMiscMethod("setVideoParams") and differ only in the values; nothing happens when
        // getX5WebViewExtension returns null. This one turns both standardFullScreen and
        // supportLiteWnd off, with DefaultVideoScreen 2.
        if (webView.getX5WebViewExtension() != null) {

            ToastUtils.show(mActivity, "开启X5全屏播放模式");
            Bundle data = new Bundle();
            data.putBoolean("standardFullScreen", false);
            data.putBoolean("supportLiteWnd", false);
            data.putInt("DefaultVideoScreen", 2);
            webView.getX5WebViewExtension().invokeMiscMethod("setVideoParams", data);

        }
    }

    /**
     * 禁止 H5(tencentvideo标签)全屏播放
     */
    private void restoreX5Default() {
        // Same as enableX5FullScreen except that standardFullScreen is true.
        if (webView.getX5WebViewExtension() != null) {

            ToastUtils.show(mActivity, "恢复webkit初始状态");
            Bundle data = new Bundle();
            data.putBoolean("standardFullScreen", true);
            data.putBoolean("supportLiteWnd", false);
            data.putInt("DefaultVideoScreen", 2);
            webView.getX5WebViewExtension().invokeMiscMethod("setVideoParams", data);

        }
    }

    /**
     * 开启小窗模式
     */
    private void enableLiteWindow() {
        // The only mode that sets supportLiteWnd to true.
        if (webView.getX5WebViewExtension() != null) {

            ToastUtils.show(mActivity, "开启小窗模式");
            Bundle data = new Bundle();

            data.putBoolean("standardFullScreen", false);
            data.putBoolean("supportLiteWnd", true);
            data.putInt("DefaultVideoScreen", 2);
            webView.getX5WebViewExtension().invokeMiscMethod("setVideoParams", data);

        }

    }

    /**
     * 开启页面内全屏播放模式
     */
    private void enableInPageFullScreen() {
        // The only mode that sets DefaultVideoScreen to 1 rather than 2.
        if (webView.getX5WebViewExtension() != null) {
            ToastUtils.show(mActivity, "页面内全屏播放模式");
            Bundle data = new Bundle();
            data.putBoolean("standardFullScreen", false);
            data.putBoolean("supportLiteWnd", false);
            data.putInt("DefaultVideoScreen", 1);
            webView.getX5WebViewExtension().invokeMiscMethod("setVideoParams", data);
        }
    }

    /**
     * Decides what each link does and watches load results and errors for the success pages that
     * close this screen.
     */
    class WebPageClient extends WebViewClient {
        /**
         * Always returns true, so the WebView never follows a link by itself; each link is handled
         * natively or reloaded through loadCurrentUrl, which keeps history in step with what is
         * shown. Empty URLs are dropped.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (!TextUtils.isEmpty(url)) {
                LogUtils.d("webview当前加载的url，重新定向：", url);

                //mbspay链接交给已安装的客户端处理
                if (url.startsWith("mbspay:")) {
                    // The external app is used only when that package has a launch intent;
                    // otherwise the mbspay URL falls through to the checks below.
                    if (getPackageManager()
                            .getLaunchIntentForPackage("com.chinamworld.main") != null) {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                        exitPage();
                        return true;
                    }
                }

                //特殊页面处理
                if (url.contains(getString(R.string.cmb_oil_activity_success_url))) {
                    resetToFirstPage();
                } else if (url.contains(getString(R.string.cmb_bind_success_url))) {
                    exitPage();
                } else if (url.contains(getString(R.string.cbc_pay_success_url))
                        || url.contains(getString(R.string.cmb_pay_success_url))
                        || url.contains(getString(R.string.abc_pay_success_url))) {

                    // true tells the source page's listener that payment succeeded; these are the
                    // same tags handleBackNavigation posts false on.
                    if (fromPage == 14) {
                        RxBus.getDefault().post(true, "AfterWalletRechargeSuccessByCmb");
                    } else if (fromPage == 19) {
                        RxBus.getDefault().post(true, "AfterMonCardRechargeSuccessByCmb");
                    } else if (fromPage == 38) {
                        RxBus.getDefault().post(true, "AfterParkingPaySuccessByCmb");
                    }
                    exitPage();
                    // 无感支付开通成功，退出页面
                } else if (url.contains(getString(R.string.noninductive_open_car_pay_success_url))) {
                    finish();
                } else if (url.contains(getString(R.string.invoice_apply_success_url))) {
                    finish();
                } else {
                    // For ordinary links the scheme decides. An open-web link builds an entity
                    // from query parameters, open-login saves the link for onResume and opens
                    // login, and native jumps to a numeric page id. Other non-http schemes go to
                    // external apps, and http links inherit the current entity's data.
                    WebLinkUrlEntity entity = new WebLinkUrlEntity();
                    Uri uri = Uri.parse(url);
                    //通过webURL解析跳转
                    if (BeeServiceWebParameter.SCHEME_OPEN_WEB_PAGE
                            .equals(uri.getScheme())) {
                        entity.applinkurl = uri
                                .getQueryParameter(BeeServiceWebParameter.PARAMETER_ADDRESS);
                        entity.pagetitle = uri
                                .getQueryParameter(BeeServiceWebParameter.PARAMETER_TITLE);
                        entity.content = uri
                                .getQueryParameter(BeeServiceWebParameter.PARAMETER_SHARE_DESCRIBE);
                        entity.imgurl = uri
                                .getQueryParameter(BeeServiceWebParameter.PARAMETER_SHARE_LOGO);
                        entity.isShare = uri
                                .getBooleanQueryParameter(
                                        BeeServiceWebParameter.PARAMETER_IS_SHARE,
                                        false);
                        linkEntity = entity;
                        loadCurrentUrl(true);
                    }
                    // 通过URL跳转登录页面
                    else if (BeeServiceWebParameter.SCHEME_OPEN_LOGIN_PAGE.equals(uri
                            .getScheme())) {
                        DBPreferences.getDefault(mActivity).setAfterLoginOpenWeb(url);
                        LoginActivity.start(mActivity, 36);
                    }
                    // 通过/native解析本地页面跳转
                    else if (BeeServiceWebParameter.SCHEME_OPEN_NATIVE_PAGE.equals(uri.getScheme())) {
                        // Only a numeric address is acted on; anything else is ignored without
                        // feedback. Example: address=12 calls jumpToPage with page 12.
                        if (GeoUtils.isNumeric(uri.getQueryParameter(BeeServiceWebParameter.PARAMETER_ADDRESS))) {
                            PageJumpUtils.jumpToPage(mActivity, Integer.parseInt(uri.getQueryParameter(BeeServiceWebParameter.PARAMETER_ADDRESS)), 8);
                        }
                    } else if (!url.startsWith("http")) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);
                        } catch (Exception e) {
                            // A failed weixin link shows a toast; other schemes that no app can
                            // open fail silently.
                            if (url.startsWith("weixin://")) {
                                ToastUtils.show(mActivity, "未安装微信");
                            }
                        }
                    }
                    // 其他http网页正常跳转
                    else {
                        // The new entity keeps the current title, share data, direct-finish flag
                        // and any pending post parameter, so the followed page behaves like the
                        // one it came from.
                        entity.applinkurl = url;
                        entity.pagetitle = linkEntity.pagetitle;
                        entity.content = linkEntity.content;
                        entity.imgurl = linkEntity.imgurl;
                        entity.isShare = linkEntity.isShare;
                        entity.isDirectFinish = linkEntity.isDirectFinish;
                        if (linkEntity.parameter != null) {
                            entity.parameter = linkEntity.parameter;
                        }
                        linkEntity = entity;
                        loadCurrentUrl(true);
                    }
                }
            }
            return true;
        }

        @Override
        public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
            return super.shouldOverrideKeyEvent(view, event);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the load, so the page is not shown.
            handler.cancel();
        }

        /**
         * Load success is recorded as the inverse of hasLoadError. An empty entity title is filled
         * from the document title, which the share dialog and entities built from this one then
         * carry.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (hasLoadError) {
                pageLoadSucceeded = false;
            } else {
                pageLoadSucceeded = true;
            }
            if (TextUtils.isEmpty(linkEntity.pagetitle)) {
                linkEntity.pagetitle = view.getTitle();
            }
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        /**
         * Runs for each resource request. When there is no current URL, or the decoded request URL
         * does not contain it, reaching the car-pay success URL exits the page. The request is
         * then passed on to the default handling.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            if (linkEntity == null || linkEntity.applinkurl == null || linkEntity.applinkurl.isEmpty() ||
                    !EncodeUtils.urlDecode(url).contains(linkEntity.applinkurl)) {
                //加载到无感支付开通成功页面时退出
                if (url.contains(getString(R.string.noninductive_open_car_pay_success_url))) {
                    exitPage();
                }
            }
            return super.shouldInterceptRequest(view, request);
        }

        /**
         * Exits even when the car-pay success URL fails to load, then marks the error for
         * onPageFinished.
         */
        @Override
        public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
            if (request.getUrl().toString().contains(getString(R.string.noninductive_open_car_pay_success_url))) {
                exitPage();
            }
            super.onReceivedError(webView, request, error);
            hasLoadError = true;
        }
    }

    /**
     * @param applinkurl
     *            url
     * @param name
     *            参数名称
     * @param decoderFlag
     *            是否需要解码
     * @param CaseSensitive
     *            是否区分大小写
     * @return 参数值
     */
    private static String getUrlParameter(String applinkurl, String name,
                                          boolean decoderFlag, boolean CaseSensitive) {
        // Returns null for an empty URL, an empty name, a missing parameter or an empty value.
        if (applinkurl == null || applinkurl.isEmpty()) {
            return null;
        }
        if (name == null || name.isEmpty()) {
            return null;
        }
        String url = CaseSensitive ? applinkurl.trim() : applinkurl.toLowerCase()
                .trim();
        name = CaseSensitive ? name.trim() : name.toLowerCase().trim();
        // The name must start the string or follow ? or &, and the lazy group stops at the next &
        // or the end; "a=1&b=2" with name "b" gives "2".
        Pattern p = Pattern.compile("(?:^|\\?|&)" + name + "=(.*?)(&|$)");// ^匹配以一定的内容开始
        Matcher m = p.matcher(url);
        if (m.find()) {
            String value = m.group(1);
            if (value == null || value.isEmpty()) {
                return null;
            }
            // 获取参数的位置
            int indexOfValue = url.indexOf(value) ;
            String valueText = applinkurl.substring(indexOfValue, value.length() + indexOfValue);
            //解析编码
            if (decoderFlag) {
                try {
                    valueText = URLDecoder.decode(valueText, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                }
            }
            return valueText;
        }
        return null;
    }

    /**
     * 重置到第一页
     */
    private void resetToFirstPage() {
        // Reached when the oil-activity success URL appears. Example: history [A, B, C] loads A
        // without a push, then removes indices 2 and 1, leaving [A]; at least one entry must
        // exist.
        linkEntity = history.get(0);
        loadCurrentUrl(false);
        for (int i = history.size() - 1; i > 0; i--) {
            history.remove(i);
        }
    }

    /**
     * Shows the main screen's red-bag layout again. The WebView is emptied, its history cleared
     * and it is detached from its parent before destroy, then the field is nulled so onResume and
     * onPause skip it.
     */
    @Override
    protected void onDestroy() {
        if (MainActivity.redBagLayout != null) {
            MainActivity.redBagLayout.setVisibility(View.VISIBLE);
        }
        if (webView != null) {
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    /**
     * 加载当前页面
     *
     * @param setHistory 是否加入历史记录
     */
    public void loadCurrentUrl(boolean setHistory) {
        // Type 10 keeps its current bar; other types reset the title here and take the page's
        // title later from onReceivedTitle.
        if (pageType != PAGE_TYPE_10) {
            setupActionBar(PAGE_TYPE_NONE);
        }
        String applinkurl = linkEntity.applinkurl;
        // redirect_url is read case-insensitively and undecoded, then decoded and sent as the
        // Referer header on the loadUrl calls below; postUrl sends no extra headers.
        String referer = getUrlParameter(applinkurl, "redirect_url", false, false);
        Map<String, String> extraHeaders = new HashMap<>();
        if (referer != null && !referer.isEmpty()) {

            referer = EncodeUtils.urlDecode(referer);
            extraHeaders.put("Referer", referer);
        }
        // 添加历史记录
        if (setHistory && (history.size() <= 0 || !history.get(history.size() - 1).applinkurl.equals(applinkurl))) {
            history.add(linkEntity);
        }
        if (applinkurl != null && !applinkurl.isEmpty()) {

            // For logged-in users, URLs under ApiConfig.apiHost containing "activity" get the
            // stored member id appended as mebid; all other URLs take the post, checkout or plain
            // path.
            if (AccountSession.isLoggedIn(mActivity) && applinkurl.contains("activity") && applinkurl.startsWith(ApiConfig.apiHost + "/"))
                webView.loadUrl(applinkurl + "?mebid=" + StorageConfig.getInstance(NetworkClientManager.getInstance().application).getMemberId(), extraHeaders);
            else {
                // 有请求参数时通过PostUrl加载
                if (linkEntity.parameter != null && !TextUtils.isEmpty(applinkurl)) {
                    // parameter is cleared after posting so the body is sent once; a later reload
                    // of this same entity, such as going back, uses loadUrl.
                    webView.postUrl(applinkurl, linkEntity.parameter);
                    linkEntity.parameter = null;
                } else {
                    // The checkout URL loads only when WeChatShare reports its app installed. In
                    // that case wechatPayPending is set and a default Referer added if
                    // redirect_url gave none; otherwise a toast is shown and nothing loads.
                    if (applinkurl.contains("https://wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb")) {
                        if (WeChatShare.getInstance(mActivity).isInstalled()) {
                            wechatPayPending = true;

                            if (referer == null || referer.isEmpty()){
                                extraHeaders.put("Referer","http://www.citylot.example");
                            }
                            webView.loadUrl(applinkurl, extraHeaders);
                        } else {
                            ToastUtils.show(mActivity, "未安装微信");
                        }
                    } else {

                        webView.loadUrl(applinkurl, extraHeaders);
                        LogUtils.d("webview当前加载的url：", applinkurl);
                    }
                }
            }
        } else {
            // With no URL only the bar is reset; nothing is loaded and no history is kept for it.
            setupActionBar(PAGE_TYPE_NONE);
        }
    }

    /**
     * Ignores other request codes and results with no waiting callback. The array callback is
     * handled first; otherwise the single callback gets the picked Uri, or null when the picker
     * was cancelled or returned no intent, and is cleared so the page can ask again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode != FILE_CHOOSER_REQUEST_CODE
                || (fileCallback == null && fileCallbacks == null)) {
            return;
        }

        Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
        if (fileCallbacks != null) {
            handleFileChooserResult(requestCode, resultCode, intent);
        } else if (fileCallback != null) {
            fileCallback.onReceiveValue(result);
            fileCallback = null;
        }

    }

    /**
     * Steps back in the WebView's history when possible, else leaves normally; exitPage calls the
     * base class version directly rather than this one.
     */
    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleFileChooserResult(int requestCode, int resultCode, Intent intent) {

        // A null array means nothing was picked; the engine receives the answer either way and the
        // callback is released.
        if (requestCode != FILE_CHOOSER_REQUEST_CODE || fileCallbacks == null) {
            return;
        }

        Uri[] results = null;

        // Check that the response is a good one
        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                // Several picks come from ClipData, one Uri per item; a non-null data string then
                // replaces them with a single Uri, so picking one image yields an array of one.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }

        fileCallbacks.onReceiveValue(results);
        fileCallbacks = null;


    }

}
