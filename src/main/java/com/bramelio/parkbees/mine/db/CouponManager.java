/*
 * Stores the current member's coupons in a local SQLite table, with a nested mapper converting
 * between CouponEntity and rows. CouponService calls existsByOrderCode and then updateEntity or
 * saveEntity, so orderCode acts as the upsert key. queryPage returns one page for the mebId held
 * in StorageConfig, ordered by a weighted score of the expiry and consume flags and et, then by
 * newest giveTime. One shared instance is created lazily, and onDBCreate builds the table from
 * CouponTable's SQL.
 */
package com.bramelio.parkbees.mine.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.bramelio.parkbees.mine.database.CouponTable;
import com.bramelio.parkbees.mine.entity.CouponEntity;
import com.bramelio.parkbees.publics.base.BaseDao;
import com.bramelio.parkbees.publics.db.ParkBeesDBBaseManager;
import com.synedex.http.client.NetworkClientManager;
import com.synedex.core.storage.StorageConfig;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;

/**
 * 我的－优惠券
 */

public class CouponManager extends ParkBeesDBBaseManager {

    private static CouponManager instance;

    /**
     * Lazily creates the single instance; the null check and the assignment both sit inside the
     * synchronized block.
     */
    public static CouponManager getInstance() {
        synchronized (CollectionParkManager.class) {
            if (instance == null) instance = new CouponManager();
        }
        return instance;
    }

    private CouponManager() {

    }

    /**
     * Shared by all instances; every conversion between entity and row in this class goes through
     * it.
     */
    private static CouponMapper mapper = new CouponMapper();

    /**
     * Fits CouponEntity to BaseDao's row-mapper contract. getContentValues and mapRow only cast
     * and delegate, and getColumns returns CouponTable's column list.
     */
    private static class CouponMapper implements BaseDao.RowMapper {

        @Override
        public ContentValues getContentValues(Object o) {
            return toValues((CouponEntity) o);
        }

        @Override
        public Object mapRow(Cursor cursor) {
            return readEntity(cursor);
        }

        @Override
        public String[] getColumns() {
            return CouponTable.columns;
        }

        /**
         * Finds columns by name, so the cursor must carry all of them, as queryPage's select *
         * does. orderCode fills ordercode and couponByMebId fills mebId. The three times are read
         * as longs and stored on the entity as decimal strings, so 1700 becomes "1700". couponType
         * and isConsume are read as ints and turned into strings, and the remaining columns are
         * read as text.
         */
        public CouponEntity readEntity(Cursor cursor) {
            CouponEntity entity = new CouponEntity();

            int coupon_orderCodeColumn = cursor.getColumnIndex("orderCode");
            int coupon_mebIdColumn = cursor.getColumnIndex("couponByMebId");
            int coupon_etColumn = cursor.getColumnIndex("et");
            int coupon_beginTimeColumn = cursor.getColumnIndex("beginTime");
            int coupon_ifExpireColumn = cursor.getColumnIndex("ifExpire");
            int coupon_isConsumeColumn = cursor.getColumnIndex("isConsume");
            int coupon_endTimeColumn = cursor.getColumnIndex("endTime");
            int coupon_giveTimeColumn = cursor.getColumnIndex("giveTime");
            int coupon_styleColumn = cursor.getColumnIndex("couponStyle");
            int coupon_typeColumn = cursor.getColumnIndex("couponType");
            int coupon_valueColumn = cursor.getColumnIndex("couponValue");


            entity.ordercode = cursor.getString(coupon_orderCodeColumn);
            entity.mebId = cursor.getString(coupon_mebIdColumn);
            entity.setBeginTime(String.valueOf(cursor.getLong(coupon_beginTimeColumn)));
            entity.setEndTime(String.valueOf(cursor.getLong(coupon_endTimeColumn)));
            entity.setGiveTime(String.valueOf(cursor.getLong(coupon_giveTimeColumn)));
            entity.couponstyle = cursor.getString(coupon_styleColumn);
            entity.setCoupontype(String.valueOf(cursor.getInt(coupon_typeColumn)));
            entity.couponvalue = cursor.getString(coupon_valueColumn);
            entity.et = cursor.getString(coupon_etColumn);
            entity.ifexpire = cursor.getString(coupon_ifExpireColumn);
            entity.setIsconsume(String.valueOf(cursor.getInt(coupon_isConsumeColumn)));
            return entity;
        }

