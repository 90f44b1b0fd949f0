/*
 * Creates and versions the on-device database that holds the frequency table. onCreate makes the
 * table on first open. onUpgrade drops and recreates it, so every stored count is lost when the
 * version passed in by DbManager rises. Both paths go through execSql, which logs SQL errors
 * instead of throwing.
 */
package cn.ixdania.admobgensdk.biz.frequency.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class FrequencyDbHelper extends SQLiteOpenHelper {
        // 数据库名字
        private static final String DB_NAME = "DB_ADMobGenSDK";

        public FrequencyDbHelper(Context context, int version) {
            super(context, DB_NAME, null, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            String createTableSql = "create table frequency (id text(32) primary key,platform text(32),ad_type text(32),ad_index integer,fre_date text(32),fre_count integer,total_count integer)";
            execCreate(db, createTableSql);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            // Nothing is migrated: the old table and its rows are discarded and an empty table is
            // created.
            if (oldVersion != newVersion) {
                String dropTableSql = "drop table frequency";
                execDrop(db, dropTableSql);
                String createTableSql = "create table frequency (id text(32) primary key,platform text(32),ad_type text(32),ad_index integer,fre_date text(32),fre_count integer,total_count integer)";
                execCreate(db, createTableSql);
            }
        }

        private void execDrop(SQLiteDatabase db, String sql) {

            execSql(db, sql);
        }

        private void execCreate(SQLiteDatabase db, String sql) {

            execSql(db, sql);
        }

        /**
         * Because errors are caught here, a failed drop, such as when the table is missing, still
         * lets the create statement run.
         */
        private void execSql(SQLiteDatabase db, String sql) {
            try {
                db.execSQL(sql);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }
