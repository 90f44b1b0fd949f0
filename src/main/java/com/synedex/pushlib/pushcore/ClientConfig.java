/*
 * Holds the push client's connection and account settings, most of them persisted through SPHelper
 * so they survive restarts. One lazily created instance is shared, and its constructor initializes
 * SPHelper with the first context given. Setters return this for chaining and write through
 * saveSp. Getters read values back with defaults, and the user and login name getters fill in a
 * cached device id when nothing is stored. Only the version and the debug flag live in memory.
 */
package com.synedex.pushlib.pushcore;

import android.content.Context;
import android.text.TextUtils;

import com.synedex.epark.eproviderlib.provider.SPHelper;
import com.synedex.pushlib.util.EpushUtil;

public class ClientConfig {
    // 客户端设置
    private static ClientConfig clientInstance = null;

    // 客户端版本号
    private String clientVersion = "v1.0";

    /**
     * Held in memory only, so it is false again whenever a new instance is created.
     */
    private Boolean enableDebug = false;

    private Context context;

    /**
     * Preference keys; changing one orphans any values saved under the old key.
     */
    private final static String spEcarPushHost = "spEcarPushHost";
    private final static String spEcarPushPort = "spEcarPushPort";
    private final static String spEcarPushUserName = "spEcarPushUserName";
    private final static String spEcarPushUserPwd = "spEcarPushUserPwd";
    private final static String spEcarPushSysName = "spEcarPushSysName";
    private final static String spEcarPushLoginName = "spEcarPushLoginName";

    /**
     * Initializes SPHelper so the getters below can read from it; constructing another instance
     * re-initializes it with that context.
     */
    public ClientConfig(Context mcontext) {
        context = mcontext;
        SPHelper.getInstance().init(mcontext);
    }

    /**
     * Double-checked creation: after the first call the context argument is ignored and the first
     * instance is returned.
     */
    public static ClientConfig build(Context context) {
        if (clientInstance == null) {
            synchronized (ClientConfig.class) {
                if (clientInstance == null) {
                    clientInstance = new ClientConfig(context);
                }
            }
        }
        return clientInstance;
    }

    /**
     * Dispatches on the runtime type; any other type, or null, matches no branch and nothing is
     * saved.
     */
    private void saveSp(String SpName, Object value) {
        if (value instanceof Integer) {
            SPHelper.getInstance().save(SpName, (Integer) value);
        } else if (value instanceof String) {
            SPHelper.getInstance().save(SpName, (String) value);
        } else if (value instanceof Boolean) {
            SPHelper.getInstance().save(SpName, (Boolean) value);
        } else if (value instanceof Long) {
            SPHelper.getInstance().save(SpName, (Long) value);
        }
    }

    public String getServerHost() {
        return SPHelper.getInstance().getString(spEcarPushHost, "");
    }

    public ClientConfig setServerHost(String serverHost) {
        this.saveSp(spEcarPushHost, serverHost);
        return this;
    }


    public int getServerPort() {
        // Defaults to 7000 when no port has been saved.
        return SPHelper.getInstance().getInt(spEcarPushPort, 7000);
    }

    public ClientConfig setServerPort(int serverPort) {
        this.saveSp(spEcarPushPort, serverPort);
        return this;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    /**
     * A missing or empty name is replaced by the device id, which is saved so later calls return
     * it directly.
     */
    public String getUserName() {
        String name = SPHelper.getInstance().getString(spEcarPushUserName, "");
        if (TextUtils.isEmpty(name)) {
            name = getDeviceId();
            this.setUserName(name);
        }
        return name;
    }

    public ClientConfig setUserName(String userName) {
        this.saveSp(spEcarPushUserName, userName);
        return this;
    }

    public String getUserPassword() {
        return SPHelper.getInstance().getString(spEcarPushUserPwd, "");
    }

    public ClientConfig setUserPassword(String userPassword) {
        this.saveSp(spEcarPushUserPwd, userPassword);
        return this;
    }

    public Boolean getEnableDebug() {
        return enableDebug;
    }

    public ClientConfig setEnableDebug(Boolean enableDebug) {
        this.enableDebug = enableDebug;
        return this;
    }

    public String getSysName() {
        return SPHelper.getInstance().getString(spEcarPushSysName, "");
    }

    public ClientConfig setSysName(String sysName) {
        this.saveSp(spEcarPushSysName, sysName);
        return this;
    }

    /**
     * Same fallback as getUserName, so both may end up holding the same device id.
     */
    public String getUserLoginName() {
        String name = SPHelper.getInstance().getString(spEcarPushLoginName, "");
        if (TextUtils.isEmpty(name)) {
            name = getDeviceId();
            this.setUserLoginName(name);
        }
        return name;
    }

    public ClientConfig setUserLoginName(String userLoginName) {
        this.saveSp(spEcarPushLoginName, userLoginName);
        return this;
    }

    /**
     * Reads the id cached under e_push_device_id. If it is empty, asks EpushUtil and saves the
     * result, and repeats this on each call while it stays empty.
     */
    private String getDeviceId() {
        String deviceId = SPHelper.getInstance().getString("e_push_device_id", "");
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = EpushUtil.getDeviceId(context);
            SPHelper.getInstance().save("e_push_device_id", deviceId);
        }
        return deviceId;
    }
}
