/*
 * Public entry points that turn push operations into service start requests. Each method except
 * init builds an explicit Intent for EcarPushService with an integer operation_type (0 start, 1
 * stop, 2 bind, 3 unbind, 4 send, 5 read state) plus string or long extras, and does nothing when
 * context is null. init checks EpushUtil.shouldInit and the stored configuration before calling
 * startPush.
 */
package com.synedex.pushlib;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.synedex.pushlib.pushcore.ClientConfig;
import com.synedex.pushlib.pushcore.EcarPushService;
import com.synedex.pushlib.util.EpushUtil;

/**
 * 推送接口类
 */
public class EcarPushInterface {

    /**
     * Action names and extra keys published as constants; none of them is used inside this class.
     */
    public static final String ACTION_MESSAGE_RECEIVED = "com.ecarpush.MESSAGE_RECEIVED";

    public static final String ACTION_MESSAGE_ACK = "com.ecarpush.MESSAGE_ACK";

    public static final String EXTRA_PUSH_MESSAGE_CONTENT = "push_message_content";

    public static final String EXTRA_PUSH_MESSAGE_CMDTYPE = "push_message_cmdtype";

    /**
     * 初始化，服务器地址和用户名都有值时开始推送
     */
    public static void init(Context context) {
        EpushUtil.loge("qob", "EcarPushInterface init");
        // Nothing starts unless EpushUtil.shouldInit allows it for this context.
        if (EpushUtil.shouldInit(context)) {
            if (null != context) {
                // ClientConfig.build returns a shared instance created with the first context
                // passed to it.
                ClientConfig config = ClientConfig.build(context);
                if (null != config) {
                    String serverIp = config.getServerHost();
                    String userName = config.getUserName();
                    // getUserName fills an empty name with the device id and saves it, so this
                    // check also persists that id. The host must already be stored and non-empty,
                    // set earlier through setServerHost.
                    if (!TextUtils.isEmpty(serverIp) && !TextUtils.isEmpty(userName)) {
                        EcarPushInterface.startPush(context);
                    }
                }
            }
        }
    }

    /**
     * 开始推送
     */
    public static void startPush(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, EcarPushService.class);
            // The requests differ only in this code and their extras.
            intent.putExtra("operation_type", 0);
            context.startService(intent);
        }
    }

    /**
     * 停止推送
     */
    public static void stopPush(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, EcarPushService.class);
            // Code 1. Stopping also goes through startService, which delivers the Intent to the
            // service rather than stopping it directly.
            intent.putExtra("operation_type", 1);
            context.startService(intent);
        }
    }

    /**
     * 绑定gid
     */
    public static void bindPushGids(Context context, String uids, String gids) {
        if (context != null) {
            Intent intent = new Intent(context, EcarPushService.class);
            // uids and gids are passed through unchanged, null included.
            intent.putExtra("operation_type", 2);
            intent.putExtra("uids", uids);
            intent.putExtra("gids", gids);
            context.startService(intent);
        }
    }

    /**
     * 解除绑定
     */
    public static void unbindPushGids(Context context, String uids, String gids) {
        if (context != null) {
            Intent intent = new Intent(context, EcarPushService.class);
            intent.putExtra("operation_type", 3);
            intent.putExtra("uids", uids);
            intent.putExtra("gids", gids);
            context.startService(intent);
        }
    }


    /**
     * 发送消息
     */
    public static void sendPushMsg(Context context, String uids, String gids, long sendTime,
                                   long expireTime, String pushTitle, String pushMsg,
                                   String messageExt) {
        if (context != null) {
            Intent intent = new Intent(context, EcarPushService.class);
            intent.putExtra("operation_type", 4);
            // Send uses the keys toUid and toGid, not the uids and gids keys used by bind and
            // unbind; the two times are stored as long extras.
            intent.putExtra("toUid", uids);
            intent.putExtra("toGid", gids);
            intent.putExtra("sendTime", sendTime);
            intent.putExtra("expireTime", expireTime);
            intent.putExtra("title", pushTitle);
            intent.putExtra("content", pushMsg);
            intent.putExtra("extra", messageExt);

            context.startService(intent);

        }

    }

    /**
     * 发送消息已读状态
     */
    public static void sendMsgReadedState(Context context, String msgId) {
        if (context != null) {
            Intent intent = new Intent(context, EcarPushService.class);
            // msgId is a String here, unlike the long ids in EcarPush.
            intent.putExtra("operation_type", 5);
            intent.putExtra("msgId", msgId);
            context.startService(intent);
        }
    }
}
