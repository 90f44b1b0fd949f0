/*
 * Keeps one long-lived TCP push session for the app: it connects, logs in, sends framed JSON
 * commands and turns server replies into app broadcasts. start() chooses between connecting,
 * logging in again or restarting, based on the TcpConnection state and whether the configured user
 * has changed. TcpConnection reports back through the EpushCallback methods, and onConnected sends
 * the login. Every outgoing command goes through sendData, which needs a login token for anything
 * but the login itself and arms a reply timeout. Disconnects, write failures and timeouts feed a
 * backoff counter and a one-second network probe in reConn, which then decides whether to call
 * start() again.
 */
package com.synedex.pushlib.pushcore;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.synedex.epark.eproviderlib.provider.SPHelper;
import com.synedex.pushlib.EcarPush;
import com.synedex.pushlib.util.EpushUtil;
import com.synedex.pushlib.util.ParamsConst;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EcarPushClient implements EpushCallback {
    private TcpConnection tcpConnection;
    /**
     * Milliseconds to wait for any reply after a send before SendTimeoutRunnable fires, so 10000
     * means 10 seconds.
     */
    private int hbTimeoutTimes = 10000;
    private Context mAppContext;
    /**
     * Shared instance, created lazily by I().
     */
    protected static EcarPushClient I = null;
    /**
     * Session token taken from the _cid of the login reply. While it is empty, sendData sends a
     * login instead of any other command.
     */
    private String mTokenId = "";
    /**
     * Consecutive disconnects since the last connect or received package. It sets the retry delay
     * in onDisconnected.
     */
    private int reconnectCount = 0;
    /**
     * User name the current session logged in as. It is compared with the configured user name to
     * detect an account switch.
     */
    private String curLoginUserId = "";
    /**
     * Timer running the one-second network probe started by reConn. It is null when no probe runs.
     */
    private Timer mTimer;
    private Timer mWaitOtherTimer;
    /**
     * Set by stop() to mark a deliberate shutdown, so onDisconnected and SendTimeoutRunnable stop
     * rather than reconnect. startReal clears it again.
     */
    private boolean mClientNeedDisConnect = false;

    //处理数据发送超时
    private Handler sendTimeOuthandler = new Handler(Looper.getMainLooper());
    /**
     * Created without a Looper, so it posts to the looper of the thread that constructs the
     * client.
     */
    private Handler reconnectHandler = new Handler();
    /**
     * Runs socket writes one at a time, off the calling thread, in the order they were submitted.
     */
    private ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();

    /**
     * True while the network probe is active. onDisconnected drops its events during that time.
     */
    private boolean isCounting;
    /**
     * Number of one-second probe ticks before the probe decides.
     */
    private final int COUNTS = 4;
    /**
     * Ticks in the current probe that saw a network.
     */
    private int hasNetCount = 0;
    private int hasCheckCount = 0;
    private SendTimeoutRunnable timeoutRunnable = new SendTimeoutRunnable();
    private ReconnectTimeOutRunnable reconnectTimeOutRunnable = new ReconnectTimeOutRunnable();

    /**
     * Package-private; callers go through I(), so all of this state lives in one instance.
     */
    EcarPushClient() {
        EpushUtil.loge("qob","EcarPushClient create");
        mClientNeedDisConnect = false;
        tcpConnection = new TcpConnection(this);
    }

    /**
     * Creates the instance on first use under the class lock, checking again inside the lock so
     * that two racing threads build only one.
     */
    public static EcarPushClient I() {
        if (I == null) {
            synchronized (EcarPushClient.class) {
                if (I == null) {
                    I = new EcarPushClient();
                }
            }
        }
        return I;
    }

    /**
     * The context is kept for all later config reads and broadcasts, so start must run before any
     * send or callback uses it.
     */
    public void start(Context context) {
        mAppContext = context;
        startReal(mAppContext);
    }

    private void startReal(Context context) {

        EpushUtil.loge("qob","EcarPushClient start");
        // A fresh start ends any running network probe, so the probe's result cannot trigger a
        // second start.
        cancelCount();

        mClientNeedDisConnect = false;
        final String userName = ClientConfig.build(mAppContext).getUserName();
        // Without a configured user name nothing is connected; credentials must be stored in
        // ClientConfig first.
        if (TextUtils.isEmpty(userName)) {
            EpushUtil.loge("qob","userName is null,not to start push");
            return;
        }

        if (tcpConnection.isDisconnect()) {
            // Remembered before connecting, so the login and later user-change checks compare
            // against this user.
            curLoginUserId = userName;
            //开始连接
            tcpConnection.connect(ClientConfig.build(mAppContext).getServerHost(), ClientConfig.build(mAppContext).getServerPort());
        } else if (tcpConnection.isConnected()) {

            EpushUtil.loge("qob",ClientConfig.build(mAppContext).getUserName() + " " + curLoginUserId);
            // Connected under another account: pending timeouts are dropped and a re-login
            // (command 7) is sent on the open socket instead of reconnecting.
            if (!TextUtils.isEmpty(userName) && !userName.equals(curLoginUserId)) {
                EpushUtil.loge("qob","已连接，账号不一致, 重新登录");
                reconnectCount = 0;
                removeCallbacks();
                //用户账号有变化，重新登录
                modifyPushData();
            } else {
                EpushUtil.loge("qob","已连接，账号一致, 不登录");
            }
        } else if (tcpConnection.isConnecting()) {
            // A connect in progress for a different user is torn down and restarted, because its
            // login would use the old account.
            if (!TextUtils.isEmpty(userName) && !userName.equals(curLoginUserId)) {
                EpushUtil.loge("qob","连接中，账号不一致, 断开连接重连");
                reconnectCount = 0;
                disConnAndRestart();
            } else {
                EpushUtil.loge("qob","连接中，等待连接");
            }

        }
    }

    /**
     * Full teardown followed by start(), which re-reads the configured user.
     */
    private void disConnAndRestart() {
        internalStop();
        start(mAppContext);
    }

    /**
     * 内部用于重连
     */
    public void internalStop() {
        // Closes the socket and cancels both timeouts. Unlike stop(), it keeps the credentials and
        // leaves the manual-stop flag alone, so reconnects remain allowed.
        tcpConnection.disconnect();
        removeCallbacks();
    }

    public void stop() {
        try {
            // Nothing to stop if start never ran or no login name is stored.
            if (mAppContext == null || TextUtils.isEmpty(ClientConfig.build(mAppContext).getUserLoginName())) {
                return;
            }
            reconnectCount = 0;
            EpushUtil.loge("qob","EcarPushClient stop " + reconnectCount);
            // Set before disconnecting, so the disconnect callback broadcasts and stops instead of
            // scheduling a retry.
            mClientNeedDisConnect = true;
            cancelCount();
            tcpConnection.disconnect();
            removeCallbacks();
            EcarPushReceiver.cancelAlarm(mAppContext);
            // Clearing the credentials makes a later start() return early until new ones are
            // stored.
            ClientConfig.build(mAppContext).setUserLoginName("").setUserName("");
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }


    /**
     * Cancels the pending reply timeout and the pending delayed reconnect. Both are single shared
     * runnables, so one call removes any queued copy.
     */
    private void removeCallbacks() {
        sendTimeOuthandler.removeCallbacks(timeoutRunnable);
        reconnectHandler.removeCallbacks(reconnectTimeOutRunnable);
    }

    public boolean isDiyStop() {
        return mClientNeedDisConnect;
    }


    /**
     * Adds _sys and _uid to the map, overwriting any _uid already there, serializes it with Gson
     * and frames it with command, timestamp and token via EcarPush.WrapPackage. Command 1 is the
     * login and may be sent without a token. Any other command sent while the token is empty is
     * not sent; a login goes out instead, and the caller's payload must be sent again.
     */
    private void sendData(final HashMap hashMap, final int cmdValue) {
        EpushUtil.loge("qob","_uid: " + ClientConfig.build(mAppContext).getUserName() + " cmdValue:" + cmdValue);
        EpushUtil.loge("qob","_uid: " + ClientConfig.build(mAppContext).getUserName() + " this.tcpConnection" + ".isConnected():" + this.tcpConnection.isConnected());

        try {
            if (this.tcpConnection.isConnected()) {
                // For example, a heartbeat (2) sent right after connecting, before the login reply
                // sets mTokenId, turns into a login request.
                if (cmdValue != 1 && TextUtils.isEmpty(mTokenId)) {
                    // 尚未登录（mTokenId为空），先登录
                    userLoginCheck();
                } else {
                    hashMap.put("_sys", ClientConfig.build(mAppContext).getSysName());
                    hashMap.put("_uid", ClientConfig.build(mAppContext).getUserName());
                    String json = new Gson().toJson(hashMap);
                    // The lengths are byte counts of the default-charset encodings, not character
                    // counts.
                    final byte[] result = EcarPush.WrapPackage((byte) cmdValue, System.currentTimeMillis(), mTokenId, mTokenId.getBytes().length, json, json.getBytes().length);
                    singleThreadExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            tcpConnection.write(result);
                        }
                    });
                    // Each send restarts the single reply timeout, so only the latest send is
                    // timed. Any non-empty received package cancels it.
                    sendTimeOuthandler.removeCallbacks(timeoutRunnable);
                    sendTimeOuthandler.postDelayed(timeoutRunnable, hbTimeoutTimes);
                }
            } else {
                //未连接
                onDisconnected(I().tcpConnection, 5);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }


    /**
     * Builds the login request (command 1) from the stored credentials plus device details.
     */
    private void userLoginCheck() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("_user", ClientConfig.build(mAppContext).getUserLoginName());
        hashMap.put("_pwd", ClientConfig.build(mAppContext).getUserPassword());
        hashMap.put("_deviceType", "android");
        hashMap.put("_applicationId", mAppContext.getApplicationInfo().packageName);

        hashMap = addOtherPushInfo(hashMap);

        // Set before sending, so the login reply and case 23 compare against the user actually
        // logged in.
        curLoginUserId = ClientConfig.build(mAppContext).getUserName();

        sendData(hashMap, 1);
    }


    /**
     * 心跳
     */
    protected void healthCheck() {
        // Heartbeat (command 2); the receive path logs its ack as command 18.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("_time", "" + System.currentTimeMillis());
        sendData(hashMap, 2);
    }

    /**
     * bind 分组
     */
    public void bindPushGids(String users, String groups) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("_uids", users);
        hashMap.put("_gids", groups);
        sendData(hashMap, 4);
    }

    /**
     * unbind 分组
     */
    public void unbindPushGids(String users, String groups) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("_uids", users);
        hashMap.put("_gids", groups);
        sendData(hashMap, 5);
    }

    /**
     * 发送消息, tou tog 不同发送个数可能不一样
     */
    public void sendPushMsg(String tou, String tog, long sendTime, long expireTime, String title, String content, String extra) {
        // Object values because _sendTime and _expireTime are longs, which Gson writes as JSON
        // numbers.
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("_from", ClientConfig.build(mAppContext).getUserName());
        hashMap.put("_tou", tou);
        hashMap.put("_tog", tog);
        hashMap.put("_mode", "1");
        hashMap.put("_content", content);
        hashMap.put("_id", "0");
        hashMap.put("_sendTime", sendTime);
        hashMap.put("_expireTime", expireTime);
        hashMap.put("_title", title);
        hashMap.put("_extra", extra);
        Log.d("qob", "sendPushMsg jsonString " + new Gson().toJson(hashMap));
        sendData(hashMap, 6);
    }

    /**
     * ack
     */
    public void sendMsgReadedState(String msgId) {
        // Marks a message as read with _state 3 under command 22; the receive path uses the same
        // command with _state 1 for delivered.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("_id", msgId);
        hashMap.put("_state", "3");
        sendData(hashMap, 22);
    }

    /**
     * 重新登录操作
     */
    public void modifyPushData() {
        // Only meaningful after a login attempt has recorded a user.
        if (TextUtils.isEmpty(curLoginUserId))
            return;

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("_sys", ClientConfig.build(mAppContext).getSysName());
        hashMap.put("_uid", curLoginUserId);
        hashMap.put("_id", "0");

        // When curLoginUserId differs from the configured user, the device token goes out empty
        // (see getOtherToken).
        hashMap = addOtherPushInfo(hashMap);

        sendData(hashMap, 7);
    }

    /**
     * Adds the vendor, model and third-party device token stored under E_PUSH_* keys in SPHelper.
     * Missing keys become empty strings.
     */
    private HashMap addOtherPushInfo(HashMap<String, String> hashMap) {
        String ePushBrand = SPHelper.getInstance().getString("E_PUSH_BRAND", "");
        String ePushModel = SPHelper.getInstance().getString("E_PUSH_MODEL", "");

        String eOtherToken = getOtherToken();

        hashMap.put("_vendor", ePushBrand);
        hashMap.put("_osModel", ePushModel);
        hashMap.put("_deviceToken", eOtherToken);

        EpushUtil.loge("qob","addOtherPushInfo: _vendor: " + ePushBrand + " ,ePushModel: " + ePushModel + " ,eOtherToken: " + eOtherToken);
        return hashMap;

    }

    /**
     * True only when a user has been recorded and the configured user is now someone else.
     */
    private boolean isOtherUser() {
        return !TextUtils.isEmpty(curLoginUserId) && !curLoginUserId.equals(ClientConfig.build(mAppContext).getUserName());
    }

    /**
     * Withholds the stored device token while the session belongs to a different user than the
     * configured one.
     */
    private String getOtherToken() {
        return isOtherUser() ? "" : SPHelper.getInstance().getString("E_PUSH_OTHER_TOKEN", "");
    }


    /**
     * Credentials are cleared and then the probe runs. The probe's later start() returns early
     * because the user name is now empty.
     */
    private void logout() {
        ClientConfig.build(mAppContext).setUserLoginName("").setUserName("");
        reConn();
    }

    /**
     * Synchronized and guarded by isCounting so that overlapping triggers share one probe. The
     * timer fires at once, then every 1000 ms, and each tick counts a check and whether a network
     * was present. After the fourth check the probe stops. If at least 2 ticks were online and a
     * network exists now, start() runs; otherwise onDisconnected runs with isCounting cleared and
     * counts another failure.
     */
    public synchronized void reConn() {
        if (isCounting && mTimer != null) {
            EpushUtil.loge("qob","已在网络检测中");
            return;
        }

        EpushUtil.loge("qob","开始计数，检测网络状况");
        hasNetCount = 0;
        cancelTimer();
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                isCounting = true;
                checkNet();
                // Captured before the counters are reset, so the decision below uses this probe's
                // tally. For example, ticks offline, online, online, offline give 2 and allow a
                // start.
                final int netCountBefore = hasNetCount;
                if (hasCheckCount >= COUNTS) {
                    isCounting = false;
                    hasNetCount = 0;
                    hasCheckCount = 0;
                    cancelTimer();
                    if (netCountBefore >= 2 && EcarPushReceiver.hasNetwork(mAppContext)) {
                        EpushUtil.loge("qob","处理检测网络结果 开始连接 hasCheckCount:" + hasCheckCount + "  ,hasNetCount: " + hasNetCount);
                        I().start(mAppContext);
                    } else {
                        EpushUtil.loge("qob","处理检测网络结果 开启下次重连并检测 hasCheckCount:" + hasCheckCount + "  ,hasNetCount: " + hasNetCount);
                        onDisconnected(I().tcpConnection, 4);
                    }
                }
            }
        }, 0, 1000);

        // Also set here, so a disconnect that arrives before the first tick sets it is already
        // ignored.
        isCounting = true;
    }

    private void cancelTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    private void cancelCount() {
        isCounting = false;
        cancelTimer();
    }

    /**
     * Runs on the Timer thread once per tick.
     */
    private void checkNet() {
        hasCheckCount++;
        if (EcarPushReceiver.hasNetwork(mAppContext)) {
            hasNetCount++;
        }
        EpushUtil.loge("qob","检测网络结果" + "hasCheckCount:" + hasCheckCount + "  ,hasNetCount: " + hasNetCount);
    }



    /**
     * 重连间隔
     */
    class ReconnectTimeOutRunnable implements Runnable {
        /**
         * Posted by onDisconnected with a growing delay; when it fires, the network probe decides
         * whether to reconnect.
         */
        @Override
        public void run() {
            EpushUtil.loge("qob","ReconnectTimeOutRunnable 重新连接超时");
            reConn();
        }
    }

    /**
     * send 返回超时
     */
    class SendTimeoutRunnable implements Runnable {
        /**
         * Fires when no package arrived within hbTimeoutTimes of the last send. It broadcasts
         * command type 154 to the app, then probes the network to reconnect, unless there is no
         * network or stop() was called.
         */
        @Override
        public void run() {
            EpushUtil.loge("qob","SendTimeoutRunnable 重新登录认证");

            mAppContext.sendBroadcast(new Intent("com.ecarpush.MESSAGE_ACK")
                    .addCategory(mAppContext.getApplicationInfo().packageName)
                    .putExtra("push_message_content", "发送超时")
                    .putExtra("push_message_cmdtype", 154));

            if (EcarPushReceiver.hasNetwork(mAppContext) && !mClientNeedDisConnect) {
                reConn();
            } else {
                internalStop();
            }
        }
    }

    @Override
    public void onDisconnected(TcpConnection connection, int errorCode) {
        EpushUtil.loge("qob","onDisconnected " + EpushUtil.getError(errorCode));
        // Ignored while a probe runs, because the probe will itself either start or come back
        // here.
        if (isCounting) {
            EpushUtil.loge("qob","onDisconnected 正在检测网络，本次重连丢弃");
        } else {
            removeCallbacks();
            if (!mClientNeedDisConnect) {
                // Retry schedule: the first disconnect probes at once. Disconnect n from 2 to 11
                // waits 8000 + 4000*(n-1) ms, for example 12 s for the second and 48 s for the
                // eleventh. Beyond 11, the app gets broadcast 156, the connection stops and a
                // probe starts without waiting. The count is not reset in that branch, so each
                // further failure takes it until a connect or received package clears it.
                ++reconnectCount;
                EpushUtil.loge("qob","EcarPushClient onDisconnected hasNetWork: " + EcarPushReceiver.hasNetwork(mAppContext) + " reconnectCount: " + reconnectCount);

                if (reconnectCount > 11) {

                    mAppContext.sendBroadcast(new Intent("com.ecarpush.MESSAGE_ACK")
                            .addCategory(mAppContext.getApplicationInfo().packageName)
                            .putExtra("push_message_content", "连接失败次数大于10")
                            .putExtra("push_message_cmdtype", 156));
                    internalStop();
                    reConn();
                } else if (reconnectCount == 1) {
                    reConn();
                } else {
                    reconnectHandler.postDelayed(reconnectTimeOutRunnable, 8000 + 4 * 1000 * (reconnectCount - 1));
                }
            } else {

                EpushUtil.loge("qob","EcarPushClient onDisconnected hasNetWork: " + EcarPushReceiver.hasNetwork(mAppContext));
                // After stop(), the app is told through broadcast 157 and the connection is only
                // torn down.
                mAppContext.sendBroadcast(new Intent("com.ecarpush.MESSAGE_ACK")
                        .addCategory(mAppContext.getApplicationInfo().packageName)
                        .putExtra("push_message_content", "无网络情况或手动停止")
                        .putExtra("push_message_cmdtype", 157));
                internalStop();
            }
        }
    }

    @Override
    public void onConnected(TcpConnection connection) {
        EpushUtil.loge("qob","EcarPushClient onConnected");
        // A successful connect resets the backoff and cancels any queued retry before logging in.
        reconnectCount = 0;

        reconnectHandler.removeCallbacks(reconnectTimeOutRunnable);

        userLoginCheck();
    }

    /**
     * Handles one unpacked package. Bodies under 2 characters are dropped without touching timers
     * or the alarm. Any other package resets the backoff, cancels the reply timeout and the alarm,
     * then re-arms the alarm after dispatch, even if handling throws.
     */
    public void jniUnwrapPackageFinsih(byte cmdType, byte[] head, int headLen, byte[] body, int bodyLen, boolean isNotDuplicate) {
        try {
            String jBodyString = "";
            String jHeadString = "";
            HashMap<String, Object> jHashMap;
            try {
                jHeadString = new String(head, "utf-8");
                jBodyString = new String(body, "utf-8");
            } catch (UnsupportedEncodingException e) {
                ThrowableExtension.printStackTrace(e);
            }

            if (jBodyString.length() < 2) {
                return;
            }
            reconnectCount = 0;

            sendTimeOuthandler.removeCallbacks(timeoutRunnable);


            EcarPushReceiver.cancelAlarm(mAppContext);

            // Gson maps JSON numbers to Double in a raw HashMap, hence the Double casts below.
            jHashMap = new Gson().fromJson(jBodyString, HashMap.class);
            EpushUtil.loge("qob","recv Json data : " + jHashMap);


            switch (cmdType) {
                // Login reply: _cid becomes the token, assigned inside the log call, so later
                // sends are allowed. The body is forwarded to the app.
                case 17:
                    // 登录返回
                    EpushUtil.loge("qob","login _time: " + ((Double) jHashMap.get("_serverTime")).doubleValue() + " _token " + (mTokenId = (String) jHashMap.get("_cid")));
                    mAppContext.sendBroadcast(new Intent("com.ecarpush.MESSAGE_ACK")
                            .addCategory(mAppContext.getApplicationInfo().packageName)
                            .putExtra("push_message_content", jBodyString)
                            .putExtra("push_message_cmdtype", (int) cmdType));
                    break;
                // Logged in elsewhere: the token and stored credentials are cleared, so the
                // probe's later start() does not reconnect.
                case 19:
                    mTokenId = "";
                    logout();
                    EpushUtil.loge("qob","当前用户在其它地方登录, 被挤掉");
                    mAppContext.sendBroadcast(new Intent("com.ecarpush.MESSAGE_ACK")
                            .addCategory(mAppContext.getApplicationInfo().packageName)
                            .putExtra("push_message_content", jBodyString)
                            .putExtra("push_message_cmdtype", (int) cmdType));
                    break;
                case 18:
                    // 心跳返回
                    EpushUtil.loge("qob","Heart ACK _time: " + ((Double) jHashMap.get("_serverTime")).doubleValue() + " time class " + jHashMap.get("_serverTime").getClass());
                    break;
                // Incoming push: a delivery ack (command 22, _state 1) is written straight to the
                // socket, bypassing sendData, so no token check or reply timeout applies. Only
                // packages flagged as not duplicate reach the app. A JSON-string _extra is
                // expanded into an object, or blanked if it is shorter than 2 characters.
                case 6:
                    // 收到推送消息，回复已收到状态
                    HashMap<String, Object> hashMap = new HashMap<>();
                    hashMap.put("_sys", ClientConfig.build(mAppContext).getSysName());
                    hashMap.put("_uid", ClientConfig.build(mAppContext).getUserName());
                    hashMap.put("_id", (String) jHashMap.get("_id"));
                    hashMap.put("_state", "1");

                    String result = new Gson().toJson(hashMap);
                    final byte[] result_barr = EcarPush.WrapPackage((byte) 22, System.currentTimeMillis(), mTokenId, mTokenId.getBytes().length, result, result.getBytes().length);

                    singleThreadExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            tcpConnection.write(result_barr);
                        }
                    });

                    if (isNotDuplicate) {
                        String extra = (String) jHashMap.get("_extra");
                        if (extra != null && extra.length() > 1) {
                            try {
                                HashMap<String, String> map = new Gson().fromJson(extra, HashMap.class);
                                jHashMap.put("_extra", map);
                            } catch (JsonSyntaxException e) {
                                ThrowableExtension.printStackTrace(e);
                            }
                        } else {
                            jHashMap.put("_extra", "");
                        }

                        mAppContext.sendBroadcast(new Intent("com.ecarpush.MESSAGE_RECEIVED")
                                .addCategory(mAppContext.getPackageName())
                                .putExtra("push_message_content", new Gson().toJson(jHashMap))
                                .putExtra("push_message_cmdtype", (int) cmdType));
                    } else {
                        EpushUtil.loge("qob","收到重复消息, 过滤: " + isNotDuplicate);
                    }

                    break;
                // These replies carry a numeric _state; it is logged and the body is passed to the
                // app.
                case 20:
                case 21:
                    EpushUtil.loge("qob","ACK _state " + ((Double) jHashMap.get("_state")).doubleValue());
                    mAppContext.sendBroadcast(new Intent("com.ecarpush.MESSAGE_ACK")
                            .addCategory(mAppContext.getApplicationInfo().packageName)
                            .putExtra("push_message_content", jBodyString)
                            .putExtra("push_message_cmdtype", (int) cmdType));
                    break;
                case 22:
                    String ID = (String) jHashMap.get("_id");

                    EpushUtil.loge("qob","发送消息ACK _state " + ((Double) jHashMap.get("_state")).doubleValue() + " _id " + ID);
                    mAppContext.sendBroadcast(new Intent("com.ecarpush.MESSAGE_ACK")
                            .addCategory(mAppContext.getApplicationInfo().packageName)
                            .putExtra("push_message_content", jBodyString)
                            .putExtra("push_message_cmdtype", (int) cmdType));
                    break;
                // After this reply, a session whose logged-in user no longer matches the
                // configured one is torn down and started again for the new user.
                case 23:
                    EpushUtil.loge("qob","Ack_17  suc ");
                    if (isOtherUser()) {
                        disConnAndRestart();
                    }
                    break;
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);

        }
        // Restarts the 4-minute (240000 ms) EcarPushReceiver alarm after every non-empty package.
        EcarPushReceiver.startAlarm(mAppContext, 4 * 60 * 1000);
    }

    @Override
    public void onReceiveData(TcpConnection connection, byte[] data) {
        // Logs the raw bytes as hex, then unpacks them with this client as the target for the
        // decoded packages.
        EpushUtil.loge("qob","data len: " + data.length + " EcarPushClient onReceiveData: " + ParamsConst.byte2hex(data));
        EpushUtil.loge("qob","UnwrapPackageAll " + EcarPush.UnwrapPackageAll(data, this, "AndroidLocalPort"));
    }

    @Override
    public void onWriteFailed(TcpConnection connection) {
        EpushUtil.loge("qob","EcarPushClient onWriteFailed");
        internalStop();
        mAppContext.sendBroadcast(new Intent("com.ecarpush.MESSAGE_ACK")
                .addCategory(mAppContext.getApplicationInfo().packageName)
                .putExtra("push_message_content", "写失败")
                .putExtra("push_message_cmdtype", 153));
        reConn();
    }

    @Override
    public void onWriteSuccess(TcpConnection connection) {
        EpushUtil.loge("qob","EcarPushClient onWriteSuccess");

    }
}
