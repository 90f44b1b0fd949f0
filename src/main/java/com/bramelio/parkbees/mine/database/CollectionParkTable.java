/*
 * Defines the SQL schema and column names for a local park table. createTableSql builds the create
 * statement from the nested column constants, and columns gives a projection of those names for
 * queries. Nothing here opens a database or runs the SQL.
 */
package com.bramelio.parkbees.mine.database;

import android.provider.BaseColumns;

public class CollectionParkTable {
     /**
      * This field is not final, yet createTableSql copies it once during class initialisation, so
      * reassigning it later leaves that statement unchanged.
      */
     public static String tableName = "CollectionPark";

     /**
      * Because of "if not exists", running this again does nothing when the table already exists,
      * so an existing table keeps its old columns if this string changes; _ID is the integer
      * primary key.
      */
     public static final String createTableSql = "create table if not exists " + tableName +
             " (" + BaseColumns._ID + " integer primary key," + CollectionParkColumns.parkId + " varchar(200),"
                                                               + CollectionParkColumns.address + " varchar(200),"
                                                               + CollectionParkColumns.parkName + " varchar(200),"
                                                               + CollectionParkColumns.latitude + " double,"
                                                               + CollectionParkColumns.longitude + " double,"
                                                               + CollectionParkColumns.mebId + " varchar(200)," //会员ID
                                                               + CollectionParkColumns.reformStatus + " " +
                                                               " int)";


public static class CollectionParkColumns implements BaseColumns {
    public static final String parkId = "parkId";
    public static final String address = "address";
    public static final String parkName = "parkName";
    public static final String latitude = "latitude";
    public static final String longitude = "longitude";
    public static final String reformStatus = "reformStatus";
    public static final String mebId = "mebId";
}

    /**
     * The projection order fixes cursor indexes: parkId is 0, latitude 3, longitude 4 and
     * reformStatus 5.
     */
    public static final String[] columns = {CollectionParkColumns.parkId
                                    , CollectionParkColumns.address
                                    , CollectionParkColumns.parkName
                                    , CollectionParkColumns.latitude
                                    , CollectionParkColumns.longitude
                                    , CollectionParkColumns.reformStatus

    };


}
