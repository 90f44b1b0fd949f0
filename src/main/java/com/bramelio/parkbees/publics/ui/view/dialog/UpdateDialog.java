/*
 * Prompts the user to update the app, downloads the APK and opens the system installer. The prompt
 * shows HTML release notes. Accepting it first checks install permission on Android 8.0 and later,
 * then closes the prompt and opens a second AlertDialog that runs the download and shows progress,
 * retry and install controls. Force mode removes the cancel buttons and makes both dialogs
 * non-cancelable. The progress dialog uses the text on startButton and the visibility of
 * statusText as its state. AppState.updateShowing and the optional DismissCallback tell other code
 * when the flow ends.
 */
package com.bramelio.parkbees.publics.ui.view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.publics.helper.AppState;
import com.bramelio.parkbees.publics.utils.DensityUtils;
import com.bramelio.parkbees.publics.utils.KeyboardUtils;
import com.bramelio.parkbees.publics.utils.SpUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BinaryHttpResponseHandler;

import java.io.File;

import cz.msebera.android.httpclient.Header;

import urils.ecaray.com.ecarutils.Utils.FileUtils;
import urils.ecaray.com.ecarutils.Utils.ToastUtils;

public class UpdateDialog extends Dialog {
    private String content;
    private String downloadUrl;
    private Context context;
    /**
     * When true, the checkbox is hidden even in non-force mode.
     */
    private boolean hideSaveCheck;
    private boolean forceUpdate;
    /**
     * Written under is_none_update when the user ticks the checkbox.
     */
    private int ignoreVersion;

    private TextView startButton;
    private LinearLayout finishLayout;
    private TextView statusText;
    private ProgressBar progressBar;
    private TextView progressText;
    private AlertDialog.Builder progressBuilder;
    private AlertDialog progressDialog;
    private File apkFile;
    /**
     * Set once the download begins, so the prompt's dismiss listener skips DismissCallback and
     * leaves it to the progress dialog's listener.
     */
    private boolean downloadStarted;
    private DismissCallback dismissCallback;

    public interface DismissCallback {
        void onDismiss();
    }

    public void setDismissCallback(DismissCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    public UpdateDialog(Context context, String content, String downloadUrl, boolean hideSaveCheck,
                        int ignoreVersion, boolean forceUpdate, int themeResId) {
        super(context, themeResId);
        this.content = content;
        this.downloadUrl = downloadUrl;
        this.context = context;
        this.hideSaveCheck = hideSaveCheck;
        this.ignoreVersion = ignoreVersion;
        this.forceUpdate = forceUpdate;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_update);
        setupWindow(this);
        TextView tvCancel = (TextView) findViewById(R.id.tv_cancel);
        Spanned spanned = Html.fromHtml(content, null, null);
        ((TextView) findViewById(R.id.tv_content)).setText(spanned);
        CheckBox saveCheck = (CheckBox) findViewById(R.id.save_check);
        setCancelable(!forceUpdate); // 若为强制更新,则阻止用户取消升级

        if (forceUpdate) { // 强制更新
            saveCheck.setVisibility(View.GONE);
            tvCancel.setVisibility(View.GONE); // 强制升级不显示understand btn
            findViewById(R.id.view_line_ve).setVisibility(View.GONE);
        } else { // 非强制升级用户可以取消
            if (hideSaveCheck) {
                saveCheck.setVisibility(View.GONE);
            } else {
                saveCheck.setOnCheckedChangeListener((compoundButton, b) -> {
                    SpUtils parkBeesSP = new SpUtils(getContext(), "parkbees_sp");
                    if (b) {
                        // Ticking stores ignoreVersion and unticking overwrites it with the fixed
                        // value 9; both write the same key in the parkbees_sp preferences.
                        parkBeesSP.put("is_none_update", ignoreVersion);
                    } else {
                        parkBeesSP.put("is_none_update", 9);
                    }
                });
            }
        }

        findViewById(R.id.tv_in_update).setOnClickListener(view -> {
            // On Android 8.0 and later without install permission, this opens the settings page
            // and keeps the prompt open so the user can tap again after granting it. Otherwise the
            // prompt closes and the download starts.
            if (redirectToInstallSettings(context)) {
                // do nothing
            } else {
                dismiss();
                downloadStarted = true;
                initProgressDialog();
            }
        });
        tvCancel.setOnClickListener(view -> dismiss());

        // Runs whenever the prompt closes, including when the download starts. It clears
        // updateShowing, which the progress dialog's dismiss listener may set back to true later.
        this.setOnDismissListener(dialog -> {
            if (!downloadStarted && dismissCallback != null) {
                dismissCallback.onDismiss();
            }
            AppState.updateShowing = false;
        });
    }


