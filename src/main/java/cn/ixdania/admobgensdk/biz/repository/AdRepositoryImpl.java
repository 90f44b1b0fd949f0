package cn.ixdania.admobgensdk.biz.repository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.ixdania.admobgensdk.biz.ad.AdEntry;
import cn.ixdania.admobgensdk.biz.ad.AdRepository;

public class AdRepositoryImpl extends AdRepository {

    private static final AdRepositoryImpl INSTANCE = new AdRepositoryImpl();

    private Map<String, List<AdEntry>> entries = new HashMap<>();
    private Map<String, List<String>> rewardPlatforms = new HashMap<>();

    public static AdRepositoryImpl getInstance() {
        return INSTANCE;
    }

    public static String key(String adStrType, Object index) {
        return adStrType + "_" + index;
    }

    public synchronized void setEntries(Map<String, List<AdEntry>> entries, Map<String, List<String>> rewardPlatforms) {
        this.entries = entries;
        this.rewardPlatforms = rewardPlatforms;
    }

    @Override
    public synchronized List<String> getPlatforms(int type) {
        List<String> platforms = new ArrayList<>();
        for (List<AdEntry> list : entries.values()) {
            for (AdEntry entry : list) {
                if (entry.getMode() == type && !platforms.contains(entry.getPosId())) {
                    platforms.add(entry.getPosId());
                }
            }
        }
        return platforms;
    }

    @Override
    public synchronized List<AdEntry> getAds(boolean rewardAd, String adStrType, int index, boolean distinguishReward) {
        List<AdEntry> result = new ArrayList<>();
        List<AdEntry> list = entries.get(key(adStrType, index));
        if (list == null) {
            return result;
        }
        List<String> rewards = rewardPlatforms.get(key(adStrType, index));
        for (AdEntry entry : list) {
            boolean reward = rewards != null && rewards.contains(entry.getPosId());
            if (!distinguishReward || reward == rewardAd) {
                result.add(entry);
            }
        }
        Collections.sort(result);
        return result;
    }
}
