/*
 * Read-only view of an ad configuration: key, token, app id and key, SDK name, an int turn value,
 * extra data, and lookups of ad slots by type. Each ad type has two index-based getters: one
 * returns the full IAdvertisingInfo, the other just its id. Native lookups also take an
 * identifier.
 */
package cn.ixdania.admobgensdk.entity;

import java.util.Map;

public interface IADMobGenConfiguration {
    String getAdmobKey();

    String getAdmobToken();

    String getSdkName();

    int getTurn();

    IAdvertisingInfo getSplash(int index);

    IAdvertisingInfo getBanner(int index);

    IAdvertisingInfo getInterstitial(int index);

    IAdvertisingInfo getRewardVod(int index);

    IAdvertisingInfo getFullScreenVideo(int index);

    IAdvertisingInfo getDrawVod(int index);

    IAdvertisingInfo getNative(int index, int identifier);

    IAdvertisingInfo getAggregateReward(int index);

    IAdvertisingInfo getNativeUnified(int index);

    String getAppKey();

    String getAppId();

    String getSplashId(int index);

    String getBannerId(int index);

    String getInterstitialId(int index);

    String getRewardVodId(int index);

    String getFullScreenVideoId(int index);

    String getDrawVodId(int index);

    String getNativeId(int index, int identifier);

    String getAggregateRewardId(int index);

    String getNativeUnifiedId(int index);

    Map<String, Object> getExtData();
}
