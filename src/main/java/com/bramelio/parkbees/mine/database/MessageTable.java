/*
 * Defines the schema of a local message table, with createTableSql built from MessageColumns and
 * columns as the matching query projection.
 */
package com.bramelio.parkbees.mine.database;

import android.provider.BaseColumns;

public class MessageTable {
     /**
      * This field is not final, but createTableSql captures it once at class initialisation.
      */
     public static String tableName = "Message";

     /**
      * The title and send date use nvarchar(200), while the content and member id use text; "if
      * not exists" leaves a table created earlier unchanged.
      */
     public static final String createTableSql = "create table if not exists " + tableName +
             " (" + BaseColumns._ID + " integer primary key," + MessageColumns.msgId + " varchar(200),"
                                                               + MessageColumns.msgType + " int,"
                                                               + MessageColumns.msgContent + " text,"
                                                               + MessageColumns.msgTitle + "  nvarchar(200),"
                                                               + MessageColumns.msgSendDate + " " +
                                                               " nvarchar(200),"
                                                               + MessageColumns.msgByMebId + "  text"
                                                               + ")";


public static class MessageColumns implements BaseColumns {
    public static final String msgId = "msgId";
    public static final String msgType  = "msgType";
    public static final String msgTitle = "msgTitle";
    public static final String msgContent = "msgContent";
    public static final String msgSendDate = "msgSendDate";
    public static final String msgByMebId = "msgByMebId";
}

    /**
     * The title comes before the content here, the reverse of the create statement, so cursor
     * index 2 is msgTitle and 3 msgContent.
     */
    public static final String[] columns = {MessageColumns.msgId
            , MessageColumns.msgType
            , MessageColumns.msgTitle
            , MessageColumns.msgContent
            , MessageColumns.msgSendDate
            , MessageColumns.msgByMebId
    };

}
