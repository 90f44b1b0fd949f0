/*
 * Holds the schema of the local User table: the column name constants, the CREATE TABLE statement
 * and a projection array. The table has an integer _ID primary key from BaseColumns plus 15 data
 * columns. The counts and the two flag columns are int, while balance and moneyAmount are varchar.
 * createTableSql is built once when the class loads, so assigning the non-final tableName later
 * does not change it.
 */
package com.bramelio.parkbees.user.db;

import android.provider.BaseColumns;

//****define the UserTable*****
public class UserTable {
    /**
     * 用户表
     * 存放用户的基本信息
     */

    public static class UserColumns implements BaseColumns {

        //用户的id
        public static final String userIdColumn = "userId";

        //用户的登录手机号码
        public static final String userPhoneNumColumn = "userPhoneNum";

        //用户余额
        public static final String balanceColumn = "balance";

        //用户金额
        public static final String moneyAmountColumn = "moneyAmount";

        //用户车辆数
        public static final String carNumColumn = "carNum";
        /**
         * Unlike the other text columns, this one is declared as text rather than varchar(200).
         */
        public static final String carBrandColumn = "carBrand";

        //用户电子券数量
        public static final String couponAmountColumn = "couponAmount";

        //用户月卡数量
        public static final String monCardAmountColumn = "monCardAmount";

        //用户消息数量
        public static final String msgCountColumn = "msgCount";

        //用户的昵称
        public static final String nicknameColumn = "nickname";

        //用户绑定的微信昵称
        public static final String wxNicknameColumn = "wxNickname";

        //用户是否已经设置过登录密码
        public static final String isSetPwdColumn = "isSetPwd";

        //用户是否已经绑定微信
        public static final String isBindWxColumn = "isBindWx";
        //用户性别
        public static final String sexColumn="sex";
        //用户生日
        public static final String birthColumn="birth";
    }

    //数据表名称
    public static String tableName = "User";

    //创建数据表的sql语句
    public static final String createTableSql = "create table if not exists " + UserTable.tableName + " (" +
            UserColumns._ID + " integer primary key," +
            UserColumns.userIdColumn + " varchar(200)," +
            UserColumns.userPhoneNumColumn + " varchar(200)," +
            UserColumns.balanceColumn + " varchar(200)," +
            UserColumns.moneyAmountColumn + " varchar(200)," +
            UserColumns.carNumColumn + " int," +
            UserColumns.couponAmountColumn + " int," +
            UserColumns.monCardAmountColumn + " int," +
            UserColumns.msgCountColumn + " int," +
            UserColumns.sexColumn + " varchar(50)," +
            UserColumns.birthColumn + " varchar(50)," +
            UserColumns.carBrandColumn + " text,"+
            UserColumns.nicknameColumn + " varchar(200)," +
            UserColumns.wxNicknameColumn + " varchar(200)," +
            UserColumns.isSetPwdColumn + " int," +
            UserColumns.isBindWxColumn + " int" +
            ")";

    /**
     * Lists every column except _ID, 15 in all, but in a different order from createTableSql:
     * nickname, wxNickname, isSetPwd and isBindWx come before sex, birth and carBrand. A query
     * that uses this array as its projection returns columns in this order, so index 8 is nickname
     * here, while sex is the ninth data column in createTableSql.
     */
    public static final String[] columnNames = new String[]{UserColumns.userIdColumn,
            UserColumns.userPhoneNumColumn,
            UserColumns.balanceColumn,
            UserColumns.moneyAmountColumn,
            UserColumns.carNumColumn,
            UserColumns.couponAmountColumn,
            UserColumns.monCardAmountColumn,
            UserColumns.msgCountColumn,
            UserColumns.nicknameColumn,
            UserColumns.wxNicknameColumn,
            UserColumns.isSetPwdColumn,
            UserColumns.isBindWxColumn,
            UserColumns.sexColumn,
            UserColumns.birthColumn,
            UserColumns.carBrandColumn,
    };

}
