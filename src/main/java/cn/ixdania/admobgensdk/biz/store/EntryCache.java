/*
 * Lazily creates one FrequencyStore for each ad type string and index pair, then reuses it, so
 * every caller asking for the same pair shares a single store.
 */
package cn.ixdania.admobgensdk.biz.store;

import java.util.HashMap;
import java.util.Map;

import cn.ixdania.admobgensdk.biz.frequency.FrequencyStore;

public class EntryCache {

    private static final EntryCache INSTANCE = new EntryCache();

    private final Map<String, FrequencyStore> stores = new HashMap<>();

    public static EntryCache getInstance() {
        return INSTANCE;
    }

    public synchronized FrequencyStore get(String adStrType, int index) {
        // For example, ("banner", 0) gives the key "banner_0". Because get is synchronized, two
        // threads cannot create two stores for one key.
        String key = adStrType + "_" + index;
        FrequencyStore store = stores.get(key);
        if (store == null) {
            store = new FrequencyStore(adStrType, index);
            stores.put(key, store);
        }
        return store;
    }
}
