// Stand-in for Baidu's location SDK: one location fix.
package com.baidu.location;

public class BDLocation {
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkException = 63;
    public static final int TypeServerError = 167;

    private final int locType;
    private final double latitude, longitude;
    private final float radius, direction;
    private final String city, cityCode, province, addrStr;

    /**
     * Fixes are built only through this all-field constructor and cannot be changed after it,
     * whereas Baidu's BDLocation also has a no-argument constructor and setters.
     */
    public BDLocation(int locType, double latitude, double longitude, float radius, float direction,
                      String city, String cityCode, String province, String addrStr) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.direction = direction;
        this.city = city;
        this.cityCode = cityCode;
        this.province = province;
        this.addrStr = addrStr;
    }

    public int getLocType() { return locType; }
    public double getLatitude() { return latitude; }
    public double getLongitude() { return longitude; }
    public float getRadius() { return radius; }
    public float getDirection() { return direction; }
    public String getCity() { return city; }
    public String getCityCode() { return cityCode; }
    public String getProvince() { return province; }
    public String getAddrStr() { return addrStr; }
}
