/*
 * Stores fine reports offline in one SQLite table and returns them as FineReportingModel lists;
 * each report holds a site, an employee, an amount, a reason and an image string. The nested
 * DatabaseHelper creates the table. open() must be called before the methods that use the db
 * field, while QueryNumEntries and raw get their own handle. Rows are read back by column
 * position, so the column order in DATABASE_CREATE fixes every index used in the readers. Rows are
 * removed either by _id or as the single row a LIMIT 1 query yields.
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

import com.lantarel.smarterp.models.FineReportingModel;

import java.util.ArrayList;

public class FineReportingOfflineDatabase {

    private static final String COLUMN_ID = "_id";
    private static final String COLUMN_SITE_ID = "siteId";
    private static final String COLUMN_SITE_NAME = "siteName";
    private static final String COLUMN_DATE_TIME = "dateTime";
    private static final String COLUMN_EMPLOYEE_CODE = "employeeCode";
    private static final String COLUMN_EMPLOYEE_NAME = "employeeName";
    private static final String COLUMN_FINE_AMOUNT = "fineAmount";
    private static final String COLUMN_FINE_REASON = "fineReason";
    /**
     * Despite the constant's name, values are written to the siteImages column, position 8 in the
     * table.
     */
    private static final String COLUMN_EMPLOYEE_IMAGES = "siteImages";
    private static final String TAG = FineReportingOfflineDatabase.class.getSimpleName();
    private static final String DATABASE_NAME = "FineReportingDB";
    private static final String DATABASE_TABLE = "FineReportingtbl";
    private static final int DATABASE_VERSION = 1;
    /**
     * Positions as read back: _id 0, siteId 1, siteName 2, dateTime 3, employeeCode 4,
     * employeeName 5, fineAmount 6, fineReason 7, siteImages 8. Adding a column before siteImages
     * shifts the indexes every reader uses.
     */
    private static final String DATABASE_CREATE =
            "create table if not exists FineReportingtbl(_id integer primary key autoincrement,"
                    + "siteId TEXT,"
                    + "siteName TEXT,"
                    + "dateTime TEXT,"
                    + "employeeCode TEXT,"
                    + "employeeName TEXT,"
                    + "fineAmount TEXT,"
                    + "fineReason TEXT,"
                    + "siteImages TEXT"
                    + ");";

    private final DatabaseHelper DBHelper;
    /**
     * Stays null until open(); before that, insertRecord, the readers and both deletes throw a
     * NullPointerException.
     */
    private SQLiteDatabase db;

    public FineReportingOfflineDatabase(Context ctx) {
        DBHelper = new FineReportingOfflineDatabase.DatabaseHelper(ctx);
    }

    //---open database------------------------------------------------------------
    public FineReportingOfflineDatabase open() throws SQLException {
        // The first call runs DatabaseHelper.onCreate to build the table; returning this allows
        // chaining after the constructor.
        db = DBHelper.getWritableDatabase();
        return this;
    }

    //---close database-----------------------------------------------------------
    public void close() {
        // db keeps pointing at the now-closed database, so call open() again before any further
        // use.
        DBHelper.close();
    }

    //---insert a record into the table-------------------------------------------
    public void insertRecord(String siteId, String siteName, String dateTime, String employeeCode, String employeeName,
                             String fineAmount, String fineReason, String employeeImage) {
        // The arguments follow the table's column order, and employeeImage is stored in
        // siteImages.
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_SITE_ID, siteId);
        cv.put(COLUMN_SITE_NAME, siteName);
        cv.put(COLUMN_DATE_TIME, dateTime);
        cv.put(COLUMN_EMPLOYEE_CODE, employeeCode);
        cv.put(COLUMN_EMPLOYEE_NAME, employeeName);
        cv.put(COLUMN_FINE_AMOUNT, fineAmount);
        cv.put(COLUMN_FINE_REASON, fineReason);
        cv.put(COLUMN_EMPLOYEE_IMAGES, employeeImage);

        // The row id, or -1, returned by insert is not passed back, so a failed insert goes
        // unreported.
        db.insert(DATABASE_TABLE, null, cv);
    }

    /**
     * Yields at most one model, from whichever row an unordered LIMIT 1 returns. It includes _id
     * at index 0, so the model's id can be passed to singleDelete. An empty table returns an empty
     * list.
     */
    public ArrayList<FineReportingModel> getonerow() {

        ArrayList<FineReportingModel> getSyncModelList = new ArrayList<>();

        Cursor myCursor = db.rawQuery(" SELECT * FROM " + DATABASE_TABLE + " LIMIT 1", null);
        if (myCursor.moveToFirst()) {
            do {
                FineReportingModel getSyncModel = new FineReportingModel();
                getSyncModel.set_id(myCursor.getString(0));
                getSyncModel.setSiteId(myCursor.getString(1));
                getSyncModel.setSiteName(myCursor.getString(2));
                getSyncModel.setDateTime(myCursor.getString(3));
                getSyncModel.setEmployeeCode(myCursor.getString(4));
                getSyncModel.setEmployeeName(myCursor.getString(5));
                getSyncModel.setFineAmount(myCursor.getString(6));
                getSyncModel.setFineReason(myCursor.getString(7));
                getSyncModel.setEmployeeImage(myCursor.getString(8));
                getSyncModelList.add(getSyncModel);
            } while (myCursor.moveToNext());
        }
        myCursor.close();
        return getSyncModelList;
    }

    /**
     * Fills only the image string at index 8 from the same LIMIT 1 query.
     */
    public ArrayList<FineReportingModel> selectPhoto() {

        ArrayList<FineReportingModel> getSyncModelList = new ArrayList<>();

        String selectQuery = "SELECT * FROM " + DATABASE_TABLE + " LIMIT 1";
        Cursor myCursor = db.rawQuery(selectQuery, null);
        if (myCursor.moveToFirst()) {
            do {
                FineReportingModel getSyncModel = new FineReportingModel();
                getSyncModel.setEmployeeImage(myCursor.getString(8));
                getSyncModelList.add(getSyncModel);
            } while (myCursor.moveToNext());
        }
        myCursor.close();
        return getSyncModelList;
    }
