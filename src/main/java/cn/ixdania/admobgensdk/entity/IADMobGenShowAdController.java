package cn.ixdania.admobgensdk.entity;

import android.content.Context;

/**
 * 用于给统一API接口实现启动
 */
public interface IADMobGenShowAdController {
    /**
     * 启动加载AdMob
     */
    boolean apiLoad(Context activity, String appId, String apiListJson);
}
