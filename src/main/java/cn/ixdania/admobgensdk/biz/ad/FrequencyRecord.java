/*
 * Stores one day's show count for a single ad position, keyed by a generated id and grouped by ad
 * type and index. FrequencyStore builds these from database rows through the no-argument
 * constructor and setters, or from an ad entry through the full constructor, and writes them back
 * column by column. freCount is the shows counted on freDate; totalCount is the cap it may not
 * pass.
 */
package cn.ixdania.admobgensdk.biz.ad;

import java.util.UUID;

public class FrequencyRecord {

    private String id, platform, adType, freDate;

    /**
     * freCount starts at 0, so a freshly built record counts as unshown.
     */
    private int adIndex, freCount = 0, totalCount = 0;

    public FrequencyRecord() {
    }

    /**
     * The platform argument receives the position id from FrequencyStore. The id is a random UUID
     * with its four dashes removed, so it is 32 characters, matching the id column's text(32).
     */
    public FrequencyRecord(String platform, String adType, int adIndex, String freDate, int totalCount) {
        this.platform = platform;
        this.adType = adType;
        this.adIndex = adIndex;
        this.freDate = freDate;
        this.totalCount = totalCount;
        id = UUID.randomUUID().toString().replace("-", "");
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public int getAdIndex() {
        return adIndex;
    }

    public void setAdIndex(int index) {
        this.adIndex = index;
    }

    public String getFreDate() {
        return freDate;
    }

    public void setFreDate(String freDate) {
        this.freDate = freDate;
    }

    public int getFreCount() {
        return freCount;
    }

    public void setFreCount(int freCount) {
        this.freCount = freCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("id:").append(id).append(", ");
        sb.append("platform: ").append(platform).append(", ");
        sb.append("adType: ").append(adType).append(", ");
        sb.append("adIndex: ").append(adIndex).append(", ");

        sb.append("freDate: ").append(freDate).append(", ");
        sb.append("totalCount: ").append(totalCount).append(", ");
        sb.append("freCount: ").append(freCount);
        return sb.toString();
    }
}
