/*
 * Carries the extra parameters for one ad request. Type, index, platform and key are fixed at
 * construction and have no setters, and count is always 1.
 */
package cn.ixdania.admobgensdk.entity;

/**
 * 广告请求附加参数的封装
 *
 */

public class NativeExtRequestParams {

    //请求数量，固定为1
    private int count = 1;

    //必填参数
    private int adType;

    //必填参数
    private int index;

    //必填参数: platform
    private String platform;
    //必填参数
    private String adKey;

    public NativeExtRequestParams(int adType, int index, String platform, String adKey) {
        this.adType = adType;
        this.index = index;
        this.platform = platform;
        this.adKey = adKey;
    }

    public int getCount() {
        return count;
    }

    public int getAdType() {
        return adType;
    }

    public int getIndex() {
        return index;
    }

    public String getPlatform() {
        return platform;
    }

    public String getAdKey() {
        return adKey;
    }

    /**
     * Maps the numeric type to a label: exactly 1001 gives banner, and any other value, such as
     * 1002 or 0, gives native.
     */
    public String getStrAdType() {
        return 1001 == adType ? "banner" : "native";
    }
}
