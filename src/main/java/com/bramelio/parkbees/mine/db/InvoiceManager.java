/*
 * Holds two local SQLite tables for the current member's invoices. The history table has one row
 * per invoiceExpressCode. The details table, written by saveInvoice and updateInvoice, is looked
 * up by mebId. Each table has its own nested mapper. InvoiceService checks existsByExpressCode or
 * hasInvoice, then calls the matching update or save. queryHistoryPage pages the history
 * newest-first, and loadInvoice returns the member's stored details or null. One shared instance
 * is created lazily, and onDBCreate creates both tables.
 */
package com.bramelio.parkbees.mine.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.bramelio.parkbees.mine.database.InvoiceTable;
import com.bramelio.parkbees.mine.entity.InvoiceCreateEntity;
import com.bramelio.parkbees.mine.entity.InvoiceHistoryListEntity;
import com.bramelio.parkbees.publics.base.BaseDao;
import com.bramelio.parkbees.publics.db.ParkBeesDBBaseManager;
import com.synedex.http.client.NetworkClientManager;
import com.synedex.core.storage.StorageConfig;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;

/**
 * 发票管理的数据库操作
 */

public class InvoiceManager extends ParkBeesDBBaseManager {

    private static InvoiceManager instance;

    public static InvoiceManager getInstance() {
        // Lazily creates the single instance; the null check and the assignment both sit inside
        // the synchronized block.
        synchronized (InvoiceManager.class) {
            if (instance == null) instance = new InvoiceManager();
        }
        return instance;
    }

    private InvoiceManager() {

    }

    /**
     * historyMapper serves the history table and invoiceMapper the details table. Each writes and
     * reads only its own table's column names.
     */
    private static InvoiceHistoryMapper historyMapper = new InvoiceHistoryMapper();
    private static InvoiceCreateMapper invoiceMapper = new InvoiceCreateMapper();

    /**
     * Fits InvoiceHistoryListEntity to BaseDao's row-mapper contract by casting and delegating;
     * getColumns returns InvoiceTable.invoiceColumns.
     */
    private static class InvoiceHistoryMapper implements BaseDao.RowMapper {

        @Override
        public ContentValues getContentValues(Object o) {
            return toValues((InvoiceHistoryListEntity) o);
        }

        @Override
        public Object mapRow(Cursor cursor) {
            return readEntity(cursor);
        }

        @Override
        public String[] getColumns() {
            return InvoiceTable.invoiceColumns;
        }


        /**
         * Reads columns by name from a select * cursor. invoicePrice is read as a double and the
         * two times as longs, assigned straight to the entity's fields. invoiceForMebId fills
         * mebId and invoiceExpressCode fills expresscode.
         */
        public InvoiceHistoryListEntity readEntity(Cursor cursor) {
            InvoiceHistoryListEntity entity = new InvoiceHistoryListEntity();
            int invoiceExpressCodeColumn = cursor.getColumnIndex("invoiceExpressCode");
            int invoiceExpressColumn = cursor.getColumnIndex("invoiceExpress");
            int invoiceBeginTimeColumn = cursor.getColumnIndex("invoiceBeginTime");
            int invoiceEndTimeColumn = cursor.getColumnIndex("invoiceEndTime");
            int invoicePriceColumn = cursor.getColumnIndex("invoicePrice");
            int invoiceStatusColumn = cursor.getColumnIndex("invoiceStatus");
            int invoiceForMebIdColumn = cursor.getColumnIndex("invoiceForMebId");

            entity.expresscode = cursor.getString(invoiceExpressCodeColumn);
            entity.invoiceprice = cursor.getDouble(invoicePriceColumn);
            entity.invoicestatus = cursor.getString(invoiceStatusColumn);
            entity.begintime = cursor.getLong(invoiceBeginTimeColumn);
            entity.endtime = cursor.getLong(invoiceEndTimeColumn);
            entity.express = cursor.getString(invoiceExpressColumn);
            entity.mebId = cursor.getString(invoiceForMebIdColumn);
            return entity;
        }

