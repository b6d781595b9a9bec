/*
 * Stores site-visit check-in records in a local SQLite table so they can be kept while offline and
 * read back or removed later. The nested helper creates the table on first open and drops and
 * recreates it when the schema version rises. The outer class keeps one writable handle, set by
 * open(), and most read, insert and delete methods go through it. Readers map cursor columns to
 * SiteVisitDBModel by position, so they depend on the column order in DATABASE_CREATE.
 * selectsingle and selectPhoto each read part of the row that the LIMIT 1 query returns, and
 * singledelet uses the same LIMIT 1 pick to remove a row.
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

import com.lantarel.smarterp.models.SiteVisitDBModel;

import java.util.ArrayList;

public class SiteVisitOfflineDatabase {

    /**
     * Null until open() runs. singledelet, insertRecord, selectsingle, getSingleRecord,
     * selectPhoto, getallrow and singleDelete all use this field, so each one throws
     * NullPointerException if it is called before open().
     */
    private SQLiteDatabase db;
    private final DatabaseHelper DBHelper;
    private static final String TAG = SiteVisitOfflineDatabase.class.getSimpleName();

    private static final String DATABASE_NAME = "SiteVisitDB";
    private static final String DATABASE_TABLE = "SiteVisit";
    /**
     * Raising this number makes onUpgrade run on the next open, which drops every stored row.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String COLUMN_ID = "_id";
    private static final String COLUMN_CHECKIN_TYPE = "checkInType";
    private static final String COLUMN_REASONID = "reasonId";
    private static final String COLUMN_CLIENT_SITE_ID = "clientSiteId";
    private static final String COLUMN_LATLONG = "latLong";
    private static final String COLUMN_checkListQusId = "checkListQusId";
    private static final String COLUMN_checkListRes = "checkListRes";
    private static final String COLUMN_noReason = "noReason";
    private static final String COLUMN_REMARKS = "Remarks";
    private static final String COLUMN_EQUIPMENT = "Equipment";
    private static final String COLUMN_LOCATION_DETAILS = "locationDetails";
    private static final String COLUMN_USER_PHOTO = "userPhoto";
    private static final String COLUMN_Asset_1 = "assetsPhoto1";
    private static final String COLUMN_Asset_2 = "assetsPhoto2";
    private static final String COLUMN_Asset_3 = "assetsPhoto3";
    private static final String COLUMN_Asset_4 = "assetsPhoto4";
    private static final String COLUMN_TIME = "time";
    private static final String COLUMN_VERSION_NAME = "versionName";
    private static final String COLUMN_BATTERY_STATUS = "batteryStatus";
    private static final String COLUMN_DATA_STATUS = "dataStatus";
    private static final String COLUMN_DEVICE_DETAILS = "deviceDetails";
    private static final String COLUMN_IS_OFFLINE = "isOffline";
    private static final String COLUMN_LOCATION_STATUS = "locationStatus";

    /**
     * Columns after _id have no declared type, so SQLite gives them no affinity and keeps each
     * value exactly as it was bound. This order also fixes the cursor indices used by the readers:
     * _id is 0, checkInType is 1, userPhoto is 11, assetsPhoto1 to assetsPhoto4 are 12 to 15, time
     * is 16 and locationStatus is 22. If a column is added or moved, every getString index below
     * must change to match.
     */
    private static final String DATABASE_CREATE = "create table if not exists SiteVisit(_id integer primary key " +
            "autoincrement," + COLUMN_CHECKIN_TYPE + "," + COLUMN_REASONID + "," + COLUMN_CLIENT_SITE_ID + "," +
            COLUMN_LATLONG + "," + COLUMN_checkListQusId + "," +
            COLUMN_checkListRes + "," + COLUMN_noReason +
            "," + COLUMN_REMARKS + "," + COLUMN_EQUIPMENT +
            "," + COLUMN_LOCATION_DETAILS + "," + COLUMN_USER_PHOTO +
            "," + COLUMN_Asset_1 + "," + COLUMN_Asset_2 + "," + COLUMN_Asset_3 + "," + COLUMN_Asset_4
            + "," + COLUMN_TIME + "," + COLUMN_VERSION_NAME + "," + COLUMN_BATTERY_STATUS + "," + COLUMN_DATA_STATUS + "," + COLUMN_DEVICE_DETAILS + "," + COLUMN_IS_OFFLINE + "," + COLUMN_LOCATION_STATUS
            + ");";

    /**
     * Opens or creates the database file named DATABASE_NAME and runs onCreate or onUpgrade when
     * the schema version requires it.
     */
    public static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context ctx) {

            super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
        }


        @Override
        public void onCreate(SQLiteDatabase db) {
            // onCreate runs only when the file has no schema yet. A failing statement is printed
            // and swallowed, so opening the database still succeeds.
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
            // Drops the table before recreating it, so every saved visit is lost on upgrade.
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
            onCreate(db);
        }
    }

    public SiteVisitOfflineDatabase(Context ctx) {
        // Building the object does not open the database; open() must be called before the methods
        // that use db.
        this.DBHelper = new DatabaseHelper(ctx);
    }

    public void singledelet() {
        // The subquery picks one _id with LIMIT 1, the same pick that selectsingle and selectPhoto
        // use. On an empty table nothing is deleted.
        db.execSQL("DELETE from  SiteVisit where _id IN(SELECT _id from  SiteVisit limit 1)");
    }

    public SiteVisitOfflineDatabase open() throws SQLException {
        // On the first call this creates or upgrades the file through the helper. It returns this
        // so calls can be chained, as in new SiteVisitOfflineDatabase(ctx).open().
        db = DBHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        // Closes the helper's database. The db field still points at the closed handle, so open()
        // must be called again before the object is reused.
        DBHelper.close();
    }

    //----to insert record into sqlite db in form of Base 64 encoded string-----
    public void insertRecord(String CheckinType,String ReasonId,
                             String clientSiteId,String LatLong
            ,String CheckListQusId,String CheckListRes,String NoReason ,String Remarks,
   String Equipment,String LocationDetails,String UserPhoto,
   String AssetsPhoto1,String AssetsPhoto2,String AssetsPhoto3,String AssetsPhoto4,
   String Time,String VersionName,String BatteryStatus,String dataStatus,String deviceDetails,
                             String isOffline, String locationStatus) {
        // Each argument goes into its own column, and a null argument is stored as SQL NULL.
        ContentValues values = new ContentValues();
        values.put(COLUMN_CHECKIN_TYPE, CheckinType);
        values.put(COLUMN_REASONID, ReasonId);
        values.put(COLUMN_CLIENT_SITE_ID, clientSiteId);
        values.put(COLUMN_LATLONG, LatLong);
        values.put(COLUMN_checkListQusId, CheckListQusId);
        values.put(COLUMN_checkListRes, CheckListRes);
        values.put(COLUMN_noReason, NoReason);
        values.put(COLUMN_REMARKS, Remarks);
        values.put(COLUMN_EQUIPMENT, Equipment);
        values.put(COLUMN_LOCATION_DETAILS, LocationDetails);
        values.put(COLUMN_USER_PHOTO, UserPhoto);
        values.put(COLUMN_Asset_1, AssetsPhoto1);
        values.put(COLUMN_Asset_2, AssetsPhoto2);
        values.put(COLUMN_Asset_3, AssetsPhoto3);
        values.put(COLUMN_Asset_4, AssetsPhoto4);
        values.put(COLUMN_TIME, Time);
        values.put(COLUMN_VERSION_NAME, VersionName);
        values.put(COLUMN_BATTERY_STATUS, BatteryStatus);
        values.put(COLUMN_DATA_STATUS, dataStatus);
        values.put(COLUMN_DEVICE_DETAILS, deviceDetails);
        values.put(COLUMN_IS_OFFLINE, isOffline);
        values.put(COLUMN_LOCATION_STATUS, locationStatus);

        // insert returns the new rowid, or -1 on failure without throwing. That value is not
        // passed back to the caller.
        db.insert(DATABASE_TABLE, null, values);
    }


    //----------to retrieving single record from sqlite db in form of Base 64 encoded string-----
    public ArrayList<SiteVisitDBModel> selectsingle() {
        // The list holds at most one model and is empty when the table is empty. The model gets
        // every column except _id and the four asset photos at 12 to 15, which selectPhoto reads
        // from the same row.
        ArrayList<SiteVisitDBModel> allphotodata = new ArrayList<>();
        Cursor cur = db.rawQuery("SELECT * FROM SiteVisit LIMIT 1", null);
        if (cur.moveToFirst()) {
            do {

                SiteVisitDBModel masterModul = new SiteVisitDBModel();
                masterModul.setCheckintype(cur.getString(1));
                masterModul.setReasonId(cur.getString(2));
                masterModul.setClientSiteId(cur.getString(3));
                masterModul.setmLatLong(cur.getString(4));
                masterModul.setCheckListQusId(cur.getString(5));
                masterModul.setCheckListRes(cur.getString(6));
                masterModul.setNoReason(cur.getString(7));
                masterModul.setEtRemarks(cur.getString(8));
                masterModul.setEquipment(cur.getString(9));
                masterModul.setLocationDetails(cur.getString(10));
                masterModul.setBase64imgUserPhoto(cur.getString(11));
                // The index jumps from 11 to 16 because 12 to 15 hold the asset photos, which this
                // method skips.
                masterModul.setTime(cur.getString(16));
                masterModul.setGetVersionName(cur.getString(17));
                masterModul.setBatteryStatus(cur.getString(18));
                masterModul.setDataStatus(cur.getString(19));
                masterModul.setDeviceDetails(cur.getString(20));
                masterModul.setIsOffline(cur.getString(21));
                masterModul.setLocationStatus(cur.getString(22));

                allphotodata.add(masterModul);
            } while (cur.moveToNext());

        }
        cur.close();
        return allphotodata;
    }

    //--------to get single record from sqlite db from particular Id----
    public ArrayList<SiteVisitDBModel> getSingleRecord(String pkId) {
        ArrayList<SiteVisitDBModel> allphotodata = new ArrayList<>();
        String selectQuery = " SELECT * FROM SiteVisit WHERE _id = ?";
        // pkId is bound as text. Because _id is an INTEGER PRIMARY KEY, SQLite applies numeric
        // affinity to text compared with it, so "7" matches row 7. A null pkId becomes "null"
        // through String.valueOf, matches nothing and gives an empty list. Since _id is unique,
        // the list never holds more than one model.
        Cursor cur = db.rawQuery(selectQuery, new String[]{String.valueOf(pkId)});
        if (cur.moveToFirst()) {
            do {

                SiteVisitDBModel masterModul = new SiteVisitDBModel();
                // Index 0 (_id) is not copied, unlike in getallrow, so the caller keeps the key it
                // passed in.
                masterModul.setCheckintype(cur.getString(1));
                masterModul.setReasonId(cur.getString(2));
                masterModul.setClientSiteId(cur.getString(3));
                masterModul.setmLatLong(cur.getString(4));
                masterModul.setCheckListQusId(cur.getString(5));
                masterModul.setCheckListRes(cur.getString(6));
                masterModul.setNoReason(cur.getString(7));
                masterModul.setEtRemarks(cur.getString(8));
                masterModul.setEquipment(cur.getString(9));
                masterModul.setLocationDetails(cur.getString(10));
                masterModul.setBase64imgUserPhoto(cur.getString(11));
                masterModul.setBase64imgAsset1(cur.getString(12));
                masterModul.setBase64imgAsset2(cur.getString(13));
                masterModul.setBase64imgAsset3(cur.getString(14));
                masterModul.setBase64imgAsset4(cur.getString(15));
                masterModul.setTime(cur.getString(16));
                masterModul.setGetVersionName(cur.getString(17));
                masterModul.setBatteryStatus(cur.getString(18));
                masterModul.setDataStatus(cur.getString(19));
                masterModul.setDeviceDetails(cur.getString(20));
                masterModul.setIsOffline(cur.getString(21));
                masterModul.setLocationStatus(cur.getString(22));


                allphotodata.add(masterModul);

            } while (cur.moveToNext());

        }
        cur.close();
        return allphotodata;
    }

    //------to retrieve single record from sqlite db in form of Base 64 encoded string-----
    public ArrayList<SiteVisitDBModel> selectPhoto() {
        ArrayList<SiteVisitDBModel> allphotodata = new ArrayList<>();
        // Runs the same LIMIT 1 query as selectsingle but calls only the four asset-photo setters.
        // No other setter is called on the model.
        Cursor cur = db.rawQuery("SELECT * FROM SiteVisit LIMIT 1", null);
        if (cur.moveToFirst()) {
            do {

                SiteVisitDBModel masterModul = new SiteVisitDBModel();

                masterModul.setBase64imgAsset1(cur.getString(12));
                masterModul.setBase64imgAsset2(cur.getString(13));
                masterModul.setBase64imgAsset3(cur.getString(14));
                masterModul.setBase64imgAsset4(cur.getString(15));

                allphotodata.add(masterModul);

            } while (cur.moveToNext());

        }
        cur.close();
        return allphotodata;
    }

    // ---to retrieve All saved records from SQLite db into arraylist--
    public ArrayList<SiteVisitDBModel> getallrow() {
        ArrayList<SiteVisitDBModel> allphotodata = new ArrayList<>();
        // Reads every row, with no ORDER BY, and loads every photo string of the table into the
        // list in one pass.
        Cursor cur = db.rawQuery("SELECT * FROM SiteVisit ", null);
        if (cur.moveToFirst()) {
            do {

                SiteVisitDBModel masterModul = new SiteVisitDBModel();
                // This is the only reader that copies _id, the key that getSingleRecord and
                // singleDelete take.
                masterModul.setColumnId(cur.getString(0));
                masterModul.setCheckintype(cur.getString(1));
                masterModul.setReasonId(cur.getString(2));
                masterModul.setClientSiteId(cur.getString(3));
                masterModul.setmLatLong(cur.getString(4));
                masterModul.setCheckListQusId(cur.getString(5));
                masterModul.setCheckListRes(cur.getString(6));
                masterModul.setNoReason(cur.getString(7));
                masterModul.setEtRemarks(cur.getString(8));
                masterModul.setEquipment(cur.getString(9));
                masterModul.setLocationDetails(cur.getString(10));
                masterModul.setBase64imgUserPhoto(cur.getString(11));
                masterModul.setBase64imgAsset1(cur.getString(12));
                masterModul.setBase64imgAsset2(cur.getString(13));
                masterModul.setBase64imgAsset3(cur.getString(14));
                masterModul.setBase64imgAsset4(cur.getString(15));
                masterModul.setTime(cur.getString(16));
                masterModul.setGetVersionName(cur.getString(17));
                masterModul.setBatteryStatus(cur.getString(18));
                masterModul.setDataStatus(cur.getString(19));
                masterModul.setDeviceDetails(cur.getString(20));
                masterModul.setIsOffline(cur.getString(21));
                masterModul.setLocationStatus(cur.getString(22));

                allphotodata.add(masterModul);

            } while (cur.moveToNext());

        }
        cur.close();
        return allphotodata;
    }

    public long QueryNumEntries() {
        // Takes its own handle from the helper, so this works without open(). The local db hides
        // the field of the same name.
        SQLiteDatabase db = DBHelper.getReadableDatabase();
        // queryNumEntries runs SELECT COUNT(*) on the table, so it returns 0 for an empty table.
        long count = DatabaseUtils.queryNumEntries(db, DATABASE_TABLE);
        return count;
    }

    public void singleDelete(String key) {
        // The key is bound and compared to _id the same way as in getSingleRecord. An unknown or
        // null key deletes nothing.
        db.execSQL("DELETE from  SiteVisit where _id = ?", new Object[]{String.valueOf(key)});
    }

    public Cursor raw() {
        // Uses its own handle from the helper, so this also works without open().
        SQLiteDatabase db = DBHelper.getReadableDatabase();
        // The returned cursor is still open, and the caller must close it. Its columns follow the
        // order in DATABASE_CREATE.
        Cursor c = db.rawQuery("SELECT * FROM SiteVisit", new String[]{});
        return c;
    }
}
