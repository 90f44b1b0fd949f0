/*
 * Gives the screen size in pixels, switches an activity to immersive full screen, and converts dp
 * to px. getScreenSize tries the real display size first and falls back to resource metrics, which
 * can leave out the navigation bar.
 */
package cn.ixdania.admobgensdk.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.ixdania.admobgensdk.ad.constant.MobADSize;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class ScreenUtil {

    public static MobADSize getScreenSize(Activity activity) {
        try {
            Display display = activity.getWindowManager().getDefaultDisplay();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            // getRealMetrics is called by reflection; any failure, or a width or height of 0,
            // falls through to the resources fallback below.
            Class.forName("android.view.Display").getMethod("getRealMetrics", DisplayMetrics.class).invoke(display, displayMetrics);
            int screenWidth = displayMetrics.widthPixels;
            int screenHeight = displayMetrics.heightPixels;
            if (screenWidth > 0 && screenHeight > 0) {
                return new MobADSize(screenWidth, screenHeight);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        //上面的方法失败时退回到Resources的尺寸
        return getScreenSizeFromResources(activity);
    }

    /**
     * Returns null only if reading the metrics throws, for example with a null activity.
     */
    private static MobADSize getScreenSizeFromResources(Activity activity) {
        MobADSize result = null;
        try {
            DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
            int screenWidth = displayMetrics.widthPixels;
            int screenHeight = displayMetrics.heightPixels;
            result = new MobADSize(screenWidth, screenHeight);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return result;
    }

    /**
     * requestWindowFeature must run before the activity sets its content view; a later call
     * throws, the catch swallows it, and the flag and system-UI steps are then skipped.
     */
    public static void setFullScreen(Activity activity) {
        try {
            if (activity != null) {
                activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                hideSystemUi(activity);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    private static void hideSystemUi(Activity activity) {
        if (activity != null) {
            int sdkVersion = Build.VERSION.SDK_INT;
            // Immersive sticky mode needs API 19; older versions get View.GONE passed as the
            // visibility flags.
            if (sdkVersion < 19) { // lower api
                View v = activity.getWindow().getDecorView();
                v.setSystemUiVisibility(View.GONE);
            } else {
                // Hides the status and navigation bars; in sticky immersive mode a swipe shows
                // them briefly without clearing these flags.
                int uiOptions =
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                activity.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
        }
    }

    public static int dpToPx(Context context, int dp) {
        // The product is truncated toward zero: 10 dp at density 2.75 gives 27.5 and returns 27.
        float density = context.getResources().getDisplayMetrics().density;
        return (int) ((float) dp * density);
    }

}
