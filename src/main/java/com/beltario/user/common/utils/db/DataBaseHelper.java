/*
 * Lazily created singleton that hands out xUtils DbUtils for the app's single local database name.
 */
package com.beltario.user.common.utils.db;

import android.content.Context;

import com.lidroid.xutils.DbUtils;

/**
 * 本地缓存数据库
 */
public class DataBaseHelper {

    /** 数据库名 */
    private static final String DB_NAME = "vicinity_user.db";
    private static DataBaseHelper instance;

    /**
     * synchronized so two threads calling at once still create only one instance.
     */
    public static synchronized DataBaseHelper getInstance() {
        if (instance == null) {
            instance = new DataBaseHelper();
        }
        return instance;
    }

    public DbUtils getDbUtilsInstance(Context context) {
        return DbUtils.create(context, DB_NAME);
    }
}
