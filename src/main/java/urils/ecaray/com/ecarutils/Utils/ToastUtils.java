/*
 * Shows short toasts from any thread. show(Context, String) is the single place a toast is made;
 * when it is called off the main thread it reposts itself to the main looper and returns. Every
 * other overload and alias funnels into it, and resource ids are resolved to text first. The
 * overloads without a context use the current Application, found by reflection.
 */
package urils.ecaray.com.ecarutils.Utils;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {

    public static void show(final Context context, final String text) {
        // Looper.myLooper is null on a thread without a looper; null also differs from the main
        // looper, so that case takes the repost path too.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    show(context, text);
                }
            });
            return;
        }
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, int resId) {
        // The string is looked up on the caller's thread, before any repost.
        show(context, context.getString(resId));
    }

    public static void show(String text) {
        show(application(), text);
    }

    public static void show(int resId) {
        show(application(), resId);
    }

    public static void showToast(Context context, String text) {
        show(context, text);
    }

    public static void showToast(Context context, int resId) {
        show(context, resId);
    }

    public static void showToast(String text) {
        show(text);
    }

    public static void showToast(int resId) {
        show(resId);
    }

    public static void showMessage(Context context, String text) {
        show(context, text);
    }

    public static void showMessage(Context context, int resId) {
        show(context, resId);
    }

    public static void showMessageRes(Context context, int resId) {
        show(context, resId);
    }

    public static void showRes(Context context, int resId) {
        show(context, resId);
    }

    public static void showResource(Context context, int resId) {
        show(context, resId);
    }

    public static void showText(Context context, String text) {
        show(context, text);
    }

    public static void showTextRes(Context context, int resId) {
        show(context, resId);
    }

    public static void showErrorToast(Context context, int resId) {
        show(context, resId);
    }

    public static void showToastText(Context context, String text) {
        show(context, text);
    }

    private static Application application() {
        try {
            // Reads the current Application through the framework-internal
            // ActivityThread.currentApplication. Any reflection failure becomes an
            // IllegalStateException, so the context-free overloads throw instead of skipping the
            // toast.
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
