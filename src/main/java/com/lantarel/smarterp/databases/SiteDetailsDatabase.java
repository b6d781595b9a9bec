/*
 * Stores site details in a local SQLite table on Android and reads them back as SiteDetails lists.
 * The constructor only builds the helper. open() must run before insertRecord, getAllRecords,
 * getSites, deleteAllRecords or getFulfilmentDate, because they all use the shared db field, which
 * stays null until then. QueryNumEntries asks the helper for its own readable handle instead of
 * using db. close() closes the helper and its handles.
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

import com.lantarel.smarterp.models.SiteDetails;

import java.util.ArrayList;

public class SiteDetailsDatabase {

    private static final String TAG = "SiteDetailsDB";

    private final static String DATABASE_NAME = "SiteDetailsdb";
    private final static int DATABASE_VERSION = 1;

    // TABLES
    private final static String DATABASE_TABLE = "SiteDetailstbl";

    // COLUMNS
    private final static String COLUMN_ID = "_id";
    private final static String COLUMN_SITE_ID = "siteId";
    private final static String COLUMN_SITE_NAME = "siteName";
    private final static String COLUMN_FULFILMENT_DATE = "fulfilment_date";
    private final static String COLUMN_SITE_ADDRESS = "siteAddress";
    private final static String COLUMN_SITE_ZONE = "siteZone";
    private final static String COLUMN_SITE_STRENGTH = "siteStrength";



    /**
     * The column order fixes cursor positions: _id is 0, then siteId 1, siteName 2,
     * fulfilment_date 3, siteAddress 4, siteZone 5 and siteStrength 6. The readers below fetch
     * values by these numbers, so adding or reordering columns here shifts what they read.
     */
    private static final String DATABASE_CREATE =
            "create table if not exists "
                    + DATABASE_TABLE
                    + "("
                    + BaseColumns._ID
                    + " integer primary key autoincrement, "

                    + COLUMN_SITE_ID + " VARCHAR not Null,"
                    + COLUMN_SITE_NAME + " VARCHAR,"
                    + COLUMN_FULFILMENT_DATE + " VARCHAR,"
                    + COLUMN_SITE_ADDRESS + " VARCHAR,"
                    + COLUMN_SITE_ZONE + " VARCHAR,"
                    + COLUMN_SITE_STRENGTH + " VARCHAR" +
                    ");";

    private final DatabaseHelper DBHelper;
    /**
     * Set only by open(). It is shared by every record method, so calling one of them before
     * open() finds it null.
     */
    private SQLiteDatabase db;

    public SQLiteDatabase getDb() throws SQLException {
        return db;
    }

    public static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        /**
         * This runs only when the helper first creates the database file. A failing CREATE is
         * printed and not rethrown, so the file can exist without the table.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            try {
                db.execSQL(DATABASE_CREATE);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        /**
         * Any change to DATABASE_VERSION drops the table and recreates it empty, so all stored
         * rows are lost.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.w(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
            onCreate(db);

        }
    }

    /**
     * Constructor - takes the context to allow the database to be
     * opened/created
     *
     */
    public SiteDetailsDatabase(Context ctx) {
        DBHelper = new DatabaseHelper(ctx);
    }

    //Opening database
    public SiteDetailsDatabase open() throws SQLException {
        db = DBHelper.getWritableDatabase();
        return this;
    }

    /**
     * This works without open(), because it gets a readable handle straight from the helper. The
     * count includes every row, duplicates too.
     */
    public long QueryNumEntries(){
        // Returns the number of rows in the sitedetails table.
        SQLiteOpenHelper sitedetailsDbHelper = DBHelper;
        SQLiteDatabase SiteDetail = sitedetailsDbHelper.getReadableDatabase();
        long count = DatabaseUtils.queryNumEntries(SiteDetail, DATABASE_TABLE);
        return count;
    }

    //closing database
    public void close() {
        DBHelper.close();
    }

    public void insertRecord(ArrayList<SiteDetails> siteDetails) {
        try {

            // One ContentValues is reused for every row. Each pass overwrites all six keys, so no
            // value carries over from the previous site.
            ContentValues values = new ContentValues();
            for (SiteDetails site_Details : siteDetails) {
                values.put(COLUMN_SITE_ID, site_Details.getSiteId());
                values.put(COLUMN_SITE_NAME, site_Details.getSiteName());
                values.put(COLUMN_FULFILMENT_DATE, site_Details.getFulfilmentDate());
                values.put(COLUMN_SITE_ADDRESS,site_Details.getSiteAddress());
                values.put(COLUMN_SITE_ZONE,site_Details.getSiteZone());
                values.put(COLUMN_SITE_STRENGTH,site_Details.getSiteStrength());

                // Each insert runs on its own, outside a transaction. SQLiteDatabase.insert
                // returns -1 instead of throwing when a row fails, for example when siteId is null
                // against its NOT NULL rule. That row is skipped, and the others still go in.
                db.insert(DATABASE_TABLE, null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ArrayList<SiteDetails> getAllRecords() {

        ArrayList<SiteDetails> sitedetailsList = new ArrayList<>();
// Select All Query
        String selectQuery = "SELECT  * FROM " + DATABASE_TABLE;

        // Indices 1 to 6 below follow the column order in DATABASE_CREATE and skip _id at 0.
        Cursor cursor = db.rawQuery(selectQuery, null);
// looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                SiteDetails site_Details = new SiteDetails();

                site_Details.setSiteId(cursor.getString(1));
                site_Details.setSiteName(cursor.getString(2));
                site_Details.setFulfilmentDate(cursor.getString(3));
                site_Details.setSiteAddress(cursor.getString(4));
                site_Details.setSiteZone(cursor.getString(5));
                site_Details.setSiteStrength(cursor.getString(6));

                // Adding site to list
                sitedetailsList.add(site_Details);
            } while (cursor.moveToNext());
        }

        cursor.close();
        // return site list
        return sitedetailsList;

    }

    /**
     * Same query and column mapping as getAllRecords, so it yields the same list.
     */
    public ArrayList<SiteDetails> getSites() {
        ArrayList<SiteDetails> sitedetailsList = new ArrayList<>();
// Select All Query
        String selectQuery = "SELECT * FROM " + DATABASE_TABLE;

        Cursor cursor = db.rawQuery(selectQuery, null);
// looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                SiteDetails site_Details = new SiteDetails();

                site_Details.setSiteId(cursor.getString(1));
                site_Details.setSiteName(cursor.getString(2));
                site_Details.setFulfilmentDate(cursor.getString(3));
                site_Details.setSiteAddress(cursor.getString(4));
                site_Details.setSiteZone(cursor.getString(5));
                site_Details.setSiteStrength(cursor.getString(6));

                // Adding site to list
                sitedetailsList.add(site_Details);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return sitedetailsList;
    }


    //deleting all entries in  database
    public void deleteAllRecords() {
        try {
        // Removing this table's row from SQLITE_SEQUENCE resets the autoincrement counter. After
        // the delete below, the next inserted row gets _id 1 again.
        db.delete("SQLITE_SEQUENCE", "NAME = ?", new String[]{DATABASE_TABLE});
        db.delete(DATABASE_TABLE, null, null); }
        catch (Exception e){
            e.printStackTrace();
        }

    }

    //Checks whether any site has a fulfilment date on or before the given date
    public boolean getFulfilmentDate(String s) {
        ArrayList<SiteDetails> module_list = new ArrayList<>();
        // The columns are VARCHAR, so <= compares text, not numbers or dates: "10" <= "9" is true.
        // The result is chronological only if stored dates and s use a fixed-width, year-first
        // format.
        String selectQuery = "SELECT * FROM " + DATABASE_TABLE + " WHERE fulfilment_date<= ?";

        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(s)});
        // True when at least one row matches. A row whose fulfilment_date is null never matches,
        // because a comparison with NULL is not true in SQL.
        boolean found = cursor.getCount() > 0;
        cursor.close();
        return found;
    }





}