    private void setupWindow(Dialog dialog) {
        Window win = dialog.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        // Uses 80% of the screen width, so a 1080 px screen gives 864. The transparent window
        // background leaves only the layout's own background visible.
        lp.width = (int) (KeyboardUtils.getScreenWidth(context) * 0.8);
        win.setBackgroundDrawableResource(R.color.transparent);
        win.setAttributes(lp);
    }


    /**
     * Runs after the prompt is dismissed. It inflates the progress layout, wires its buttons,
     * shows the dialog and starts the first download.
     */
    private void initProgressDialog() {
        progressBuilder = new AlertDialog.Builder(context);
        View myView = View.inflate(context, R.layout.dialog_down_update, null);
        progressBuilder.setView(myView);
        progressBar = (ProgressBar) myView.findViewById(R.id.down_notification_pg);
        progressText = (TextView) myView.findViewById(R.id.down_notification_tv);
        startButton = (TextView) myView.findViewById(R.id.tv_start_update);
        statusText = (TextView) myView.findViewById(R.id.tv_update_status);
        finishLayout = (LinearLayout) myView.findViewById(R.id.ll_finish);

        TextView cancelButton = (TextView) myView.findViewById(R.id.tv_down_cancel);

        if (forceUpdate) {
            cancelButton.setVisibility(View.GONE);
        } else {
            cancelButton.setVisibility(View.VISIBLE);
        }

        cancelButton.setOnClickListener(view -> progressDialog.dismiss());

        startButton.setOnClickListener(view -> {
            // The button label doubles as state. After a failure it reads update_retry and a tap
            // downloads again; otherwise a tap installs the saved file.
            if (context.getString(R.string.update_retry).equals(startButton.getText())) {
                startDownload();
            } else {
                installApk();
                if (!forceUpdate) {
                    progressDialog.dismiss();
                }
            }

        });

        statusText.setOnClickListener(view -> {
            // Only the non-force label update_hide lets a tap close the dialog while the download
            // goes on.
            if (context.getString(R.string.update_hide).equals(statusText.getText())) {
                progressDialog.dismiss();
            }
        });
        progressDialog = progressBuilder.show();
        setupWindow(progressDialog);
        progressDialog.setCancelable(!forceUpdate);
        progressDialog.setOnDismissListener(dialog -> {
            // statusText is visible while a download runs, so closing the dialog then keeps
            // updateShowing true and holds back the callback. After success or failure it is gone,
            // and the flow is reported as finished.
            if (statusText.getVisibility() == View.VISIBLE) {
                AppState.updateShowing = true;
            } else {
                if (dismissCallback != null) {
                    dismissCallback.onDismiss();
                }
                AppState.updateShowing = false;
            }
        });
        // Catches only exceptions thrown while starting the request; failures during the transfer
        // arrive in onFailure instead.
        try {
            startDownload();
        } catch (Exception e) {
            ToastUtils.show(context, R.string.update_fail);
            progressDialog.dismiss();
        }

    }


