/*
 * Wraps common SQLite reads and writes behind a subclass-supplied DatabaseHelper, so concrete DAOs
 * only supply table creation, upgrade and the helper. Every operation first asks
 * getDB().checkDatabase(), then takes a readable or writable database and forwards to
 * SQLiteDatabase. When the check fails or no database comes back, queries return null, insert,
 * delete and update return -1, and the transaction helpers return false. queryList and
 * queryListSortDESCID drive a RowMapper over the cursor and close it themselves, while the plain
 * query methods hand the open cursor to the caller, who must close it.
 */
package com.bramelio.parkbees.publics.base;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDao {

    public abstract void onDBCreate(SQLiteDatabase database);

    public abstract void onDBUpgrade(SQLiteDatabase database, int oldVersion, int newVersion);

    /**
     * Called twice in every operation below, once for checkDatabase and once to open the database.
     */
    public abstract DatabaseHelper getDB();

    public final boolean isDBAvailable(SQLiteDatabase database) {
        // True only for a non-null handle that is still open; a closed database gives false.
        return database != null && database.isOpen();
    }

    /**
     * 原始查询,手动指定sql语句
     *
     * @return 查询到的cursor
     */
    public Cursor rawQuery(String sql, String[] selectionArgs) {
        SQLiteDatabase db = null;
        // Returns the live cursor; null means the helper check failed or no readable database came
        // back, so callers must test for null and close the cursor themselves.
        if (getDB().checkDatabase()) {
            db = getDB().getReadableDB();
            if (db != null) {
                return db.rawQuery(sql, selectionArgs);
            }
        }
        return null;
    }

    /**
     * 简单查询,由系统自动组装sql语句
     *
     * @param selection 表示where语句中需要的字段
     * @return 查询到的cursor
     */
    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        SQLiteDatabase db = null;
        if (getDB().checkDatabase()) {
            db = getDB().getReadableDB();
            if (db != null) {
                // The null groupBy, having and orderBy arguments make this a plain filtered select
                // in no guaranteed order; a null selection returns every row.
                cursor = db.query(table, columns, selection, selectionArgs, null, null, null);
            }
        }
        return cursor;
    }

    /**
     * 简单查询,由系统自动组装sql语句
     *
     * @param selection 表示where语句中需要的字段
     * @return 查询到的cursor
     */
    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String orderBy, String limit) {
        Cursor cursor = null;
        SQLiteDatabase db = null;
        if (getDB().checkDatabase()) {
            db = getDB().getReadableDB();
            if (db != null) {
                // The limit is a string such as "20", or "10,20" to skip ten rows and take twenty;
                // null means no limit.
                cursor = db.query(table, columns, selection, selectionArgs, null, null, orderBy, limit);
            }
        }
        return cursor;
    }

    /**
     * 简单查询,由系统自动组装sql语句
     *
     * @param selection 表示where语句中需要的字段
     * @return 查询到的cursor
     */
    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String orderBy) {
        Cursor cursor = null;
        SQLiteDatabase db = null;
        if (getDB().checkDatabase()) {
            db = getDB().getReadableDB();
            if (db != null) {
                cursor = db.query(table, columns, selection, selectionArgs, null, null, orderBy);
            }
        }
        return cursor;
    }

    /**
     * 简单插入,由系统自动组装sql语句
     */
    public long insert(String table, ContentValues cv) {
        SQLiteDatabase db = null;
        if (getDB().checkDatabase()) {
            db = getDB().getWritableDB();
            if (db != null) {
                // SQLiteDatabase.insert itself returns -1 when the row is rejected, so -1 covers
                // both a failed insert and an unavailable database; otherwise the result is the
                // new row id.
                return db.insert(table, null, cv);
            }
        }
        return -1;
    }

    /**
     * 简单删除
     *
     * @return 删除的行数
     */
    public long delete(String table, String whereClause, String[] whereArgs) {
        SQLiteDatabase db = null;
        if (getDB().checkDatabase()) {
            db = getDB().getWritableDB();
            if (db != null) {
                // A null whereClause deletes every row; the result is the number removed, and the
                // -1 below stays distinct from 0 so "nothing matched" differs from "no database".
                return db.delete(table, whereClause, whereArgs);
            }
        }
        return -1;
    }

    /**
     * 简单更新
     *
     * @return 受影响的行数
     */
    public long update(String table, ContentValues cv, String whereClause, String[] whereArgs) {
        SQLiteDatabase db = null;
        if (getDB().checkDatabase()) {
            db = getDB().getWritableDB();
            if (db != null) {
                // Returns the number of rows changed; 0 means no row matched the where clause.
                return db.update(table, cv, whereClause, whereArgs);
            }
        }
        return -1;
    }

    /**
     * 查询列表<br>
     * 注意: 在查询后Cursor会自动关闭,如果需要使用cursor参数的话请使用query方法
     *
     * @param where  表示where语句需要的字段
     * @param mapper 查询结果转换成list的实现
     * @return 结果列表
     */
    public List queryList(String table, String where, String[] whereArgs, RowMapper mapper) {
        List list = null;
        // The projection comes from the mapper, so mapRow may only read the columns that
        // getColumns lists.
        Cursor cursor = query(table, mapper.getColumns(), where, whereArgs);
        // moveToFirst is false for an empty result, so an empty table and an unavailable database
        // both yield null rather than an empty list; callers must null-check.
        if (cursor != null && cursor.moveToFirst()) {
            list = new ArrayList();
            do {
                Object item = mapper.mapRow(cursor);
                list.add(item);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            // Closed here in every case where a cursor was returned, so the mapped objects must
            // not keep the cursor.
            cursor.close();
        }
        return list;
    }

    /**
     * 开始事物
     */
    public boolean beginTranslation() {
        SQLiteDatabase db = null;
        if (getDB().checkDatabase()) {
            db = getDB().getWritableDB();
            if (db != null) {
                // Must be paired with endTranslation; Android ties a transaction to the thread
                // that began it, so both calls belong on the same thread.
                db.beginTransaction();
                return true;
            }
        }
        return false;
    }

    /**
     * 结束事物
     */
    public boolean endTranslation() {
        SQLiteDatabase db = null;
        if (getDB().checkDatabase()) {
            db = getDB().getWritableDB();
            if (db != null) {
                // Marking success before ending commits all work done since beginTranslation; no
                // path in this class rolls a transaction back.
                db.setTransactionSuccessful();
                db.endTransaction();
                return true;
            }
        }
        return false;
    }

    /**
     * 查询列表<br>
     * 注意: 在查询后Cursor会自动关闭,如果需要使用cursor参数的话请使用query方法
     *
     * @param where  表示where语句需要的字段
     * @param mapper 查询结果转换成list的实现
     * @return 结果列表
     */
    public List queryListSortDESCID(String table, String where, String[] whereArgs, RowMapper mapper, String limit) {
        List list = null;
        // Newest rows first by _id, so the table needs an _id column; with limit "5" this returns
        // the five rows with the highest ids.
        String orderBy = "_id desc";
        Cursor cursor = query(table, mapper.getColumns(), where, whereArgs, orderBy, limit);
        if (cursor != null && cursor.moveToFirst()) {
            list = new ArrayList();
            do {
                Object item = mapper.mapRow(cursor);
                list.add(item);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    /**
     * 结果转换器
     */
    public static interface RowMapper<T> {

        /**
         * 返回要查询的字段
         */
        String[] getColumns();

        /**
         * 将指针当前指向的数据封装成bean
         *
         * @return 返回映射后的bean
         */
        T mapRow(Cursor cursor);

        /**
         * 让bean自己提供生成ContentValues，自己处理需要插入的字段和字段值。
         *
         * @return ContentValues
         */
        ContentValues getContentValues(T bean);
    }
}
