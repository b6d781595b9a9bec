/*
 * Stores follow-up entries for leads in one local SQLite table and reads them back filtered by
 * lead, action, status, date or sync state. Callers create an instance, call open() to fill the db
 * field with a writable database, then insert, update, delete or query through it, and call
 * close() when done. insertRecord rewrites each follow-up date into yyyy-MM-dd text, which lets
 * the date queries compare plain strings in calendar order. The isSyncFlag column tracks upload
 * state: getSyncRecords returns rows marked FALSE and updateRecord marks a row TRUE. Every query
 * maps result columns back to model objects by fixed position rather than by name.
 */
package com.lantarel.smarterp.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.lantarel.smarterp.models.AddFollowUps;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Each instance owns its own helper and database handle, so an open() on one instance does not
 * open another.
 */
public class AddFollowUpsDB {

    private static final String TAG = "DBAdapter";


    /**
     * Renaming the file or table makes the helper create a new, empty one, and earlier rows are no
     * longer read.
     */
    private static final String DATABASE_NAME = "AddFolowUpsDB";
    private static final String DATABASE_TABLE = "AddFolowUpsTbl";
    /**
     * Raising this number makes the helper call onUpgrade on the next open, and that drops the
     * table with all its rows.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * These names must match the literal column names spelled out in DATABASE_CREATE, because the
     * create statement does not use the constants.
     */
    private static final String COLUMN_ID = "_id";
    private static final String COLUMN_UUID = "uuid";
    private static final String COLUMN_LEAD_UUID = "lead_uuid";
    private static final String COLUMN_ACTION = "actn";
    private static final String COLUMN_NOTE = "note";
    private static final String COLUMN_DATE = "date";
    private static final String COLUMN_CREATED_DATE = "createdDate";
    private static final String COLUMN_FOLLOWUP_STATUS = "followup_status";
    private static final String COLUMN_FOLLOWUP_STATUS_REMARK = "followup_status_remark";
    private static final String COLUMN_FOLLOWUP_STATUS_CHANG_DATE = "f_status_chng_date";
    private static final String COLUMN_IS_SYNC_FLAG = "isSyncFlag";

    /**
     * Last column of the table, read back at cursor position 11.
     */
    private static final String COLUMN_TIME = "time";


    /**
     * The column order here fixes the cursor positions 0 to 11 that every query reads. uuid and
     * lead_uuid are NOT NULL, so a row with either missing is not stored. The autoincrement key
     * keeps its counter in SQLITE_SEQUENCE, which deleteAllRecords resets. Dates, status and the
     * sync flag are all stored as text.
     */
    private static final String DATABASE_CREATE =
            "create table if not exists " + DATABASE_TABLE + "(_id integer primary key autoincrement, "
                    + "uuid VARCHAR not Null,"
                    + "lead_uuid VARCHAR not Null,"
                    + "actn VARCHAR ,"
                    + "note VARCHAR ,"
                    + "date VARCHAR ,"
                    + "createdDate VARCHAR ,"
                    + "followup_status VARCHAR ,"
                    + "followup_status_remark VARCHAR ,"
                    + "f_status_chng_date VARCHAR ,"
                    + "isSyncFlag VARCHAR ,"
                    + "time VARCHAR"
                    + ");";

    /**
     * Built in the constructor, but the database file is not opened until open() calls it.
     */
    private final DatabaseHelper DBHelper;
    /**
     * Stays null until open() runs, so every insert, update, delete and query depends on open()
     * having been called first.
     */
    private SQLiteDatabase db;

