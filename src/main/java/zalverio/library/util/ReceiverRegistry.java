package zalverio.library.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import zalverio.library.config.AdmAdConfig;

public class ReceiverRegistry {

    public static void register(BroadcastReceiver receiver, String... actions) {
        Context context = AdmAdConfig.getInstance().getContext();
        if (context != null && receiver != null) {
            IntentFilter filter = new IntentFilter();
            for (String action : actions) {
                filter.addAction(action);
            }
            context.registerReceiver(receiver, filter);
        }
    }

    public static void unregister(BroadcastReceiver receiver) {
        Context context = AdmAdConfig.getInstance().getContext();
        try {
            if (context != null && receiver != null) {
                context.unregisterReceiver(receiver);
            }
        } catch (Exception e) {
            AdLog.logInfo("unregister receiver: " + e.getMessage());
        }
    }
}
