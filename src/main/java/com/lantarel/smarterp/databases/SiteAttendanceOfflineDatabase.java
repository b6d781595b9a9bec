/*
 * Stores site attendance entries in a local SQLite table so they can be kept on the device and
 * read back later. Each row holds site, date, month, year, shift, staff counts, a base64 image
 * string and a creation stamp, all as TEXT. The nested helper creates the table. open() fills the
 * db field that insert, read, delete and existence checks use, so it must run first, while
 * QueryNumEntries and raw get their own readable handle. Readers map cursor columns by position
 * into model objects, with variants that skip the image or return only the first row; deletes
 * remove either the first row or one row by _id.
 */
package com.lantarel.smarterp.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.util.Log;

import com.lantarel.smarterp.models.DutyDBModel;
import com.lantarel.smarterp.models.SiteAttendanceModel;

import java.util.ArrayList;

public class SiteAttendanceOfflineDatabase {

    private static final String TAG = SiteAttendanceOfflineDatabase.class.getSimpleName();

    private final static String DATABASE_NAME = "SiteAttendanceDB";

    private final static int DATABASE_VERSION = 1;
    // TABLES
    private final static String DATABASE_TABLE = "SiteAttendancetbl";

    // COLUMNS
    private final static String COLUMN_ID = "_id";
    private final static String COLUMN_SITE_ID= "siteId";
    private final static String COLUMN_SITE_NAME= "siteName";
    private final static String COLUMN_ATTENDANCE_DATE = "date";
    private final static String COLUMN_SELECTED_MONTH = "selectedMonth";
    private final static String COLUMN_SELECTED_YEAR = "selectedYear";
    private final static String COLUMN_SHIFT_ID= "shiftId";
    private final static String COLUMN_SHIFT_NAME = "shiftName";
    private final static String COLUMN_SUPER_VISOR_COUNT = "superVisorCount";
    private final static String COLUMN_MALE_STAFF_COUNT = "maleStaffCount";
    private final static String COLUMN_FEMALE_STAFF_COUNT = "femaleStaffCount";
    private final static String COLUMN_TOTAL_STAFF_COUNT = "totalCount";
    private final static String COLUMN_SITE_IMAGES = "siteImages";
    private final static String COLUMN_CREATED_AT = "createdAt";


    /**
     * Column order here fixes the cursor indexes used by every reader: 0 _id, 1 siteId, 2
     * siteName, 3 date, 4 selectedMonth, 5 selectedYear, 6 shiftId, 7 shiftName, 8 supervisor, 9
     * male, 10 female, 11 total, 12 siteImages, 13 createdAt. Adding or moving a column shifts
     * those indexes.
     */
    private static final String DATABASE_CREATE =
            "create table if not exists "
                    + DATABASE_TABLE
                    + "("
                    + BaseColumns._ID
                    + " integer primary key autoincrement,"

                    + COLUMN_SITE_ID + " TEXT,"
                    + COLUMN_SITE_NAME + " TEXT,"
                    + COLUMN_ATTENDANCE_DATE + " TEXT,"
                    + COLUMN_SELECTED_MONTH + " TEXT,"
                    + COLUMN_SELECTED_YEAR + " TEXT,"
                    + COLUMN_SHIFT_ID + " TEXT,"
                    + COLUMN_SHIFT_NAME + " TEXT,"
                    + COLUMN_SUPER_VISOR_COUNT + " TEXT,"
                    + COLUMN_MALE_STAFF_COUNT + " TEXT,"
                    + COLUMN_FEMALE_STAFF_COUNT + " TEXT,"
                    + COLUMN_TOTAL_STAFF_COUNT + " TEXT,"
                    + COLUMN_SITE_IMAGES + " TEXT,"
                    + COLUMN_CREATED_AT + " TEXT"
                    + ");";

    private final DatabaseHelper DBHelper;
    /**
     * Null until open() runs; the methods that read it cannot work before that.
     */
    private SQLiteDatabase db;


    public static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            try {
                db.execSQL(DATABASE_CREATE);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.w(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
            // Dropping and recreating the table discards every stored entry. This only runs once
            // DATABASE_VERSION is raised above the installed version.
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
            onCreate(db);
        }
    }

    /**
     * Constructor - takes the context to allow the database to be
     * opened/created
     *
     */
    public SiteAttendanceOfflineDatabase(Context ctx) {
        DBHelper = new DatabaseHelper(ctx);
    }

