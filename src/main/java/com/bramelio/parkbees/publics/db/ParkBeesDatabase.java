/*
 * Process-wide SQLite helper for "parkbees.db". initInstance creates it from the application
 * context, and BaseDao subclasses reach it through getInstance. Schema creation and upgrades are
 * handed to a fixed list of DAO singletons, each through its onDBCreate and onDBUpgrade hooks.
 */
package com.bramelio.parkbees.publics.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.bramelio.parkbees.mine.db.CollectionParkManager;
import com.bramelio.parkbees.mine.db.CouponManager;
import com.bramelio.parkbees.mine.db.InvoiceManager;
import com.bramelio.parkbees.mine.db.MessageDbManager;
import com.bramelio.parkbees.mine.db.ParkHistoryDbManager;
import com.bramelio.parkbees.publics.base.BaseDao;
import com.bramelio.parkbees.publics.base.DatabaseHelper;
import com.bramelio.parkbees.user.account.UserDao;

public class ParkBeesDatabase extends DatabaseHelper {
    public static final String DATABASE_NAME = "parkbees.db";
    /**
     * Raising this makes onUpgrade pass the stored and new version numbers to every listed
     * manager.
     */
    public static final int DATABASE_VERSION = 3;
    private static ParkBeesDatabase instance;

    private ParkBeesDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Must run before any getInstance call; calling it again replaces the instance.
     */
    public static synchronized void initInstance(Context context) {
        instance = new ParkBeesDatabase(context.getApplicationContext());
    }

    public static ParkBeesDatabase getInstance() {
        return instance;
    }

    /**
     * This order is the order in which managers create and migrate; a DAO left out of this array
     * never gets onDBCreate or onDBUpgrade.
     */
    private static BaseDao[] managers() {
        return new BaseDao[]{UserDao.getInstance(), CollectionParkManager.getInstance(), CouponManager.getInstance(),
                InvoiceManager.getInstance(), MessageDbManager.getInstance(), ParkHistoryDbManager.getInstance()};
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (BaseDao manager : managers()) manager.onDBCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (BaseDao manager : managers()) manager.onDBUpgrade(db, oldVersion, newVersion);
    }
}
