/*
 * Loads the per-platform ad configuration from the SDK info request, falling back to the copy
 * cached in SharedPreferences, and publishes the result. load starts the request. apply parses the
 * JSON into per-platform configurations plus entry and reward tables, and hands the tables to
 * AdRepositoryImpl. It then runs the ISdkInit registered for each platform present and may start
 * the show controller with apiList. Finally it marks the manager initialized and notifies waiting
 * listeners. All of this state lives in one shared instance, so each load replaces the
 * configuration every caller sees through getConfiguration.
 */
package cn.ixdania.admobgensdk.biz.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import com.ciba.http.listener.HttpListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import cn.ixdania.admobgensdk.biz.ad.AdEntry;
import cn.ixdania.admobgensdk.biz.ad.AdInfo;
import cn.ixdania.admobgensdk.biz.ad.AdInfoGroups;
import cn.ixdania.admobgensdk.biz.repository.AdRepositoryImpl;
import cn.ixdania.admobgensdk.common.ADMobGenSDK;
import cn.ixdania.admobgensdk.common.ISdkInit;
import cn.ixdania.admobgensdk.config.AdConfigurationImp;
import cn.ixdania.admobgensdk.entity.IADMobGenConfiguration;
import cn.ixdania.admobgensdk.entity.IADMobGenShowAdController;
import cn.ixdania.admobgensdk.network.SdkApiClient;
import cn.ixdania.admobgensdk.util.LogUtil;
import cn.ixdania.admobgensdk.util.PackageUtil;
import cn.ixdania.admobgensdk.util.ReflectUtil;

public class AdConfigManager {

    /**
     * Callback for code waiting on configuration; it fires once per apply run, after the tables
     * and platform inits are in place.
     */
    public interface ConfigListener {
        void onConfigLoaded();
    }

    /**
     * Ad type keys read under each platform's "ads" object. Their order is the order of the maps
     * passed to AdInfoGroups in parse, so index 1 must stay "flow" and any change here must match
     * that constructor's parameter order.
     */
    private static final String[] AD_TYPES = {"startup", "flow", "picflow", "banner", "verticalpicflow", "rightpicflow",
            "bottompicflow", "leftpicflow", "rewardvod", "threepicflow", "twopicflow", "drawvod", "mixpos",
            "nativeunified", "interstitial", "fullscreenvod"};

    private static final AdConfigManager INSTANCE = new AdConfigManager();

    /**
     * Keyed by the same names as the "platforms" object; a platform with no registered initializer
     * is parsed but never initialized.
     */
    private final Map<String, ISdkInit> sdkInits = new HashMap<>();
    /**
     * Rebuilt on each apply from the document being applied.
     */
    private final Map<String, AdConfigurationImp> configurations = new HashMap<>();
    private final List<ConfigListener> listeners = new ArrayList<>();
    /**
     * False from the start of load until an apply run finishes, whether or not its parse
     * succeeded.
     */
    private boolean initialized;
    /**
     * JSON text of the "apiList" array from the last parse, or null when the document had none.
     */
    private String apiList;
    private IADMobGenShowAdController showController;

    public static AdConfigManager getInstance() {
        return INSTANCE;
    }

    /**
     * A second registration for the same platform replaces the first.
     */
    public void addSdkInit(String platform, ISdkInit sdkInit) {
        sdkInits.put(platform, sdkInit);
    }

    /**
     * Resets initialized, then requests the info. The cache key is built from the debug flag, so
     * debug and release documents are cached apart. A response that fails to apply is not cached,
     * and the cached copy is applied instead; a failed request goes straight to the cached copy.
     */
    public void load(final boolean debug) {
        initialized = false;
        SdkApiClient.requestSdkInfo(debug, new HttpListener() {
            @Override
            public void onRequestStart() {
            }

            @Override
            public void onRequestFailed(int code, String error) {
                LogUtil.initLog("sdkinfo failed: " + error + ", using cached configuration");
                // last=true makes apply publish even when the cache is missing or unparsable, so
                // waiting listeners are still notified.
                apply(getPreferences().getString(AdConfigurationImp.buildConfigName(debug), null), true);
            }

            @Override
            public void onRequestSuccess(String result) {
                // Only a response with code 0 that parses without an exception returns true here
                // and overwrites the cache.
                if (apply(result, false)) {
                    getPreferences().edit().putString(AdConfigurationImp.buildConfigName(debug), result).apply();
                } else {
                    apply(getPreferences().getString(AdConfigurationImp.buildConfigName(debug), null), true);
                }
            }
        });
    }