    //Opening database
    public SiteAttendanceOfflineDatabase open() throws SQLException {
        db = DBHelper.getWritableDatabase();
        return this;
    }

    //closing database
    public void close() {
        DBHelper.close();
    }

    //saving row
    public void insertRecord(
            String siteId ,
            String siteName,
            String attendnacedate ,
            String createMonth ,
            String createYear ,
            String shiftId ,
            String shiftName ,
            String scount ,
            String mcount ,
            String fcount ,
            String totalcount ,
            String base64string ,
            String created
    ) {
        // Arguments map one to one, in order, to the columns. Counts and the image are stored
        // exactly as the given strings with no checks, so a null argument becomes a NULL column
        // value.
        ContentValues values = new ContentValues();
        values.put(COLUMN_SITE_ID,siteId);
        values.put(COLUMN_SITE_NAME,siteName);
        values.put(COLUMN_ATTENDANCE_DATE,attendnacedate);
        values.put(COLUMN_SELECTED_MONTH,createMonth);
        values.put(COLUMN_SELECTED_YEAR,createYear);
        values.put(COLUMN_SHIFT_ID,shiftId);
        values.put(COLUMN_SHIFT_NAME,shiftName);
        values.put(COLUMN_SUPER_VISOR_COUNT,scount);
        values.put(COLUMN_MALE_STAFF_COUNT,mcount);
        values.put(COLUMN_FEMALE_STAFF_COUNT,fcount);
        values.put(COLUMN_TOTAL_STAFF_COUNT,totalcount);
        values.put(COLUMN_SITE_IMAGES,base64string);
        values.put(COLUMN_CREATED_AT,created);

        // insert returns the new row id, or -1 on failure, but that value is not passed on, so
        // callers do not learn whether the row was saved.
        db.insert(DATABASE_TABLE, null, values);

    }

    // getting only the first record
    public ArrayList<SiteAttendanceModel> getonerow () {

        ArrayList<SiteAttendanceModel> DBModelList = new ArrayList<>();
        // There is no ORDER BY, so the row is whichever one SQLite's scan yields first. The loop
        // runs at most once, and the list holds zero or one model.
        String selectQuery = " SELECT * FROM " + DATABASE_TABLE + " LIMIT 1";
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                SiteAttendanceModel DBModel = new SiteAttendanceModel();
                DBModel.set_id(cursor.getString(0));
                DBModel.setSiteId(cursor.getString(1));
                DBModel.setSiteName(cursor.getString(2));
                DBModel.setAttendanceDate(cursor.getString(3));
                DBModel.setSelectedMonth(cursor.getString(4));
                DBModel.setSelectedYear(cursor.getString(5));
                // The shiftId column is read into the model's shift type field.
                DBModel.setShiftType(cursor.getString(6));
                DBModel.setShiftName(cursor.getString(7));
                DBModel.setSvCount(cursor.getString(8));
                DBModel.setMsCount(cursor.getString(9));
                DBModel.setFsCount(cursor.getString(10));
                DBModel.setTStaffCount(cursor.getString(11));
                DBModel.setAttImgs(cursor.getString(12));
                DBModel.setCreatedAt(cursor.getString(13));


                // Adding row to list
                DBModelList.add(DBModel);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return DBModelList;
    }


    // getting only the first record, selecting image only
    public ArrayList<DutyDBModel> selectPhoto () {

        ArrayList<DutyDBModel> DBModelList = new ArrayList<>();
        // Reads only index 12, the base64 image text, into the DutyDBModel photo field; every
        // other field of that model stays unset.
        String selectQuery = "SELECT * FROM " + DATABASE_TABLE +" LIMIT 1";
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                DutyDBModel DBModel = new DutyDBModel();
                DBModel.setBase64imgUserPhoto(cursor.getString(12));


                // Adding row to list
                DBModelList.add(DBModel);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return DBModelList;
    }



    //deleting only 1 entries in  database
    public void singledelet() {
        // The subquery uses the same LIMIT 1 without ORDER BY as getonerow and selectPhoto.
        // Calling this after them therefore removes the row they returned, as long as SQLite scans
        // in the same order. On an empty table nothing is deleted.
        db.execSQL("DELETE from "+DATABASE_TABLE+" " + "where " +
                COLUMN_ID + " IN (SELECT " +
                COLUMN_ID + " from " + DATABASE_TABLE + " limit 1)");

    }




