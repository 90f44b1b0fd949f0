/*
 * Lazily builds one shared helper and one cached LiteOrm database named park_bees, both kept in
 * static fields.
 */
package com.bramelio.parkbees.publics.db;

import android.content.Context;

import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.DataBase;

public class DataBaseHelper {
    private static DataBase db;
    private static DataBaseHelper dDao;
    private Context context;

    public static final String DATABASE_NAME = "park_bees";

    private DataBaseHelper(Context context) {
        this.context = context;
    }

    /**
     * Only the first call's context is stored; later calls ignore their argument.
     */
    public static DataBaseHelper getInstance(Context context) {
        if(dDao == null){
            dDao = new DataBaseHelper(context);
        }
        return dDao;
    }

    public void clearConText(){
        context = null;
    }

    /**
     * The database opens on the first call using the stored context, so calling clearConText
     * before then would pass null.
     */
    public DataBase getDataBase() {
        if (null == db) {
            db = LiteOrm.newInstance(context, DATABASE_NAME);
        }
        return db;
    }
}