    private SharedPreferences getPreferences() {
        return ADMobGenSDK.instance().getAdMobSdkContext().getSharedPreferences("ADMobGenSDK", Context.MODE_PRIVATE);
    }

    /**
     * Returns whether json was a parsable document with code 0. With last false, a failed parse
     * returns before the repository, listeners or initialized are touched, leaving the caller to
     * retry with the cache. With last true, whatever was built is published anyway. Example: a
     * null cache with last true gives empty entries and configurations, sets initialized to true
     * and returns false.
     */
    private boolean apply(String json, boolean last) {
        boolean parsed = false;
        // Cleared before parsing so a new document never mixes with the previous configuration.
        configurations.clear();
        Map<String, List<AdEntry>> entries = new HashMap<>();
        Map<String, List<String>> rewardPlatforms = new HashMap<>();
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject root = new JSONObject(json);
                // A missing "code" reads as -1, so a document without it counts as failed.
                parsed = root.optInt("code", -1) == 0;
                if (parsed) {
                    parse(root, entries, rewardPlatforms);
                }
            } catch (Exception e) {
                LogUtil.initLog("sdkinfo parse failed: " + e.getMessage());
                parsed = false;
            }
        }
        if (!parsed && !last) {
            return false;
        }
        AdRepositoryImpl.getInstance().setEntries(entries, rewardPlatforms);
        for (Map.Entry<String, AdConfigurationImp> e : configurations.entrySet()) {
            ISdkInit sdkInit = sdkInits.get(e.getKey());
            if (sdkInit != null) {
                sdkInit.init(e.getValue());
            }
        }
        // The show controller is only used when the document carried an apiList and a platform
        // keyed "AdMob" supplied the app id.
        AdConfigurationImp admob = configurations.get("AdMob");
        if (apiList != null && admob != null) {
            if (showController == null) {
                // Created reflectively once and reused by later loads; if creation yields null,
                // apiLoad is skipped and creation is retried on the next apply.
                showController = ReflectUtil.newInstance(ReflectUtil.showControllerClassName());
            }
            if (showController != null) {
                showController.apiLoad(ADMobGenSDK.instance().getAdMobSdkContext(), admob.getAppId(), apiList);
            }
        }
        initialized = true;
        // Listeners are copied and the list cleared before any callback, so each fires once per
        // load. One that registers again from inside onConfigLoaded waits for the next load
        // instead of being called in this loop.
        List<ConfigListener> ready = new ArrayList<>(listeners);
        listeners.clear();
        for (ConfigListener listener : ready) {
            listener.onConfigLoaded();
        }
        return parsed;
    }

    /**
     * Any value of the wrong JSON type, such as a platform, ad or entry list that is not an object
     * or array, throws; apply treats that as a failed parse.
     */
    private void parse(JSONObject root, Map<String, List<AdEntry>> entries, Map<String, List<String>> rewardPlatforms) throws Exception {
        JSONArray apiListJson = root.optJSONArray("apiList");
        apiList = apiListJson == null ? null : apiListJson.toString();
        if (root.has("downloadTip")) {
            ADMobGenSDK.instance().setDownLoadTip(root.optInt("downloadTip"));
        }
        JSONObject platforms = root.optJSONObject("platforms");
        // A missing "platforms" object gives an empty iterator, so no configuration is built.
        Iterator<String> names = platforms == null ? new ArrayList<String>().iterator() : platforms.keys();
        while (names.hasNext()) {
            String sdkName = names.next();
            JSONObject p = platforms.getJSONObject(sdkName);
            AdConfigurationImp conf = new AdConfigurationImp();
            conf.setSdkName(sdkName);
            conf.setAppId(p.optString("appId"));
            conf.setAppKey(p.optString("appKey"));
            conf.setAdmobKey(p.optString("admobKey"));
            conf.setTurn(p.optInt("turn"));
            // Only these three ext keys are copied; absent ones read as "", 0 and 0L, and a
            // missing ext object leaves the map empty.
            Map<String, Object> ext = new HashMap<>();
            JSONObject extJson = p.optJSONObject("ext");
            if (extJson != null) {
                ext.put("CLASS_NAME", extJson.optString("CLASS_NAME"));
                ext.put("webv", extJson.optInt("webv"));
                ext.put("adMinimumInterval", extJson.optLong("adMinimumInterval"));
            }
            conf.setExtData(ext);
            JSONObject ads = p.optJSONObject("ads");
            List<Map<String, AdInfo>> groups = new ArrayList<>();
            for (String type : AD_TYPES) {
                Map<String, AdInfo> group = new HashMap<>();
                JSONObject typeJson = ads == null ? null : ads.optJSONObject(type);
                // Each key under a type object is a position index string. An absent type yields
                // an empty group, so groups holds one map per AD_TYPES entry.
                Iterator<String> indexes = typeJson == null ? new ArrayList<String>().iterator() : typeJson.keys();
                while (indexes.hasNext()) {
                    String index = indexes.next();
                    JSONObject a = typeJson.getJSONObject(index);
                    AdInfo info = new AdInfo(a.optString("posId"), a.optString("name"), a.optInt("index"),
                            a.optInt("reward"), a.optString("mixtype"));
                    group.put(index, info);
                    // Reward positions are collected across platforms by type and index. Example:
                    // if two platforms both list rewardvod index "0" with reward 1, the key for
                    // that pair maps to both names, in the order the platforms were iterated.
                    if (info.getReward() == 1) {
                        String key = AdRepositoryImpl.key(type, index);
                        if (!rewardPlatforms.containsKey(key)) {
                            rewardPlatforms.put(key, new ArrayList<String>());
                        }
                        rewardPlatforms.get(key).add(sdkName);
                    }
                }
                groups.add(group);
            }
            // "native" positions are merged into the flow group, replacing a flow position with
            // the same index key, and are never added to rewardPlatforms.
            Map<String, AdInfo> flow = groups.get(1);
            JSONObject nativeJson = ads == null ? null : ads.optJSONObject("native");
            Iterator<String> nativeIndexes = nativeJson == null ? new ArrayList<String>().iterator() : nativeJson.keys();
            while (nativeIndexes.hasNext()) {
                String index = nativeIndexes.next();
                JSONObject a = nativeJson.getJSONObject(index);
                flow.put(index, new AdInfo(a.optString("posId"), a.optString("name"), a.optInt("index"), a.optInt("reward"), a.optString("mixtype")));
            }
            // The sixteen groups go in AD_TYPES order, with the merged flow map in second place.
            conf.setAdData(new AdInfoGroups(groups.get(0), flow, groups.get(2), groups.get(3), groups.get(4), groups.get(5),
                    groups.get(6), groups.get(7), groups.get(8), groups.get(9), groups.get(10), groups.get(11), groups.get(12),
                    groups.get(13), groups.get(14), groups.get(15)));
            configurations.put(sdkName, conf);
        }
        JSONObject entryJson = root.optJSONObject("entries");
        // Entries nest type, then index, then an array of platform entries; each array becomes one
        // list stored under AdRepositoryImpl.key(type, index).
        Iterator<String> types = entryJson == null ? new ArrayList<String>().iterator() : entryJson.keys();
        while (types.hasNext()) {
            String type = types.next();
            JSONObject byIndex = entryJson.getJSONObject(type);
            Iterator<String> indexes = byIndex.keys();
            while (indexes.hasNext()) {
                String index = indexes.next();
                JSONArray list = byIndex.getJSONArray(index);
                List<AdEntry> adEntries = new ArrayList<>();
                for (int i = 0; i < list.length(); i++) {
                    JSONObject e = list.getJSONObject(i);
                    adEntries.add(new AdEntry(e.optString("sdkName"), e.optInt("priority"), e.optInt("subPriority"),
                            e.optInt("mode"), e.optInt("cap")));
                }
                entries.put(AdRepositoryImpl.key(type, index), adEntries);
            }
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Returns null for a platform absent from the last applied document.
     */
    public IADMobGenConfiguration getConfiguration(String sdkName) {
        return configurations.get(sdkName);
    }

    /**
     * Nulls and duplicates are ignored. A listener added after apply has run is only called after
     * the next load.
     */
    public void addListener(ConfigListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ConfigListener listener) {
        listeners.remove(listener);
    }

    /**
     * Returns the device's Settings.Secure ANDROID_ID, or an empty string if reading it throws.
     */
    public String getDevice() {
        try {
            return Settings.Secure.getString(ADMobGenSDK.instance().getAdMobSdkContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            return "";
        }
    }

    public String getPackageName() {
        return PackageUtil.getPackageName(ADMobGenSDK.instance().getAdMobSdkContext());
    }

    /**
     * True only when "gdt" is among the SDK's configured platforms and ReflectUtil finds the
     * native ad container class.
     */
    public boolean isCheckChildClass() {
        String[] platforms = ADMobGenSDK.instance().getPlatforms();
        return platforms != null && Arrays.asList(platforms).contains("gdt")
                && ReflectUtil.classExists(ReflectUtil.nativeAdContainerClassName());
    }
}
