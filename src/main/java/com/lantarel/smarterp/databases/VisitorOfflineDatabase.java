/*
 * Holds visitor entries in a local SQLite table so they can be stored on the device and read back
 * either one row at a time or all together. A nested SQLiteOpenHelper creates the table on first
 * use and drops and recreates it when the schema version changes. The outer class wraps that
 * helper. Callers must call open() before insertRecord, singledelet or any of the read methods,
 * because those use the db field that open() sets; QueryNumEntries gets its own handle. The read
 * methods take columns by position, so the column order in the create statement is what ties them
 * to the model's setters.
 */
package com.lantarel.smarterp.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.lantarel.smarterp.models.VisitorDBModel;

import java.util.ArrayList;

public class VisitorOfflineDatabase {


    /**
     * Null until open() runs, and every method except QueryNumEntries and close dereferences it.
     */
    private SQLiteDatabase db;
    private final  DatabaseHelper DBHelper;
    private static final String TAG = VisitorOfflineDatabase.class.getSimpleName();

    private static final String DATABASE_NAME = "VisitorDB";
    private static final String DATABASE_TABLE = "Visitortbl";
    /**
     * Raising this number makes onUpgrade run on existing installs, which drops every stored
     * visitor row.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * _id sits at cursor position 0, so the readers start at index 1 for clientSiteId.
     */
    private static final String COLUMN_ID = "_id";
    private static final String COLUMN_CLIENT_SITE_ID = "clientSiteId";
    private static final String COLUMN_NAME = "Name";
    private static final String COLUMN_ADDRESS = "Address";
    private static final String COLUMN_MOBILE_NO = "mobileNo";
    private static final String COLUMN_WHOM_TO_MEET = "whomToMeet";
    private static final String COLUMN_FLAT_NO = "flatNo";
    private static final String COLUMN_REMARKS = "remarks";
    private static final String COLUMN_USER_IMAGE = "userImage";
    private static final String COLUMN_TIME = "time";
    private static final String COLUMN_IDPROOF1_IMG = "idProof1Img";
    private static final String COLUMN_IDPROOF2_IMG = "idProof2Img";
    private static final String COLUMN_IS_OFFLINE = "isOffline";
    /**
     * In the create statement these columns take positions 1 to 13 in this order, ending with
     * locationStatus at 13. They are declared without types, so SQLite keeps whatever value type
     * is inserted, which is text here.
     */
    private static final String COLUMN_LOCATION_STATUS = "locationStatus";

    //Table Creation Query
    private static final String DATABASE_CREATE = "create table if not exists Visitortbl(_id integer primary " +
            "key autoincrement,"+COLUMN_CLIENT_SITE_ID+","+COLUMN_NAME+ "," +
            COLUMN_ADDRESS+","+COLUMN_MOBILE_NO+"," +
            COLUMN_WHOM_TO_MEET+","+COLUMN_FLAT_NO+","+COLUMN_REMARKS+","+
            COLUMN_USER_IMAGE+"," +COLUMN_TIME+","+COLUMN_IDPROOF1_IMG
            +","+COLUMN_IDPROOF2_IMG +","+COLUMN_IS_OFFLINE + ","+
            COLUMN_LOCATION_STATUS+");";

    /**
     * Opening or creating the file, plus version handling, happens lazily inside
     * getWritableDatabase/getReadableDatabase rather than in the constructor.
     */
    public static class DatabaseHelper extends SQLiteOpenHelper{
        DatabaseHelper(Context ctx) {
            super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
        }


        @Override
        public void onCreate(SQLiteDatabase db) {
            // A failed create is only printed, so the table would be missing and later queries
            // would throw.
            try {
                db.execSQL(DATABASE_CREATE);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
                    + newVersion + ", which will destroy all old data");
            // The table is dropped before onCreate so the "if not exists" create actually rebuilds
            // it with the current columns.
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
            onCreate(db);
        }
    }

    public VisitorOfflineDatabase(Context ctx) {
        this.DBHelper = new DatabaseHelper(ctx);
    }

    /**
     * Removes one row, the _id the LIMIT 1 subquery yields. With no ORDER BY, that is whichever
     * row SQLite returns first. On an empty table nothing is deleted.
     */
    public void singledelet() {
        db.execSQL("DELETE from  Visitortbl where _id IN (SELECT _id from  Visitortbl limit 1)");
    }

    /**
     * The first call may create the database file or run onUpgrade. Returning this allows new
     * VisitorOfflineDatabase(ctx).open() in one expression.
     */
    public VisitorOfflineDatabase open() throws SQLException {
        db = DBHelper.getWritableDatabase();
        return this;
    }

    /**
     * Closes the helper's database, but the db field keeps its reference, so open() must be called
     * again before further use.
     */
    public void close() {
        DBHelper.close();
    }

