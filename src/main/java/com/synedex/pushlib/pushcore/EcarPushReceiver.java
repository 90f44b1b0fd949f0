/*
 * Receives three broadcasts and forwards each one to EcarPushClient: the health-check alarm,
 * connectivity changes, and token notices from other channels. The last two are ignored while
 * isDiyStop() is true. startAlarm and cancelAlarm set and remove a single wake-up alarm that sends
 * the health-check broadcast back to this receiver. hasNetwork is a separate check of the active
 * network.
 */
package com.synedex.pushlib.pushcore;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;

import com.synedex.pushlib.util.EpushUtil;

public class EcarPushReceiver extends BroadcastReceiver {

    public static final String ACTION_HEALTH_CHECK = "com.ecarpush.HEALTH_CHECK";
    public static final String ACTION_OTHER_TOKEN = "com.ecarpush.OTHER_TOKEN";


    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_HEALTH_CHECK.equals(action)) {
            EpushUtil.loge("qob", "EcarPushReceiver 处理心跳 " + Thread.currentThread().getName());
            // Only the health-check branch tests EcarPushClient.I for null before calling I(). The
            // other two branches call I() directly.
            if (EcarPushClient.I != null)
                EcarPushClient.I().healthCheck();
        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            EpushUtil.loge("qob", "EcarPushReceiver 处理网络变化");
            if (!EcarPushClient.I().isDiyStop())
                EcarPushClient.I().reConn();
            else
                EpushUtil.loge("qob", "手动停止, 不重连");

        } else if (ACTION_OTHER_TOKEN.equals(action)) {
            EpushUtil.loge("qob", "EcarPushReceiver 处理其他渠道的token信息");
            if (!EcarPushClient.I().isDiyStop())
                EcarPushClient.I().modifyPushData();
            else
                EpushUtil.loge("qob", "手动停止, 不修改信息");
        }
    }

    /**
     * Holds the last delay passed to startAlarm, in milliseconds. Until startAlarm runs it is 5 *
     * 60 * 1000 = 300000 ms.
     */
    public static int delay = 5 * 60 * 1000; //默认五分钟

    static void startAlarm(Context context, int delay) {
        if (context == null) return;
        // Cancelling first means an earlier health-check alarm cannot fire in addition to the new
        // one.
        cancelAlarm(context);
        Intent intent = new Intent(ACTION_HEALTH_CHECK);
        // The explicit component sends the broadcast to this receiver in the app's own package.
        intent.setComponent(new ComponentName(context.getPackageName(), EcarPushReceiver.class.getCanonicalName()));
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Sets a one-shot alarm on the elapsed-time clock, which counts deep sleep and wakes the
        // device. For example, a delay of 300000 fires five minutes from now.
        am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + delay, pi);
        EcarPushReceiver.delay = delay;
    }

    static void cancelAlarm(Context context) {
        if (context == null) return;
        // The action, component and request code 0 match those in startAlarm. getBroadcast
        // therefore returns an equal PendingIntent, and cancel removes that alarm.
        Intent intent = new Intent(ACTION_HEALTH_CHECK);
        intent.setComponent(new ComponentName(context.getPackageName(), EcarPushReceiver.class.getCanonicalName()));
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(pi);
    }

    public static NetworkInfo.State STATE = NetworkInfo.State.UNKNOWN;

    public static boolean hasNetwork(Context context) {
        if (context != null) {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netinfo = connectivity.getActiveNetworkInfo();
            // The result is true only with a context and an active network that is both connected
            // and available. A null context or no active network gives false.
            if (netinfo != null && netinfo.isConnected()) {
                return netinfo.isAvailable();
            }
        }
        return false;
    }


}
