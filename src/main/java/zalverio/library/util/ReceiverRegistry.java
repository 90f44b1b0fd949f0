/*
 * Registers and unregisters broadcast receivers on the SDK's stored application Context. Both
 * methods do nothing when that Context or the receiver is null.
 */
package zalverio.library.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import zalverio.library.config.AdmAdConfig;

public class ReceiverRegistry {

    public static void register(BroadcastReceiver receiver, String... actions) {
        Context context = AdmAdConfig.getInstance().getContext();
        if (context != null && receiver != null) {
            IntentFilter filter = new IntentFilter();
            // All given actions go into one filter, and with no actions the receiver matches
            // nothing.
            for (String action : actions) {
                filter.addAction(action);
            }
            // From API 33 the registration passes RECEIVER_NOT_EXPORTED, so broadcasts from other
            // apps are not delivered to this receiver.
            if (Build.VERSION.SDK_INT >= 33) {
                context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(receiver, filter);
            }
        }
    }

    public static void unregister(BroadcastReceiver receiver) {
        Context context = AdmAdConfig.getInstance().getContext();
        // Unregistering a receiver that was never registered throws IllegalArgumentException; here
        // that is logged and ignored.
        try {
            if (context != null && receiver != null) {
                context.unregisterReceiver(receiver);
            }
        } catch (Exception e) {
            AdLog.logInfo("unregister receiver: " + e.getMessage());
        }
    }
}