    public void insertRecord(String clientSiteId,String visitorFullName,String visitorAddress,String visitorMobno,
                             String WhomToMeet,String FlatNoRoomNo,String Vremarks,String image,String time,
                             String idProof1img,String idProof2img,String isOffline, String locationStatus) {

        ContentValues values = new ContentValues();
        values.put(COLUMN_CLIENT_SITE_ID, clientSiteId);
        values.put(COLUMN_NAME, visitorFullName);
        values.put(COLUMN_ADDRESS,visitorAddress);
        values.put(COLUMN_MOBILE_NO,visitorMobno);
        values.put(COLUMN_WHOM_TO_MEET,WhomToMeet);
        values.put(COLUMN_FLAT_NO,FlatNoRoomNo);
        values.put(COLUMN_REMARKS,Vremarks);
        values.put(COLUMN_USER_IMAGE,image);
        values.put(COLUMN_TIME,time);
        values.put(COLUMN_IDPROOF1_IMG,idProof1img);
        values.put(COLUMN_IDPROOF2_IMG,idProof2img);
        values.put(COLUMN_IS_OFFLINE,isOffline);
        values.put(COLUMN_LOCATION_STATUS,locationStatus);
        // _id is filled by autoincrement, and the row id returned by insert is not passed back to
        // the caller.
        db.insert(DATABASE_TABLE, null, values);
    }
    /**
     * Returns a list with at most one entry, empty when the table is empty. Positions 10 and 11
     * (the ID proof images) are left out and are read by selectPhoto instead.
     */
    public ArrayList<VisitorDBModel> getSinglerow() {
        ArrayList<VisitorDBModel> allData = new ArrayList<>();
        String selectQuery = " SELECT * FROM Visitortbl LIMIT 1";
        Cursor cur = db.rawQuery(selectQuery, null);
        if (cur.moveToFirst()) {
            do {

                VisitorDBModel masterModul = new VisitorDBModel();
                masterModul.setClientSiteId(cur.getString(1));
                masterModul.setVisitername(cur.getString(2));
                masterModul.setVisiteradd(cur.getString(3));
                masterModul.setMobilenum(cur.getString(4));
                masterModul.setWhomtomeet(cur.getString(5));
                masterModul.setFlatno(cur.getString(6));
                masterModul.setRemarks(cur.getString(7));
                masterModul.setUserImage(cur.getString(8));
                masterModul.setTime(cur.getString(9));
                masterModul.setIsOffline(cur.getString(12));
                masterModul.setLocationStatus(cur.getString(13));
                allData.add(masterModul);

            } while (cur.moveToNext());

        }
        // The cursor is closed before returning, whether or not any row was found.
        cur.close();
        return allData;

    }

    /**
     * Reads the same unordered first row as getSinglerow but fills only the two ID proof fields,
     * at positions 10 and 11.
     */
    public ArrayList<VisitorDBModel> selectPhoto() {
        ArrayList<VisitorDBModel> allphotodata = new ArrayList<>();
        Cursor cur = db.rawQuery("SELECT * FROM Visitortbl LIMIT 1", null);
        if (cur.moveToFirst()) {
            do {

                VisitorDBModel masterModul = new VisitorDBModel();
                masterModul.setIdProof1(cur.getString(10));
                masterModul.setIdProof2(cur.getString(11));

                allphotodata.add(masterModul);

            } while (cur.moveToNext());

        }
        cur.close();
        return allphotodata;
    }

    /**
     * Maps every row, with all columns except _id, into its own model in cursor order.
     */
    public ArrayList<VisitorDBModel> getallData() {
        ArrayList<VisitorDBModel> allphotodata = new ArrayList<>();
        Cursor cur = db.rawQuery(" SELECT * FROM Visitortbl", null);
        if (cur.moveToFirst()) {
            do {

                VisitorDBModel masterModul = new VisitorDBModel();
                masterModul.setClientSiteId(cur.getString(1));
                masterModul.setVisitername(cur.getString(2));
                masterModul.setVisiteradd(cur.getString(3));
                masterModul.setMobilenum(cur.getString(4));
                masterModul.setWhomtomeet(cur.getString(5));
                masterModul.setFlatno(cur.getString(6));
                masterModul.setRemarks(cur.getString(7));
                masterModul.setUserImage(cur.getString(8));
                masterModul.setTime(cur.getString(9));
                masterModul.setIdProof1(cur.getString(10));
                masterModul.setIdProof2(cur.getString(11));
                masterModul.setIsOffline(cur.getString(12));
                masterModul.setLocationStatus(cur.getString(13));
                allphotodata.add(masterModul);

            } while (cur.moveToNext());

        }
        cur.close();
        return allphotodata;
    }
    /**
     * Counts rows using a readable handle. The helper normally hands back its cached database, so
     * after open() that handle is the same object as this.db and is left open for the other
     * methods. If open() was never called, this.db is null, the handles differ, and the one used
     * for counting is closed.
     */
    public long QueryNumEntries() {
        SQLiteDatabase db = DBHelper.getReadableDatabase();
        long count = DatabaseUtils.queryNumEntries(db, DATABASE_TABLE);
        if (this.db != db) {
            db.close();
        }
        return count;
    }


}
