/*
 * Static helpers for several jobs. It checks the network type, starts activities directly, for a
 * result or behind a login check, and guards against taps closer than 500 ms. It also checks for
 * two installed packages and opens URLs, the market page or the dialer. Other helpers load a
 * WebView, touch files and assets, run circular reveal animations, and show car-binding error
 * dialogs. Launch helpers that take a plain Context add FLAG_ACTIVITY_NEW_TASK when it is not an
 * Activity. lastClickTime is the only mutable shared state; isFastClick and its aliases, including
 * ClickUtils, write it.
 */
package com.bramelio.parkbees.publics.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewAnimationUtils;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.mine.presenter.BindCarPresenter;
import com.bramelio.parkbees.publics.base.App;
import com.bramelio.parkbees.publics.ui.view.dialog.ConfirmDialog;
import com.bramelio.parkbees.user.account.AccountSession;
import com.bramelio.parkbees.user.ui.activity.LoginActivity;
import com.tencent.smtt.sdk.WebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class NetworkUtils {
    /**
     * Return values of getNetworkType.
     */
    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_MOBILE = 2;
    private static final String CMB_PACKAGE = "cmb.pb";
    private static final String CBC_PACKAGE = "com.chinamworld.main";
    /**
     * Time of the previous isFastClick call, shared by every caller in the process; it starts at
     * 0, so the first tap never counts as fast.
     */
    private static long lastClickTime;

    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service, or no active network, counts as NETWORK_NONE.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) return NETWORK_NONE;
        // Every connected type other than Wi-Fi is reported as NETWORK_MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : NETWORK_MOBILE;
    }

    public static int getNetworkState(Context context) {
        return getNetworkType(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        return getNetworkType(context) != NETWORK_NONE;
    }

    public static boolean isNetworkAvailable() {
        // Uses the application instance so that callers need no context of their own.
        return isNetworkAvailable(App.getInstance());
    }

    public static void startActivity(Context context, Class<?> cls) {
        startActivity(context, cls, null);
    }

    public static void startActivity(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        if (bundle != null) intent.putExtras(bundle);
        // Starting an activity from a context that is not an Activity needs a new task.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openActivity(Context context, Class<?> cls) {
        startActivity(context, cls);
    }

    public static void launchActivity(Context context, Class<?> cls) {
        startActivity(context, cls);
    }

    public static void launch(Context context, Class<?> cls) {
        startActivity(context, cls);
    }

    public static void navigateTo(Context context, Class<?> cls) {
        startActivity(context, cls);
    }

    public static void openPage(Context context, Class<?> cls) {
        startActivity(context, cls);
    }

    public static void startForResult(Activity activity, Class<?> cls, int requestCode) {
        activity.startActivityForResult(new Intent(activity, cls), requestCode);
    }

    public static void startActivityForResult(Activity activity, Class<?> cls, int requestCode) {
        startForResult(activity, cls, requestCode);
    }

    /**
     * When logged in, this starts cls and returns null. Otherwise it opens the login page with
     * fromPage and returns cls, so the caller holds the target that was not opened.
     */
    public static Class<?> startOrRequireLogin(Class<?> cls, Activity activity, int fromPage) {
        if (AccountSession.isLoggedIn(activity)) {
            startActivity(activity, cls);
            return null;
        }
        LoginActivity.start(activity, fromPage);
        return cls;
    }

    public static Class<?> startOrLogin(Class<?> cls, Activity activity, int fromPage) {
        return startOrRequireLogin(cls, activity, fromPage);
    }

    public static Class<?> startLogin(Class<?> cls, Activity activity, int fromPage) {
        return startOrRequireLogin(cls, activity, fromPage);
    }

    /**
     * Every call moves the timestamp, so a run of taps each under 500 ms apart keeps returning
     * true. Example: taps at 1,000, 1,300 and 1,900 ms give false, true, false.
     */
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < 500;
        lastClickTime = now;
        return fast;
    }

    public static boolean isFastDoubleClick() {
        return isFastClick();
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            // The lookup throws NameNotFoundException when the package is absent, and that maps to
            // false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isCmbAppInstalled(Context context) {
        return isInstalled(context, CMB_PACKAGE);
    }

    public static boolean hasCmbApp(Context context) {
        return isCmbAppInstalled(context);
    }

    public static boolean isCbcAppInstalled(Context context) {
        return isInstalled(context, CBC_PACKAGE);
    }

    public static boolean hasCbcApp(Context context) {
        return isCbcAppInstalled(context);
    }

    public static void openUrl(Context context, String url) {
        openScheme(context, url);
    }

    public static void openScheme(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // If nothing can handle the URI, the exception is printed and the caller gets no
            // signal.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void openMarket(Context context) {
        // Builds the market link from this app's own package name.
        openScheme(context, "market://details?id=" + context.getPackageName());
    }

    public static void openRating(Context context) {
        openMarket(context);
    }

    public static void callPhone(Context context, String phone) {
        try {
            // ACTION_DIAL only fills in the number in the dialer; the user still has to place the
            // call.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
            if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void loadUrl(WebView webView, String url) {
        // Enables JavaScript and DOM storage again on every call before loading.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.loadUrl(url);
    }

    public static void hideFromMediaScan(File dir) {
        try {
            if (!dir.exists()) dir.mkdirs();
            // An empty .nomedia file makes the media scanner skip this folder.
            File noMedia = new File(dir, ".nomedia");
            if (!noMedia.exists()) noMedia.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) return null;
        // file URIs carry the path directly; other URIs are resolved through MediaStore's DATA
        // column.
        if ("file".equals(uri.getScheme())) return uri.getPath();
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        // With no cursor, the URI's path part is returned as it is, while an empty cursor gives
        // null.
        if (cursor == null) return uri.getPath();
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    public static String readAsset(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getConfigString(Context context, String fileName) {
        String json = readAsset(context, fileName);
        // A missing or empty asset becomes an empty JSON object, so callers can always parse the
        // result.
        return json.isEmpty() ? "{}" : json;
    }

    public static void showAt(final View view, int centerX, int centerY) {
        view.setVisibility(View.VISIBLE);
        // Only attached views can animate; a detached view is just made visible.
        if (view.isAttachedToWindow()) {
            // Grows from radius zero to the larger of width and height around the given centre.
            ViewAnimationUtils.createCircularReveal(view, centerX, centerY, 0, Math.max(view.getWidth(), view.getHeight())).start();
        }
    }

    public static void hideAt(final View view, int centerX, int centerY) {
        // A detached view cannot animate, so it is hidden at once.
        if (!view.isAttachedToWindow()) {
            view.setVisibility(View.GONE);
            return;
        }
        Animator animator = ViewAnimationUtils.createCircularReveal(view, centerX, centerY, Math.max(view.getWidth(), view.getHeight()), 0);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The view is hidden only when the shrink ends, so it stays visible while the
                // reveal runs backwards.
                view.setVisibility(View.GONE);
            }
        });
        animator.start();
    }

    public static void showErrorDialog(Activity activity, String title, String message, String carNumber) {
        new ConfirmDialog.Builder(activity).setTitle(title).setMessage(message).build().show();
    }

    public static void handleError(Activity activity, String code, String message, String carNumber) {
        // For the other-phone code, the server message is wrapped in a tip string resource.
        if (BindCarPresenter.OTHER_PHONE_CODE.equals(code))
            message = activity.getString(R.string.bind_car_other_phone_tip, message);
        // The car number is used as the dialog title.
        showErrorDialog(activity, carNumber, message, carNumber);
    }
}
