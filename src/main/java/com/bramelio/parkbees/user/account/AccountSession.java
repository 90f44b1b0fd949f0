/*
 * Applies a login or logout to the device's stored state and push connections. login starts or
 * stops the custom push client according to the user's flag. It writes the user id, token, key,
 * encrypted password and phone into DBPreferences and StorageConfig, may re-enable the PushAgent,
 * and finally saves the User row through UserDao. logout wipes those credentials, disables the
 * PushAgent, reconnects the custom client as a guest and clears notifications, after which
 * isLoggedIn reports false because it reads only the stored user id.
 */
package com.bramelio.parkbees.user.account;

import android.content.Context;
import android.text.TextUtils;

import com.bramelio.parkbees.main.ui.activity.MainActivity;
import com.bramelio.parkbees.mine.ui.fragment.MineFragment;
import com.bramelio.parkbees.publics.base.App;
import com.bramelio.parkbees.publics.db.DBPreferences;
import com.bramelio.parkbees.publics.network.ApiConfig;
import com.bramelio.parkbees.publics.receiver.BeePushReceiver;
import com.bramelio.parkbees.publics.utils.CryptoUtils;
import com.bramelio.parkbees.user.entity.User;
import com.synedex.core.storage.StorageConfig;
import com.synedex.pushlib.EcarPushInterface;
import com.synedex.pushlib.pushcore.ClientConfig;
import com.umeng.message.PushAgent;

public class AccountSession {

    private static final Object lock = new Object();

    public static void login(Context context, User user) {
        if (user.isOpenBeePush()) {
            startPush(context, user);
        } else {
            EcarPushInterface.stopPush(context.getApplicationContext());
        }
        DBPreferences.getDefault(context).setIsOpenBeePush(user.isOpenBeePush());

        DBPreferences cache = DBPreferences.getDefault(context);
        MainActivity.lastEventTime = user.ts;
        cache.setLoginUserId(user.u);
        StorageConfig store = StorageConfig.getInstance(context);
        store.setLoginAccount(user.u);
        store.setLoginToken(user.t);
        store.setLoginKey(user.v);
        // If encryption throws, the error is only printed, the old stored password stays and login
        // continues.
        try {
            cache.setPassword(CryptoUtils.encrypt(user.userPwd));
        } catch (Exception e) {
            e.printStackTrace();
        }

        cache.setNumberPhone(user.userPhoneNum);
        MineFragment.lastRefreshTime = System.currentTimeMillis();

        // The agent is only ever switched on here, never off: it is enabled when it is currently
        // disabled and the cached push setting is true.
        PushAgent mPushAgent = PushAgent.getInstance(context);
        if (!mPushAgent.isEnabled()) {
            if (cache.getPush()) {
                mPushAgent.enable();
            }
        }

        // Runs last, so the user row is saved only if every earlier step returned normally.
        UserDao.getInstance().save(user);
    }


    /**
     * Builds the push client config from the user's id, plain password and phone number, and calls
     * init only after the config is set.
     */
    public static void startPush(Context context, User user) {
        ClientConfig.build(context.getApplicationContext())
                .setServerHost(ApiConfig.iotHost)
                .setServerPort(ApiConfig.iotPort)
                .setUserName(user.u)
                .setUserPassword(user.userPwd)
                .setSysName(ApiConfig.iotProjectName)
                .setUserLoginName(user.userPhoneNum);
        EcarPushInterface.init(context.getApplicationContext());
    }

    public static void startGuestPush(Context context) {
        ClientConfig.build(context.getApplicationContext())
                .setServerHost(ApiConfig.iotHost)
                .setServerPort(ApiConfig.iotPort)
                .setUserName("")
                .setUserPassword("unLogin")
                .setSysName(ApiConfig.iotProjectName)
                .setUserLoginName("unLogin");
        EcarPushInterface.init(context.getApplicationContext());
    }

    public static void logout(Context context) {
        // Clearing first makes isLoggedIn return false before the push clients are switched over.
        clearCredentials();
        PushAgent mPushAgent = PushAgent.getInstance(context);
        if (mPushAgent.isEnabled()) {
            mPushAgent.disable();
        }

        startGuestPush(context);
        if (BeePushReceiver.notificationManager != null) {
            BeePushReceiver.notificationManager.cancelAll();
        }
    }

    /**
     * 清理登录凭证
     */
    public static void clearCredentials() {
        DBPreferences.getDefault(App.getInstance()).setPassword("");
        DBPreferences.getDefault(App.getInstance()).clearLoginUserId();
        StorageConfig.getInstance(App.getInstance()).setLoginToken("");
        StorageConfig.getInstance(App.getInstance()).setLoginKey("");
        StorageConfig.getInstance(App.getInstance()).setLoginAccount("");
    }

    /**
     * Locks both the class monitor and lock; returns true only when DBPreferences holds a
     * non-empty login user id, which login sets and clearCredentials clears.
     */
    public static synchronized boolean isLoggedIn(Context context) {
        synchronized (lock) {
            if (!TextUtils.isEmpty(DBPreferences.getDefault(context).getLoginUserId())) {
                return true;
            } else {
                return false;
            }
        }
    }

}
