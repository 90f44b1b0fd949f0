/*
 * Holds the configuration sent down for the app: identifiers, extra data, a turn value and the
 * grouped ad slots. Typed getters read a slot from the AdInfoGroups by index and return null when
 * no groups are set; the matching id getters turn that into the slot's posId or an empty string.
 * getAdmobToken searches banner, then splash, then default slots for the first usable posId.
 */
package cn.ixdania.admobgensdk.config;

import android.text.TextUtils;

import cn.ixdania.admobgensdk.biz.ad.AdInfo;
import cn.ixdania.admobgensdk.biz.ad.AdInfoGroups;
import cn.ixdania.admobgensdk.entity.ADMobGenCommon;
import cn.ixdania.admobgensdk.entity.IADMobGenConfiguration;
import cn.ixdania.admobgensdk.entity.IAdvertisingInfo;

import java.util.Map;

/** 下发配置接口配置实现类 */

public class AdConfigurationImp implements IADMobGenConfiguration {

  private String sdkName;
  private String appId;
  private String admobKey;
  private String appKey;
  private Map<String, Object> extData;
  private int turn;

  private AdInfoGroups adData;

  public void setSdkName(String sdkName) {
    this.sdkName = sdkName;
  }

  public void setAppId(String appId) {
    this.appId = appId;
  }

  public void setAdData(AdInfoGroups adData) {
    this.adData = adData;
  }

  public void setAppKey(String appKey) {
    this.appKey = appKey;
  }

  public void setExtData(Map<String, Object> dataMap) {
    this.extData = dataMap;
  }

  /**
   * Picks the debug or release base name and appends "_v" and the SDK version, e.g. debug with
   * version 1.0 gives ADMobGenConfigurationDebug_v1.0.
   */
  public static String buildConfigName(boolean isDebugModel) {
    return ((isDebugModel ? "ADMobGenConfigurationDebug" : "ADMobGenConfigurationRelease")
        + "_v" + ADMobGenCommon.getSdkVersion());
  }

  @Override
  public int getTurn() {
    return turn;
  }

  public void setTurn(int turn) {
    this.turn = turn;
  }

  @Override
  public String getSdkName() {
    return sdkName;
  }

  @Override
  public String getAppId() {
    return appId;
  }

  @Override
  public String getAppKey() {
    return appKey;
  }

  @Override
  public String getSplashId(int index) {
    IAdvertisingInfo info = getSplash(index);
    // Empty string, not null, when no slot exists for the index; the other id getters follow the
    // same rule.
    return info == null ? "" : info.getPosId();
  }

  @Override
  public String getBannerId(int index) {
    IAdvertisingInfo info = getBanner(index);
    return info == null ? "" : info.getPosId();
  }

  @Override
  public String getNativeId(int type, int index) {
    IAdvertisingInfo info = getNative(type, index);
    return info == null ? "" : info.getPosId();
  }

  @Override
  public String getRewardVodId(int index) {
    IAdvertisingInfo info = getRewardVod(index);
    return info == null ? "" : info.getPosId();
  }

  @Override
  public String getDrawVodId(int index) {
    IAdvertisingInfo info = getDrawVod(index);
    return info == null ? "" : info.getPosId();
  }

  @Override
  public String getAggregateRewardId(int index) {
    IAdvertisingInfo info = getAggregateReward(index);
    return info == null ? "" : info.getPosId();
  }

  @Override
  public String getNativeUnifiedId(int index) {
    IAdvertisingInfo info = getNativeUnified(index);
    return info == null ? "" : info.getPosId();
  }

  @Override
  public String getInterstitialId(int index) {
    IAdvertisingInfo info = getInterstitial(index);
    return info == null ? "" : info.getPosId();
  }

  @Override
  public String getFullScreenVideoId(int index) {
    IAdvertisingInfo info = getFullScreenVideo(index);
    return info == null ? "" : info.getPosId();
  }

  @Override
  public IAdvertisingInfo getSplash(int index) {
    return getAdData() == null ? null : getAdData().getSplash(index);
  }

  @Override
   public IAdvertisingInfo getBanner(int index) {
    return getAdData() == null ? null : getAdData().getBanner(index);
  }

  @Override
  public IAdvertisingInfo getNative(int type, int index) {
    // Native slots are looked up by both type and index through getAdByType.
    return getAdData() == null ? null : getAdData().getAdByType(type, index);
  }

  @Override
  public IAdvertisingInfo getRewardVod(int index) {
    // Reward video slots are read through getFeed; the getters below likewise map each ad kind to
    // a differently named group getter, so changing one must keep its partner in AdInfoGroups.
    return getAdData() == null ? null : getAdData().getFeed(index);
  }

  @Override
  public IAdvertisingInfo getDrawVod(int index) {
    return getAdData() == null ? null : getAdData().getIcon(index);
  }

  @Override
  public IAdvertisingInfo getAggregateReward(int index) {
    return getAdData() == null ? null : getAdData().getSdk(index);
  }

  @Override
  public IAdvertisingInfo getNativeUnified(int index) {
    return getAdData() == null ? null : getAdData().getPending(index);
  }

  @Override
  public IAdvertisingInfo getInterstitial(int index) {
    return getAdData() == null ? null : getAdData().getCached(index);
  }

  @Override
  public IAdvertisingInfo getFullScreenVideo(int index) {
    return getAdData() == null ? null : getAdData().getExtra(index);
  }

  @Override
  public Map<String, Object> getExtData() {
    return extData;
  }

  @Override
  public String getAdmobToken() {
    // Returns an empty string when no groups are set, so callers never get null.
    AdInfoGroups adInfoGroups = getAdData();
    if (null == adInfoGroups) {
      return "";
    }
    String admobToken = "";

    //从横幅数据中取posId
    Map<String, AdInfo> adInfoMap = adInfoGroups.getBannerAds();
    // Banner slots are tried first; within a map the order is the map's own iteration order, so
    // with several banner entries the one chosen depends on the map implementation.
    admobToken = pickPosId(adInfoMap);
    //横幅取空从开屏取
    if (TextUtils.isEmpty(admobToken)) {
      adInfoMap = adInfoGroups.getSplashAds();
      admobToken = pickPosId(adInfoMap);
    }

    //开屏取空-取默认
    if (TextUtils.isEmpty(admobToken)) {
      adInfoMap = adInfoGroups.getDefaultAds();
      admobToken = pickPosId(adInfoMap);
    }
    return null == admobToken ? "" : admobToken;
  }

  /**
   * 从Map中取出第1个非空，posId非空的id
   *
   * @param adInfoMap 广告信息Map
   * @return 第1个posId或者空串“”
   */
  private String pickPosId(Map<String, AdInfo> adInfoMap) {
    // Null and empty maps give an empty string, which lets the caller fall through to the next
    // group.
    if (null == adInfoMap || adInfoMap.isEmpty()) {
      return "";
    }
    for (Map.Entry<String, AdInfo> entry : adInfoMap.entrySet()) {
      // Entries with a null value or an empty posId are skipped, e.g. values with posIds "" then
      // "abc" yield "abc".
      if (entry != null && entry.getValue() != null) {
        if (!TextUtils.isEmpty(entry.getValue().getPosId())) {
          return entry.getValue().getPosId();
        }
      }
    }
    return "";
  }

  /**
   * admobKey is set separately via setAdmobKey and is independent of the token from getAdmobToken.
   */
  @Override
  public String getAdmobKey() {
    return admobKey;
  }

  public void setAdmobKey(String admobKey) {
    this.admobKey = admobKey;
  }

  private AdInfoGroups getAdData() {
    return adData;
  }
}
