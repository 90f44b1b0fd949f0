/*
 * Keeps the current user's parking history in a local SQLite table through a lazily created
 * singleton built on the insert, update, delete and query helpers of ParkBeesDBBaseManager. A
 * shared ParkHistoryMapper converts ParkHistoryEntity objects to ContentValues for insert3 and
 * update3. It also turns result rows back into entities, including the payment-way list kept in
 * one text column. queryByTime returns one page of the current user's records whose exit time
 * falls in a range. ParkHistoryUtils picks update3 or insert3 by calling exists first, and removes
 * records with delete2.
 */
package com.bramelio.parkbees.mine.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.bramelio.parkbees.mine.database.ParkHistoryTable;
import com.bramelio.parkbees.mine.entity.ParkHistoryEntity;
import com.bramelio.parkbees.publics.base.BaseDao;
import com.bramelio.parkbees.publics.db.ParkBeesDBBaseManager;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.synedex.core.storage.StorageConfig;
import com.synedex.http.client.NetworkClientManager;

import java.util.ArrayList;

public class ParkHistoryDbManager extends ParkBeesDBBaseManager {

    private static ParkHistoryDbManager instance;

    /**
     * Stateless, so a single instance is shared by all calls.
     */
    private static ParkHistoryMapper mapper = new ParkHistoryMapper();

    private ParkHistoryDbManager() {
    }

    public static ParkHistoryDbManager getInstance() {
        // Each call takes the class lock, so concurrent first calls still create only one
        // instance.
        synchronized (ParkHistoryDbManager.class) {
            if (instance == null) {
                instance = new ParkHistoryDbManager();
            }
        }
        return instance;
    }


    long insert3(ParkHistoryEntity p) {
        return insert(ParkHistoryTable.tableName, mapper.toValues(p));
    }

    long update3(String ParkhistoryId, ParkHistoryEntity p) {
        // Matches by ParkHistoryId alone, so a row stored under another member id is also
        // overwritten, including its parkHistoryByMebId.
        return update(ParkHistoryTable.tableName, mapper.toValues(p), "ParkHistoryId =?", new String[]{ParkhistoryId});
    }


    /**
     * 每次返回list，控制分页加载，分时间查询
     */

