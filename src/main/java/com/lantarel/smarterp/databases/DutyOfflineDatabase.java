/*
 * Keeps duty records offline in one SQLite table, with one row per call to insertRecord, and hands
 * them back as DutyDBModel lists. The nested DatabaseHelper creates the table on first use. open()
 * must run before the methods that use the db field, while QueryNumEntries and raw fetch their own
 * handle from the helper. Reads and deletes either target the single row a LIMIT 1 query yields or
 * a row picked by its _id. Columns are read back by position, so the column order in
 * DATABASE_CREATE fixes every cursor index used below.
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

import com.lantarel.smarterp.models.DutyDBModel;

import java.util.ArrayList;

public class DutyOfflineDatabase {

    /**
     * Column names used when writing through ContentValues and in WHERE clauses; reads instead use
     * positions 0 to 14, in the order these columns appear in DATABASE_CREATE.
     */
    private static final String COLUMN_ID = "_id";
    private static final String COLUMN_Latlong = "Latlong";
    private static final String COLUMN_STATUS_REMARKS = "statusRemarks";
    private static final String COLUMN_location_Details = "locationDetails";
    private static final String COLUMN_USER_PHOTO = "userPhoto";
    private static final String COLUMN_TIME = "time";
    private static final String COLUMN_BATTERY_STATUS = "batteryStatus";
    private static final String COLUMN_DATA_STATUS = "dataStatus";
    private static final String COLUMN_PUNCH_ACTION = "punchAction";
    private static final String COLUMN_GET_VERSION_NAME = "versionName";
    private static final String COLUMN_DEVICE_DETAILS = "deviceDetails";
    private static final String COLUMN_LAST_CHECKIN_ID = "lastCheckInId";
    private static final String COLUMN_IS_OFFLINE = "isOffline";
    private static final String COLUMN_LOCATION_STATUS = "locationStatus";
    private static final String COLUMN_KMS_DRIVEN = "kmsDriven";
    private static final String TAG = DutyOfflineDatabase.class.getSimpleName();
    /**
     * Raising DATABASE_VERSION above 1 makes DatabaseHelper.onUpgrade drop and recreate the table,
     * losing every stored row.
     */
    private static final String DATABASE_NAME = "DutyDB";
    private static final String DATABASE_TABLE = "Dutytbl";
    private static final int DATABASE_VERSION = 1;
    /**
     * This column order is what all cursor indexes rely on: _id is 0, Latlong 1, userPhoto 4,
     * dataStatus 7 and kmsDriven 14. Adding a column in the middle shifts every later index read
     * by getString. "if not exists" lets onCreate run against an existing table without error.
     */
    private static final String DATABASE_CREATE =
            "create table if not exists Dutytbl(_id integer primary key autoincrement,"
                    + "Latlong TEXT,"
                    + "statusRemarks TEXT,"
                    + "locationDetails TEXT,"
                    + "userPhoto TEXT,"
                    + "time TEXT,"
                    + "batteryStatus TEXT,"
                    + "dataStatus TEXT,"
                    + "punchAction TEXT,"
                    + "versionName TEXT,"
                    + "deviceDetails TEXT,"
                    + "lastCheckInId TEXT,"
                    + "isOffline TEXT,"
                    + "locationStatus TEXT,"
                    + "kmsDriven TEXT"
                    + ");";

    private final DutyOfflineDatabase.DatabaseHelper DBHelper;
    /**
     * Null until open() is called; insertRecord, the row readers and both delete methods use it
     * directly, so calling them first throws a NullPointerException.
     */
    private SQLiteDatabase db;

    public DutyOfflineDatabase(Context ctx) {
        DBHelper = new DutyOfflineDatabase.DatabaseHelper(ctx);
    }

    //---open database------------------------------------------------------------
    public DutyOfflineDatabase open() throws SQLException {
        // On the first call this creates the file and the table through DatabaseHelper.onCreate;
        // it returns this so construction and opening can be chained.
        db = DBHelper.getWritableDatabase();
        return this;
    }

    //---close database-----------------------------------------------------------
    public void close() {
        // Closes the helper's database; db still points at that closed handle, so open() has to be
        // called again before further use.
        DBHelper.close();
    }

    //---insert a record into the table-------------------------------------------
    public void insertRecord(String _Latlong, String _status, String _kmsDriven, String _locationDetails, String _photo,
                             String _time, String _batteryStatus, String _date, String _punchAction, String _getVersionName,
                             String _getDeviceDetails, String _getLastCheckInId, String _getIs_OffLine, String _getLocationStatus) {
        // The arguments are not in column order: _kmsDriven, the third argument, is stored in the
        // last column, and _date is stored under dataStatus.
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_Latlong, _Latlong);
        cv.put(COLUMN_STATUS_REMARKS, _status);
        cv.put(COLUMN_location_Details, _locationDetails);
        cv.put(COLUMN_USER_PHOTO, _photo);
        cv.put(COLUMN_TIME, _time);
        cv.put(COLUMN_BATTERY_STATUS, _batteryStatus);
        cv.put(COLUMN_DATA_STATUS, _date);
        cv.put(COLUMN_PUNCH_ACTION, _punchAction);
        cv.put(COLUMN_GET_VERSION_NAME, _getVersionName);
        cv.put(COLUMN_DEVICE_DETAILS, _getDeviceDetails);
        cv.put(COLUMN_LAST_CHECKIN_ID, _getLastCheckInId);
        cv.put(COLUMN_IS_OFFLINE, _getIs_OffLine);
        cv.put(COLUMN_LOCATION_STATUS, _getLocationStatus);
        cv.put(COLUMN_KMS_DRIVEN, _kmsDriven);

        // SQLiteDatabase.insert returns the new row id, or -1 on failure; that value is dropped
        // here, so callers cannot tell whether the row was stored.
        db.insert(DATABASE_TABLE, null, cv);
    }

    /**
     * Returns at most one row, whichever one SQLite yields first for this unordered LIMIT 1 query;
     * an empty table gives an empty list. The _id (column 0) and the photo (column 4) are left
     * unset, and selectPhoto fetches that photo with the same query.
     */
    public ArrayList<DutyDBModel> getonerow() {

        ArrayList<DutyDBModel> getSyncModelList = new ArrayList<>();

        Cursor myCursor = db.rawQuery(" SELECT * FROM " + DATABASE_TABLE + " LIMIT 1", null);
        if (myCursor.moveToFirst()) {
            do {
                DutyDBModel getSyncModel = new DutyDBModel();
                getSyncModel.setLatlong(myCursor.getString(1));
                getSyncModel.setStatusremarks(myCursor.getString(2));
                getSyncModel.setLocationDetails(myCursor.getString(3));
                getSyncModel.setTime(myCursor.getString(5));
                getSyncModel.set_batteryStatus(myCursor.getString(6));
                getSyncModel.set_dataStatus(myCursor.getString(7));
                getSyncModel.setPunchaction(myCursor.getString(8));
                getSyncModel.setGetVersionName(myCursor.getString(9));
                getSyncModel.setDeviceDetails(myCursor.getString(10));
                getSyncModel.setLastCheckInId(myCursor.getString(11));
                getSyncModel.setIsOffline(myCursor.getString(12));
                getSyncModel.setLocationStatus(myCursor.getString(13));
                getSyncModel.setKmsDriven(myCursor.getString(14));
                getSyncModelList.add(getSyncModel);
            } while (myCursor.moveToNext());
        }
        myCursor.close();
        return getSyncModelList;
    }

    /**
     * Reads only column 4, userPhoto, from the same LIMIT 1 query as getonerow, so the photo
     * string is fetched apart from the other fields.
     */
    public ArrayList<DutyDBModel> selectPhoto() {

        ArrayList<DutyDBModel> getSyncModelList = new ArrayList<>();

        String selectQuery = "SELECT * FROM " + DATABASE_TABLE + " LIMIT 1";
        Cursor myCursor = db.rawQuery(selectQuery, null);
        if (myCursor.moveToFirst()) {
            do {
                DutyDBModel getSyncModel = new DutyDBModel();
                getSyncModel.setBase64imgUserPhoto(myCursor.getString(4));
                getSyncModelList.add(getSyncModel);
            } while (myCursor.moveToNext());
        }
        myCursor.close();
        return getSyncModelList;
    }
