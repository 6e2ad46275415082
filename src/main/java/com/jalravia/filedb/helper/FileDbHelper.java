/*
 * Singleton SQLite helper for the database file built from dbNamePrefix plus "_hanzhong.sqlite" at
 * schema version 2. It creates the FileInfo table on first creation. Both upgrade and downgrade
 * drop that table and recreate it, so any version change erases stored file content. Table work
 * goes through OrmManager, whose own singleton wraps this helper's instance.
 */
package com.jalravia.filedb.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.common.orm.db.base.BaseOrmHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.jalravia.filedb.entity.FileInfo;
import com.jalravia.network.FileLogger;
import com.jalravia.network.Logger;

public class FileDbHelper extends BaseOrmHelper {
    private static FileDbHelper instance;
    /**
     * Changing this value triggers onUpgrade or onDowngrade on the next open, and both drop all
     * FileInfo rows.
     */
    private static int dbVersion = 2;
    private static String dbNamePrefix = "vcomdefaultquanjufileforyidong";
    private Context context;

    private FileDbHelper(Context context, String databaseName, int databaseVersion) {
        super(context, databaseName, databaseVersion);
        this.context = context;
    }

    /**
     * The context is used only when the first instance is built; later calls return that instance
     * whatever context they pass. The database name is logged on every call.
     */
    public static FileDbHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (FileDbHelper.class) {
                instance = new FileDbHelper(context, dbNamePrefix + "_hanzhong.sqlite", dbVersion);
            }
        }
        FileLogger.log("DBO getInstance 使用数据库：" + dbNamePrefix + "_hanzhong.sqlite");
        return instance;
    }

    public void createTables(SQLiteDatabase sqLiteDatabase) {
        OrmManager.getManager(context).createTable(FileInfo.class);

    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        System.out.println("database===========database create");
        createTables(sqLiteDatabase);

    }

    @Override
    public void onDowngrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        Logger.info("database onDowngrade: " + oldVersion + "| newVersion: " + newVersion);

        // Dropping before createTables avoids a clash with the existing table, at the cost of all
        // rows.
        OrmManager.getManager(context).dropTable(FileInfo.class);
        createTables(sqLiteDatabase);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        Logger.info("database upgrade oldVersion: " + oldVersion + "| newVersion: " + newVersion);

        OrmManager.getManager(context).dropTable(FileInfo.class);
        createTables(sqLiteDatabase);
    }

}
