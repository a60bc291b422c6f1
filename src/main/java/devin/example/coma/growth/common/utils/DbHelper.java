/*
 * Opens an SQLite database whose name and version come from the constructor. The first time the
 * file is created, it makes one table with an autoincrement _id and two text columns. It also
 * wraps insert, update, delete, raw SQL and full-table queries. Each wrapper asks the helper for
 * the database on every call, and closeDb closes what the helper has opened.
 */
package devin.example.coma.growth.common.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * 数据库帮助类，提供数据库连接，关闭的方法
 *
 */
public class DbHelper extends SQLiteOpenHelper {
    private static final String DB_PATH = "/data/data/com.pzp.android/databases/";
    /**
     * 数据库的名字
     */
    private static final String DB_NAME = "stu_db2.db";

    private static final String TABLE_NAME = "sTable";

    public DbHelper(Context context, String dbname, SQLiteDatabase.CursorFactory factory,int version) {
        super(context, dbname, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // Runs only when the database file does not exist yet; version changes go to onUpgrade
        // instead, which here only logs.
        String createTableSql = "create table sTable(" +
                "_id integer primary key autoincrement, " +
                "stu_name text, " +
                "stu_number text" +
                ")";
        db.execSQL(createTableSql);
        Log.i("test SQLiteOpenHelper", "create table");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i("test SQLiteOpenHelper", "update SQLiteOpenHelper");
    }

    /**
     * 执行建表,更新等sql
     *
     * @param sql
     */
    public void executeSql(String sql) {
        this.getWritableDatabase().execSQL(sql);
        Log.i("test SQLiteOpenHelper", "execute SQL");
    }

    public void insert(String tableName, ContentValues values){
        // The new row id, or -1 on failure, that SQLiteDatabase.insert returns is not passed back
        // to the caller.
        this.getWritableDatabase().insert(tableName, null, values);
    }
    
    public void delete(String tableName, String whereClause, String[] whereArgs){
        this.getWritableDatabase().delete(tableName, whereClause, whereArgs);
    }
    
    public void update(String tableName, ContentValues values, String whereClause, String[] whereArgs){
        this.getWritableDatabase().update(tableName, values, whereClause, whereArgs);
    }
    

    /**
     * 遍历查询所有数据
     */

    public Cursor queryAll(String tableName, String oderByColumn) {
        Cursor cursor = null;
        cursor =this.getReadableDatabase().query(tableName, null,
                null, null, null,null, oderByColumn,null);
        // An empty result is closed and replaced by null, so callers must null-check and close any
        // non-null cursor themselves.
        if (cursor == null || cursor.getCount() < 1) {
            if (cursor != null) {
                cursor.close();
            }
            cursor = null;
            Log.i("database", "没查询数据");
        }
        return cursor;
    }

    /**
     * 释放数据库资源
     */
    public void closeDb() {
        this.close();
    }
}
