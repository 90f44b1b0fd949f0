/*
 * Defines the schema of a local parking-history table. createTableSql lists thirteen data columns
 * after the _ID primary key, built from ParkHistoryColumns, and columns repeats those names in the
 * same order as a query projection. Times, prices and the duration are all declared as varchar or
 * text, so their values are held as strings.
 */
package com.bramelio.parkbees.mine.database;

import android.provider.BaseColumns;

public class ParkHistoryTable {
     /**
      * This field is not final, yet createTableSql copies it once during class initialisation, so
      * a later reassignment does not change that statement.
      */
     public static String tableName = "ParkHistory";

     /**
      * "if not exists" keeps an already created table as it is. The history id, car number,
      * payment way and settlement way are declared varchar(50), while most other fields are
      * varchar(200).
      */
     public static final String createTableSql = "create table if not exists " + tableName +
             " (" + BaseColumns._ID + " integer primary key," + ParkHistoryColumns.parkHistoryId + " varchar(50),"
                                                               + ParkHistoryColumns.actualDuration + " varchar(200),"
                                                               + ParkHistoryColumns.parkName + " text,"
                                                               + ParkHistoryColumns.parkId + " text,"
                                                               + ParkHistoryColumns.carNumber + " varchar(50),"
                                                               + ParkHistoryColumns.inTime + " varchar(200),"
                                                               + ParkHistoryColumns.outTime + " varchar(200),"
                                                               + ParkHistoryColumns.actualPrice + " varchar(200),"
                                                               + ParkHistoryColumns.orderPrice + " varchar(200),"
                                                               + ParkHistoryColumns.privilegePrice + " varchar(200),"
                                                               + ParkHistoryColumns.paymentWay + " varchar(50),"
                                                               + ParkHistoryColumns.settlementWay + " varchar(50),"
                                                               + ParkHistoryColumns.parkHistoryByMebId + "  text"
                                                               + ")";


/**
 * Inherits _ID through BaseColumns, which the projection below does not list.
 */
public static class ParkHistoryColumns implements BaseColumns {
    /**
     * The stored name starts with an upper-case P, unlike the Java field name.
     */
    public static final String parkHistoryId = "ParkHistoryId";
    public static final String actualDuration  = "actualDuration";
    public static final String parkName = "parkName";
    public static final String parkId = "parkId";
    public static final String carNumber = "carNumber";
    public static final String inTime = "inTime";
    public static final String outTime = "outTime";
    public static final String actualPrice = "actualPrice";
    public static final String orderPrice = "orderPrice";
    public static final String privilegePrice = "privilegePrice";
    public static final String paymentWay = "paymentWay";
    public static final String settlementWay = "settlementWay";
    public static final String parkHistoryByMebId = "parkHistoryByMebId";
}

    /**
     * Same order as the create statement, so the cursor index equals the position: 0 is
     * ParkHistoryId, 7 actualPrice and 12 parkHistoryByMebId.
     */
    public static final String[] columns = {ParkHistoryColumns.parkHistoryId
            , ParkHistoryColumns.actualDuration
            , ParkHistoryColumns.parkName
            , ParkHistoryColumns.parkId
            , ParkHistoryColumns.carNumber
            , ParkHistoryColumns.inTime
            , ParkHistoryColumns.outTime
            , ParkHistoryColumns.actualPrice
            , ParkHistoryColumns.orderPrice
            , ParkHistoryColumns.privilegePrice
            , ParkHistoryColumns.paymentWay
            , ParkHistoryColumns.settlementWay
            , ParkHistoryColumns.parkHistoryByMebId
    };

}
