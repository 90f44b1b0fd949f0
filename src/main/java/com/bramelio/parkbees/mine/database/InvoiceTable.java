/*
 * Defines two local tables, one for invoice records and one for invoice creation details, each
 * with its own create statement, nested column class and projection array. Each table gets its
 * integer _ID primary key from BaseColumns. Nothing here runs the SQL.
 */
package com.bramelio.parkbees.mine.database;

import android.provider.BaseColumns;

public class InvoiceTable {
     /**
      * Both table names are non-final; the create statements below capture them once at class
      * initialisation, so later changes do not affect those strings.
      */
     public static String tableName = "Invoice";
     public static String invoiceCreateTableName = "InvoiceCreate";

     /**
      * Begin and end times are declared long, the price double and the status varchar(50); "if not
      * exists" leaves a table created earlier as it is.
      */
     public static final String createInvoiceSql = "create table if not exists " + tableName +
             " (" + BaseColumns._ID + " integer primary key," + InvoiceColumns.invoiceExpressCode + " varchar(200),"
                                                               + InvoiceColumns.invoicePrice + " double,"
                                                               + InvoiceColumns.invoiceStatus + " varchar(50),"
                                                               + InvoiceColumns.invoiceBeginTime + " long,"
                                                               + InvoiceColumns.invoiceEndTime + " long,"
                                                               + InvoiceColumns.invoiceExpress + " varchar(200),"
                                                               + InvoiceColumns.invoiceForMebId + "  varchar(200)"
                                                               + ")";
    /**
     * Unlike the invoice table, endTime here is varchar(200) and the three address fields are
     * text, so time values in this table are stored as strings.
     */
    public static final String createInvoiceCreateSql = "create table if not exists " + invoiceCreateTableName +
            " (" + BaseColumns._ID + " integer primary key," + InvoiceCreateColumns.name + " varchar(200),"
            + InvoiceCreateColumns.phone + " varchar(200),"
            + InvoiceCreateColumns.address + " text,"
            + InvoiceCreateColumns.beforeAddress + " text,"
            + InvoiceCreateColumns.afterAddress + " text,"
            + InvoiceCreateColumns.endTime + " varchar(200),"
            + InvoiceCreateColumns.parkPrice + " double,"
            + InvoiceCreateColumns.mebId + "  varchar(200)"
            + ")";


/**
 * Column names for the invoice table, each carrying an invoice prefix, which the other nested
 * class does not use.
 */
public static class InvoiceColumns implements BaseColumns {
    public static final String invoiceExpressCode = "invoiceExpressCode";
    public static final String invoicePrice  = "invoicePrice";
    public static final String invoiceStatus = "invoiceStatus";
    public static final String invoiceBeginTime = "invoiceBeginTime";
    public static final String invoiceEndTime = "invoiceEndTime";
    public static final String invoiceExpress = "invoiceExpress";
    public static final String invoiceForMebId = "invoiceForMebId";
}
/**
 * Kept separate from InvoiceColumns; its plain names such as endTime or address only have to be
 * unique within this one table.
 */
public static class InvoiceCreateColumns implements BaseColumns {
    public static final String name = "name";
    public static final String phone  = "phone";
    public static final String address = "address";
    public static final String beforeAddress = "beforeAddress";
    public static final String afterAddress = "afterAddress";
    public static final String endTime = "endTime";
    public static final String parkPrice = "parkPrice";
    public static final String mebId = "mebId";
}

    /**
     * Follows the create statement order, so cursor index 0 is invoiceExpressCode, 1 invoicePrice
     * and 6 invoiceForMebId.
     */
    public static final String[] invoiceColumns = {InvoiceColumns.invoiceExpressCode
            , InvoiceColumns.invoicePrice
            , InvoiceColumns.invoiceStatus
            , InvoiceColumns.invoiceBeginTime
            , InvoiceColumns.invoiceEndTime
            , InvoiceColumns.invoiceExpress
            , InvoiceColumns.invoiceForMebId
    };
    /**
     * Index 0 is name, 5 endTime, 6 parkPrice and 7 mebId, matching the create statement order.
     */
    public static final String[] invoiceCreateColumns = {InvoiceCreateColumns.name
            , InvoiceCreateColumns.phone
            , InvoiceCreateColumns.address
            , InvoiceCreateColumns.beforeAddress
            , InvoiceCreateColumns.afterAddress
            , InvoiceCreateColumns.endTime
            , InvoiceCreateColumns.parkPrice
            , InvoiceCreateColumns.mebId
    };

}
