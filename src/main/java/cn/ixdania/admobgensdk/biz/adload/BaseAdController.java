/*
 * Holds the state and helpers that the per-type ad controllers share: the ad, its index and type
 * string, the configured sources, a map from platform name to platform controller, and a stats
 * tracker taken from EntryCache. The constructor copies the ad's properties and then calls
 * initControllers. fail, canNotifyListener and logFailure all check isAdAlive, so a destroyed or
 * released ad gets no callbacks and no failure logs. release runs the subclass's destroyAd and
 * then drops the ad and tracker, after which isAdAlive returns false.
 */
package cn.ixdania.admobgensdk.biz.adload;

import cn.ixdania.admobgensdk.ad.IADMobGenAd;
import cn.ixdania.admobgensdk.biz.ad.AdEntry;
import cn.ixdania.admobgensdk.biz.ad.AdRepository;
import cn.ixdania.admobgensdk.biz.frequency.FrequencyStore;
import cn.ixdania.admobgensdk.biz.store.AdConfigManager;
import cn.ixdania.admobgensdk.biz.store.AdMonitor;
import cn.ixdania.admobgensdk.biz.store.EntryCache;
import cn.ixdania.admobgensdk.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseAdController<T extends IADMobGenAd, E> {

    private T ad;
    private int adIndex;
    private String adStrType;
    protected boolean rewardAd;
    protected boolean distinguishReward;
    private boolean released = false;   //是否已经释放了
    protected List<AdEntry> adSources = new ArrayList<>();
    protected Map<String, E> controllers = new HashMap<>();
    protected FrequencyStore statsTracker;

    public abstract void loadAd();

    public abstract void setCount(int count);

    protected abstract void loadFromPlatform(String sdkName, String errorMsg, int nextIndex,
                                             boolean resetSize, int nextSourcePriority, List<String> sources);

    protected abstract void initControllers();

    protected abstract void destroyAd();

    public BaseAdController(T ad) {
        this.ad = ad;

        // With a null ad, adStrType stays null and adIndex 0, and the tracker lookup below uses
        // those values.
        if (this.ad != null) {
            this.adIndex = this.ad.getAdIndex();
            this.adStrType = this.ad.getAdStrType();
            this.rewardAd = this.ad.isRewardAd();
            this.distinguishReward = this.ad.distinguishRewardAd();
        }

        this.statsTracker = EntryCache.getInstance().get(adStrType, adIndex);

        // Called before any subclass field initializer runs, so subclass implementations may rely
        // only on fields declared here.
        initControllers();
    }

    protected T getAd() {
        return ad;
    }

    protected int getAdIndex() {
        return adIndex;
    }

    protected String getAdStrType() {
        return adStrType;
    }

    /**
     * Loads the sources only once while the list is empty; a null result leaves it empty.
     */
    protected void loadSources(String adType) {
        if (adSources.isEmpty()) {
            List<AdEntry> temp = AdRepository.getInstance().getAds(rewardAd, adType, getAdIndex(), distinguishReward);
            if (temp != null) {
                adSources.addAll(temp);
            }
        }
    }

    /**
     * logFailure checks liveness itself, so a destroyed ad gets neither a log entry nor a listener
     * callback.
     */
    protected void fail(String sdkName, String errorMsg) {
        logFailure(sdkName, errorMsg);

        if (canNotifyListener()) {
            getAd().getListener().onADFailed(errorMsg);
        }
    }

    protected boolean canNotifyListener() {
        return isAdAlive() && ad.getListener() != null;
    }

    protected boolean isAdAlive() {
        return (this.ad != null && !this.ad.isDestroy());
    }

    public void onPrepare() {
    }

    public void release() {
        this.released = true;
        // destroyAd runs while the ad is still set, so subclass cleanup can still call getAd.
        destroyAd();

        this.ad = null;
        this.statsTracker = null;
    }

    protected void logRequest(String sdkName) {
        LogUtil.adRequestStart(getAdStrType(), getAdIndex(), sdkName);
    }

    protected void logFailure(String sdkName, String errorMsg) {
        if (isAdAlive()) {
            LogUtil.adRequest(getAdStrType(), getAdIndex(), sdkName, errorMsg);
        }
    }

    protected boolean isStartupEnabled() {
        return AdMonitor.getInstance().isAllowed(1000, "startup");
    }

    protected boolean isBannerEnabled() {
        return AdMonitor.getInstance().isAllowed(1001, "banner");
    }

    protected boolean isFlowEnabled() {
        return AdMonitor.getInstance().isAllowed(1002, "flow");
    }

    /**
     * Without a tracker this returns an empty list; otherwise the tracker turns adSources into the
     * list of platform names to try.
     */
    protected List<String> getSourceNames() {
        return statsTracker == null ? new ArrayList<String>() : statsTracker.filterAds(adSources);
    }

    /**
     * Does nothing when no tracker is present, for example after release.
     */
    protected void trackSource(String sdkName) {
        if (statsTracker != null) {
            statsTracker.recordShow(sdkName);
        }
    }

}
