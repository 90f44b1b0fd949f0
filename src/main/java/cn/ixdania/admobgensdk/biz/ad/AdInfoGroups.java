package cn.ixdania.admobgensdk.biz.ad;

import cn.ixdania.admobgensdk.entity.IAdvertisingInfo;

import java.util.Map;

/**
 * wraps the advertising's groups.
 */
public class AdInfoGroups {

    /* advertising's info by key */
    private Map<String, AdInfo> splashAds, defaultAds, interstitialAds, bannerAds, nativeAds, videoAds, rewardAds, fullscreenAds, feedAds, drawAds, popupAds, iconAds, sdkAds, pendingAds, cachedAds, extraAds;

    /**
     * Each map is keyed by the decimal string of the lookup amount, for example "3" for amount 3.
     * Any map may be null.
     */
    public AdInfoGroups(Map<String, AdInfo> splashAds, Map<String, AdInfo> defaultAds, Map<String, AdInfo> interstitialAds, Map<String, AdInfo> bannerAds, Map<String, AdInfo> nativeAds, Map<String, AdInfo> videoAds, Map<String, AdInfo> rewardAds, Map<String, AdInfo> fullscreenAds, Map<String, AdInfo> feedAds, Map<String, AdInfo> drawAds, Map<String, AdInfo> popupAds, Map<String, AdInfo> iconAds, Map<String, AdInfo> sdkAds, Map<String, AdInfo> pendingAds, Map<String, AdInfo> cachedAds, Map<String, AdInfo> extraAds) {
        this.splashAds = splashAds;
        this.defaultAds = defaultAds;
        this.interstitialAds = interstitialAds;
        this.bannerAds = bannerAds;
        this.nativeAds = nativeAds;
        this.videoAds = videoAds;
        this.rewardAds = rewardAds;
        this.fullscreenAds = fullscreenAds;
        this.feedAds = feedAds;
        this.drawAds = drawAds;
        this.popupAds = popupAds;
        this.iconAds = iconAds;
        this.sdkAds = sdkAds;
        this.pendingAds = pendingAds;
        this.cachedAds = cachedAds;
        this.extraAds = extraAds;
    }

    /**
     * gets the active banner advertising's info.
     *
     * @param amount the lookup key
     * @return the info, or null
     */
    public AdInfo getBanner(int amount) {
        return findAd(bannerAds, amount);

    }

    /**
     * gets the active splash advertising's info.
     *
     * @param amount the lookup key
     * @return the info, or null
     */

    public AdInfo getSplash(int amount) {
        return findAd(splashAds, amount);
    }

    /**
     * gets the active advertising's info by type.
     *
     * @param amount the lookup key
     * @param type   the advertising's type
     * @return the info, or null
     */
    public AdInfo getAdByType(int amount, int type) {
        // Types 10 and 11 both read the draw group. Any type not listed here, including 2, falls
        // back to defaultAds.
        switch (type) {
            case 6:
                return findAd(interstitialAds, amount);
            case 1:
                return findAd(rewardAds, amount);
            case 5:
                return findAd(nativeAds, amount);
            case 3:
                return findAd(fullscreenAds, amount);
            case 10:
            case 11:
                return findAd(drawAds, amount);
            case 12:
                return findAd(popupAds, amount);
            case 4:
                return findAd(videoAds, amount);
        }
        return findAd(defaultAds, amount);
    }

    /**
     * gets the active feed advertising's info.
     *
     * @param amount the lookup key
     * @return the info, or null
     */

    public AdInfo getFeed(int amount) {
        return findAd(feedAds, amount);
    }


    /**
     * gets the active icon advertising's info.
     *
     * @param amount the lookup key
     * @return the info, or null
     */

    public AdInfo getIcon(int amount) {
        return findAd(iconAds, amount);
    }


    /**
     * gets the active sdk advertising's info.
     *
     * @param amount the lookup key
     * @return the info, or null
     */

    public IAdvertisingInfo getSdk(int amount) {
        return findAd(sdkAds, amount);
    }

    /**
     * gets the active pending advertising's info.
     *
     * @param amount the lookup key
     * @return the info, or null
     */

    public AdInfo getPending(int amount) {
        return findAd(pendingAds, amount);
    }

    /**
     * gets the active cached advertising's info.
     *
     * @param amount the lookup key
     * @return the info, or null
     */

    public AdInfo getCached(int amount) {
        return findAd(cachedAds, amount);
    }

    /**
     * gets the active extra advertising's info.
     *
     * @param amount the lookup key
     * @return the info, or null
     */

    public AdInfo getExtra(int amount) {
        return findAd(extraAds, amount);
    }

    /**
     * Returns null when the map is null, the key is missing, or the entry's index is not 1. Only
     * active entries leave this method.
     */
    private AdInfo findAd(Map<String, AdInfo> ads, int amount) {
        AdInfo ad = null;
        if (ads != null) {
            // Builds the string key from the amount, so amount 5 looks up "5".
            ad = ads.get(amount + "");
            if (ad != null && ad.getIndex() == 1)
                return ad;
        }
        return null;
    }

    public Map<String, AdInfo> getSplashAds() {
        return splashAds;
    }

    public Map<String, AdInfo> getDefaultAds() {
        return defaultAds;
    }

    public Map<String, AdInfo> getBannerAds() {
        return bannerAds;
    }
}