        /**
         * Mirrors readEntity. The three times go in as Long and couponType and isConsume as
         * Integer, each taken through the entity's getter. The other fields are put as they are.
         */
        public ContentValues toValues(CouponEntity entity) {
            ContentValues values = new ContentValues();
            values.put("orderCode", entity.ordercode);
            values.put("couponByMebId", entity.mebId);
            values.put("beginTime", Long.valueOf(entity.getBeginTime()));
            values.put("endTime", Long.valueOf(entity.getEndTime()));
            values.put("giveTime", Long.valueOf(entity.getGiveTime()));
            values.put("couponStyle", entity.couponstyle);
            values.put("couponType", Integer.valueOf(entity.getCoupontype()));
            values.put("couponValue", entity.couponvalue);
            values.put("et", entity.et);
            values.put("ifExpire", entity.ifexpire);
            values.put("isConsume", Integer.valueOf(entity.getIsconsume()));
            return values;
        }
    }

    /**
     * CouponService calls this only when no row with the entity's orderCode exists yet.
     */
    long saveEntity(CouponEntity entity) {
        return insert(CouponTable.tableName, mapper.toValues(entity));
    }

    long updateEntity(String ordercode, CouponEntity entity) {
        // Rewrites every mapped column of the rows whose orderCode equals ordercode.
        return update(CouponTable.tableName, mapper.toValues(entity), "orderCode =?", new String[]{ordercode});
    }

    /**
     * Pages through the current member's coupons with page counted from 1, so the offset is (page
     * - 1) * pageSize. Rows are ranked by ifExpire * 100 + isConsume * 10 + et, ascending. With
     * single-digit values, ifExpire 0, isConsume 1, et 2 scores 12 and sorts ahead of ifExpire 1,
     * isConsume 0, et 0, which scores 100. Equal scores fall back to giveTime, newest first.
     */
    public ArrayList<CouponEntity> queryPage(int page, int pageSize) {
        String sql = "select * from " + CouponTable.tableName + " where "
                + "couponByMebId = ? order by ("
                + "ifExpire * 100 +"
                + "isConsume * 10 +"
                + "et) asc, "
                + "giveTime desc "
                + " limit ?,? ";
        Cursor cursor = rawQuery(sql, new String[]{StorageConfig.getInstance(NetworkClientManager.getInstance().application).getMebId(), String.valueOf((page - 1) * pageSize), String.valueOf(pageSize)});
        ArrayList<CouponEntity> arr = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                arr.add(mapper.readEntity(cursor));
            }
        } finally {
            // Closing in finally releases the cursor even when mapping a row throws.
            cursor.close();
        }

        return arr;
    }

    /**
     * True only when a row with this orderCode exists. An empty or null code returns false without
     * querying, and a query that throws is logged and also gives false, which makes CouponService
     * insert.
     */
    boolean existsByOrderCode(String ordercode) {
        if (TextUtils.isEmpty(ordercode)) {
            return false;
        }
        Cursor cursor = null;
        try {
            cursor = query(CouponTable.tableName,
                    new String[]{"orderCode"},
                    "orderCode =?",
                    new String[]{ordercode});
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
        // With a null or closed handle the table is not created and no error is raised.
        if (db == null || !db.isOpen()) {
            return;
        }
        db.execSQL(CouponTable.createTableSql);
    }

    @Override
    public void onDBUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
