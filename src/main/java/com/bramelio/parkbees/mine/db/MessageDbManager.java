/*
 * Stores and reads message records in one SQLite table through a lazily created singleton that
 * uses the insert, update and query helpers it inherits from ParkBeesDBBaseManager. A shared
 * MessageMapper turns MessageEntity objects into the ContentValues written by insert2 and update2,
 * and turns result rows back into entities. Rows are tied to a member through msgByMebId, and
 * paged reads return only rows whose msgByMebId equals the user id held by StorageConfig.
 * MessageUtils calls exists first and then either update2 or insert2.
 */
package com.bramelio.parkbees.mine.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.bramelio.parkbees.mine.database.MessageTable;
import com.bramelio.parkbees.mine.entity.MessageEntity;
import com.bramelio.parkbees.publics.base.BaseDao;
import com.bramelio.parkbees.publics.db.ParkBeesDBBaseManager;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.synedex.core.storage.StorageConfig;
import com.synedex.http.client.NetworkClientManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息的数据库管理辅助类,提供各种方法的管理消息数据库的方法
 */

public class MessageDbManager extends ParkBeesDBBaseManager {


    private static MessageDbManager instance;

    /**
     * Holds no state, so one instance serves every call.
     */
    private static MessageMapper mapper = new MessageMapper();

    private MessageDbManager() {
    }

    public static MessageDbManager getInstance() {
        // Every call takes the class lock, so two threads making the first call at once still get
        // a single instance.
        synchronized (MessageDbManager.class) {
            if (instance == null) {
                instance = new MessageDbManager();
            }
        }
        return instance;
    }


    public List<MessageEntity> getAll() {
        return queryList(MessageTable.tableName, null, null, mapper);
    }


    long insert2(MessageEntity m) {
        return insert(MessageTable.tableName, mapper.toValues(m));
    }

    /**
     * Matches rows by msgId only; the written values also carry msgId, so the key is rewritten
     * with the entity's own id.
     */
    long update2(String MsgId, MessageEntity m) {
        return update(MessageTable.tableName, mapper.toValues(m), "msgId =?", new String[]{MsgId});
    }

    /**
     * 每次返回list，控制分页加载
     */
    public ArrayList<MessageEntity> queryPage(int page, int pageCount) {
        // Rows are limited to the current user and ordered newest msgSendDate first; page counts
        // from 1, so page 3 with pageCount 20 binds offset 40 and limit 20, returning rows 41 to
        // 60.
        Cursor cursor = rawQuery(
                "select * from " + MessageTable.tableName + " where msgByMebId = ? order by msgSendDate desc  limit ?,? "
                , new String[]{StorageConfig.from(NetworkClientManager.getInstance().application).getUserId(), String.valueOf((page - 1) * pageCount), String
                        .valueOf(pageCount)});
        ArrayList<MessageEntity> list = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                list.add(mapper.fromCursor(cursor));
            }
        } finally {
            // Closing in finally releases the cursor even if mapping a row throws.
            cursor.close();
        }
        return list;
    }

    /**
     * 根据ID查该消息是否存在
     */
    boolean exists(String MessageId) {
        boolean exists = false;
        // A null or empty id returns false without touching the database.
        if (!TextUtils.isEmpty(MessageId)) {
            Cursor cursor = null;
            try {
                cursor = query(MessageTable.tableName, new String[]{"msgId"}, "msgId =?", new String[]{MessageId});
                if (cursor != null && cursor.getCount() > 0) {
                    exists = true;
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return exists;
    }


    @Override
    public void onDBCreate(SQLiteDatabase db) {
        // Runs the table's create statement only when a non-null, open database is passed.
        if (db != null && db.isOpen()) {
            db.execSQL(MessageTable.createTableSql);
        }
    }

    @Override
    public void onDBUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    private static class MessageMapper implements BaseDao.RowMapper {

        @Override
        public ContentValues getContentValues(Object object) {
            return toValues((MessageEntity) object);
        }

        @Override
        public Object mapRow(Cursor cursor) {
            return fromCursor(cursor);
        }

        public MessageEntity fromCursor(Cursor cursor) {
            MessageEntity messageEntity = new MessageEntity();
            // Indexes are looked up by name, so the cursor must include all six columns, as the
            // select * in queryPage does.
            int cID = cursor.getColumnIndex("msgId");
            int cType = cursor.getColumnIndex("msgType");
            int cTitle = cursor.getColumnIndex("msgTitle");
            int cContent = cursor.getColumnIndex("msgContent");
            int cSenddate = cursor.getColumnIndex("msgSendDate");
            int cByMebId = cursor.getColumnIndex("msgByMebId");
            messageEntity.id = cursor.getString(cID);
            // msgType is read as an integer and turned back into text, so a stored 3 becomes "3".
            messageEntity.msgtype = String.valueOf(cursor.getInt(cType));
            messageEntity.title = cursor.getString(cTitle);
            messageEntity.content = cursor.getString(cContent);
            messageEntity.senddate = cursor.getString(cSenddate);
            messageEntity.mebId = cursor.getString(cByMebId);
            return messageEntity;
        }

        @Override
        public String[] getColumns() {
            return MessageTable.columns;
        }

        public ContentValues toValues(MessageEntity MessageEntity) {
            ContentValues values = new ContentValues();
            values.put("msgId", MessageEntity.id);
            // Passing an Integer makes msgType go in as a numeric value rather than text.
            values.put("msgType", Integer.valueOf(MessageEntity.getMsgtype()));
            values.put("msgTitle", MessageEntity.title);
            values.put("msgContent", MessageEntity.content);
            values.put("msgSendDate", MessageEntity.senddate);
            values.put("msgByMebId", MessageEntity.mebId);
            return values;
        }
    }
}