        /**
         * Mirrors readEntity column for column. The price and times are put as the entity holds
         * them, and the row's member column is filled from mebId.
         */
        public ContentValues toValues(InvoiceHistoryListEntity itemModel) {
            ContentValues values = new ContentValues();
            values.put("invoiceExpressCode", itemModel.expresscode);
            values.put("invoicePrice", itemModel.invoiceprice);
            values.put("invoiceStatus", itemModel.invoicestatus);
            values.put("invoiceBeginTime", itemModel.begintime);
            values.put("invoiceEndTime", itemModel.endtime);
            values.put("invoiceExpress", itemModel.express);
            values.put("invoiceForMebId", itemModel.mebId);
            return values;
        }
    }

    /**
     * Fits InvoiceCreateEntity to BaseDao's row-mapper contract by casting and delegating;
     * getColumns returns InvoiceTable.invoiceCreateColumns.
     */
    private static class InvoiceCreateMapper implements BaseDao.RowMapper {

        @Override
        public ContentValues getContentValues(Object o) {
            return toValues((InvoiceCreateEntity) o);
        }

        @Override
        public Object mapRow(Cursor cursor) {
            return readEntity(cursor);
        }

        @Override
        public String[] getColumns() {
            return InvoiceTable.invoiceCreateColumns;
        }


        /**
         * Used by loadInvoice on a cursor projected to invoiceCreateColumns, with each column
         * found by name. Every field except parkPrice is read as text, so endTime stays a string.
         * parkPrice is read as a double.
         */
        public InvoiceCreateEntity readEntity(Cursor cursor) {
            InvoiceCreateEntity entity = new InvoiceCreateEntity();
            int nameColumn = cursor.getColumnIndex("name");
            int phoneColumn = cursor.getColumnIndex("phone");
            int addressColumn = cursor.getColumnIndex("address");
            int beforeAddressColumn = cursor.getColumnIndex("beforeAddress");
            int afterAddressColumn = cursor.getColumnIndex("afterAddress");
            int endTimeColumn = cursor.getColumnIndex("endTime");
            int parkPriceColumn = cursor.getColumnIndex("parkPrice");
            int mebIdColumn = cursor.getColumnIndex("mebId");

            entity.name = cursor.getString(nameColumn);
            entity.phone = cursor.getString(phoneColumn);
            entity.address = cursor.getString(addressColumn);
            entity.beforeAddress = cursor.getString(beforeAddressColumn);
            entity.afterAddress = cursor.getString(afterAddressColumn);
            entity.endTime = cursor.getString(endTimeColumn);
            entity.parkPrice = cursor.getDouble(parkPriceColumn);
            entity.mebId = cursor.getString(mebIdColumn);
            return entity;
        }

        /**
         * Builds the details row for both saveInvoice and updateInvoice, including mebId, which
         * hasInvoice and loadInvoice look rows up by.
         */
        public ContentValues toValues(InvoiceCreateEntity entity) {
            ContentValues values = new ContentValues();
            values.put("name", entity.name);
            values.put("phone", entity.phone);
            values.put("address", entity.address);
            values.put("beforeAddress", entity.beforeAddress);
            values.put("afterAddress", entity.afterAddress);
            values.put("endTime", entity.endTime);
            values.put("parkPrice", entity.parkPrice);
            values.put("mebId", entity.mebId);
            return values;
        }


    }

    /**
     * InvoiceService reaches this only when existsByExpressCode found no row with the same express
     * code.
     */
    long saveHistory(InvoiceHistoryListEntity entity) {
        return insert(InvoiceTable.tableName, historyMapper.toValues(entity));
    }

