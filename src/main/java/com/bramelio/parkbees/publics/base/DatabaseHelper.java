/*
 * SQLiteOpenHelper whose onCreate and onUpgrade do nothing, so it creates no tables and performs
 * no migration for the given name and version. getWritableDB and getReadableDB wrap the framework
 * getters, printing an IllegalStateException or SQLiteException and returning null instead of
 * throwing.
 */
package com.bramelio.parkbees.publics.base;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class DatabaseHelper extends SQLiteOpenHelper{


	public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

    /**
     * Callers must handle null, which means the database could not be opened.
     */
    public final SQLiteDatabase getWritableDB() {
        try {
            return getWritableDatabase();
        } catch (java.lang.IllegalStateException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (SQLiteException e) {
        	ThrowableExtension.printStackTrace(e);
        }
        return null;
    }

    public final SQLiteDatabase getReadableDB() {
        try {
            return getReadableDatabase();
        } catch (java.lang.IllegalStateException e) {
        	ThrowableExtension.printStackTrace(e);
        } catch (SQLiteException e) {
        	ThrowableExtension.printStackTrace(e);
        }
        return null;
    }

    /**
     * Unlike the DB getters, any failure while opening propagates. Returns whether the writable
     * database is open.
     */
    public final boolean checkDatabase() {
        SQLiteDatabase db = getWritableDatabase();
        return db.isOpen();
    }

    @Override
	public void onCreate(SQLiteDatabase db) {
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}


}