    public AddFollowUpsDB(Context ctx) {
        DBHelper = new DatabaseHelper(ctx);
    }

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
            Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
                    + newVersion + ", which will destroy all old data");
            // Dropping before recreating throws away every stored follow-up, so a version bump
            // clears all local data rather than migrating it.
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
            onCreate(db);
        }
    }

    //open
    public AddFollowUpsDB open() throws SQLException {
        // The first call creates the file and runs onCreate, or runs onUpgrade on a version
        // change. Returning this lets a caller chain new AddFollowUpsDB(ctx).open().
        db = DBHelper.getWritableDatabase();
        return this;
    }

    //close
    public void close() {
        // Closes the database opened by the helper; the db field still points to it, so open()
        // must run again before further calls.
        DBHelper.close();
    }

    // Converts a "dd MMM yyyy" date into "yyyy-MM-dd"
    public String getDateFormat(String dateS) {
        // Returns an empty string both for null input and for text that does not parse, because
        // the parse exception is swallowed and d1 stays null.
        Date d1;
        if (dateS != null) {
            // Locale.US makes the three-letter month names parse in English whatever the device
            // language. Both formatters are created per call, so no instance is shared between
            // threads.
            SimpleDateFormat sdf1 = new SimpleDateFormat("dd MMM yyyy", Locale.US);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            d1 = null;
            try {
                d1 = sdf1.parse(dateS);
            } catch (Exception ex) {
            }
            // The output puts the year first with a two-digit month and day, so Mar becomes 03 and
            // a one-digit day such as 5 becomes 05. This is what makes the text comparisons in
            // getMissedRecord and getUpcomingRecord follow calendar order.
            return d1 != null ? sdf.format(d1) : "";
        } else return "";
    }

    //---insert follow-ups into the database---
    public void insertRecord(ArrayList<AddFollowUps> arrAddFollowUps) {


        // One ContentValues is reused for every item; all eleven columns are put on each pass, so
        // no value carries over from the previous item. An empty list inserts nothing.
        ContentValues initialValues = new ContentValues();
        for (AddFollowUps item : arrAddFollowUps) {
            initialValues.put(COLUMN_UUID, item.getUuid());
            initialValues.put(COLUMN_LEAD_UUID, item.getLead_guid());
            initialValues.put(COLUMN_ACTION, item.getAction());
            initialValues.put(COLUMN_NOTE, item.getNote());
            // Only this date is normalised; the created date and the status-change date are stored
            // exactly as the model holds them.
            initialValues.put(COLUMN_DATE, getDateFormat(item.getDate()));
            initialValues.put(COLUMN_CREATED_DATE, item.getCreatedOn());
            initialValues.put(COLUMN_FOLLOWUP_STATUS, item.getFollowup_status());
            initialValues.put(COLUMN_FOLLOWUP_STATUS_REMARK, item.getFollowup_status_remark());
            initialValues.put(COLUMN_FOLLOWUP_STATUS_CHANG_DATE, item.getF_status_chnge_date());
            initialValues.put(COLUMN_IS_SYNC_FLAG, item.getSyncFlag());
            initialValues.put(COLUMN_TIME, item.getTime());

            // _id is left out so SQLite assigns it. A row that breaks a NOT NULL column is
            // reported through insert's return value rather than an exception, so the loop goes on
            // with the next item.
            db.insert(DATABASE_TABLE, null, initialValues);
        }
    }

    /**
     * Matches on uuid, so every row sharing that uuid is changed and an unknown uuid changes
     * nothing. Passing FALSE as syncFlag makes the row show up again in getSyncRecords.
     */
    public void updateFollowupStatus(String uuid, String Fstatus, String Fremark, String FDate, String syncFlag) {

        ContentValues initialValues = new ContentValues();
        initialValues.put(COLUMN_FOLLOWUP_STATUS, Fstatus);
        initialValues.put(COLUMN_FOLLOWUP_STATUS_REMARK, Fremark);
        initialValues.put(COLUMN_FOLLOWUP_STATUS_CHANG_DATE, FDate);
        initialValues.put(COLUMN_IS_SYNC_FLAG, syncFlag);


        db.update(DATABASE_TABLE, initialValues, COLUMN_UUID + " = ? ", new String[]{uuid});
    }

    public void updateRecord(String uuid) {
        ContentValues initialValues = new ContentValues();
        // SQLite compares this text case-sensitively, so the exact spellings TRUE and FALSE used
        // here and in getSyncRecords must stay in step.
        initialValues.put(COLUMN_IS_SYNC_FLAG, "TRUE");

        db.update(DATABASE_TABLE, initialValues, COLUMN_UUID + " = ? ", new String[]{uuid});

    }

    public void deleteAllRecords() {
        // Removing the table's entry from SQLITE_SEQUENCE resets the autoincrement counter, so
        // after the rows are deleted new _id values start again from 1.
        db.delete("SQLITE_SEQUENCE", "NAME = ?", new String[]{DATABASE_TABLE});
        db.delete(DATABASE_TABLE, null, null);
    }

    //---retrieves all the follow-ups---
    public ArrayList<AddFollowUps> getAllRecords() {

        ArrayList<AddFollowUps> records = new ArrayList<>();

        // Select All Query
        String selectQuery = "SELECT  * FROM " + DATABASE_TABLE;

        // SELECT * returns columns in the order of DATABASE_CREATE, which the position-based reads
        // below depend on.
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                AddFollowUps obj = new AddFollowUps();
                // Position 0 is _id and is skipped; positions 1 to 11 follow the create statement,
                // so adding or reordering a column means changing this block in every query
                // method.
                obj.setUuid(cursor.getString(1));
                obj.setLead_guid(cursor.getString(2));
                obj.setAction(cursor.getString(3));
                obj.setNote(cursor.getString(4));
                obj.setDate(cursor.getString(5));
                obj.setCreatedOn(cursor.getString(6));
                obj.setFollowup_status(cursor.getString(7));
                obj.setFollowup_status_remark(cursor.getString(8));
                obj.setF_status_chnge_date(cursor.getString(9));
                obj.setSyncFlag(cursor.getString(10));
                obj.setTime(cursor.getString(11));

                //Add obj to list
                records.add(obj);
            } while (cursor.moveToNext());
        }

        // The cursor is closed only after all rows have been copied into model objects, so the
        // returned list does not depend on it.
        cursor.close();
        return records;
    }

    /**
     * Returns rows whose flag is exactly FALSE; a row whose flag is NULL matches neither this
     * query nor a TRUE check.
     */
    public ArrayList<AddFollowUps> getSyncRecords() {

        ArrayList<AddFollowUps> records = new ArrayList<>();

        String[] str = new String[]{
                "FALSE"
        };


        String selectQuery = "SELECT * FROM " + DATABASE_TABLE + " WHERE " +
                COLUMN_IS_SYNC_FLAG + " = ? ";

        Cursor cursor = db.rawQuery(selectQuery, str);

        if (cursor.moveToFirst()) {
            do {
                AddFollowUps obj = new AddFollowUps();
                obj.setUuid(cursor.getString(1));
                obj.setLead_guid(cursor.getString(2));
                obj.setAction(cursor.getString(3));
                obj.setNote(cursor.getString(4));
                obj.setDate(cursor.getString(5));
                obj.setCreatedOn(cursor.getString(6));
                obj.setFollowup_status(cursor.getString(7));
                obj.setFollowup_status_remark(cursor.getString(8));
                obj.setF_status_chnge_date(cursor.getString(9));
                obj.setSyncFlag(cursor.getString(10));
                obj.setTime(cursor.getString(11));

                //Add obj to list
                records.add(obj);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return records;
    }

    public ArrayList<AddFollowUps> getCallRecords(String lead_uuid) {

        ArrayList<AddFollowUps> records = new ArrayList<>();

        // Values are bound to the placeholders in array order: lead, then action, then status.
        String[] str = new String[]{
                lead_uuid,
                "Call",
                "TAKEN"
        };


        String selectQuery = "SELECT * FROM " + DATABASE_TABLE + " WHERE " +
                COLUMN_LEAD_UUID + " = ? AND " +
                COLUMN_ACTION + " = ?" +
                "AND " + COLUMN_FOLLOWUP_STATUS + " = ?";

        Cursor cursor = db.rawQuery(selectQuery, str);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                AddFollowUps obj = new AddFollowUps();
                obj.setUuid(cursor.getString(1));
                obj.setLead_guid(cursor.getString(2));
                obj.setAction(cursor.getString(3));
                obj.setNote(cursor.getString(4));
                obj.setDate(cursor.getString(5));
                obj.setCreatedOn(cursor.getString(6));
                obj.setFollowup_status(cursor.getString(7));
                obj.setFollowup_status_remark(cursor.getString(8));
                obj.setF_status_chnge_date(cursor.getString(9));
                obj.setSyncFlag(cursor.getString(10));
                obj.setTime(cursor.getString(11));

                //Add obj to list
                records.add(obj);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return records;
    }

    /**
     * Same filter as getCallRecords but for the Meeting action, still limited to the TAKEN status.
     */
    public ArrayList<AddFollowUps> getMeetingRecords(String lead_uuid) {

        ArrayList<AddFollowUps> records = new ArrayList<>();

        String[] str = new String[]{
                lead_uuid,
                "Meeting",
                "TAKEN"
        };


        String selectQuery = "SELECT * FROM " + DATABASE_TABLE + " WHERE " +
                COLUMN_LEAD_UUID + " = ? AND " +
                COLUMN_ACTION + " = ?" +
                "AND " + COLUMN_FOLLOWUP_STATUS + " = ?";

        Cursor cursor = db.rawQuery(selectQuery, str);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                AddFollowUps obj = new AddFollowUps();
                obj.setUuid(cursor.getString(1));
                obj.setLead_guid(cursor.getString(2));
                obj.setAction(cursor.getString(3));
                obj.setNote(cursor.getString(4));
                obj.setDate(cursor.getString(5));
                obj.setCreatedOn(cursor.getString(6));
                obj.setFollowup_status(cursor.getString(7));
                obj.setFollowup_status_remark(cursor.getString(8));
                obj.setF_status_chnge_date(cursor.getString(9));
                obj.setSyncFlag(cursor.getString(10));
                obj.setTime(cursor.getString(11));

                //Add obj to list
                records.add(obj);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return records;
    }

    /**
     * Returns every row for the given lead, which may be several rows or an empty list.
     */
    public ArrayList<AddFollowUps> getSingleRecords(String lead_uuid) {

        ArrayList<AddFollowUps> records = new ArrayList<>();

        String[] str = new String[]{
                lead_uuid

        };


        String selectQuery = "SELECT * FROM " + DATABASE_TABLE + " WHERE " +
                COLUMN_LEAD_UUID + " = ? ";

        Cursor cursor = db.rawQuery(selectQuery, str);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                AddFollowUps obj = new AddFollowUps();
                obj.setUuid(cursor.getString(1));
                obj.setLead_guid(cursor.getString(2));
                obj.setAction(cursor.getString(3));
                obj.setNote(cursor.getString(4));
                obj.setDate(cursor.getString(5));
                obj.setCreatedOn(cursor.getString(6));
                obj.setFollowup_status(cursor.getString(7));
                obj.setFollowup_status_remark(cursor.getString(8));
                obj.setF_status_chnge_date(cursor.getString(9));
                obj.setSyncFlag(cursor.getString(10));
                obj.setTime(cursor.getString(11));

                //Add obj to list
                records.add(obj);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return records;
    }

    public ArrayList<AddFollowUps> getDateWiseRecord(String NextDate, String status, String Action) {

        ArrayList<AddFollowUps> records = new ArrayList<>();

        // The method takes status before Action, but the array lists Action before status to
        // follow the placeholder order in the query.
        String[] str = new String[]{
                NextDate,
                Action,
                status

        };


        // The date must match exactly, so NextDate has to be in the same yyyy-MM-dd form that
        // insertRecord stores.
        String selectQuery = "SELECT * FROM " + DATABASE_TABLE + " WHERE " +
                COLUMN_DATE + " = ? AND " +
                COLUMN_ACTION + " = ? AND " +
                COLUMN_FOLLOWUP_STATUS + " = ?";

        Cursor cursor = db.rawQuery(selectQuery, str);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                AddFollowUps obj = new AddFollowUps();
                obj.setUuid(cursor.getString(1));
                obj.setLead_guid(cursor.getString(2));
                obj.setAction(cursor.getString(3));
                obj.setNote(cursor.getString(4));
                obj.setDate(cursor.getString(5));
                obj.setCreatedOn(cursor.getString(6));
                obj.setFollowup_status(cursor.getString(7));
                obj.setFollowup_status_remark(cursor.getString(8));
                obj.setF_status_chnge_date(cursor.getString(9));
                obj.setSyncFlag(cursor.getString(10));
                obj.setTime(cursor.getString(11));

                //Add obj to list
                records.add(obj);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return records;
    }

    /**
     * Covers every action; only the date and the status narrow the result.
     */
    public ArrayList<AddFollowUps> getMissedRecord(String NextDate, String status) {

        ArrayList<AddFollowUps> records = new ArrayList<>();

        String[] str = new String[]{
                NextDate,
                status

        };


        // Text comparison works as date comparison because every stored date has the same fixed
        // width: for two dates in one year, month 02 is less than 03 at the first differing
        // character.
        String selectQuery = "SELECT * FROM " + DATABASE_TABLE + " WHERE " +
                COLUMN_DATE + " < ? AND " +
                COLUMN_FOLLOWUP_STATUS + " = ?";

        Cursor cursor = db.rawQuery(selectQuery, str);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                AddFollowUps obj = new AddFollowUps();
                obj.setUuid(cursor.getString(1));
                obj.setLead_guid(cursor.getString(2));
                obj.setAction(cursor.getString(3));
                obj.setNote(cursor.getString(4));
                obj.setDate(cursor.getString(5));
                obj.setCreatedOn(cursor.getString(6));
                obj.setFollowup_status(cursor.getString(7));
                obj.setFollowup_status_remark(cursor.getString(8));
                obj.setF_status_chnge_date(cursor.getString(9));
                obj.setSyncFlag(cursor.getString(10));
                obj.setTime(cursor.getString(11));

                //Add obj to list
                records.add(obj);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return records;
    }

    public ArrayList<AddFollowUps> getUpcomingRecord(String NextDate, String status, String Action) {

        ArrayList<AddFollowUps> records = new ArrayList<>();

        String[] str = new String[]{
                NextDate,
                Action,
                status

        };


        // Strictly later than NextDate; a row dated exactly NextDate appears in neither this nor
        // getMissedRecord, only in getDateWiseRecord.
        String selectQuery = "SELECT * FROM " + DATABASE_TABLE + " WHERE " +
                COLUMN_DATE + " > ? AND " +
                COLUMN_ACTION + " = ? AND " +
                COLUMN_FOLLOWUP_STATUS + " = ?";

        Cursor cursor = db.rawQuery(selectQuery, str);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                AddFollowUps obj = new AddFollowUps();
                obj.setUuid(cursor.getString(1));
                obj.setLead_guid(cursor.getString(2));
                obj.setAction(cursor.getString(3));
                obj.setNote(cursor.getString(4));
                obj.setDate(cursor.getString(5));
                obj.setCreatedOn(cursor.getString(6));
                obj.setFollowup_status(cursor.getString(7));
                obj.setFollowup_status_remark(cursor.getString(8));
                obj.setF_status_chnge_date(cursor.getString(9));
                obj.setSyncFlag(cursor.getString(10));
                obj.setTime(cursor.getString(11));

                //Add obj to list
                records.add(obj);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return records;
    }

    /**
     * Matches the given status exactly across all leads, actions and dates; the status value comes
     * entirely from the caller.
     */
    public ArrayList<AddFollowUps> getUnTakenFollowups(String Status) {

        ArrayList<AddFollowUps> records = new ArrayList<>();

        String[] str = new String[]{
                Status
        };


        String selectQuery = "SELECT * FROM " + DATABASE_TABLE + " WHERE " +
                COLUMN_FOLLOWUP_STATUS + " = ?";

        Cursor cursor = db.rawQuery(selectQuery, str);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                AddFollowUps obj = new AddFollowUps();
                obj.setUuid(cursor.getString(1));
                obj.setLead_guid(cursor.getString(2));
                obj.setAction(cursor.getString(3));
                obj.setNote(cursor.getString(4));
                obj.setDate(cursor.getString(5));
                obj.setCreatedOn(cursor.getString(6));
                obj.setFollowup_status(cursor.getString(7));
                obj.setFollowup_status_remark(cursor.getString(8));
                obj.setF_status_chnge_date(cursor.getString(9));
                obj.setSyncFlag(cursor.getString(10));
                obj.setTime(cursor.getString(11));

                //Add obj to list
                records.add(obj);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return records;
    }


}
