/*
 * Keeps the current member's favourite parking lots in a local SQLite table. A nested mapper
 * converts between CollectionParkEntity objects and table rows. CollectionParkService drives the
 * package-private methods: it calls hasPark first, then either updateEntity or saveEntity, and
 * deleteByParkId backs its delete. queryPage reads one page filtered by the mebId that
 * StorageConfig holds at call time. One instance is created lazily and shared, and onDBCreate
 * builds the table from CollectionParkTable's SQL.
 */
package com.bramelio.parkbees.mine.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.bramelio.parkbees.mine.database.CollectionParkTable;
import com.bramelio.parkbees.mine.entity.CollectionParkEntity;
import com.bramelio.parkbees.publics.base.BaseDao;
import com.bramelio.parkbees.publics.db.ParkBeesDBBaseManager;
import com.synedex.http.client.NetworkClientManager;
import com.synedex.core.storage.StorageConfig;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;

/**
 * 停车场收藏
 */

public class CollectionParkManager extends ParkBeesDBBaseManager {

    private static CollectionParkManager instance;

    /**
     * Creates the single instance on first call. The null check and the assignment both run inside
     * the synchronized block, so two threads cannot each build one.
     */
    public static CollectionParkManager getInstance() {
        synchronized (CollectionParkManager.class) {
            if (instance == null) instance = new CollectionParkManager();
        }
        return instance;
    }

    private CollectionParkManager() {

    }

    /**
     * Shared by all instances; every conversion between entity and row in this class goes through
     * it.
     */
    private static CollectionParkMapper mapper = new CollectionParkMapper();

    /**
     * Fits the entity to BaseDao's row-mapper contract. getContentValues and mapRow only cast and
     * delegate to toValues and readEntity, and getColumns returns CollectionParkTable's column
     * list.
     */
    private static class CollectionParkMapper implements BaseDao.RowMapper {

        @Override
        public ContentValues getContentValues(Object o) {
            return toValues((CollectionParkEntity) o);
        }

        @Override
        public Object mapRow(Cursor cursor) {
            return readEntity(cursor);
        }

        @Override
        public String[] getColumns() {
            return CollectionParkTable.columns;
        }

        /**
         * Finds each column by name, so column order does not matter as long as the cursor's
         * select includes these names, as queryPage's select * does. The table's parkId becomes
         * the entity's id and parkName becomes ploname. latitude, longitude and reformStatus are
         * read as numbers and turned into strings, so a stored 31.5 reads back as "31.5" and a
         * stored 1 as "1".
         */
        public CollectionParkEntity readEntity(Cursor cursor) {
            CollectionParkEntity CollectionParkEntity = new CollectionParkEntity();
            int parkIdColumn = cursor.getColumnIndex("parkId");
            int mebIdColumn = cursor.getColumnIndex("mebId");
            int addressColumn = cursor.getColumnIndex("address");
            int parkNameColumn = cursor.getColumnIndex("parkName");
            int latitudeColumn = cursor.getColumnIndex("latitude");
            int longitudeColumn = cursor.getColumnIndex("longitude");
            int reformStatusColumn = cursor.getColumnIndex("reformStatus");
            CollectionParkEntity.id = cursor.getString(parkIdColumn);
            CollectionParkEntity.mebId = cursor.getString(mebIdColumn);
            CollectionParkEntity.address = cursor.getString(addressColumn);
            CollectionParkEntity.ploname = cursor.getString(parkNameColumn);
            CollectionParkEntity.latitude = String.valueOf(cursor.getDouble(latitudeColumn));
            CollectionParkEntity.longitude = String.valueOf(cursor.getDouble(longitudeColumn));
            CollectionParkEntity.reformstatus = String.valueOf(cursor.getInt(reformStatusColumn));

            return CollectionParkEntity;
        }

        /**
         * Builds the row that both saveEntity and updateEntity write, using the same column names
         * readEntity reads. The coordinates and reform status pass through the entity's getters
         * and go in as Double and Integer values, not as the entity's string fields.
         */
        public ContentValues toValues(CollectionParkEntity CollectionParkEntity) {
            ContentValues values = new ContentValues();
            values.put("parkId", CollectionParkEntity.id);
            values.put("mebId", CollectionParkEntity.mebId);
            values.put("address", CollectionParkEntity.address);
            values.put("parkName", CollectionParkEntity.ploname);
            values.put("latitude", Double.valueOf(CollectionParkEntity.getLatitude()));
            values.put("longitude", Double.valueOf(CollectionParkEntity.getLongitude()));
            values.put("reformStatus", Integer.valueOf(CollectionParkEntity.getReformStatus()));
            return values;
        }
    }

    /**
     * Returns whatever the base insert returns. CollectionParkService reaches this only when
     * hasPark found no row with the same parkId.
     */
    long saveEntity(CollectionParkEntity CollectionParkEntity) {
        return insert(CollectionParkTable.tableName, mapper.toValues(CollectionParkEntity));
    }

    long updateEntity(String id, CollectionParkEntity CollectionParkEntity) {
        // Rewrites every mapped column of the rows whose parkId equals id, including parkId itself
        // and mebId.
        return update(CollectionParkTable.tableName, mapper.toValues(CollectionParkEntity), "parkId =?", new String[]{id});
    }

    long deleteByParkId(String id) {
        // parkId is the only condition, so the matching rows go whatever mebId they carry.
        return delete(CollectionParkTable.tableName, "parkId =?", new String[]{id});
    }

    /**
     * Returns one page of the current member's favourites, with page counted from 1. The offset is
     * (page - 1) * pageSize, so page 3 with pageSize 10 skips 20 rows and returns at most 10.
     * There is no order by clause, so rows come in whatever order SQLite yields them.
     */
    public ArrayList<CollectionParkEntity> queryPage(int page, int pageSize) {
        String sql = "select * from " + CollectionParkTable.tableName + " where "
                + "mebId = ? "
                + "limit ?,? ";
        Cursor cursor = rawQuery(sql, new String[]{StorageConfig.getInstance(NetworkClientManager.getInstance().application).getMebId(), String.valueOf((page - 1) * pageSize), String.valueOf(pageSize)});
        ArrayList<CollectionParkEntity> experiencePayEntities = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                experiencePayEntities.add(mapper.readEntity(cursor));
            }
        } finally {
            // Closing in finally releases the cursor even when mapping a row throws.
            cursor.close();
        }

        return experiencePayEntities;
    }

    /**
     * Tells whether any row with this parkId exists; mebId plays no part in the match. An empty or
     * null id returns false without querying. A query that throws is logged and also answered
     * false, so CollectionParkService then inserts.
     */
    boolean hasPark(String id) {
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        Cursor cursor = null;
        try {
            cursor = query(CollectionParkTable.tableName,
                    new String[]{"parkId"},
                    "parkId =?",
                    new String[]{id});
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
        db.execSQL(CollectionParkTable.createTableSql);
    }

    @Override
    public void onDBUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
