/*
 * Holds three lists of id strings (primary, secondary and fallback) behind plain getters and
 * setters; each list is stored and returned as the same reference, and each stays null until its
 * setter is called.
 */
package cn.ixdania.admobgensdk.biz.ad;

import java.util.List;

public class AdIdLists {
    private List<String> primaryIds;
    private List<String> secondaryIds;
    private List<String> fallbackIds;

    public List<String> getPrimaryIds() {
        return primaryIds;
    }

    public void setPrimaryIds(List<String> primaryIds) {
        this.primaryIds = primaryIds;
    }

    public List<String> getSecondaryIds() {
        return secondaryIds;
    }

    public void setSecondaryIds(List<String> secondaryIds) {
        this.secondaryIds = secondaryIds;
    }

    public List<String> getFallbackIds() {
        return fallbackIds;
    }

    public void setFallbackIds(List<String> fallbackIds) {
        this.fallbackIds = fallbackIds;
    }


}
