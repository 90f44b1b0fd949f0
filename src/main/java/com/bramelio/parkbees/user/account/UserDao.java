/*
 * Stores the logged-in User in one SQLite table, one row per userId. UserCursorMapper turns a User
 * into ContentValues and a cursor row back into a User, with the plate and car-brand lists held as
 * comma-separated text. save chooses update or insert by checking exists first. The plate helpers
 * read the carNum column, rebuild the list, reload the full row with findUser and write it back.
 * onDBUpgrade applies column additions step by step between schema versions.
 */
package com.bramelio.parkbees.user.account;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.bramelio.parkbees.publics.base.BaseDao;
import com.bramelio.parkbees.publics.db.ParkBeesDBBaseManager;
import com.bramelio.parkbees.user.db.UserTable;
import com.bramelio.parkbees.user.entity.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Only one instance is made, through getInstance, so every caller shares the same database
 * manager.
 */
public class UserDao extends ParkBeesDBBaseManager {

    private static UserDao instance;

    private UserDao() {
    }

    /**
     * Creation is guarded by the class lock, so concurrent first calls still share one instance.
     */
    public static UserDao getInstance() {
        synchronized (UserDao.class) {
            if (instance == null) {
                instance = new UserDao();
            }
        }
        return instance;
    }

    static private UserCursorMapper mapper = new UserCursorMapper();

    /**
     * Adapter used by BaseDao; getContentValues and mapRow cast to User, so any other object
     * throws ClassCastException.
     */
    private static class UserCursorMapper implements BaseDao.RowMapper {

        @Override
        public ContentValues getContentValues(Object obj) {
            return toContentValues((User) obj);
        }

        @Override
        public Object mapRow(Cursor cursor) {
            return readUser(cursor);
        }

        /**
         * Reads every mapped column from the cursor's current row, so the caller must have moved
         * the cursor onto a row first.
         */
        public User readUser(Cursor cursor) {
            User user = new User();
            int userId = cursor.getColumnIndex("userId");
            int userPhoneNum = cursor.getColumnIndex("userPhoneNum");
            int balance = cursor.getColumnIndex("balance");
            int moneyAmount = cursor.getColumnIndex("moneyAmount");
            int carNum = cursor.getColumnIndex("carNum");
            int couponAmount = cursor.getColumnIndex("couponAmount");
            int monCardAmount = cursor.getColumnIndex("monCardAmount");
            int msgCount = cursor.getColumnIndex("msgCount");
            int nickname = cursor.getColumnIndex("nickname");
            int wxnickname = cursor.getColumnIndex("wxNickname");
            int issetpwd = cursor.getColumnIndex("isSetPwd");
            int isbindwx = cursor.getColumnIndex("isBindWx");
            int sex = cursor.getColumnIndex("sex");
            int birth = cursor.getColumnIndex("birth");
            int carBrand = cursor.getColumnIndex("carBrand");

            user.u = cursor.getString(userId);
            user.userPhoneNum = cursor.getString(userPhoneNum);
            user.balance = cursor.getString(balance);
            user.setMoneyAmount(cursor.getString(moneyAmount));

            String carNumStrs = cursor.getString(carNum);
            // An empty or null column leaves the list as User construction set it; otherwise
            // Arrays.asList gives a fixed-size list, so adding to it later throws.
            if (!TextUtils.isEmpty(carNumStrs)) {
                user.carNum = Arrays.asList(carNumStrs.split(","));
            }

            String carBrandStr = cursor.getString(carBrand);
            if (!TextUtils.isEmpty(carBrandStr)) {
                user.carBrandList = Arrays.asList(carBrandStr.split(","));
            }

            user.couponAmount = cursor.getInt(couponAmount);
            user.monCardAmount = cursor.getInt(monCardAmount);
            user.msgcount = cursor.getInt(msgCount);
            user.nickname = cursor.getString(nickname);
            user.wxnickname = cursor.getString(wxnickname);
            user.issetpwd = cursor.getInt(issetpwd);
            user.isbindwx = cursor.getInt(isbindwx);
            user.sex = cursor.getString(sex);
            user.birth = cursor.getString(birth);

            return user;
        }

        @Override
        public String[] getColumns() {
            return UserTable.columnNames;
        }

        /**
         * Writes the same fifteen columns that readUser reads; the password, token and key are not
         * among them.
         */
        public ContentValues toContentValues(User user) {
            ContentValues values = new ContentValues();
            values.put("userId", user.u);
            values.put("userPhoneNum", user.userPhoneNum);
            values.put("balance", user.balance);
            values.put("moneyAmount", user.getMoneyAmount());
            values.put("carNum", user.getCarNumListString());
            values.put("carBrand", user.getCarBrandListString());
            values.put("couponAmount", user.couponAmount);
            values.put("monCardAmount", user.monCardAmount);
            values.put("msgCount", user.msgcount);
            values.put("nickname", user.nickname);
            values.put("wxNickname", user.wxnickname);
            values.put("isSetPwd", user.issetpwd);
            values.put("isBindWx", user.isbindwx);
            values.put("sex", user.sex);
            values.put("birth", user.birth);
            return values;
        }
    }

    long insert(User user) {
        ContentValues values = mapper.toContentValues(user);
        return insert(UserTable.tableName, values);
    }

    /**
     * Returns whatever the base update or insert call returns; an empty user id makes exists
     * false, so such a user is always inserted.
     */
    public long save(User user) {
        return exists(user.u) ? update(UserTable.tableName, mapper.toContentValues(user), "userId =?",
                new String[]{user.u}) : insert(user);
    }

