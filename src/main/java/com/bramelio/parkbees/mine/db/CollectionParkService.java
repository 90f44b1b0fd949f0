/*
 * Static entry points for saving, deleting and paging favourite parking lots, each delegating to
 * the CollectionParkManager singleton. Saving first stamps the entity with the current mebId, then
 * updates or inserts depending on whether its parkId is already stored.
 */
package com.bramelio.parkbees.mine.db;

import com.bramelio.parkbees.mine.entity.CollectionParkEntity;
import com.synedex.http.client.NetworkClientManager;
import com.synedex.core.storage.StorageConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 停车场收藏数据库
 */

public class CollectionParkService {
    public static void saveAll(List<CollectionParkEntity> history) {
        // A null or empty list does nothing. Otherwise elements are saved in list order, so a
        // later entry with the same parkId overwrites an earlier one.
        if (history == null || history.isEmpty()) return;
        int size = history.size();
        for (int i = 0; i < size; i++) {
            save(history.get(i));
        }
    }

    public static void save(CollectionParkEntity collectionParkEntity) {
        // Replaces any mebId the caller set with the one StorageConfig holds now. That is the
        // value queryPage filters on.
        collectionParkEntity.mebId = StorageConfig.getInstance(NetworkClientManager.getInstance().application).getMebId();
        if (CollectionParkManager.getInstance().hasPark(collectionParkEntity.id)) {
            CollectionParkManager.getInstance().updateEntity(collectionParkEntity.id, collectionParkEntity);
        } else {
            CollectionParkManager.getInstance().saveEntity(collectionParkEntity);
        }
    }

    public static void deleteById(String historyId) {
        CollectionParkManager.getInstance().deleteByParkId(historyId);
    }

    public static ArrayList<CollectionParkEntity> queryPage(int page, int pageSize) {
        return CollectionParkManager.getInstance().queryPage(page,pageSize);
    }
}
