/*
 * Model for parking records that is both a Gson response and a row in the T_FeeHistory table. Data
 * holds the list, and each record keeps its times, prices, payment codes and plate. Price fields
 * use either strings that default to "0" or doubles from renamed JSON keys. Two helpers turn the
 * list of payment codes into display strings or one comma-joined string.
 */
package com.bramelio.parkbees.mine.entity;

import android.content.Context;
import android.text.TextUtils;

import com.bramelio.parkbees.R;
import com.synedex.core.model.BaseResponse;
import com.google.gson.annotations.SerializedName;
import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.annotation.Unique;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 停车记录实体
 */
@Table("T_FeeHistory")
public class ParkHistoryEntity extends BaseResponse implements Serializable {

    public List<ParkHistoryEntity> data;
    /**
     * Stored in the order_id column with a unique constraint, so each order id occurs at most once
     * in the table.
     */
    @Column("order_id")
    @Unique
    public String id;
    public String uid;

    public String ploname;
    public String ploid;
    public long firsttime;//进场时间
    public long lasttime;//离场时间
    /**
     * These three prices are strings that start as "0", so they are never null unless the JSON
     * sets them to null.
     */
    public String actualprice = "0";//支付成功显示 实付费用
    public String orderprice = "0";//停车费用
    public String privilegeprice = "0";//优惠券金额/优惠活动/储蓄卡
    public String comid;
    public long actualduration;//停车时长，剩余时间，毫秒
    public int settlementway;// (Integer) 月租车标识 1-预约订单 3-月租车用户

    /*************收费路段字段*******************/
    public long intime;
    public long outtime;
    public List<Integer> paymentway;//支付方式 1实时支付 2线下支付 5蜂盈宝支付 6 蜜蜂卡回扫处理
    public String carnumber;

    /**
     * Each renamed key splits the paid amount by source: parking ticket, online, cash, coupon,
     * other and box scan.
     */
    @SerializedName("couponCardCode")
    public String couponCardCode;//优惠劵编号
    @SerializedName("parkCoupon")
    public double parkCouponPrice;//停车劵抵扣
    @SerializedName("online")
    public double onLinePrice;//线上支付/已付
    @SerializedName("cash")
    public double cashPrice;//线下支付/已付
    @SerializedName("coupon")
    public double couponPrice;//优惠券
    @SerializedName("other")
    public double otherPrice;//其他
    @SerializedName("boxscan")
    public double boxScanPrice;//蜜蜂罐回扫
    public int delnumber;//删除标识

    public String showcarnumber;
    public String showploname;

    /**
     * Only settlementway 3 counts as a monthly card; any other value, including 1, gives false.
     */
    public boolean isMonthCard() {
        return settlementway == 3;
    }

    /**
     * Turns only codes 2 and 5 into text and skips every other code, and each text is added once
     * in the order it first appears. For example, [1, 2, 5, 2] gives the texts for 2 and 5. A null
     * list gives an empty list, and a null element throws when it is unboxed.
     */
    public List<String> getPaymentwayList(Context context) {
        List<String> stringList = new ArrayList<>();
        if (paymentway != null) {
            for (int i = 0; i < paymentway.size(); i++) {
                if (paymentway.get(i) == 2 && !stringList.contains(context.getString(R.string.payment_way_2))) {
                    stringList.add(context.getString(R.string.payment_way_2));
                }else if(paymentway.get(i) == 5 && !stringList.contains(context.getString(R.string.payment_way_5))){
                    stringList.add(context.getString(R.string.payment_way_5));
                }
            }
        }
        return stringList;
    }

    /**
     * Joins every code with commas in list order, so [1, 2, 5] gives "1,2,5", and a null or empty
     * list gives "".
     */
    public String getPaymentwayListString(){
        String string = "";
        if (paymentway != null && paymentway.size() > 0) {
            for (int i = 0; i < paymentway.size(); i++) {
                if(TextUtils.isEmpty(string)){
                    string = String.valueOf(paymentway.get(i));
                }else {
                    string += "," + String.valueOf(paymentway.get(i));
                }
            }
        }
        return string;
    }
}