    public String getStoragePath() {
        // Falls back to /sdcard/ when external storage is not mounted.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                ? Environment.getExternalStorageDirectory().toString() : "/sdcard/";
    }


    private void startDownload() {
        final String folder = getStoragePath() + "/parkBeesApk";
        AsyncHttpClient client = new AsyncHttpClient();
        // BinaryHttpResponseHandler passes only responses whose Content-Type matches one of these
        // to onSuccess; any other type is reported through onFailure.
        final String[] types = {"application/vnd.android.package-archive", "charset=UTF-8", "application/vnd.android.package-archive;charset=UTF-8"};
        client.get(downloadUrl, new BinaryHttpResponseHandler(types) {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                AppState.updateShowing = false;
                progressBar.setProgress(100);
                // showInstallButton checks apkFile for null and shows the retry label in that
                // case.
                apkFile = FileUtils.saveFile(folder, binaryData);
                finishLayout.setVisibility(View.VISIBLE);
                statusText.setVisibility(View.GONE);
                showInstallButton();
                UpdateDialog.this.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                AppState.updateShowing = false;
                error.printStackTrace();
                progressBar.setProgress(0);
                finishLayout.setVisibility(View.VISIBLE);
                statusText.setVisibility(View.GONE);
                // This label makes the next startButton tap download again instead of installing.
                startButton.setText(context.getString(R.string.update_retry));
                if (!forceUpdate) {
                    dismiss();
                }
                ToastUtils.show(context, R.string.common_no_network_download_fail);
            }

            @Override
            public void onStart() {
                super.onStart();
                finishLayout.setVisibility(View.GONE);
                // A visible statusText marks a download in progress for the dismiss listener. In
                // force mode its text is not update_hide, so tapping it does nothing.
                statusText.setVisibility(View.VISIBLE);
                if (!forceUpdate) {
                    statusText.setText(context.getString(R.string.update_hide));
                } else {
                    statusText.setText(context.getString(R.string.update_ing));
                }
                ToastUtils.show(context, context.getString(R.string.update_start));
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                super.onProgress(bytesWritten, totalSize);
                // The percentage is capped at 100: for example, 5,242,880 of 10,485,760 bytes
                // gives 524,288,000 / 10,485,760 = 50. The written size shown is likewise capped
                // at totalSize.
                int count = (bytesWritten * 100) / totalSize <= 100 ? (int) ((bytesWritten * 100) / totalSize) : 100;
                progressText.setText(DensityUtils.join(new StringBuilder(), "已下载",
                        String.valueOf(count), "%", "(",
                        bytesWritten < totalSize ? DensityUtils.formatSize(bytesWritten)
                                : DensityUtils.formatSize(totalSize), "/",
                        DensityUtils.formatSize(totalSize), ")"));
                progressBar.setProgress(count);
            }

            @Override
            public void onRetry(int retryNo) {
                super.onRetry(retryNo);
            }
        });
    }

    private void showInstallButton() {
        if (apkFile != null) {
            // The installer opens as soon as the file is saved, and the relabelled button lets the
            // user open it again later.
            installApk();
            startButton.setText(context.getString(R.string.update_install_new_version));
            startButton.setPressed(false);
            startButton.setClickable(true);
        } else {
            startButton.setText(context.getString(R.string.update_retry));
        }
    }

    private void installApk() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(context, "com.bramelio.parkbees.fileprovider", apkFile);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            // NEW_TASK lets the intent start from a context that is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }


    private boolean redirectToInstallSettings(Context context) {
        boolean shouldJump = false;
        //是否支持8.0及以上的版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android 8.0 and later needs the per-app unknown-sources grant. Without it, this
            // opens that settings page for this package and returns true so the caller skips the
            // download; below 8.0 it always returns false.
            if (!context.getPackageManager().canRequestPackageInstalls()) {
                Uri packageURI = Uri.parse("package:" + context.getPackageName());
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                shouldJump = true;
            }
        }
        return shouldJump;

    }
}
