/*
 * Static helpers that stamp coupons with the current mebId and upsert them by orderCode through
 * CouponManager, plus a pass-through for paged reads.
 */
package com.bramelio.parkbees.mine.db;

import com.bramelio.parkbees.mine.entity.CouponEntity;
import com.synedex.http.client.NetworkClientManager;
import com.synedex.core.storage.StorageConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券数据库操作
 */

public class CouponService {
    public static void saveAll(List<CouponEntity> dataList) {
        // Null or empty input is ignored; otherwise items are saved one at a time in list order.
        if (dataList == null || dataList.isEmpty()) return;
        int size = dataList.size();
        for (int i = 0; i < size; i++) {
            save(dataList.get(i));
        }
    }

    public static void save(CouponEntity data) {
        // Must come before the write: toValues fills couponByMebId from this field, and queryPage
        // selects on that column.
        data.mebId = StorageConfig.getInstance(NetworkClientManager.getInstance().application).getMebId();
        if (CouponManager.getInstance().existsByOrderCode(data.ordercode)) {
            CouponManager.getInstance().updateEntity(data.ordercode, data);
        } else {
            CouponManager.getInstance().saveEntity(data);
        }
    }

    public static ArrayList<CouponEntity> queryPage(int page, int pageSize) {
        return CouponManager.getInstance().queryPage(page,pageSize);
    }
}
