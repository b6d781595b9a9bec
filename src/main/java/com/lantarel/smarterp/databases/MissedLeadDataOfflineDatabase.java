/*
 * Keeps lead records offline in one SQLite table, with one TEXT column per lead field plus an
 * autoincrement _id, and reads them back as LeadDetailDBModel objects. A caller builds the class,
 * calls open() to put the writable database into the shared db field, then inserts, queries or
 * deletes, and finally calls close(). The nested helper creates the table on first use and drops
 * and recreates it when DATABASE_VERSION rises. The read methods take columns by position, so they
 * depend on the column order fixed in DATABASE_CREATE. Row counting opens its own handle through
 * the helper and does not need open().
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

import com.lantarel.smarterp.models.LeadDetailDBModel;

import java.util.ArrayList;

public class MissedLeadDataOfflineDatabase {


    /**
     * Column index 0. The read methods start at index 1 and never copy _id into the model, while
     * singledelet selects rows by it.
     */
    private static final String KEY_ROWID = "_id";

    /**
     * Stored as TEXT with no unique constraint. Inserting the same leadId twice keeps both rows,
     * and a lookup by that id returns both.
     */
    private static final String KEY_LEADID = "leadId";

    private static final String KEY_leadClientName = "clientName";
    private static final String KEY_leadCCName = "contactPerson";

    private static final String KEY_lEADPHONE = "Phone";
    private static final String KEY_lEADEMAIL = "Email";

    private static final String KEY_lEADDESIGNATION = "Designation";
    private static final String KEY_lEADTELEPHONE = "Telephone";

    private static final String KEY_lEADSOURCEID = "leadSourceID";
    private static final String KEY_lEADSOURCEVALUE = "leadSourceValue";

    private static final String KEY_lEADSTAGEID = "leadStageID";
    private static final String KEY_lEADSTAGEVALUE = "leadStageValue";

    private static final String KEY_AREA = "area";
    private static final String KEY_ADDRESS = "address";
    private static final String KEY_PINCODE = "pinCode";

    private static final String KEY_RENEWALDATE = "renewalDate";
    private static final String KEY_COMAPNYSIZE = "companySizeValue";
    private static final String KEY_INDUSTRYTYPE = "industryTypeValue";
    private static final String KEY_INDUSTRYTYPEID = "leadIndustryTypeID";

    private static final String KEY_WEBSITE = "website";
    private static final String KEY_BUSINESSAMT = "businessAmt";
    private static final String KEY_BUDDYACCOMPANIED = "buddyAccompanied";
    private static final String KEY_CURRENTVENDOR = "currentVendor";
    private static final String KEY_REMARK = "remarks";

    private static final String KEY_PROPOSALDATE = "proposalDate";
    private static final String KEY_COMPANY_PROFILE_DATE = "compProfileDate";
    private static final String KEY_EXPECTED_CLOSURE_DATE = "exptClosureDate";

    private static final String KEY_LEADASSIGNEDTOID = "leadAssignedToID";
    private static final String KEY_LEADASSIGNEDTO = "leadAssignedValue";

    private static final String KEY_lEADSTATUSID = "leadStatusID";
    private static final String KEY_lEADSTATUSVALUE = "leadStatusValue";

    private static final String KEY_lEADCITYID = "leadCityID";
    private static final String KEY_CITY = "cityValue";

    private static final String TAG = MissedLeadDataOfflineDatabase.class.getSimpleName();


    /**
     * The table name is also the key of this table's row in SQLITE_SEQUENCE, which
     * deleteAllRecords removes.
     */
    private static final String
            DATABASE_NAME = "MissedLeadDetailsDB",
            DATABASE_TABLE = "MissedLeadDetailstbl";


    /**
     * Raising this value makes the helper run onUpgrade on the next open, and that deletes every
     * stored row.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * The positions here are the indexes the read methods use: _id is 0, leadId 1, clientName 2,
     * and so on up to leadAssignedToID 31 and leadAssignedValue 32. Inserting, removing or
     * reordering a column shifts every later index, so each getString call must change with it.
     * The "if not exists" clause leaves an existing table as it is.
     */
    private static final String DATABASE_CREATE =
            "create table if not exists " + DATABASE_TABLE + "("
                    + KEY_ROWID + " integer primary key autoincrement,"
                    + KEY_LEADID + " TEXT,"
                    + KEY_leadClientName + " TEXT,"
                    + KEY_lEADSTATUSVALUE + " TEXT,"
                    + KEY_lEADSTATUSID + " TEXT,"
                    + KEY_leadCCName + " TEXT,"
                    + KEY_lEADPHONE + " TEXT,"
                    + KEY_lEADEMAIL + " TEXT,"
                    + KEY_lEADDESIGNATION + " TEXT,"
                    + KEY_lEADTELEPHONE + " TEXT,"
                    + KEY_lEADSOURCEVALUE + " TEXT,"
                    + KEY_lEADSOURCEID + " TEXT,"
                    + KEY_lEADSTAGEVALUE + " TEXT,"
                    + KEY_lEADSTAGEID + " TEXT,"
                    + KEY_ADDRESS + " TEXT,"
                    + KEY_AREA + " TEXT,"
                    + KEY_PINCODE + " TEXT,"
                    + KEY_CITY + " TEXT,"
                    + KEY_lEADCITYID + " TEXT,"
                    + KEY_RENEWALDATE + " TEXT,"
                    + KEY_COMAPNYSIZE + " TEXT,"
                    + KEY_INDUSTRYTYPE + " TEXT,"
                    + KEY_INDUSTRYTYPEID + " TEXT,"
                    + KEY_WEBSITE + " TEXT,"
                    + KEY_BUSINESSAMT + " TEXT,"
                    + KEY_BUDDYACCOMPANIED + " TEXT,"
                    + KEY_CURRENTVENDOR + " TEXT,"
                    + KEY_REMARK + " TEXT,"
                    + KEY_PROPOSALDATE + " TEXT,"
                    + KEY_COMPANY_PROFILE_DATE + " TEXT,"
                    + KEY_EXPECTED_CLOSURE_DATE + " TEXT,"
                    + KEY_LEADASSIGNEDTOID + " TEXT,"
                    + KEY_LEADASSIGNEDTO + " TEXT);";


    /**
     * Created once in the constructor and kept for the object's whole life; both open() and
     * QueryNumEntries go through it.
     */
    private final DatabaseHelper DBHelper;

    /**
     * Null until open() assigns it. Insert, the three read methods and both deletes use it
     * directly, so calling any of them before open() throws a NullPointerException.
     */
    private SQLiteDatabase db;


    public MissedLeadDataOfflineDatabase(Context ctx) {
        DBHelper = new DatabaseHelper(ctx);
    }


    public static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            // A null factory gives default cursors. The file is not opened here: the first
            // getWritableDatabase or getReadableDatabase call opens it and runs onCreate or
            // onUpgrade as needed.
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {


            // An SQLException from the statement is printed to the stack trace and not passed back
            // to the helper.
            try {
                db.execSQL(DATABASE_CREATE);

            } catch (SQLException e) {
                e.printStackTrace();
            }


        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion,
                              int newVersion) {

            Log.w(TAG, "Upgrading database from version " + oldVersion
                    + " to "
                    + newVersion + ", which will destroy all old data");
            // Dropping and then calling onCreate rebuilds an empty table with the current schema,
            // so no stored rows survive an upgrade.
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
            onCreate(db);
        }
    }




    /**
     * The first call creates or upgrades the database file through the helper. Returning this lets
     * a caller chain construction and opening in one expression. If the file cannot be opened, the
     * exception from getWritableDatabase reaches the caller.
     */
    public MissedLeadDataOfflineDatabase open() throws SQLException {
        db = DBHelper.getWritableDatabase();
        return this;
    }

    /**
     * Closing the helper closes the database that db refers to. The field still holds that closed
     * handle, so open() must run again before any further insert, query or delete.
     */
    public void close() {
        DBHelper.close();
    }


    /**
     * Every argument is a positional String, and each one is placed by its column key, so the
     * parameter order does not need to match the table. The last two arrive as assigned value and
     * then assigned ID, the reverse of the table's order. A null argument is stored as SQL NULL
     * and reads back as null. Existing rows are not checked, so a repeated leadId adds a second
     * row.
     */
    public void insertRecord(String leadId, String clientName, String leadStatusValue,
                             String leadStatusId, String contactPerson, String phone,
                             String email, String designation, String telephone,
                             String leadSourceValue, String leadSourceId, String leadStageValue,
                             String leadStageId, String address, String area,
                             String pinCode, String cityValue, String leadCityId,
                             String renewalDate, String companySizeValue, String industryTypeValue,
                             String leadIndustryTypeId, String website, String businessAmt,
                             String buddyAccompanied, String currentVendor, String remarks,
                             String proposalDate, String compProfileDate, String exptClosureDate,
                             String leadAssignedValue, String leadAssignedToId) {

        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_LEADID, leadId);
        initialValues.put(KEY_leadClientName, clientName);
        initialValues.put(KEY_lEADSTATUSVALUE, leadStatusValue);
        initialValues.put(KEY_lEADSTATUSID, leadStatusId);
        initialValues.put(KEY_leadCCName, contactPerson);
        initialValues.put(KEY_lEADPHONE, phone);
        initialValues.put(KEY_lEADEMAIL, email);
        initialValues.put(KEY_lEADDESIGNATION, designation);
        initialValues.put(KEY_lEADTELEPHONE, telephone);
        initialValues.put(KEY_lEADSOURCEVALUE, leadSourceValue);
        initialValues.put(KEY_lEADSOURCEID, leadSourceId);
        initialValues.put(KEY_lEADSTAGEVALUE, leadStageValue);
        initialValues.put(KEY_lEADSTAGEID, leadStageId);
        initialValues.put(KEY_ADDRESS, address);
        initialValues.put(KEY_AREA, area);
        initialValues.put(KEY_PINCODE, pinCode);
        initialValues.put(KEY_CITY, cityValue);
        initialValues.put(KEY_lEADCITYID, leadCityId);
        initialValues.put(KEY_RENEWALDATE, renewalDate);
        initialValues.put(KEY_COMAPNYSIZE, companySizeValue);
        initialValues.put(KEY_INDUSTRYTYPE, industryTypeValue);
        initialValues.put(KEY_INDUSTRYTYPEID, leadIndustryTypeId);
        initialValues.put(KEY_WEBSITE, website);
        initialValues.put(KEY_BUSINESSAMT, businessAmt);
        initialValues.put(KEY_BUDDYACCOMPANIED, buddyAccompanied);
        initialValues.put(KEY_CURRENTVENDOR, currentVendor);
        initialValues.put(KEY_REMARK, remarks);
        initialValues.put(KEY_PROPOSALDATE, proposalDate);
        initialValues.put(KEY_COMPANY_PROFILE_DATE, compProfileDate);
        initialValues.put(KEY_EXPECTED_CLOSURE_DATE, exptClosureDate);
        initialValues.put(KEY_LEADASSIGNEDTO, leadAssignedValue);
        initialValues.put(KEY_LEADASSIGNEDTOID, leadAssignedToId);
        // insert reports a failure by returning -1 instead of throwing. That value is not passed
        // back, because the method returns void.
        db.insert(DATABASE_TABLE, null, initialValues);

    }

    /**
     * Returns every row whose leadId equals the argument as text, so the list may hold none, one
     * or several models. Unlike the other readers, this one copies columns 2 to 32 and does not
     * read column 1 into the model.
     */
    public ArrayList<LeadDetailDBModel> getMissedLeadDetailsFromLeadID(String leadID) {
        Log.i("Lead ", " offline id " + leadID);

        ArrayList<LeadDetailDBModel> arrayList = new ArrayList<>();
        // The id is bound through the ? placeholder rather than spliced into the SQL text, so
        // quotes or other special characters in it need no escaping.
        String Query = "SELECT * FROM " + DATABASE_TABLE + " WHERE " + KEY_LEADID + " = ?";
        // A null id matches no row.
        if (leadID == null) {
            return arrayList;
        }
        Cursor cursor = db.rawQuery(Query, new String[]{leadID});

        LeadDetailDBModel items;


        // moveToFirst returns false on an empty result. The loop is then skipped and the empty
        // list is returned after the cursor is closed.
        if (cursor.moveToFirst()) {

            do {

                items = new LeadDetailDBModel();

                items.setdbClientName(cursor.getString(2));
                items.setdbleadstatusvaluee(cursor.getString(3));
                items.setdbleadstatusid(cursor.getString(4));
                items.setdbcontactName(cursor.getString(5));
                items.setdbphone(cursor.getString(6));
                items.setdbemail(cursor.getString(7));
                items.setdbdesignation(cursor.getString(8));
                items.setdbtelephone(cursor.getString(9));
                items.setdbleadsourcevalue(cursor.getString(10));
                items.setdbleadsourceid(cursor.getString(11));
                items.setdbleadstagevalue(cursor.getString(12));
                items.setdbleadstageid(cursor.getString(13));
                items.setdbaddress(cursor.getString(14));
                items.setdbarea(cursor.getString(15));
                items.setdbpincode(cursor.getString(16));
                items.setdbcityvalue(cursor.getString(17));
                items.setdbleadcityid(cursor.getString(18));
                items.setdbrenewalDate(cursor.getString(19));
                items.setdbcompanySize(cursor.getString(20));
                items.setdbindustryType(cursor.getString(21));
                items.setdbleadindustrytypeid(cursor.getString(22));
                items.setdbwebsite(cursor.getString(23));
                items.setdbbusinessAmount(cursor.getString(24));
                items.setdbbuddyAccompanied(cursor.getString(25));
                items.setdbcurrentVendor(cursor.getString(26));
                items.setdbremark(cursor.getString(27));
                items.setdbproposalDate(cursor.getString(28));
                items.setdbcompanyProfileDate(cursor.getString(29));
                items.setdbexpectedClosureDate(cursor.getString(30));
                // Index 32 is leadAssignedValue and 31 is leadAssignedToID, matching the table
                // order even though insertRecord takes them the other way round.
                items.setdbleadAssignedTo(cursor.getString(32));
                items.setdbleadAssignedToid(cursor.getString(31));

                arrayList.add(items);

            } while (cursor.moveToNext());

        }

        // Closing here releases the cursor once all rows are copied into models. The returned list
        // does not depend on the cursor.
        cursor.close();

        return arrayList;
    }

    /**
     * Worked case: if rows with _id 1 to 5 existed, the sequence row would hold 5 and the next
     * insert would get 6. Once that row and the data are deleted, the next insert gets _id 1.
     */
    public void deleteAllRecords() {
        // Reset the autoincrement counter, then clear the table.
        db.delete("SQLITE_SEQUENCE", "NAME = ?", new String[]{DATABASE_TABLE});
        // A null where clause with null arguments deletes every row in the table.
        db.delete(DATABASE_TABLE, null, null);

    }

    /**
     * LIMIT 1 with no ORDER BY returns at most one row, so the loop body runs at most once and the
     * list has size 0 or 1.
     */
    public ArrayList<LeadDetailDBModel> getonerow() {


        ArrayList<LeadDetailDBModel> arrayList = new ArrayList<>();
        String Query = " SELECT * FROM " + DATABASE_TABLE + " LIMIT 1";

        Cursor cursor = db.rawQuery(Query, null);
        LeadDetailDBModel items;

        if (cursor.moveToFirst()) {

            do {

                items = new LeadDetailDBModel();

                // The setters are called out of column order, with the ID fields set last. Each
                // call reads its own fixed index, so their order has no effect on the result.
                items.setdbleadid(cursor.getString(1));
                items.setdbClientName(cursor.getString(2));
                items.setdbleadstatusvaluee(cursor.getString(3));
                items.setdbcontactName(cursor.getString(5));
                items.setdbphone(cursor.getString(6));
                items.setdbemail(cursor.getString(7));
                items.setdbdesignation(cursor.getString(8));
                items.setdbtelephone(cursor.getString(9));
                items.setdbleadsourcevalue(cursor.getString(10));
                items.setdbleadstagevalue(cursor.getString(12));
                items.setdbaddress(cursor.getString(14));
                items.setdbarea(cursor.getString(15));
                items.setdbpincode(cursor.getString(16));
                items.setdbcityvalue(cursor.getString(17));
                items.setdbrenewalDate(cursor.getString(19));
                items.setdbcompanySize(cursor.getString(20));
                items.setdbindustryType(cursor.getString(21));
                items.setdbwebsite(cursor.getString(23));
                items.setdbbusinessAmount(cursor.getString(24));
                items.setdbbuddyAccompanied(cursor.getString(25));
                items.setdbcurrentVendor(cursor.getString(26));
                items.setdbremark(cursor.getString(27));
                items.setdbproposalDate(cursor.getString(28));
                items.setdbcompanyProfileDate(cursor.getString(29));
                items.setdbexpectedClosureDate(cursor.getString(30));
                items.setdbleadAssignedTo(cursor.getString(32));
                items.setdbleadstatusid(cursor.getString(4));
                items.setdbleadsourceid(cursor.getString(11));
                items.setdbleadstageid(cursor.getString(13));
                items.setdbleadcityid(cursor.getString(18));
                items.setdbleadAssignedToid(cursor.getString(31));
                items.setdbleadindustrytypeid(cursor.getString(22));

                arrayList.add(items);

            } while (cursor.moveToNext());

        }

        cursor.close();

        return arrayList;
    }

    public void singledelet() {
        // The subquery yields at most one _id, so at most one row is removed. On an empty table
        // the IN list is empty and the statement deletes nothing without raising an error.
        db.execSQL("DELETE from " + DATABASE_TABLE + " where _id IN (SELECT _id from " + DATABASE_TABLE + " limit 1)");
    }

    /**
     * Loads the whole table into memory as one model per row, in whatever order SQLite returns
     * rows without an ORDER BY. The list is empty when the table is.
     */
    public ArrayList<LeadDetailDBModel> GetrowAll() {

        ArrayList<LeadDetailDBModel> arrayList = new ArrayList<>();
        String Query = " SELECT * FROM " + DATABASE_TABLE;
        Cursor cursor = db.rawQuery(Query, null);
        LeadDetailDBModel items;
        if (cursor.moveToFirst()) {

            do {

                items = new LeadDetailDBModel();

                items.setdbleadid(cursor.getString(1));
                items.setdbClientName(cursor.getString(2));

                items.setdbleadstatusvaluee(cursor.getString(3));
                items.setdbcontactName(cursor.getString(5));
                items.setdbphone(cursor.getString(6));
                items.setdbemail(cursor.getString(7));
                items.setdbdesignation(cursor.getString(8));
                items.setdbtelephone(cursor.getString(9));
                items.setdbleadsourcevalue(cursor.getString(10));
                items.setdbleadstagevalue(cursor.getString(12));
                items.setdbaddress(cursor.getString(14));
                items.setdbarea(cursor.getString(15));
                items.setdbpincode(cursor.getString(16));
                items.setdbcityvalue(cursor.getString(17));
                items.setdbrenewalDate(cursor.getString(19));
                items.setdbcompanySize(cursor.getString(20));
                items.setdbindustryType(cursor.getString(21));
                items.setdbwebsite(cursor.getString(23));
                items.setdbbusinessAmount(cursor.getString(24));
                items.setdbbuddyAccompanied(cursor.getString(25));
                items.setdbcurrentVendor(cursor.getString(26));
                items.setdbremark(cursor.getString(27));
                items.setdbproposalDate(cursor.getString(28));
                items.setdbcompanyProfileDate(cursor.getString(29));
                items.setdbexpectedClosureDate(cursor.getString(30));
                items.setdbleadAssignedTo(cursor.getString(32));
                items.setdbleadstatusid(cursor.getString(4));
                items.setdbleadsourceid(cursor.getString(11));
                items.setdbleadstageid(cursor.getString(13));
                items.setdbleadcityid(cursor.getString(18));
                items.setdbleadAssignedToid(cursor.getString(31));
                items.setdbleadindustrytypeid(cursor.getString(22));

                arrayList.add(items);

            } while (cursor.moveToNext());


        }

        cursor.close();

        return arrayList;
    }

    public long QueryNumEntries() {
        // This local shadows the db field and is obtained from the helper, so the method works
        // whether or not open() was called. The helper normally returns the same connection that
        // getWritableDatabase opened.
        SQLiteDatabase db = DBHelper.getReadableDatabase();
        // queryNumEntries runs a COUNT(*) on the table and returns 0 when it is empty.
        return DatabaseUtils.queryNumEntries(db, DATABASE_TABLE);
    }


}
