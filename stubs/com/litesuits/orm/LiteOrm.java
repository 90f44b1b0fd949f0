// Stand-in for lite-orm on SQLite: one table per @Table class, each entity stored serialized, keyed by its @Unique field.
package com.litesuits.orm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.litesuits.orm.db.DataBase;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.annotation.Unique;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class LiteOrm implements DataBase {
    private final SQLiteOpenHelper helper;

    private LiteOrm(Context context, String name) {
        helper = new SQLiteOpenHelper(context.getApplicationContext(), name, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static LiteOrm newInstance(Context context, String name) {
        return new LiteOrm(context, name);
    }

    private static String table(Class<?> claxx) {
        Table t = claxx.getAnnotation(Table.class);
        return t != null ? t.value() : claxx.getName().replace('.', '_');
    }

    private SQLiteDatabase open(Class<?> claxx) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS " + table(claxx)
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, uniq TEXT UNIQUE, data BLOB)");
        return db;
    }

    private long write(Object entity, int conflict) {
        Class<?> claxx = entity.getClass();
        SQLiteDatabase db = open(claxx);
        ContentValues values = new ContentValues();
        Field key = null;
        try {
            for (Field f : claxx.getDeclaredFields()) {
                f.setAccessible(true);
                if (f.isAnnotationPresent(Unique.class)) {
                    Object v = f.get(entity);
                    values.put("uniq", v == null ? null : String.valueOf(v));
                }
                if (f.isAnnotationPresent(PrimaryKey.class)) key = f;
            }
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bos);
            out.writeObject(entity);
            out.close();
            values.put("data", bos.toByteArray());
            long id = db.insertWithOnConflict(table(claxx), null, values, conflict);
            if (id != -1 && key != null && key.getAnnotation(PrimaryKey.class).value() == PrimaryKey.AssignType.AUTO_INCREMENT) {
                if (key.getType() == long.class) key.setLong(entity, id);
                else if (key.getType() == int.class) key.setInt(entity, (int) id);
            }
            return id;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    @Override
    public long save(Object entity) {
        return write(entity, SQLiteDatabase.CONFLICT_REPLACE);
    }

    @Override
    public long insert(Object entity) {
        return write(entity, SQLiteDatabase.CONFLICT_IGNORE);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> List<T> queryAll(Class<T> claxx) {
        List<T> list = new ArrayList<>();
        Cursor c = open(claxx).query(table(claxx), new String[]{"data"}, null, null, null, null, "_id");
        try {
            while (c.moveToNext()) {
                ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(c.getBlob(0)));
                list.add((T) in.readObject());
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            c.close();
        }
        return list;
    }

    @Override
    public int deleteAll(Class<?> claxx) {
        return open(claxx).delete(table(claxx), null, null);
    }
}
