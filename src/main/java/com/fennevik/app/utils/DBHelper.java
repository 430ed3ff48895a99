/*
 * Provides one cached, read-only SQLite connection wrapped for ORMLite, backed by a database file
 * copied out of a raw resource. getInstance returns the cached helper or builds one whose
 * constructor copies the bundled file when absent, or deletes and recopies it when the new-version
 * flag is set, then opens it. getDao builds ORMLite DAOs from that connection, and destroy drops
 * the cache so the next getInstance rebuilds.
 */
package com.fennevik.app.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.fennevik.app.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 数据库维护类
 */
public class DBHelper {

    public static final String DB_DIR = FileUtils.getDatabasePath();
    public static final String DB_NAME = "fennevik_917.db";

    private AndroidConnectionSource connectionSource;

    private static DBHelper dbHelper;
    /**
     * Read by the constructor, so getInstance must set it before constructing.
     */
    private static boolean isNewVersion;

    public static DBHelper getInstance(Context context,Boolean isNewVersion) {
        DBHelper.isNewVersion = isNewVersion;
        // A new version discards the cached helper so the database file gets replaced.
        if (isNewVersion) {
            dbHelper = null;
        }
        if (dbHelper == null) {
            dbHelper = new DBHelper(context);
        }
        return dbHelper;
    }

    public AndroidConnectionSource getConnectionSource() {
        return connectionSource;
    }

    public void setConnectionSource(AndroidConnectionSource connectionSource) {
        this.connectionSource = connectionSource;
    }

    public DBHelper(Context context) {
        try {
            File DBCacheDir = new File(DB_DIR);
            if (!DBCacheDir.exists()) {
                DBCacheDir.mkdirs();
            }
            File db = new File(DBCacheDir, DB_NAME);
            //判断磁盘是否有数据库，没有就去取raw里面的xx.db文件
            if (!db.exists()) {
                loadFile(context, db, R.raw.fennevik_917);
            } else if (DBHelper.isNewVersion) {
                SQLiteDatabase.deleteDatabase(db);
                loadFile(context, db, R.raw.fennevik_917);
            }
            openDb(db);
        } catch (Exception e) {
            // Errors are only printed; connectionSource then stays null and getDao returns null.
            e.printStackTrace();
        }
    }

    private void openDb(File f) throws Exception {
        // Opened read-only, so DAOs from getDao can query but not write.
        SQLiteDatabase sd = SQLiteDatabase.openDatabase(f.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        connectionSource = new AndroidConnectionSource(sd);
    }

    private void copyDB(Context context) {
        File file = new File(DB_DIR + DB_NAME);
        file.delete();
        // Copies the asset named DB_NAME to DB_DIR + DB_NAME with callbacks that do nothing.
        AssetsFileUtils.copyFileFromAssets(context, DB_NAME, DB_DIR + DB_NAME, new AssetsFileUtils.OnCopyFileListener() {
            @Override
            public void onCoping() {
            }

            @Override
            public void onCoped() {
            }
        });
    }

    private static void loadFile(Context context, File f, int rawID) throws IOException {
        InputStream is = context.getResources().openRawResource(rawID);
        FileOutputStream os = new FileOutputStream(f);
        int readByte = 0;
        byte[] buff = new byte[1024];
        // Copies in 1024-byte chunks until read reports the end of the stream.
        while ((readByte = is.read(buff)) > 0) {
            os.write(buff, 0, readByte);
        }
        os.close();
        is.close();
    }

    public Dao getDao(Class<?> clazz) throws Exception {
        if (connectionSource != null)
            return DaoManager.createDao(connectionSource, clazz);
        return null;
    }

    /**
     * Only clears the cached reference; the open connection is not closed here.
     */
    public static void destroy(){
        dbHelper = null;
    }

}