    //getting all rows including images
    public ArrayList<SiteAttendanceModel>  GetrowAll() {

        ArrayList<SiteAttendanceModel> DBModelList = new ArrayList<>();
// Select All Query
        String selectQuery = " SELECT * FROM " + DATABASE_TABLE;
        // Every row's image text is copied into its model, so the returned list carries all stored
        // images at once.
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                SiteAttendanceModel DBModel = new SiteAttendanceModel();
                DBModel.set_id(cursor.getString(0));
                DBModel.setSiteId(cursor.getString(1));
                DBModel.setSiteName(cursor.getString(2));
                DBModel.setAttendanceDate(cursor.getString(3));
                DBModel.setSelectedMonth(cursor.getString(4));
                DBModel.setSelectedYear(cursor.getString(5));
                DBModel.setShiftType(cursor.getString(6));
                DBModel.setShiftName(cursor.getString(7));
                DBModel.setSvCount(cursor.getString(8));
                DBModel.setMsCount(cursor.getString(9));
                DBModel.setFsCount(cursor.getString(10));
                DBModel.setTStaffCount(cursor.getString(11));
                DBModel.setAttImgs(cursor.getString(12));
                DBModel.setCreatedAt(cursor.getString(13));

                // Adding row to list
                DBModelList.add(DBModel);

            } while (cursor.moveToNext());


        }
        cursor.close();
        return DBModelList;

    }



    //getting all records except image
    public ArrayList<SiteAttendanceModel> getAllRowExceptImage () {

        ArrayList<SiteAttendanceModel> DBModelList = new ArrayList<>();
// Select All Query
        String selectQuery = " SELECT * FROM " + DATABASE_TABLE;
        // The query still fetches all columns. The image is left out only by skipping index 12, so
        // setAttImgs is never called and that field keeps the model's default.
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                SiteAttendanceModel DBModel = new SiteAttendanceModel();
                DBModel.set_id(cursor.getString(0));
                DBModel.setSiteId(cursor.getString(1));
                DBModel.setSiteName(cursor.getString(2));
                DBModel.setAttendanceDate(cursor.getString(3));
                DBModel.setSelectedMonth(cursor.getString(4));
                DBModel.setSelectedYear(cursor.getString(5));
                DBModel.setShiftType(cursor.getString(6));
                DBModel.setShiftName(cursor.getString(7));
                DBModel.setSvCount(cursor.getString(8));
                DBModel.setMsCount(cursor.getString(9));
                DBModel.setFsCount(cursor.getString(10));
                DBModel.setTStaffCount(cursor.getString(11));
                DBModel.setCreatedAt(cursor.getString(13));


                // Adding row to list
                DBModelList.add(DBModel);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return DBModelList;
    }

    //getting single row data including images
    public ArrayList<SiteAttendanceModel> getSingleRecord (String Offline_id) {

        ArrayList<SiteAttendanceModel> DBModelList = new ArrayList<>();
// Select All Query
        String id = Offline_id;
        String selectQuery = "SELECT * FROM " +DATABASE_TABLE +" WHERE "+COLUMN_ID+" =?";
        // id is bound as text, and the INTEGER affinity of _id converts a string such as "5" to 5
        // before comparing. String.valueOf turns a null id into "null", which matches no row and
        // gives an empty list.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(id)});

        if (cursor.moveToFirst()) {
            do {
                SiteAttendanceModel DBModel = new SiteAttendanceModel();
                DBModel.set_id(cursor.getString(0));
                DBModel.setSiteId(cursor.getString(1));
                DBModel.setSiteName(cursor.getString(2));
                DBModel.setAttendanceDate(cursor.getString(3));
                DBModel.setSelectedMonth(cursor.getString(4));
                DBModel.setSelectedYear(cursor.getString(5));
                DBModel.setShiftType(cursor.getString(6));
                DBModel.setShiftName(cursor.getString(7));
                DBModel.setSvCount(cursor.getString(8));
                DBModel.setMsCount(cursor.getString(9));
                DBModel.setFsCount(cursor.getString(10));
                DBModel.setTStaffCount(cursor.getString(11));
                DBModel.setAttImgs(cursor.getString(12));
                DBModel.setCreatedAt(cursor.getString(13));

                // Adding row to list
                DBModelList.add(DBModel);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return DBModelList;
    }

    //getting single row data excluding images
    public ArrayList<SiteAttendanceModel> getSingleRecordWithoutImage (String Offline_id) {

        ArrayList<SiteAttendanceModel> DBModelList = new ArrayList<>();
// Select All Query
        String id = Offline_id;
        String selectQuery = "SELECT * FROM " +DATABASE_TABLE +" WHERE "+COLUMN_ID+" =?";
        // Same lookup as getSingleRecord, returning at most one model because _id is the primary
        // key, but without the image field.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(id)});

        if (cursor.moveToFirst()) {
            do {
                SiteAttendanceModel DBModel = new SiteAttendanceModel();
                DBModel.set_id(cursor.getString(0));
                DBModel.setSiteId(cursor.getString(1));
                DBModel.setSiteName(cursor.getString(2));
                DBModel.setAttendanceDate(cursor.getString(3));
                DBModel.setSelectedMonth(cursor.getString(4));
                DBModel.setSelectedYear(cursor.getString(5));
                DBModel.setShiftType(cursor.getString(6));
                DBModel.setShiftName(cursor.getString(7));
                DBModel.setSvCount(cursor.getString(8));
                DBModel.setMsCount(cursor.getString(9));
                DBModel.setFsCount(cursor.getString(10));
                DBModel.setTStaffCount(cursor.getString(11));
                DBModel.setCreatedAt(cursor.getString(13));

                // Adding row to list
                DBModelList.add(DBModel);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return DBModelList;
    }


    public long QueryNumEntries(){
        // Returns the number of rows in the Siteattendance table.
        SQLiteOpenHelper siteAttendanceOfflineDbHelper = DBHelper;
        // Gets its own readable handle from the helper instead of using the db field, so this
        // count works even if open() was not called. queryNumEntries runs a COUNT(*) over the
        // whole table.
        SQLiteDatabase SiteAttendanceOffline = siteAttendanceOfflineDbHelper.getReadableDatabase();
        long count = DatabaseUtils.queryNumEntries(SiteAttendanceOffline, DATABASE_TABLE);
        return count;
    }

    //deleting single entries in  filteration based
    public int singleDelete(String _id)
    {
        //where id = ?
        String whereClause = "_id =? ";
        String [] whereArgs = {_id};
        // Returns the number of rows removed: 1 when the _id exists and 0 otherwise, because _id
        // is the primary key.
        int rows = db.delete("SiteAttendancetbl",whereClause,whereArgs);
        return rows;
    }


    public boolean siteExists(String siteId, String date ,String shiftId) {
        String query = "select count(*) from " + DATABASE_TABLE + " where " + COLUMN_SITE_ID + " = ? AND " +
                COLUMN_ATTENDANCE_DATE  + " = ? AND " +
                COLUMN_SHIFT_ID +" = ? limit 1";
        // count(*) always yields one row, and longForQuery reads that count, so the result is true
        // when any row matches all three values; limit 1 does not cut the counting short. For
        // example, with one stored row for site 7, a given date and shift 2, siteExists("7",
        // thatDate, "2") is true and the same call with shift "3" is false.
        return DatabaseUtils.longForQuery(db, query, new String[]{siteId,date,shiftId}) > 0;
    }

    public boolean dateExists(String date) {
        String query = "select count(*) from " + DATABASE_TABLE + " where " + COLUMN_ATTENDANCE_DATE + "=? limit 1";
        // Matches on the date alone, across all sites and shifts.
        return DatabaseUtils.longForQuery(db, query, new String[]{date}) > 0;
    }

    public boolean shiftExists(String shiftId) {
        // Matches on the shift alone, across all sites and dates.
        String query = "select count(*) from " + DATABASE_TABLE + " where " + COLUMN_SHIFT_ID + "=? limit 1";
        return DatabaseUtils.longForQuery(db, query, new String[]{shiftId}) > 0;
    }


    public Cursor raw(){
        String sql = "SELECT * FROM SiteAttendancetbl";

        // This local handle shadows the db field and comes from the helper, so it works without
        // open().
        SQLiteDatabase db = DBHelper.getReadableDatabase();

        Cursor cursor = db.rawQuery(sql, new String[]{});

        // The cursor is returned open over every row, images included, and the caller must close
        // it.
        return cursor;

    }
}
