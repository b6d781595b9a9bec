/*
 * Stores image bytes in a one-table SQLite database and reads back the last stored row. A nested
 * SQLiteOpenHelper creates the table and drops and recreates it when the version changes. Call
 * open() before any query, because every read and write goes through a static handle that open()
 * sets, shared by all instances and by the static getImagenew.
 */
package com.lantarel.smarterp.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class ProfilePicture {
    private static final String COLUMN_ID = "_id";
    private static final String COLUMN_IMAGE = "image_bitmap";
    private static final String COLUMN_IMAGE_PATH = "image_path";

    private static final String DATABASE_TABLE = "ProfilePictureTbl";
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "ProfilePictureDb";
    private static final String TAG = "DBAdapter";
    private static final String DATABASE_CREATE = "create table if not exists ProfilePictureTbl(_id integer primary key autoincrement, image_bitmap VARCHAR not Null);";

    private final DatabaseHelper DBHelper;
    private static SQLiteDatabase db;

    public ProfilePicture(Context context) {
        DBHelper = new DatabaseHelper(context);
    }

    public ProfilePicture open() throws SQLException
    {
        // The first call creates the database file and runs onCreate.
        db = DBHelper.getWritableDatabase();
        return this;
    }

    public void close()
    {
        DBHelper.close();
    }

    public void addEntry(byte[] imgbyte, String imgPath)
    {

        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_IMAGE, imgbyte);
        db.insert(DATABASE_TABLE, null, contentValues);


    }

    public static byte[] getImagenew() {
        byte[] Img=null;
        String selectQuery = "SELECT  * FROM " + DATABASE_TABLE;
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            do {
                // Column 0 is _id, so index 1 is image_bitmap. The loop overwrites Img on every
                // row, so the method returns the last row in cursor order, or null when the table
                // is empty.
                Img = c.getBlob(1);
            } while (c.moveToNext());
        }
        c.close();
        return Img;
    }

    public String getPath() {

        String path=null;
        String selectQuery = "SELECT  * FROM " + DATABASE_TABLE;
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            do {
               // As in getImagenew, only the last row's value survives, and an empty table yields
               // null.
               path=c.getString(1);
            } while (c.moveToNext());
        }
        c.close();
        return path;
    }
    public void deleteAllRecords()
    {
        // Removing this table's SQLITE_SEQUENCE entry resets the autoincrement counter, so the
        // next insert gets _id 1.
        db.delete("SQLITE_SEQUENCE", "NAME = ?", new String[]{DATABASE_TABLE});
        db.delete(DATABASE_TABLE, null, null);
    }

    public static class DatabaseHelper extends SQLiteOpenHelper {
        public DatabaseHelper(Context context){
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }
        @Override
        public void onCreate(SQLiteDatabase db) {
            try {
                db.execSQL(DATABASE_CREATE);
            } catch (SQLException e) {
                // A failed create is only printed and not rethrown.
                e.printStackTrace();
            }
        }
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.w(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
            // Every stored image is lost here before the table is rebuilt.
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
            onCreate(db);
        }
    }
    public void clearAll(){
        // Unlike deleteAllRecords, this keeps the autoincrement counter.
        db.execSQL("delete from " + DATABASE_TABLE);
    }

}