    /**
     * id is matched against invoiceExpressCode, and every history column of the matching rows is
     * rewritten.
     */
    long updateHistory(String id, InvoiceHistoryListEntity entity) {
        return update(InvoiceTable.tableName, historyMapper.toValues(entity), "invoiceExpressCode =?", new String[]{id});
    }

    long saveInvoice(InvoiceCreateEntity entity) {
        return insert(InvoiceTable.invoiceCreateTableName, invoiceMapper.toValues(entity));
    }

    long updateInvoice(InvoiceCreateEntity entity) {
        // The target is chosen by the mebId in StorageConfig, not by the entity's own field.
        // InvoiceService sets both to the same value first, so repeated saves rewrite the member's
        // existing row instead of adding another.
        return update(InvoiceTable.invoiceCreateTableName, invoiceMapper.toValues(entity), "mebId =?", new String[]{StorageConfig.getInstance(NetworkClientManager.getInstance().application).getMebId()});
    }

    /**
     * Returns the member's first stored details row, or null when there is none. The finally block
     * closes the cursor on every path, including the early return.
     */
    public InvoiceCreateEntity loadInvoice() {
        Cursor cursor = query(InvoiceTable.invoiceCreateTableName, InvoiceTable.invoiceCreateColumns, "mebId  = ?",
                new String[]{StorageConfig.getInstance(NetworkClientManager.getInstance().application).getMebId()});
        try {
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                return invoiceMapper.readEntity(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Pages are counted from 1: page 2 with pageSize 20 skips 20 rows. Only history rows whose
     * invoiceForMebId is the current member's are returned, sorted by invoiceBeginTime with the
     * latest first.
     */
    public ArrayList<InvoiceHistoryListEntity> queryHistoryPage(int page, int pageSize) {
        String sql = "select * from " + InvoiceTable.tableName + " where "
                + "invoiceForMebId = ? order by "
                + "invoiceBeginTime desc "
                + " limit ?,? ";
        Cursor cursor = rawQuery(sql, new String[]{StorageConfig.getInstance(NetworkClientManager.getInstance().application).getMebId(), String.valueOf((page - 1) * pageSize), String.valueOf(pageSize)});
        ArrayList<InvoiceHistoryListEntity> arr = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                arr.add(historyMapper.readEntity(cursor));
            }
        } finally {
            // Closing in finally releases the cursor even when mapping a row throws.
            cursor.close();
        }

        return arr;
    }

    /**
     * True only when a history row with this express code exists. An empty or null code returns
     * false without querying, and a query that throws is logged and also gives false, which makes
     * InvoiceService insert.
     */
    boolean existsByExpressCode(String oredrCode) {
        if (TextUtils.isEmpty(oredrCode)) {
            return false;
        }
        Cursor cursor = null;
        try {
            cursor = query(InvoiceTable.tableName,
                    new String[]{"invoiceExpressCode"},
                    "invoiceExpressCode =?",
                    new String[]{oredrCode});
            if (cursor == null) {
                return false;
            }
            if (cursor.getCount() > 0) {
                return true;
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Checks the details table for the current member's mebId. A failed query is logged and
     * reported as false, which leads InvoiceService to insert.
     */
    boolean hasInvoice() {
        Cursor cursor = null;
        try {
            cursor = query(InvoiceTable.invoiceCreateTableName,
                    new String[]{"mebId"},
                    "mebId =?",
                    new String[]{StorageConfig.getInstance(NetworkClientManager.getInstance().application).getMebId()});
            if (cursor == null) {
                return false;
            }
            if (cursor.getCount() > 0) {
                return true;
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    @Override
    public void onDBCreate(SQLiteDatabase db) {
        // With a null or closed handle neither table is created. Otherwise the history table is
        // created first, then the details table.
        if (db == null || !db.isOpen()) {
            return;
        }
        db.execSQL(InvoiceTable.createInvoiceSql);
        db.execSQL(InvoiceTable.createInvoiceCreateSql);
    }

    @Override
    public void onDBUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