    public ArrayList<ParkHistoryEntity> queryByTime(int page, int pageCount, long startTime, long stopTime) {
        // Both time bounds are inclusive and results run from the latest outTime down; page counts
        // from 1, so page 2 with pageCount 10 binds offset 10 and limit 10, giving rows 11 to 20
        // of the matching set.
        Cursor cursor = rawQuery(
                "select * from " + ParkHistoryTable.tableName + " where parkHistoryByMebId = ? and outTime >= ? and outTime <= ? "
                        + " order by outTime desc  limit ?,? "
                , new String[]{StorageConfig.from(NetworkClientManager.getInstance().application).getUserId(), String
                        .valueOf(startTime), String.valueOf(stopTime), String.valueOf((page - 1) * pageCount), String
                        .valueOf(pageCount)});
        ArrayList<ParkHistoryEntity> list = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                list.add(mapper.fromCursor(cursor));
            }
        } finally {
            // The finally block closes the cursor even when a row fails to map.
            cursor.close();
        }
        return list;
    }


    /**
     * 根据ID查该停车记录是否存在
     */
    boolean exists(String parkhistoryId) {
        boolean exists = false;
        // A null or empty id is reported as absent without any query.
        if (!TextUtils.isEmpty(parkhistoryId)) {
            Cursor cursor = null;
            try {
                cursor = query(ParkHistoryTable.tableName, new String[]{"ParkHistoryId"}, "ParkHistoryId =?", new String[]{parkhistoryId});
                if (cursor != null && cursor.getCount() > 0) {
                    exists = true;
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return exists;
    }

    long delete2(String ParkHistoryId) {
        // Deletes by ParkHistoryId only, without checking which member the row belongs to.
        return delete(ParkHistoryTable.tableName, "ParkHistoryId =?", new String[]{ParkHistoryId});
    }

    @Override
    public void onDBCreate(SQLiteDatabase db) {
        // Creates the table only when a non-null, open database is given.
        if (db != null && db.isOpen()) {
            db.execSQL(ParkHistoryTable.createTableSql);
        }
    }

    @Override
    public void onDBUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private static class ParkHistoryMapper implements BaseDao.RowMapper {

        @Override
        public ContentValues getContentValues(Object object) {
            return toValues((ParkHistoryEntity) object);
        }

        @Override
        public Object mapRow(Cursor cursor) {
            return fromCursor(cursor);
        }

        public ParkHistoryEntity fromCursor(Cursor cursor) {
            ParkHistoryEntity parkHistoryEntity = new ParkHistoryEntity();
            // Every index is found by column name, so the cursor must carry all thirteen columns,
            // as the select * in queryByTime does.
            int cID = cursor.getColumnIndex("ParkHistoryId");
            int cDuration = cursor.getColumnIndex("actualDuration");
            int cParkName = cursor.getColumnIndex("parkName");
            int cParkId = cursor.getColumnIndex("parkId");
            int cCarNumber = cursor.getColumnIndex("carNumber");
            int cInTime = cursor.getColumnIndex("inTime");
            int cOutTime = cursor.getColumnIndex("outTime");
            int cActualPrice = cursor.getColumnIndex("actualPrice");
            int cOrderPrice = cursor.getColumnIndex("orderPrice");
            int cPrivilegePrice = cursor.getColumnIndex("privilegePrice");
            int cPaymentWay = cursor.getColumnIndex("paymentWay");
            int cSettlementWay = cursor.getColumnIndex("settlementWay");
            int cUId = cursor.getColumnIndex("parkHistoryByMebId");


            parkHistoryEntity.id = cursor.getString(cID);
            parkHistoryEntity.actualduration = cursor.getLong(cDuration);
            parkHistoryEntity.ploname = cursor.getString(cParkName);
            parkHistoryEntity.ploid = cursor.getString(cParkId);
            parkHistoryEntity.carnumber = cursor.getString(cCarNumber);
            parkHistoryEntity.intime = cursor.getLong(cInTime);
            parkHistoryEntity.outtime = cursor.getLong(cOutTime);
            parkHistoryEntity.actualprice = cursor.getString(cActualPrice);
            parkHistoryEntity.orderprice = cursor.getString(cOrderPrice);
            parkHistoryEntity.privilegeprice = cursor.getString(cPrivilegePrice);
            // 支付方式以逗号分隔的字符串存储
            String paymentstr = cursor.getString(cPaymentWay);
            // A null or empty column leaves paymentway unassigned.
            if (!TextUtils.isEmpty(paymentstr)) {
                String[] temp = paymentstr.split(",");
                if (temp != null && temp.length > 0) {
                    ArrayList<Integer> list = new ArrayList<>();
                    for (int i = 0; i < temp.length; i++) {
                        // Empty pieces are skipped, so "1,,3" yields [1, 3]; a piece that is not a
                        // whole number makes Integer.parseInt throw NumberFormatException.
                        if (!TextUtils.isEmpty(temp[i])) {
                            list.add(Integer.parseInt(temp[i]));
                        }
                    }
                    parkHistoryEntity.paymentway = list;
                }
            }

            parkHistoryEntity.settlementway = cursor.getInt(cSettlementWay);
            parkHistoryEntity.uid = cursor.getString(cUId);

            return parkHistoryEntity;
        }

        @Override
        public String[] getColumns() {
            return ParkHistoryTable.columns;
        }

        public ContentValues toValues(ParkHistoryEntity parkHistoryEntity) {
            ContentValues values = new ContentValues();
            values.put("ParkHistoryId", parkHistoryEntity.id);
            values.put("actualDuration", parkHistoryEntity.actualduration);
            values.put("parkName", parkHistoryEntity.ploname);
            values.put("parkId", parkHistoryEntity.ploid);
            values.put("carNumber", parkHistoryEntity.carnumber);
            values.put("inTime", parkHistoryEntity.intime);
            values.put("outTime", parkHistoryEntity.outtime);
            values.put("actualPrice", parkHistoryEntity.actualprice);
            values.put("orderPrice", parkHistoryEntity.orderprice);
            values.put("privilegePrice", parkHistoryEntity.privilegeprice);
            // The list is written as the string getPaymentwayListString returns, which fromCursor
            // splits on commas when reading it back.
            values.put("paymentWay", parkHistoryEntity.getPaymentwayListString());
            values.put("settlementWay", parkHistoryEntity.settlementway);
            values.put("parkHistoryByMebId", parkHistoryEntity.uid);
            return values;
        }
    }
}
