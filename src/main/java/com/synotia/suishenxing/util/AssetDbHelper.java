/*
 * Copies a database bundled in the app's assets to a local file, opens it, and runs SQL on the
 * open handle. copyAndOpenDatabase must run first, because the other two methods take the
 * SQLiteDatabase it returns. databasePath and databaseName are public static fields, so changing
 * them before that call changes where the copy lands. Failures are not thrown: they become a
 * printed stack trace, a null, a partial result or false.
 */
package com.synotia.suishenxing.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * 备注：把assets中的数据库复制到本地后打开，并提供查询与执行SQL的方法
 */
public class AssetDbHelper {
    public static String databasePath="/data/data/com.amap.placesearch/databases/";
    public static String databaseName="test.db";
    /**
     * Returns each row as a Vector of column strings, in cursor order. Any exception is printed
     * and the rows gathered so far are returned, so an empty result can mean either no rows or a
     * failed query.
     */
    public static Vector<Vector<String>> queryRows(String sql,SQLiteDatabase db)
    {
        Vector<Vector<String>> vec= new Vector<Vector<String>>();
        try {
            Cursor c=db.rawQuery(sql, new String[]{});
            try {
            while (c.moveToNext()) {
                Vector<String> rowString=new Vector<String>();
                int count=c.getColumnCount();
                for (int i=0; i<count; i++) {
                    rowString.add(c.getString(i));
                }
                vec.add(rowString);
            }
            } finally {
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vec;
    }
    /**
     * Every call copies the asset over the destination file, so changes made to the local database
     * are replaced on the next call. Returns null when opening the asset or writing the copy
     * throws IOException.
     */
    public static SQLiteDatabase copyAndOpenDatabase(Context mContext){
        String DB_NAME;
        File dirFile   =new File(databasePath);
        if(!dirFile .exists())
        {
            // mkdir creates only the last directory level, so the parent path must already exist.
            dirFile.mkdir();
        }
        DB_NAME=databasePath+databaseName;
        try {
            // 开启资产管理器
            InputStream is = (mContext.getResources()).getAssets().open("zhu.db");
            try {
            // 创建输出流，把zhu.db复制到DB_NAME的路径下面
            FileOutputStream fos  = new FileOutputStream(DB_NAME);
            try {
            byte[] buffer=new byte[8192];
            int count=0;
            // 先读后写，读到最后为止
            while ((count=is.read(buffer))!=-1) {
                fos.write(buffer,0,count);
            }
            // 关闭文件流
            } finally {
                fos.close();
            }
            } finally {
                is.close();
            }
            return SQLiteDatabase.openOrCreateDatabase(DB_NAME, null);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
    public static boolean execSql(String sql,SQLiteDatabase db)
    {
        try
        {
            db.execSQL(sql);
            return true;
        }
        catch (Exception e) {
            return false;
        }
    }
}
