/*
 * Saves message lists as the current user's records and reads them back page by page, with every
 * step going through MessageDbManager.
 */
package com.bramelio.parkbees.mine.db;

import com.bramelio.parkbees.mine.entity.MessageEntity;
import com.synedex.core.storage.StorageConfig;
import com.synedex.http.client.NetworkClientManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息数据库管理类
 */

public class MessageUtils {


    public static void saveAll(List<MessageEntity> list) {
        // A null or empty list saves nothing; otherwise each entry goes through save one at a
        // time.
        if (list != null && !list.isEmpty()) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                save(list.get(i));
            }
        }
    }


    /**
     * 存储消息到数据库，先判断是否存在，根据存在与否调用更改或添加的方法
     */

    public static void save(MessageEntity MessageEntity) {
        // Stamping the current user id here is what lets queryPage later find the row for this
        // user.
        MessageEntity.mebId = StorageConfig.from(NetworkClientManager.getInstance().application).getUserId();
        if (MessageDbManager.getInstance().exists(MessageEntity.id)) {
            MessageDbManager.getInstance().update2(MessageEntity.id, MessageEntity);
        } else {
            MessageDbManager.getInstance().insert2(MessageEntity);
        }
    }


    /**
     * 用于分页加载
     */
    public static ArrayList<MessageEntity> getPage(int page, int pageCount) {
        return MessageDbManager.getInstance().queryPage(page, pageCount);
    }

}
