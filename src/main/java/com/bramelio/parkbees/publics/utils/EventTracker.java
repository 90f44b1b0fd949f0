/*
 * Sends analytics events through MobclickAgent. The value variant folds its key and value into the
 * event id itself.
 */
package com.bramelio.parkbees.publics.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class EventTracker {

    public static void reportEvent(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }

    public static void onEvent(Context context, String eventId) {
        reportEvent(context, eventId);
    }

    public static void reportEventValue(Context context, String eventId, String key, int value) {
        // Example: id pay, key count and value 3 send the single id pay:count=3, so each distinct
        // value is recorded as a separate event.
        MobclickAgent.onEvent(context, eventId + ":" + key + "=" + value);
    }
}