///delete*********************************************************************

    public void singledelet() {
        // Removes the one row whose _id the LIMIT 1 subquery picks; nothing happens on an empty
        // table.
        String query = " DELETE " + " from " + DATABASE_TABLE + " where " + COLUMN_ID + " IN " + " (SELECT " + COLUMN_ID + " from " + DATABASE_TABLE + " limit 1)";
        db.execSQL(query);
    }




    /**
     * Returns every row with all nine columns; an empty table gives an empty list because
     * moveToFirst returns false.
     */
    public ArrayList<FineReportingModel> GetrowAll() {

        ArrayList<FineReportingModel> getSyncModelList = new ArrayList<>();

        Cursor myCursor = db.rawQuery(" SELECT * FROM " + DATABASE_TABLE, null);
        if (myCursor.moveToFirst()) {
            do {
                FineReportingModel getSyncModel = new FineReportingModel();
                getSyncModel.set_id(myCursor.getString(0));
                getSyncModel.setSiteId(myCursor.getString(1));
                getSyncModel.setSiteName(myCursor.getString(2));
                getSyncModel.setDateTime(myCursor.getString(3));
                getSyncModel.setEmployeeCode(myCursor.getString(4));
                getSyncModel.setEmployeeName(myCursor.getString(5));
                getSyncModel.setFineAmount(myCursor.getString(6));
                getSyncModel.setFineReason(myCursor.getString(7));
                getSyncModel.setEmployeeImage(myCursor.getString(8));
                getSyncModelList.add(getSyncModel);
            } while (myCursor.moveToNext());
        }
        myCursor.close();
        return getSyncModelList;
    }


    /**
     * Binds the id as a parameter. Because _id is the primary key, the list holds zero or one
     * model. A null id becomes the text "null" and matches nothing.
     */
    public ArrayList<FineReportingModel> getSingleRecord(String id) {

        ArrayList<FineReportingModel> getSyncModelList = new ArrayList<>();

        String selectQuery = "SELECT * FROM " + DATABASE_TABLE + " WHERE " + COLUMN_ID + " =?";

        Cursor myCursor = db.rawQuery(selectQuery, new String[]{String.valueOf(id)});
        if (myCursor.moveToFirst()) {
            do {
                FineReportingModel getSyncModel = new FineReportingModel();
                getSyncModel.set_id(myCursor.getString(0));
                getSyncModel.setSiteId(myCursor.getString(1));
                getSyncModel.setSiteName(myCursor.getString(2));
                getSyncModel.setDateTime(myCursor.getString(3));
                getSyncModel.setEmployeeCode(myCursor.getString(4));
                getSyncModel.setEmployeeName(myCursor.getString(5));
                getSyncModel.setFineAmount(myCursor.getString(6));
                getSyncModel.setFineReason(myCursor.getString(7));
                getSyncModel.setEmployeeImage(myCursor.getString(8));
                getSyncModelList.add(getSyncModel);
            } while (myCursor.moveToNext());
        }
        myCursor.close();
        return getSyncModelList;
    }


    //retrieves the number of entri(Total Count) in datatabase
    public long QueryNumEntries() {
        // Uses a fresh handle from the helper, shadowing the field, so counting works even before
        // open().
        SQLiteDatabase db = DBHelper.getReadableDatabase();
        return DatabaseUtils.queryNumEntries(db, DATABASE_TABLE);
    }

    public int singleDelete(String id) {
        String[] selectionArgs = {id};
        // Returns the number of rows deleted: 1 when the _id exists and 0 otherwise, since _id is
        // the primary key.
        return db.delete(DATABASE_TABLE, COLUMN_ID + " =? ", selectionArgs);
    }

    public Cursor raw() {
        // The caller receives an open cursor and must close it.
        return DBHelper.getReadableDatabase().rawQuery("SELECT * FROM " + DATABASE_TABLE, new String[0]);
    }


    /**
     * SQLiteOpenHelper calls onCreate for a new database file and onUpgrade when DATABASE_VERSION
     * exceeds the stored version.
     */
    public static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            try {
                // A failed create is only printed; later queries then fail on the missing table.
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
            // Drops all stored fine reports before onCreate rebuilds the table empty.
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
            onCreate(db);
        }
    }
}