///delete*********************************************************************

    public void singledelet() {
        // The subquery picks one _id with the same unordered LIMIT 1 as getonerow and selectPhoto;
        // on an empty table it yields nothing and no row is deleted.
        String query = " DELETE " + " from " + DATABASE_TABLE + " where " + COLUMN_ID + " IN " + " (SELECT " + COLUMN_ID + " from " + DATABASE_TABLE + " limit 1)";
        db.execSQL(query);
    }




    /**
     * Returns every row with all fifteen columns, including _id as a string, which can be passed
     * to getSingleRecord or singleDelete.
     */
    public ArrayList<DutyDBModel> GetrowAll() {

        ArrayList<DutyDBModel> getSyncModelList = new ArrayList<>();

        Cursor myCursor = db.rawQuery(" SELECT * FROM " + DATABASE_TABLE, null);
        if (myCursor.moveToFirst()) {
            // Works like the do/while loops elsewhere: moveToFirst already guards the empty case,
            // and moveToNext at the end of the body advances until isAfterLast.
            while (!myCursor.isAfterLast()) {
                DutyDBModel getSyncModel = new DutyDBModel();
                getSyncModel.setColumnId(myCursor.getString(0));
                getSyncModel.setLatlong(myCursor.getString(1));
                getSyncModel.setStatusremarks(myCursor.getString(2));
                getSyncModel.setLocationDetails(myCursor.getString(3));
                getSyncModel.setBase64imgUserPhoto(myCursor.getString(4));
                getSyncModel.setTime(myCursor.getString(5));
                getSyncModel.set_batteryStatus(myCursor.getString(6));
                getSyncModel.set_dataStatus(myCursor.getString(7));
                getSyncModel.setPunchaction(myCursor.getString(8));
                getSyncModel.setGetVersionName(myCursor.getString(9));
                getSyncModel.setDeviceDetails(myCursor.getString(10));
                getSyncModel.setLastCheckInId(myCursor.getString(11));
                getSyncModel.setIsOffline(myCursor.getString(12));
                getSyncModel.setLocationStatus(myCursor.getString(13));
                getSyncModel.setKmsDriven(myCursor.getString(14));
                getSyncModelList.add(getSyncModel);
                myCursor.moveToNext();
            }
        }
        myCursor.close();
        return getSyncModelList;
    }


    /**
     * The id is bound as a parameter rather than concatenated. With a null id, String.valueOf
     * gives the text "null", no _id matches, and the list is empty. Unlike GetrowAll, the returned
     * model has no column id set.
     */
    public ArrayList<DutyDBModel> getSingleRecord(String id) {

        ArrayList<DutyDBModel> getSyncModelList = new ArrayList<>();

        String selectQuery = "SELECT * FROM " + DATABASE_TABLE + " WHERE " + COLUMN_ID + " =?";

        Cursor myCursor = db.rawQuery(selectQuery, new String[]{String.valueOf(id)});
        if (myCursor.moveToFirst()) {
            do {
                DutyDBModel getSyncModel = new DutyDBModel();
                getSyncModel.setLatlong(myCursor.getString(1));
                getSyncModel.setStatusremarks(myCursor.getString(2));
                getSyncModel.setLocationDetails(myCursor.getString(3));
                getSyncModel.setBase64imgUserPhoto(myCursor.getString(4));
                getSyncModel.setTime(myCursor.getString(5));
                getSyncModel.set_batteryStatus(myCursor.getString(6));
                getSyncModel.set_dataStatus(myCursor.getString(7));
                getSyncModel.setPunchaction(myCursor.getString(8));
                getSyncModel.setGetVersionName(myCursor.getString(9));
                getSyncModel.setDeviceDetails(myCursor.getString(10));
                getSyncModel.setLastCheckInId(myCursor.getString(11));
                getSyncModel.setIsOffline(myCursor.getString(12));
                getSyncModel.setLocationStatus(myCursor.getString(13));
                getSyncModel.setKmsDriven(myCursor.getString(14));
                getSyncModelList.add(getSyncModel);
            } while (myCursor.moveToNext());
        }
        myCursor.close();
        return getSyncModelList;
    }


    //retrieves the number of entri(Total Count) in datatabase
    public long QueryNumEntries() {
        // Opens its own handle from the helper instead of using the db field, so the count works
        // before open(); the local variable shadows that field.
        SQLiteDatabase db = DBHelper.getReadableDatabase();
        // Counts all rows in the table and gives 0 when it is empty.
        return DatabaseUtils.queryNumEntries(db, DATABASE_TABLE);
    }

    public void singleDelete(String row_id) {

        // Deletes by _id with a bound argument; execSQL returns nothing, so a missing id is not
        // reported, unlike the int count from singleDelete in FineReportingOfflineDatabase.
        db.execSQL(" DELETE " +
                " FROM " + DATABASE_TABLE +
                " WHERE " +
                COLUMN_ID + " =?", new Object[]{row_id});
    }

    /**
     * The returned cursor stays open; the caller owns it and must close it.
     */
    public Cursor raw() {
        return DBHelper.getReadableDatabase().rawQuery("SELECT * FROM " + DATABASE_TABLE, new String[0]);
    }

    /**
     * Ties DATABASE_NAME and DATABASE_VERSION to SQLiteOpenHelper, which calls onCreate when the
     * file is new and onUpgrade when the stored version is lower than DATABASE_VERSION.
     */
    public static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {

            // An SQLException here is only printed, so a failed create leaves no table and later
            // queries fail with their own errors.
            try {
                db.execSQL(DATABASE_CREATE);
            } catch (SQLException e) {
                e.printStackTrace();
            }

        }


        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.w(TAG, "Upgrading database from version " +
                    oldVersion + " to " +
                    newVersion + ", which will destroy all old data");
            // Every stored row is dropped before onCreate rebuilds an empty table.
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
            onCreate(db);

        }

    }

}
