// Stand-in for Baidu's location SDK: request options (fixes are always bd09ll with an address).
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode { Hight_Accuracy, Battery_Saving, Device_Sensors }

    int scanSpan;

    /**
     * These setters are ignored, unlike Baidu's.
     */
    public void setOpenGps(boolean openGps) { }
    public void setLocationMode(LocationMode mode) { }
    public void setCoorType(String coorType) { }
    public void setScanSpan(int scanSpan) { this.scanSpan = scanSpan; }
    public void disableCache(boolean disable) { }
    public void setIsNeedAddress(boolean needAddress) { }
}
