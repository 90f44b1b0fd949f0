/*
 * Turns push messages into notifications and handles taps on them. A received message carries a
 * JSON payload, which is parsed and shown only if the user allows this push type. The
 * notification's tap intent returns to this same receiver with the raw payload. The payload is
 * then parsed again to open a web page, an in-app page or the main screen.
 */
package com.bramelio.parkbees.publics.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.main.ui.activity.MainActivity;
import com.bramelio.parkbees.mine.entity.WebLinkUrlEntity;
import com.bramelio.parkbees.publics.db.DBPreferences;
import com.bramelio.parkbees.publics.entity.AdvEntity;
import com.bramelio.parkbees.publics.entity.BeePushEntity;
import com.bramelio.parkbees.publics.ui.activity.WebActivity;
import com.bramelio.parkbees.publics.utils.GsonUtils;
import com.bramelio.parkbees.publics.utils.PageJumpUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.synedex.pushlib.EcarPushInterface;

public class BeePushReceiver extends BroadcastReceiver {
    public static final String ACTION_NOTIFICATION_CLICKED = "com.bramelio.parkbees.BEE_PUSH_CLICKED";
    private static final String CHANNEL_ID = "bee_push";
    public static NotificationManager notificationManager;

    /**
     * On API 26 and later, creates the channel the first time it is needed and then just returns
     * its id. It returns null only when the notification service is unavailable there; below 26 it
     * returns the id without touching channels.
     */
    public static String getChannelId(Context context) {
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager == null) return null;
            if (manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        context.getString(R.string.bee_push_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
            }
        }
        return CHANNEL_ID;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String content = intent.getStringExtra(EcarPushInterface.EXTRA_PUSH_MESSAGE_CONTENT);
        if (TextUtils.isEmpty(content)) return;
        if (EcarPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            if (DBPreferences.getDefault(context).isOpenBeePush()) showNotification(context, content);
        } else if (ACTION_NOTIFICATION_CLICKED.equals(intent.getAction())) {
            openTarget(context, parse(content));
        }
    }

    /**
     * Drops an "_extra" member that is not a JSON object, such as a string, so only an
     * object-shaped extra reaches the Gson mapping. Malformed JSON or a non-object top level makes
     * Gson throw out of onReceive.
     */
    private static BeePushEntity parse(String content) {
        JsonObject json = new JsonParser().parse(content).getAsJsonObject();
        if (json.has("_extra") && !json.get("_extra").isJsonObject()) json.remove("_extra");
        return GsonUtils.fromJson2(json.toString(), BeePushEntity.class);
    }

    private void showNotification(Context context, String content) {
        BeePushEntity entity = parse(content);
        if (entity == null) return;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The click intent targets this receiver explicitly and carries the original string, so a
        // tap is handled without keeping the entity around.
        Intent click = new Intent(context, BeePushReceiver.class).setAction(ACTION_NOTIFICATION_CLICKED)
                .putExtra(EcarPushInterface.EXTRA_PUSH_MESSAGE_CONTENT, content);
        // The same id serves as request code and notification id, so messages with equal ids
        // replace each other. Without an id, the low 32 bits of the current time are used.
        int id = entity.id != null ? entity.id.hashCode() : (int) System.currentTimeMillis();
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, click,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(entity.title)
                .setContentText(entity.content)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        Notification notification = builder.build();
        // On API 26 and later the notification is rebuilt with the platform builder so it posts on
        // the channel from getChannelId.
        if (Build.VERSION.SDK_INT >= 26) {
            notification = new Notification.Builder(context, getChannelId(context))
                    .setSmallIcon(context.getApplicationInfo().icon)
                    .setContentTitle(entity.title)
                    .setContentText(entity.content)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .build();
        }
        // Sound and vibration follow the stored settings and are added as defaults bits after
        // building.
        if (DBPreferences.getDefault(context).getSound()) notification.defaults |= Notification.DEFAULT_SOUND;
        if (DBPreferences.getDefault(context).getVibrate()) notification.defaults |= Notification.DEFAULT_VIBRATE;
        notificationManager.notify(id, notification);
    }

    /**
     * A web action with a link opens WebActivity, titled by the extra's page title or else the
     * push title. An all-digit inside-page link such as "12" calls jumpToPage with 12. Anything
     * else, including a null entity, opens MainActivity, with NEW_TASK since a receiver context is
     * not an activity.
     */
    private void openTarget(Context context, BeePushEntity entity) {
        AdvEntity extra = entity == null ? null : entity.extra;
        if (extra != null && extra.actiontype == AdvEntity.ACT_TYPE_WEB && !TextUtils.isEmpty(extra.tiplink)) {
            WebLinkUrlEntity link = new WebLinkUrlEntity();
            link.applinkurl = extra.tiplink;
            link.pagetitle = TextUtils.isEmpty(extra.pagetitle) ? entity.title : extra.pagetitle;
            Intent intent = new Intent(context, WebActivity.class)
                    .putExtra(WebActivity.EXTRA_WEB_LINK, link)
                    .putExtra(WebActivity.EXTRA_PAGE_TYPE, WebActivity.PAGE_TYPE_3)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else if (extra != null && extra.actiontype == AdvEntity.ACT_TYPE_INSIDE_PAGE && !TextUtils.isEmpty(extra.tiplink)
                && TextUtils.isDigitsOnly(extra.tiplink)) {
            PageJumpUtils.jumpToPage(context, Integer.parseInt(extra.tiplink), -1);
        } else {
            context.startActivity(new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
