/*
 * Keeps check-in records in a local SQLite table so they can be stored while offline and later
 * read back or removed. The nested helper creates the table from DATABASE_CREATE the first time
 * the database is opened, and drops and recreates it when the version changes. Call open() before
 * insertRecord, getonerow, getAllrow, getSingleRecord, singledelet or singleDelete, because they
 * use the db field that open() sets; QueryNumEntries and raw get their own handle from the helper.
 * Every read method copies columns into CheckinDBModel by position, so they all depend on the
 * column order in DATABASE_CREATE.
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

import com.lantarel.smarterp.models.CheckinDBModel;

import java.util.ArrayList;

public class CheckinOfflineDatabase {

    /**
     * Log tag used by onUpgrade.
     */
    private static final String TAG = CheckinOfflineDatabase.class.getSimpleName();

    public static final String DATABASE_TABLE = "Checkintbl";
    private static final String DATABASE_NAME = "CheckinDB";
    private static final int DATABASE_VERSION = 1;

    /**
     * Autoincrement primary key. It is column 0 in SELECT *, which only getAllrow copies into the
     * model.
     */
    private static final String COLUMN_ID = "_id";

    /**
     * With the columns below, these are declared in this order in DATABASE_CREATE and read back as
     * cursor positions 1 to 13, so adding or reordering a column means updating every getString
     * index.
     */
    private static final String COLUMN_LATLONG = "Latlong";
    private static final String COLUMN_ADDRESS = "address";
    private static final String COLUMN_STATUS_REMARKS = "statusRemarks";

    private static final String COLUMN_LOCATION_DETAILS = "locationDetails";
    private static final String COLUMN_base64imgUserPhoto = "userPhoto";
    private static final String COLUMN_TIME = "time";
    private static final String COLUMN_BATTERY_STATUS = "batteryStatus";
    private static final String COLUMN_DATA_STATUS = "dataStatus";
    private static final String COLUMN_PUNCH_ACTION = "punchAction";
    private static final String COLUMN_GET_VERSION_NAME = "versionName";
    private static final String COLUMN_DEVICE_DETAILS = "deviceDetails";
    private static final String COLUMN_IS_OFFLINE = "isOffline";
    private static final String COLUMN_LOCATION_STATUS = "locationStatus";
    /**
     * Set by open(). Until then it is null, so the methods that use it throw NullPointerException.
     */
    private SQLiteDatabase             db;


    /**
     * Built in the constructor, but no database file is opened or created until
     * getWritableDatabase or getReadableDatabase is called.
     */
    private final DatabaseHelper DBHelper;

    public CheckinOfflineDatabase(Context contxt) {
        DBHelper = new DatabaseHelper(contxt);
    }

    public static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // A SQLException from the create statement is only printed, so creation goes on
            // without the table and later queries on it fail.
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
            // Every stored check-in is lost on a version change, because the table is dropped
            // before onCreate rebuilds it empty.
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
            onCreate(db);

        }
    }

    // ---opens the database---
    public CheckinOfflineDatabase open() throws SQLException {
        // The first call creates or upgrades the database through the helper. Returning this
        // allows new CheckinOfflineDatabase(ctx).open() in one expression.
        db = DBHelper.getWritableDatabase();
        return this;
    }

    // ---closes the database---
    public void close() {
        // Closes the helper's database. The db field still points at it, so call open() again
        // before the next use.
        DBHelper.close();
    }

    /**
     * "if not exists" lets onCreate run against an existing table without failing.
     */
    private static final String DATABASE_CREATE =
            "create table if not exists " +
                    DATABASE_TABLE +
                    "(" + COLUMN_ID + " integer primary key autoincrement," +
                    COLUMN_LATLONG + " VARCHAR," +
                    COLUMN_ADDRESS + " VARCHAR," +
                    COLUMN_STATUS_REMARKS + " VARCHAR," +
                    COLUMN_LOCATION_DETAILS + " VARCHAR," +
                    COLUMN_base64imgUserPhoto + " VARCHAR," +
                    COLUMN_TIME + " VARCHAR," +
                    COLUMN_BATTERY_STATUS + " VARCHAR," +
                    COLUMN_DATA_STATUS + " VARCHAR," +
                    COLUMN_PUNCH_ACTION + " VARCHAR," +
                    COLUMN_GET_VERSION_NAME + " VARCHAR," +
                    COLUMN_DEVICE_DETAILS + " VARCHAR," +
                    COLUMN_IS_OFFLINE + " VARCHAR," +
                    COLUMN_LOCATION_STATUS + " VARCHAR" + ");";

    // ---insert a record into the database---
    public void insertRecord(String _Platlng, String _address,
                             String _statusRemarks,
                             String _locationDetails, String _base64imgUserPhoto,
                             String _time,
                             String _batteryLevel, String _dataStatus,
                             String _punchAction,
                             String versionName, String deviceDetails,
                             String _isOffline, String _locStatus) {
        // Each argument goes into the column of the same meaning. insert's returned row id, or -1
        // on failure, is dropped, so callers cannot learn the new _id here.
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_LATLONG, _Platlng);
        cv.put(COLUMN_ADDRESS, _address);
        cv.put(COLUMN_STATUS_REMARKS, _statusRemarks);
        cv.put(COLUMN_LOCATION_DETAILS, _locationDetails);
        cv.put(COLUMN_base64imgUserPhoto, _base64imgUserPhoto);
        cv.put(COLUMN_TIME, _time);
        cv.put(COLUMN_BATTERY_STATUS, _batteryLevel);
        cv.put(COLUMN_DATA_STATUS, _dataStatus);
        cv.put(COLUMN_PUNCH_ACTION, _punchAction);
        cv.put(COLUMN_GET_VERSION_NAME, versionName);
        cv.put(COLUMN_DEVICE_DETAILS, deviceDetails);
        cv.put(COLUMN_IS_OFFLINE, _isOffline);
        cv.put(COLUMN_LOCATION_STATUS, _locStatus);
        db.insert(DATABASE_TABLE, null, cv);


    }

    public ArrayList<CheckinDBModel> getonerow() {

        ArrayList<CheckinDBModel> arrayList = new ArrayList<>();

        // LIMIT 1 with no ORDER BY returns whichever row SQLite yields first. singledelet uses the
        // same kind of subquery.
        String query = " SELECT * FROM " + DATABASE_TABLE + " LIMIT 1";
        Cursor cursor = db.rawQuery(query, null);

        // Because of LIMIT 1 the loop runs at most once. An empty table gives an empty list.
        if (cursor.moveToFirst()) {
            do {
                CheckinDBModel checkinDBModel = new CheckinDBModel();

                // Excluded ID

                checkinDBModel.setLatlong(cursor.getString(1));
                checkinDBModel.setaddress(cursor.getString(2));
                checkinDBModel.setStatusremarks(cursor.getString(3));
                checkinDBModel.setlocationDetails(cursor.getString(4));
                checkinDBModel.setbase64imgUserPhoto(cursor.getString(5));
                checkinDBModel.settime(cursor.getString(6));
                checkinDBModel.set_batteryStatus(cursor.getString(7));
                checkinDBModel.set_dataStatus(cursor.getString(8));
                checkinDBModel.setpunchaction(cursor.getString(9));
                checkinDBModel.setGetVersionName(cursor.getString(10));
                checkinDBModel.setdeviceDetails(cursor.getString(11));
                checkinDBModel.setIsOffline(cursor.getString(12));
                checkinDBModel.setLocationStatus(cursor.getString(13));


                arrayList.add(checkinDBModel);

            } while (cursor.moveToNext());
        }
        cursor.close();
        // return records list
        return arrayList;
    }

    public void singledelet() {

        // The subquery picks one _id and the outer DELETE removes that row. On an empty table the
        // IN list is empty and nothing is deleted.
        db.execSQL("DELETE from " + DATABASE_TABLE + " where " + COLUMN_ID + " IN (SELECT " + COLUMN_ID + " from " + DATABASE_TABLE + " limit 1)");

    }

    public ArrayList<CheckinDBModel> getAllrow() {

        ArrayList<CheckinDBModel> arrayList = new ArrayList<>();

        // Returns every row. Each row's userPhoto column is loaded into memory too.
        String query = " SELECT * FROM " + DATABASE_TABLE;
        Cursor cursor = db.rawQuery(query, null);

        if (cursor.moveToFirst()) {
            do {
                CheckinDBModel checkinDBModel = new CheckinDBModel();

                // Only this reader keeps the _id, so its results are the ones whose ids can be
                // passed to getSingleRecord or singleDelete.
                checkinDBModel.setColumnId((cursor.getString(0)));
                checkinDBModel.setLatlong(cursor.getString(1));
                checkinDBModel.setaddress(cursor.getString(2));
                checkinDBModel.setStatusremarks(cursor.getString(3));
                checkinDBModel.setlocationDetails(cursor.getString(4));
                checkinDBModel.setbase64imgUserPhoto(cursor.getString(5));
                checkinDBModel.settime(cursor.getString(6));
                checkinDBModel.set_batteryStatus(cursor.getString(7));
                checkinDBModel.set_dataStatus(cursor.getString(8));
                checkinDBModel.setpunchaction(cursor.getString(9));
                checkinDBModel.setGetVersionName(cursor.getString(10));
                checkinDBModel.setdeviceDetails(cursor.getString(11));
                checkinDBModel.setIsOffline(cursor.getString(12));
                checkinDBModel.setLocationStatus(cursor.getString(13));

                arrayList.add(checkinDBModel);

            } while (cursor.moveToNext());
        }
        // return records list
        cursor.close();
        return arrayList;

    }

    // ---get a single record from the database---

    public ArrayList<CheckinDBModel> getSingleRecord(String rowid) {

        ArrayList<CheckinDBModel> arrayList = new ArrayList<>();

        String query = " SELECT * FROM " + DATABASE_TABLE + " WHERE " + COLUMN_ID + " =?";
        // The id is bound as a parameter rather than joined into the SQL. A null rowid becomes the
        // text "null", which matches no _id, so the list comes back empty.
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(rowid)});

        // _id is the primary key, so this finds at most one row.
        if (cursor.moveToFirst()) {
            do {
                CheckinDBModel checkinDBModel = new CheckinDBModel();

                // Excluded ID
                checkinDBModel.setLatlong(cursor.getString(1));
                checkinDBModel.setaddress(cursor.getString(2));
                checkinDBModel.setStatusremarks(cursor.getString(3));
                checkinDBModel.setlocationDetails(cursor.getString(4));
                checkinDBModel.setbase64imgUserPhoto(cursor.getString(5));
                checkinDBModel.settime(cursor.getString(6));
                checkinDBModel.set_batteryStatus(cursor.getString(7));
                checkinDBModel.set_dataStatus(cursor.getString(8));
                checkinDBModel.setpunchaction(cursor.getString(9));
                checkinDBModel.setGetVersionName(cursor.getString(10));
                checkinDBModel.setdeviceDetails(cursor.getString(11));
                checkinDBModel.setIsOffline(cursor.getString(12));
                checkinDBModel.setLocationStatus(cursor.getString(13));


                arrayList.add(checkinDBModel);

            } while (cursor.moveToNext());
        }

        // Closing the cursor here frees it. The returned models hold plain copied strings.
        cursor.close();
        // return records list
        return arrayList;

    }

    public long QueryNumEntries() {
        // Gets a readable handle straight from the helper, so counting works without a prior
        // open(). The local db hides the field.
        SQLiteDatabase db = DBHelper.getReadableDatabase();
        // Runs a SELECT COUNT(*) on the table. For example, three stored check-ins give 3.
        long count = DatabaseUtils.queryNumEntries(db, DATABASE_TABLE);
        return count;
    }

    // ---deletes a particular record---
    public void singleDelete(String singlerow) {
        // The id is bound as an argument. An id with no matching row deletes nothing and raises no
        // error.
        db.execSQL("DELETE from " + DATABASE_TABLE + " where " + COLUMN_ID + " =?", new Object[]{singlerow});
    }

    public Cursor raw() {
        // Returns an open cursor over all rows. The caller must close it, and it also works
        // without open().
        return DBHelper.getReadableDatabase().rawQuery("SELECT * FROM " + DATABASE_TABLE, new String[]{});
    }
}
