/*
 * Shows an app-download ad card with an icon, name, description, two status texts and a progress
 * bar, and keeps it in step with download broadcasts. The constructor builds eight action strings
 * from the host app's package name and registers downloadReceiver for them through
 * ReceiverRegistry. Each broadcast that matches this ad updates the int status and the texts, and
 * clicks on the status text read status to choose which DownloadService call to make. A download
 * first checks storage write permission and, if it is missing, asks for it with request code 1111;
 * the host must pass that result to onPermissionResult. release must be called to unregister the
 * receiver.
 */
package zalverio.library.view;

import zalverio.library.R;
import zalverio.library.ad.IAdmobileImageLoader;
import zalverio.library.click.SingleClickListener2;
import zalverio.library.config.AdmAdConfig;
import zalverio.library.download.DownloadService;
import zalverio.library.download.TrackingManager;
import zalverio.library.download.callback.DownloadCallback;
import zalverio.library.util.ReceiverRegistry;
import zalverio.library.util.ToastUtil;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class DownloadStatusView extends FrameLayout {

    private final String adId;
    /**
     * 当前广告的key
     */
    private final String adKey;
    private final String downloadUrl;
    private TextView statusText;
    private TextView adStatusText;
    private ProgressBar progressBar;
    private final String failedAction;
    private final String successAction;
    private final String installedAction;
    private final String loadingAction;
    private final String openedAction;
    private final String idleAction;
    private final String pauseAction;
    private final String progressAction;
    /**
     * 当前应用的包名
     */
    private final String appPackageName;
    /**
     * Passed as the start-now flag by startDownload and onPermissionResult; clicks on the status
     * text always pass true instead.
     */
    private final boolean autoStart;

    /**
     * Broadcasts are handled only while TrackingManager holds a download callback for this view's
     * own key and package; without one, every intent is dropped, including an idle reset.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DownloadCallback callBack = TrackingManager.getInstance().getDownloadCallback(adKey, appPackageName);
            if (callBack != null) {
                handleBroadcast(intent);
            }
        }
    };

    /**
     * 1 ：下载完成
     * 2 ：安装完成
     * 3 ：已经打开
     * 4 ：暂停中
     * 0 ：下载中
     * -1：失败了
     * -2：空闲中
     */
    private int status = -2;

    /**
     * A broadcast counts as this view's when either its key extra equals adKey or its package
     * extra equals appPackageName. Two ads for the same package therefore both react to one
     * broadcast. An action that matches none of the eight strings, or an empty action, changes
     * nothing.
     */
    private void handleBroadcast(Intent intent) {
        String action = intent.getAction();
        String currentAdKey = intent.getStringExtra("extraCurrentAdKey");
        String currentPackageName = intent.getStringExtra("extraAppPackageName");
        if ((adKey != null && adKey.equals(currentAdKey))
                || (appPackageName != null && appPackageName.equals(currentPackageName))) {
            if (!TextUtils.isEmpty(action)) {
                if (failedAction.equals(action)) {
                    //下载失败
                    TrackingManager.getInstance().onDownloadFailed(currentAdKey, currentPackageName);
                    status = -1;
                    adStatusText.setText("下载或安装失败了，点击重试");
                    statusText.setText("下载或安装失败了");
                } else if (successAction.equals(action)) {
                    //下载完成
                    status = 1;
                    adStatusText.setText("下载完成，点击安装");
                    statusText.setText("");
                } else if (installedAction.equals(action)) {
                    //安装完成
                    status = 2;
                    adStatusText.setText("应用已安装，点击打开应用");
                    statusText.setText("");
                } else if (openedAction.equalsIgnoreCase(action)) {
                    //已经打开
                    status = 3;
                    adStatusText.setText("应用已安装，点击打开应用");
                    statusText.setText("");
                } else if (idleAction.equals(action)) {
                    //空闲
                    status = -2;
                    adStatusText.setText("点击开始下载");
                    statusText.setText("");
                } else if (loadingAction.equals(action)) {
                    //加载
                    status = 0;
                    adStatusText.setText("");
                    statusText.setText("");
                } else if (pauseAction.equals(action)) {
                    //暂停
                    status = 4;
                    adStatusText.setText("点击开始下载");
                    statusText.setText("");

                    // On pause the bar is restored from the callback's stored positions, so it
                    // keeps showing how far the download got; without a callback it is cleared to
                    // 0 of 0.
                    DownloadCallback callBack = TrackingManager.getInstance().getDownloadCallback(currentAdKey, currentPackageName);
                    if (callBack != null) {
                        if (progressBar.getVisibility() == INVISIBLE)
                            progressBar.setVisibility(VISIBLE);
                        // ProgressBar takes int, so the long positions are narrowed; values up to
                        // Integer.MAX_VALUE carry over unchanged.
                        progressBar.setMax((int) callBack.getMaxPosition());
                        progressBar.setProgress((int) callBack.getCurrentPosition());
                    } else {
                        progressBar.setMax(0);
                        progressBar.setProgress(0);
                    }
                } else if (progressAction.equals(action)) {
                    // Missing extras default to 0, which leaves an empty bar. Example: curPos 300
                    // and maxPos 1200 fill a quarter of the bar.
                    long curPos = intent.getLongExtra("extraCurPos", 0);
                    long maxPos = intent.getLongExtra("extraMaxPos", 0);
                    // The texts are cleared only by the update that first reveals the bar; later
                    // updates change only max and progress.
                    if (progressBar.getVisibility() == INVISIBLE) {
                        progressBar.setVisibility(VISIBLE);
                        adStatusText.setText("");
                        statusText.setText("");
                    }
                    progressBar.setMax((int) maxPos);
                    progressBar.setProgress((int) curPos);
                }
            }
        } else {
            // An idle action meant for a different ad still resets this view to status -2 and the
            // start prompt.
            if (idleAction.equals(action)) {
                //空闲
                status = -2;
                adStatusText.setText("点击开始下载");
                statusText.setText("");
            }
        }
    }

    /**
     * The receiver is registered last, after initView has created the text views and progress bar
     * that handleBroadcast writes to.
     */
    public DownloadStatusView(Activity context, String adId, String key, String icon, String appName,
                              String appDesc, String packageName, String downloadUrl, boolean autoStart) {
        super(context);
        String cachePackageName = context.getPackageName();
        this.adId = adId;
        adKey = key;
        this.downloadUrl = downloadUrl;
        // Each action is the host package name plus a fixed suffix, so only broadcasts built the
        // same way for this app will match.
        failedAction = cachePackageName + ".admobile.action.download.failed";
        successAction = cachePackageName + ".admobile.action.download.success";
        installedAction = cachePackageName + ".admobile.action.download.installed";
        loadingAction = cachePackageName + ".admobile.action.download.loading";
        openedAction = cachePackageName + ".admobile.action.download.opened";
        idleAction = cachePackageName + ".admobile.action.download.idel";
        pauseAction = cachePackageName + ".admobile.action.download.pause";
        progressAction = cachePackageName + ".admobile.action.download.progress.update";
        this.appPackageName = packageName;
        this.autoStart = autoStart;
        initView(context, icon, appName, appDesc);
        ReceiverRegistry.register(downloadReceiver,
                successAction,
                installedAction,
                failedAction,
                loadingAction,
                openedAction,
                idleAction,
                pauseAction,
                progressAction);
    }

    /**
     * The layout is inflated without attaching and added as a child at the end. The icon falls
     * back to a bundled drawable when no image loader is configured or the icon URL is empty.
     * statusText starts out showing the app name until a broadcast replaces it.
     */
    private void initView(final Activity context, String icon, String appName, String appDesc) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_admobile_download_status, this, false);
        ImageView ivAppIcon = (ImageView) view.findViewById(R.id.admad_library_iv_ad_icon);
        TextView tvAppName = (TextView) view.findViewById(R.id.admad_library_tv_ad_title);
        TextView tvAppDesc = (TextView) view.findViewById(R.id.admad_library_tv_ad_desc);
        statusText = (TextView) view.findViewById(R.id.admad_library_tv_status);
        adStatusText = (TextView) view.findViewById(R.id.admad_library_tv_ad_status);
        progressBar = (ProgressBar) view.findViewById(R.id.admad_library_progress_bar);

        IAdmobileImageLoader imageLoader = AdmAdConfig.getInstance().getImageLoader();
        if (imageLoader != null) {
            if (!TextUtils.isEmpty(icon)) {
                imageLoader.loadImage(getContext(), icon, ivAppIcon);
            } else {
                ivAppIcon.setImageResource(R.drawable.admob_ad_install_icon);
            }
        } else {
            ivAppIcon.setImageResource(R.drawable.admob_ad_install_icon);
        }
        tvAppName.setText(appName);
        tvAppDesc.setText(appDesc);
        statusText.setText(appName);
        adStatusText.setOnClickListener(new SingleClickListener2() {
            @Override
            public void onSingleClick(View view) {
                // Status 0 calls retryDownload, which asks DownloadService to pause; status 4
                // calls cancelDownload, which asks it to resume; any other status requests a
                // download that starts at once.
                if (status == 0) {
                    retryDownload();
                } else if (status == 4) {
                    cancelDownload();
                } else {
                    requestDownload(context, true);
                }
            }
        });
        // Consume clicks on the whole view
        setOnClickListener(new SingleClickListener2() {
            @Override
            public void onSingleClick(View view) {

            }
        });
        addView(view);
    }

    /**
     * Called by the host; it uses the constructor's autoStart value as the start-now flag.
     */
    public void startDownload(Activity context) {
        requestDownload(context, autoStart);
    }

    /**
     * Permission is checked against AdmAdConfig's context, but the request goes to the given
     * Activity. Any Throwable, such as a missing config context, ends in a toast and a printed
     * stack trace instead of reaching the caller.
     */
    private void requestDownload(Activity context, boolean startNow) {
        try {
            Context adConfigContext = AdmAdConfig.getInstance().getContext();
            boolean hasWritePermission = ContextCompat.checkSelfPermission(adConfigContext,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED;

            if (hasWritePermission) {
                DownloadService.getInstance().startDownload(adId, adKey, downloadUrl, appPackageName, startNow);
            } else {
                // The grant or denial arrives at the Activity, not here, so the download only
                // proceeds once the host forwards the code to onPermissionResult.
                ActivityCompat.requestPermissions(context, REQUIRED_PERMISSIONS, 1111);
            }
        } catch (Throwable e) {
            ToastUtil.showToast("");
            e.printStackTrace();
        }
    }

    private void retryDownload() {
        try {
            DownloadService.getInstance().pauseDownload(adKey, downloadUrl, appPackageName, true);
        } catch (Throwable e) {
            ToastUtil.showToast("");
            e.printStackTrace();
        }
    }

    private void cancelDownload() {
        try {
            DownloadService.getInstance().resumeDownload(adKey, downloadUrl, appPackageName, true);
        } catch (Throwable e) {
            ToastUtil.showToast("");
            e.printStackTrace();
        }
    }

    /**
     * Only the request code is examined and no grant result is passed in, so code 1111 always
     * leads to startDownload with autoStart; other codes are ignored.
     */
    public void onPermissionResult(int requestCode) {
        switch (requestCode) {
            case 1111://读写文件权限
                DownloadService.getInstance().startDownload(adId, adKey, downloadUrl, appPackageName, autoStart);
                break;
        }
    }

    /**
     * Nulling the receiver means a second call does nothing; broadcasts stop reaching this view
     * for good.
     */
    public void release() {
        if (downloadReceiver != null) {
            ReceiverRegistry.unregister(downloadReceiver);
            downloadReceiver = null;
        }
    }

    /**
     * Runtime permissions requested before downloading
     */
    public static final String[] REQUIRED_PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

}
