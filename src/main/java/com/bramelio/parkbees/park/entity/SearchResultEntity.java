/*
 * Describes one search hit, either a parking lot or a place as ptype shows, and can also act as a
 * container whose data list holds more hits. The same class is a LiteOrm row in T_SearchInfo,
 * keyed by an auto-increment _id, and Gson fills it from JSON. Coordinates arrive as strings.
 * getLatitude and getLongitude parse them, and getLoction builds a Baidu LatLng from them and
 * caches it.
 */
package com.bramelio.parkbees.park.entity;

import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.synedex.core.model.BaseResponse;
import com.google.gson.annotations.SerializedName;
import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.NotNull;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.annotation.Unique;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 查询结果bean
 */
@Table("T_SearchInfo")
public class SearchResultEntity extends BaseResponse implements Serializable {

    public static final int NO_REFORM = 1;//未改造
    public static final int REFORMING = 2;//改造中
    public static final int REFORMED = 3;//改造完成

    public static final int PLO_TYPE_ELECTRONIC_PAYMENT = 1;//智能停车场
    public static final int PLO_TYPE_OFFICIAL_CERTIFICATION = 2;//官方认证
    public static final int PLO_TYPE_SOURCE_NETWORK = 3;//源网

    public static final int P_TYPE_PARKING = 1;//停车场
    public static final int P_TYPE_PLACE = 2;//地址

    /**
     * A database-only key that LiteOrm assigns on insert and stores in column _id. It is separate
     * from the server id field.
     */
    @Column("_id")
    @NotNull
    @PrimaryKey(PrimaryKey.AssignType.AUTO_INCREMENT)
    public long fee_id;

    public int othermebcount;
    public int total;//总车位数 int
    public int rest;//剩余车位数 int,
    @SerializedName("onlinepay")
    public int onlinePay;//是否支持在线支付 1是 0不是
    public int autopay;//自动缴费用户数
    @SerializedName("drivers")
    public long drivers;//订阅者个数

    public String id;//车场id,
    public String firstLetter = ""; //首字母
    public String allPY = "";
    public String plotypestr;//车场来源,
    public double distance;//离中心点距离
    public String distance_str; // 用于列表显示的距离
    /**
     * Filled from the JSON key strdistance. Gson builds the object through the public no-arg
     * constructor, so the field initializer runs and "--" stays when the key is missing.
     */
    @SerializedName("strdistance")
    public String distanceStr = "--";
    @Unique//名称唯一，用于判重
    public String ploname;//名称,
    public String address;//地址;
    public String latitude;//纬度,
    public String longitude;//经度;
    public String freestarttime;//免费开始时间;

    public int ptype; //查询条目类型1代表停车场，2代表地址
    public int plotype = PLO_TYPE_SOURCE_NETWORK; //停车场来源
    public int reformstatus;//改造状态,
    public String firstprice;//首时价格,
    /**
     * Gson accepts either the key data or the key plolist, so both response shapes fill the same
     * list.
     */
    @SerializedName(alternate = "plolist", value = "data")
    public List<SearchResultEntity> data;
    @SerializedName("driverimgs")
    private List<String> driverImg; // 用户头像
    public List<PayListInfo> paylist;

    /**
     * Cache for getLoction. Because it is transient, neither Java serialization nor Gson carries
     * it, and it is rebuilt on first use after deserialization.
     */
    public transient LatLng position;

    /**
     * Builds the LatLng once and then returns the same object. A later change to latitude or
     * longitude does not show until position is set back to null.
     */
    public LatLng getLoction() {
        if (position == null) {
            position = new LatLng(getLatitude(), getLongitude());
        }
        return position;
    }

    public double getLongitude() {
        // getLatitude follows the same rule. A null or empty string gives 0, "116.40" gives 116.4,
        // and non-numeric text throws NumberFormatException.
        return !TextUtils.isEmpty(longitude) ? Double.valueOf(longitude) : 0;
    }

    public double getLatitude() {
        return !TextUtils.isEmpty(latitude) ? Double.valueOf(latitude) : 0;
    }

    public SearchResultEntity() {
    }

    public SearchResultEntity(String id) {
        this.id = id;
    }

    //构造返回页面上需要展示在界面上的报存在数据库的字段
    public SearchResultEntity(String id, String ploname, String address, String longitude, String latitude, int total, int rest, int reformstatus, String firstprice) {
        this.id = id;
        this.ploname = ploname;
        this.address = address;
        this.longitude = longitude;
        this.latitude = latitude;
        this.total = total;
        this.rest = rest;
        this.reformstatus = reformstatus;
        this.firstprice = firstprice;
    }

    public int getFreestarttime() {
        // "30" gives 30 and null or empty gives 0, while "1.5" throws NumberFormatException.
        return !TextUtils.isEmpty(freestarttime) ? Integer.valueOf(freestarttime) : 0;
    }

    //是否支持在线缴费
    public boolean isOnLinePay() {
        return onlinePay == 1;
    }

    //是否注册自助缴费
    public boolean isAutoPay(int autopay) {
        return autopay != 0;
    }

    //构造判断是否为空
    public boolean haveNull() {
        // Only null counts as missing here, so empty strings pass.
        return address == null || ploname == null;
    }

    /**
     * @return 返回司机头像
     */
    public List<String> getDriverImg() {
        // A null list gives a new empty list on each call, so adding to that list does not change
        // this object.
        if (driverImg == null) {
            return new ArrayList<>();
        }
        return driverImg;
    }


    public static class PayListInfo implements Serializable {
        public String paymentid;//支付方式id
        public String paymentname;//支付方式名
        public String paymentimg;//支付方式图
    }
}
