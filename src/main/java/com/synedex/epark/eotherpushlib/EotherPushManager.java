/*
 * Lazily created singleton that, on first construction, initialises SPHelper and records the
 * device manufacturer and model under fixed keys. Later getInstance calls return the same object
 * and ignore their argument.
 */
package com.synedex.epark.eotherpushlib;

import android.app.Application;
import android.os.Build;

import com.synedex.epark.eproviderlib.provider.SPHelper;

/**
 * 厂商推送：记录设备品牌与型号，供推送登录上报（厂商推送 SDK 不接入，没有厂商 token）。
 */
public class EotherPushManager {

    private static EotherPushManager instance;

    private EotherPushManager(Application app) {
        SPHelper.getInstance().init(app);
        SPHelper.getInstance().save("E_PUSH_BRAND", Build.MANUFACTURER);
        SPHelper.getInstance().save("E_PUSH_MODEL", Build.MODEL);
    }

    public static synchronized EotherPushManager getInstance(Application app) {
        if (instance == null) {
            instance = new EotherPushManager(app);
        }
        return instance;
    }
}
