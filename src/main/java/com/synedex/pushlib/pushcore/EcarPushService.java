/*
 * Carries out push commands sent as startService intents. The int extra "operation_type" selects
 * one action: start, stop, bind or unbind uids/gids, send a push message, or report a message as
 * read. The remaining extras go unchanged to the matching EcarPushClient method. All work goes
 * through EcarPushClient.I(), and the service keeps no state of its own. When the service is
 * destroyed, it calls internalStop on the client.
 */
package com.synedex.pushlib.pushcore;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.synedex.pushlib.util.EpushUtil;

public class EcarPushService extends Service {

    /**
     * These are the values of the "operation_type" extra that handleIntent switches on.
     */
    public static final int Epush_Start = 0;
    public static final int Epush_Stop = 1;
    public static final int Epush_Bind_Push_Gids = 2;
    public static final int Epush_Unbind_Push_Gids = 3;
    public static final int Epush_Send_Push_Msg = 4;
    public static final int Epush_Send_Msg_Readed_State = 5;

    public EcarPushService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        EpushUtil.loge("qob", "EcarPushService onCreate");

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        EpushUtil.loge("qob", "EcarPushService onStartCommand");
        handleIntent(intent, flags, startId);
        // START_STICKY asks the system to recreate the service after it is killed. That restart
        // can deliver a null intent, which handleIntent skips.
        return Service.START_STICKY;
    }

    private void handleIntent(Intent intent, int flags, int startId) {
        if (intent != null) {
            // A missing extra reads as 0, which is Epush_Start, so an intent with no operation
            // type starts the client. Values outside 0 to 5 match no case and do nothing.
            int type = intent.getIntExtra("operation_type", 0);
            switch (type) {
                case Epush_Start:
                    EcarPushClient.I().start(this.getApplicationContext());
                    break;
                case Epush_Stop:
                    EcarPushClient.I().stop();
                    break;
                case Epush_Bind_Push_Gids:
                    // Missing string extras come back as null and are passed on as null.
                    String buids = intent.getStringExtra("uids");
                    String bgids = intent.getStringExtra("gids");
                    EcarPushClient.I().bindPushGids(buids, bgids);
                    break;
                case Epush_Unbind_Push_Gids:
                    String ubuids = intent.getStringExtra("uids");
                    String ubgids = intent.getStringExtra("gids");
                    EcarPushClient.I().unbindPushGids(ubuids, ubgids);
                    break;
                case Epush_Send_Push_Msg:
                    String toUid = intent.getStringExtra("toUid");
                    String toGid = intent.getStringExtra("toGid");
                    // Missing times default to 0.
                    long sendTime = intent.getLongExtra("sendTime", 0);
                    long expireTime = intent.getLongExtra("expireTime", 0);
                    String title = intent.getStringExtra("title");
                    String content = intent.getStringExtra("content");
                    String extra = intent.getStringExtra("extra");
                    EcarPushClient.I().sendPushMsg(toUid, toGid, sendTime, expireTime, title,
                            content, extra);

                    break;
                case Epush_Send_Msg_Readed_State:
                    String msgId = intent.getStringExtra("msgId");
                    EcarPushClient.I().sendMsgReadedState(msgId);
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        EpushUtil.loge("qob", "EcarPushService onDestroy");
        // Whatever command ran last, destroying the service always stops the client internally
        // before the base class finishes.
        EcarPushClient.I().internalStop();
        super.onDestroy();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        EpushUtil.loge("qob", "EcarPushService onRebind");
        super.onRebind(intent);
    }
}
