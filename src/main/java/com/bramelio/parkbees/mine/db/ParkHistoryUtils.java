/*
 * Writes parking records as the current user's rows, deletes them by id, and reads pages filtered
 * by exit time, passing each step to ParkHistoryDbManager.
 */
package com.bramelio.parkbees.mine.db;

import com.bramelio.parkbees.mine.entity.ParkHistoryEntity;
import com.synedex.core.storage.StorageConfig;
import com.synedex.http.client.NetworkClientManager;

import java.util.ArrayList;
import java.util.List;

public class ParkHistoryUtils {


    public static void saveAll(List<ParkHistoryEntity> list) {
        // Null or empty input does nothing; otherwise each item is saved separately, with its own
        // lookup and write.
        if (list != null && !list.isEmpty()) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                save(list.get(i));
            }
        }
    }

    public static void save(ParkHistoryEntity parkHistoryEntity) {
        // The uid is overwritten before the lookup, so queryByTime, which filters on the current
        // user id, returns the saved row.
        parkHistoryEntity.uid = StorageConfig.from(NetworkClientManager.getInstance().application).getUserId();
        if (ParkHistoryDbManager.getInstance().exists(parkHistoryEntity.id)) {
            ParkHistoryDbManager.getInstance().update3(parkHistoryEntity.id, parkHistoryEntity);
        } else {
            ParkHistoryDbManager.getInstance().insert3(parkHistoryEntity);
        }
    }

    public static void delete(String ParkhistoryId) {
        ParkHistoryDbManager.getInstance().delete2(ParkhistoryId);
    }

    /**
     * 用于分时间和分页加载
     */
    public static ArrayList<ParkHistoryEntity> queryByTime(int page, int pageCount, long startTime, long stopTime) {
        return ParkHistoryDbManager.getInstance().queryByTime(page, pageCount, startTime, stopTime);
    }


}
