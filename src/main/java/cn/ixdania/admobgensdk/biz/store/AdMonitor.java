/*
 * Counts calls per key in one map shared by the whole process; isAllowed, record and report each
 * add one to the count for their key, and isAllowed then always answers true.
 */
package cn.ixdania.admobgensdk.biz.store;

import java.util.HashMap;
import java.util.Map;

public class AdMonitor {

    private static final AdMonitor INSTANCE = new AdMonitor();

    private final Map<String, Integer> counts = new HashMap<>();

    public static AdMonitor getInstance() {
        return INSTANCE;
    }

    public synchronized boolean isAllowed(int type, String name) {
        record(type, name);
        return true;
    }

    public synchronized void record(int type, String name) {
        // The key is the type's decimal digits followed by the name, so type 2 with name "banner"
        // becomes "2banner".
        String key = type + name;
        Integer count = counts.get(key);
        counts.put(key, count == null ? 1 : count + 1);
    }

    public void report(int type, String name) {
        record(type, name);
    }
}
