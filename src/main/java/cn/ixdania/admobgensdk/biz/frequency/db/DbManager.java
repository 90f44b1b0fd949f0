/*
 * Opens the frequency database through one shared instance and offers a write path and a read
 * path. insertAll replaces rows in one transaction on a background thread pool. query reads rows
 * on the caller's thread and hands each cursor position to a RowCallback, which fills its own rows
 * map and is marked loaded afterwards.
 */
package cn.ixdania.admobgensdk.biz.frequency.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.ixdania.admobgensdk.common.ADMobGenSDK;
import cn.ixdania.admobgensdk.network2.HttpRequestSender;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.Closeable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DbManager {

    private static DbManager instance;

    private final FrequencyDbHelper helper;

    private DbManager() {
        // 初始化数据库操作类
        helper = new FrequencyDbHelper(ADMobGenSDK.instance().getAdMobSdkContext(), 6);
    }

    /**
     * Lazily creates the single instance, checking again inside the lock so two threads cannot
     * both construct it.
     */
    public static DbManager getInstance() {
        if (instance == null) {
            synchronized (DbManager.class) {
                if (instance == null) {
                    instance = new DbManager();
                }
            }
        }
        return instance;
    }

    public void insertAll(final String tableName, final List<ContentValues> valuesList) {
        if (!TextUtils.isEmpty(tableName) && valuesList != null && valuesList.size() > 0) {
            // The write runs later on the shared pool, so a query issued right after may not yet
            // see it.
            HttpRequestSender.getInstance().getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    SQLiteDatabase db = null;
                    boolean executeOk = true;
                    try {
                        db = helper.getWritableDatabase();
                        db.beginTransaction();
                        for (int i = 0; i < valuesList.size(); i++) {
                            ContentValues cv = valuesList.get(i);
                            // replace overwrites a row with the same primary key id, so saving a
                            // record again updates it. A result of -1 stops the loop and leaves
                            // the transaction unmarked, so nothing in the batch is committed.
                            long result = db.replace(tableName, null, cv);
                            if (result <= 0) {
                                executeOk = false;
                                break;
                            }
                        }
                        if (executeOk) {
                            db.setTransactionSuccessful();
                        }
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    } finally {
                        // The caller's list is emptied after the write, so it must not be reused.
                        valuesList.clear();
                        closeAll(true, db);
                    }
                }
            });
        }
    }

    /**
     * Runs synchronously and calls readRow once per row; an empty result calls it never but still
     * marks the callback loaded.
     */
    public void query(String tableName, String selection, String[] selectionArgs, String orderBy, RowCallback<?> callback) {
        SQLiteDatabase db = null;
        Cursor cr = null;
        try {
            db = helper.getReadableDatabase();
            cr = db.query(tableName, null, selection, selectionArgs, null, null, orderBy);
            if (cr != null && cr.getCount() > 0) {
                while (cr.moveToNext()) {
                    if (callback != null)
                        callback.readRow(cr);
                }
            }
            // Reached only if opening and reading did not throw, so a failed read leaves loaded
            // false and a later call retries.
            if (callback != null)
                callback.loaded = true;
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            closeAll(false, cr, db);
        }

    }

    private void closeAll(boolean endTransaction, Closeable... closeables) {
        if (closeables == null || closeables.length <= 0)
            return;
        try {
            for (Closeable closeable : closeables) {
                // endTransaction is called before closing, which commits or rolls back the write
                // started in insertAll.
                if (endTransaction && closeable instanceof SQLiteDatabase)
                    ((SQLiteDatabase) closeable).endTransaction();
                closeable.close();
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Subclasses decide the map key in readRow; loaded is written only by query.
     */
    public static abstract class RowCallback<T> {
        protected Map<String, T> rows = new HashMap<String, T>();

        protected boolean loaded = false;

        protected abstract void readRow(Cursor cr);
    }
}
