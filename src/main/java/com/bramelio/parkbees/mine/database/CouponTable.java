/*
 * Defines the schema of a local coupon table. createTableSql assembles the create statement from
 * the CouponColumns constants, and columns lists those names as a query projection. Time fields
 * are declared long, flags and amounts int, and codes and ids varchar(200).
 */
package com.bramelio.parkbees.mine.database;

import android.provider.BaseColumns;

public class CouponTable {
     /**
      * This field is not final, but createTableSql reads it only once at class initialisation, so
      * a later reassignment does not reach that statement.
      */
     public static String tableName = "Coupon";

     /**
      * "if not exists" leaves any existing table untouched, so a changed column list here does not
      * alter a table already created.
      */
     public static final String createTableSql = "create table if not exists " + tableName +
             " (" + BaseColumns._ID + " integer primary key," + CouponColumns.beginTime + " long,"
                                                               + CouponColumns.endTime + " long,"
                                                               + CouponColumns.giveTime + " long,"
                                                               + CouponColumns.couponStyle + " varchar(200),"
                                                               + CouponColumns.couponType + " int,"
                                                               + CouponColumns.couponValue + " int,"
                                                               + CouponColumns.ifExpire + " int,"
                                                               + CouponColumns.isConsume + " int,"
                                                               + CouponColumns.etColumn + " varchar(200),"
                                                               + CouponColumns.orderCode + " varchar(200),"
                                                               + CouponColumns.couponByMebId + " varchar(200)" //会员ID
                                                               + ")";


public static class CouponColumns implements BaseColumns {
    public static final String beginTime = "beginTime";
    public static final String endTime = "endTime";
    public static final String giveTime = "giveTime";
    public static final String couponStyle = "couponStyle";
    public static final String couponType = "couponType";
    public static final String couponValue = "couponValue";
    /**
     * The stored column is named et, not etColumn, so SQL and cursor lookups must use the string
     * value.
     */
    public static final String etColumn = "et";
    public static final String ifExpire = "ifExpire";
    public static final String isConsume = "isConsume";
    public static final String orderCode = "orderCode";
    public static final String couponByMebId = "couponByMebId";

}

    /**
     * The order differs from the create statement because et comes before ifExpire, so cursor
     * index 6 is et, 7 ifExpire, 8 isConsume, 9 orderCode and 10 couponByMebId.
     */
    public static final String[] columns = {CouponColumns.beginTime
            , CouponColumns.endTime
            , CouponColumns.giveTime
            , CouponColumns.couponStyle
            , CouponColumns.couponType
            , CouponColumns.couponValue
            , CouponColumns.etColumn
            , CouponColumns.ifExpire
            , CouponColumns.isConsume
            , CouponColumns.orderCode
            , CouponColumns.couponByMebId
    };


}
