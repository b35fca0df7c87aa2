/*
 * Process-wide ORMLite helper that owns the app's SQLite file. getHelper creates the single
 * instance on first use and returns that same instance afterwards. Both onCreate and onUpgrade
 * create any table listed in TABLES that does not exist yet, so that array is the one place that
 * decides which beans get tables.
 */
package com.lorlalio.EYShangHai.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.lorlalio.EYShangHai.activity.trip.SerchTripBean;
import com.lorlalio.EYShangHai.bean.HistoryTripBean;

import java.sql.SQLException;

/**
 * 本地数据库(ORMLite)：收藏、点赞、搜索历史、换乘历史
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DB_NAME = "eyshanghai.db";
    /**
     * Raise this so existing installs run onUpgrade; otherwise a class newly added to TABLES gets
     * no table on devices that already have the database.
     */
    private static final int DB_VERSION = 1;

    /**
     * Tables are created in this order, and each entry must be an ORMLite-annotated class.
     */
    private static final Class<?>[] TABLES = {CollectPoiBean.class, LikeRecommend.class, SearchPoi.class,
            SerchTripBean.class, HistoryTripBean.class, TransferHistory.class};

    private static DatabaseHelper instance;

    private DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Synchronized so that concurrent first calls build only one helper. The application context
     * is kept so that the static field holds no Activity.
     */
    public static synchronized DatabaseHelper getHelper(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            for (Class<?> table : TABLES) {
                TableUtils.createTableIfNotExists(connectionSource, table);
            }
        } catch (SQLException e) {
            // Wraps the checked SQLException because this override cannot throw it, so a failed
            // table creation ends the open with an unchecked exception.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // Only adds missing tables; tables that already exist keep their current columns and rows.
        onCreate(database, connectionSource);
    }
}