    /**
     * Also returns false when the query throws, after printing the error, so a failing lookup
     * leads save to insert.
     */
    boolean exists(String userId) {
        if (TextUtils.isEmpty(userId)) return false;
        Cursor cursor = null;
        try {
            cursor = query(UserTable.tableName, new String[]{"userId"}, "userId =?",
                    new String[]{userId});
            if (cursor != null) {
                if (cursor.getCount() > 0) return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return false;
    }

    /**
     * Returns null when no row matches; only the first matching row is read.
     */
    public User findUser(String userId) {
        User user = null;
        String[] selectionArgs = new String[]{userId};
        Cursor cursor = query(UserTable.tableName,
                UserTable.columnNames, "userId  = ?", selectionArgs);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            user = mapper.readUser(cursor);
        }
        if (cursor != null) cursor.close();
        return user;
    }

    /**
     * Appends without checking for duplicates: stored "A,B" plus "C" becomes "A,B,C", and adding
     * "B" again gives "A,B,B". The row is reloaded through findUser, so the other columns are
     * written back unchanged.
     */
    public void addCarNum(String userId, String newCarnum) {
        if (TextUtils.isEmpty(newCarnum)) return;
        String carNumStr = getCarNum(userId);
        List<String> listStr = new ArrayList<>();
        if (!TextUtils.isEmpty(carNumStr)) {
            carNumStr += ",";
            carNumStr += newCarnum;
            listStr.addAll(Arrays.asList(carNumStr.split(",")));
        } else {
            listStr.add(newCarnum);
        }

        User user = findUser(userId);
        user.carNum = listStr;
        update(UserTable.tableName, mapper.toContentValues(user), "userId =?",
                new String[]{user.u});
    }

    /**
     * Rebuilds the list from the stored text, drops entries equal to carnum and writes the rest
     * back; with nothing stored, the row gets an empty list.
     */
    public void removeCarNum(String userId, String carnum) {
        if (TextUtils.isEmpty(carnum)) return;
        String carNumStr = getCarNum(userId);
        List<String> listStr = new ArrayList<>();
        if (!TextUtils.isEmpty(carNumStr)) {
            listStr.addAll(Arrays.asList(carNumStr.split(",")));
            for (int i = 0; i < listStr.size(); i++) {
                if (carnum.equals(listStr.get(i))) {
                    listStr.remove(i);
                }
            }
        }

        User user = findUser(userId);
        user.carNum = listStr;
        update(UserTable.tableName, mapper.toContentValues(user), "userId =?",
                new String[]{user.u});
    }

    /**
     * Removes oldnum and appends newnum at the end, so the order changes: "A,B,C" with B replaced
     * by D becomes [A,C,D]. If oldnum is absent, newnum is still added.
     */
    public void replaceCarNum(String userId, String newnum, String oldnum) {
        if (TextUtils.isEmpty(newnum)) return;
        if (TextUtils.isEmpty(oldnum)) return;
        String carNumStr = getCarNum(userId);
        List<String> listStr = new ArrayList<>();
        if (!TextUtils.isEmpty(carNumStr)) {
            listStr.addAll(Arrays.asList(carNumStr.split(",")));
            for (int i = 0; i < listStr.size(); i++) {
                if (oldnum.equals(listStr.get(i))) {
                    listStr.remove(i);
                }
            }
        }
        listStr.add(newnum);

        User user = findUser(userId);
        user.carNum = listStr;
        update(UserTable.tableName, mapper.toContentValues(user), "userId =?",
                new String[]{user.u});
    }

    /**
     * Returns the raw comma-separated carNum text, or an empty string when no row matches.
     */
    public String getCarNum(String userId) {
        String carnum = "";
        String[] selectionArgs = new String[]{userId};
        Cursor cursor = query(UserTable.tableName,
                new String[]{"carNum"}, "userId  = ?", selectionArgs);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            carnum = cursor.getString(cursor.getColumnIndex("carNum"));
        }
        if (cursor != null) cursor.close();
        return carnum;
    }


    @Override
    public void onDBCreate(SQLiteDatabase db) {
        if (db != null && db.isOpen()) {
            db.execSQL(UserTable.createTableSql);
        }
    }

    @Override
    public void onDBUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs one step per version crossed: going from 1 to 3 calls upgradeToV1 for oldVer 1 and
        // upgradeToV2 for oldVer 2, while any oldVer with no case, such as 0 or 3, adds nothing.
        for (int oldVer = oldVersion; oldVer < newVersion; oldVer++) {
            switch (oldVer) {
                case 1:
                    upgradeToV1(db);
                    break;
                // Falling through into default has no effect, because default only breaks.
                case 2:
                    upgradeToV2(db);
                default:
                    break;
            }
        }
    }

    /**
     * Adds sex, birth and carBrand, the columns a version 1 table lacks; readUser expects all
     * three to exist.
     */
    private void upgradeToV1(SQLiteDatabase db) {
        db.execSQL(" ALTER TABLE " + UserTable.tableName + " ADD sex varchar(50) ");
        db.execSQL(" ALTER TABLE " + UserTable.tableName + " ADD birth varchar(50) ");
        db.execSQL(" ALTER TABLE " + UserTable.tableName + " ADD carBrand text ");
    }


    /**
     * Adds moneyAmount for tables at version 2; it is read and written through the User's
     * money-amount accessors.
     */
    private void upgradeToV2(SQLiteDatabase db) {
        db.execSQL(" ALTER TABLE " + UserTable.tableName + " ADD moneyAmount varchar(200) ");
    }

}
