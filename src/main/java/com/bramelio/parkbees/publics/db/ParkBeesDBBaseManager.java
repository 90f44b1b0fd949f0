/*
 * Base class that points every DAO extending it at the shared ParkBeesDatabase instance.
 */
package com.bramelio.parkbees.publics.db;

import com.bramelio.parkbees.publics.base.BaseDao;
import com.bramelio.parkbees.publics.base.DatabaseHelper;

public abstract class ParkBeesDBBaseManager extends BaseDao {

    @Override
    public DatabaseHelper getDB() {
        // Null until ParkBeesDatabase.initInstance has run.
        return ParkBeesDatabase.getInstance();
    }
}
