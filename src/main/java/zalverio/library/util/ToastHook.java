/*
 * Shows a toast after replacing the Handler inside the toast's internal TN object with a
 * SafeHandler. SafeHandler catches exceptions thrown while a message is dispatched and passes each
 * message to the original handler. The two fields are looked up once in the static block. If that
 * lookup or the swap fails, the error is logged and the toast is shown with its original handler.
 */
package zalverio.library.util;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.lang.reflect.Field;

public class ToastHook {
    private static Field tnField;
    private static Field handlerField;

    static {
        try {
            tnField = Toast.class.getDeclaredField("mTN");
            tnField.setAccessible(true);
            handlerField = tnField.getType().getDeclaredField("mHandler");
            handlerField.setAccessible(true);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * If the static lookup failed, tnField is null and the exception is caught here. Creating a
     * SafeHandler on a thread without a Looper also throws and is caught, leaving the toast
     * unwrapped.
     */
    private static void hookToast(Toast toast) {
        try {
            Object tn = tnField.get(toast);
            Handler preHandler = (Handler) handlerField.get(tn);
            handlerField.set(tn, new SafeHandler(preHandler));
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public static void showToast(Context context, CharSequence text, int duration) {
        Toast toast = Toast.makeText(context, text, duration);
        hookToast(toast);
        toast.show();
    }

    private static class SafeHandler extends Handler {
        private Handler target;

        SafeHandler(Handler target) {
            this.target = target;
        }

        @Override
        public void dispatchMessage(Message msg) {
            try {
                // super.dispatchMessage ends in handleMessage, which forwards to the original
                // handler, so any exception raised there is logged instead of propagating.
                super.dispatchMessage(msg);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            if (target != null) {
                target.handleMessage(msg);
            }
        }
    }
}
