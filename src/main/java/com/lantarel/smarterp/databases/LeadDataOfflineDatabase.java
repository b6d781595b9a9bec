/*
 * Caches lead records in one SQLite table, with an autoincrement _id followed by 32 TEXT columns
 * that insertRecord fills from one argument each. The nested DatabaseHelper creates the table when
 * the database file is first created and drops and rebuilds it when DATABASE_VERSION rises. The
 * outer class holds one helper and a database handle. open() must set that handle before
 * insertRecord, the three queries or the delete methods run. The queries use SELECT * and read
 * values by column position, so they depend on the column order written in DATABASE_CREATE.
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

public class LeadDataOfflineDatabase {
    /**
     * Log tag used by onUpgrade, taken from the class name so it follows a rename.
     */
    private static final String TAG = LeadDataOfflineDatabase.class.getSimpleName();

    /**
     * Row key column: the integer primary key, filled by SQLite on insert; the lead's own id lives
     * in a separate, non-unique text column.
     */
    private static final String COLUMN_ID = "_id";
    /**
     * Not declared unique, so inserting the same lead twice leaves two rows, and a lookup by this
     * column can return several.
     */
    private static final String COLUMN_LEAD_ID = "leadId";
    private static final String COLUMN_ClIENT_NAME = "clientName";
    private static final String COLUMN_lEADSTATUSVALUE = "leadStatusValue";
    private static final String COLUMN_lEADSTATUSID = "leadStatusID";
    private static final String COLUMN_CONTACT_PERSON = "contactPerson";
    private static final String COLUMN_PHONE = "Phone";
    private static final String COLUMN_EMAIL = "Email";
    private static final String COLUMN_DESIGNATION = "Designation";
    private static final String COLUMN_TELEPHONE = "Telephone";
    private static final String COLUMN_lEADSOURCEVALUE = "leadSourceValue";
    private static final String COLUMN_lEADSOURCEID = "leadSourceID";
    private static final String COLUMN_LEADSTAGEVALUE = "leadStageValue";
    private static final String COLUMN_lEADSTAGEID = "leadStageID";
    private static final String COLUMN_ADDRESS = "address";
    private static final String COLUMN_AREA = "area";
    private static final String COLUMN_PINCODE = "pinCode";
    private static final String COLUMN_CITY = "cityValue";
    private static final String COLUMN_lEADCITYID = "leadCityID";
    private static final String COLUMN_RENEWALDATE = "renewalDate";
    private static final String COLUMN_COMPANYSIZE = "companySizeValue";
    private static final String COLUMN_INDUSTRYTYPE = "industryTypeValue";
    private static final String COLUMN_INDUSTRYTYPEID = "leadIndustryTypeID";
    private static final String COLUMN_WEBSITE = "website";
    private static final String COLUMN_BUSINESSAMT = "businessAmt";
    private static final String COLUMN_BUDDYACCOMPANIED = "buddyAccompanied";
    private static final String COLUMN_CURRENTVENDOR = "currentVendor";
    private static final String COLUMN_REMARK = "remarks";
    private static final String COLUMN_PROPOSALDATE = "proposalDate";
    private static final String COLUMN_COMPANY_PROFILE_DATE = "compProfileDate";
    private static final String COLUMN_EXPECTED_CLOSURE_DATE = "exptClosureDate";
    private static final String COLUMN_LEADASSIGNEDTOID = "leadAssignedToID";
    private static final String COLUMN_LEADASSIGNEDTO = "leadAssignedValue";

    // DATABASE NAME
    private static final String DATABASE_NAME = "LeadDetailsDB";
    // TABLE NAME
    private static final String DATABASE_TABLE = "LeadDetailstbl";
    //DATABASE VERSION
    private static final int DATABASE_VERSION = 1;

    /**
     * Column order here fixes the cursor positions the read methods use: 0 is _id, 1 leadId, 2
     * clientName and so on, up to 31 leadAssignedToID and 32 leadAssignedValue. Inserting a column
     * in the middle would shift every later index. Dates, amounts and ids are all stored as TEXT,
     * so SQLite applies no numeric or date ordering to them.
     */
    private static final String DATABASE_CREATE =
            "create table if not exists " + DATABASE_TABLE
                    + "(" + COLUMN_ID + " integer primary key autoincrement,"
                    + COLUMN_LEAD_ID + " TEXT," + COLUMN_ClIENT_NAME + " TEXT,"
                    + COLUMN_lEADSTATUSVALUE + " TEXT," + COLUMN_lEADSTATUSID + " TEXT,"
                    + COLUMN_CONTACT_PERSON + " TEXT," + COLUMN_PHONE + " TEXT,"
                    + COLUMN_EMAIL + " TEXT," + COLUMN_DESIGNATION + " TEXT,"
                    + COLUMN_TELEPHONE + " TEXT," + COLUMN_lEADSOURCEVALUE + " TEXT,"
                    + COLUMN_lEADSOURCEID + " TEXT," + COLUMN_LEADSTAGEVALUE + " TEXT,"
                    + COLUMN_lEADSTAGEID + " TEXT," + COLUMN_ADDRESS + " TEXT,"
                    + COLUMN_AREA + " TEXT," + COLUMN_PINCODE + " TEXT,"
                    + COLUMN_CITY + " TEXT," + COLUMN_lEADCITYID + " TEXT,"
                    + COLUMN_RENEWALDATE + " TEXT," + COLUMN_COMPANYSIZE + " TEXT,"
                    + COLUMN_INDUSTRYTYPE + " TEXT," + COLUMN_INDUSTRYTYPEID + " TEXT,"
                    + COLUMN_WEBSITE + " TEXT," + COLUMN_BUSINESSAMT + " TEXT,"
                    + COLUMN_BUDDYACCOMPANIED + " TEXT," + COLUMN_CURRENTVENDOR + " TEXT,"
                    + COLUMN_REMARK + " TEXT," + COLUMN_PROPOSALDATE + " TEXT,"
                    + COLUMN_COMPANY_PROFILE_DATE + " TEXT," + COLUMN_EXPECTED_CLOSURE_DATE + " TEXT,"
                    + COLUMN_LEADASSIGNEDTOID + " TEXT," + COLUMN_LEADASSIGNEDTO + " TEXT);" ;

    /**
     * One helper per instance; it owns the SQLite connection, and close() on it closes the handle
     * kept in db.
     */
    private final DatabaseHelper DBHelper;
    /**
     * Null until open() runs; every method except QueryNumEntries dereferences it and throws
     * NullPointerException if open() was skipped.
     */
    private SQLiteDatabase db;

    /**
     * Building the helper does not touch the file; the database is created or opened lazily on the
     * first getWritableDatabase or getReadableDatabase call.
     */
    public LeadDataOfflineDatabase(Context context) {
        DBHelper = new DatabaseHelper(context);
    }

    /**
     * Passing a null cursor factory makes SQLite return plain cursors. The name and version passed
     * to super decide which file is opened and whether onCreate or onUpgrade runs.
     */
    public static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        /**
         * Called by SQLiteOpenHelper only when the database file has no schema yet, inside the
         * helper's own transaction.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            // A failed CREATE is only printed, so the helper still reports the database as
            // created, and later inserts and queries fail against a missing table.
            try {
                db.execSQL(DATABASE_CREATE);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        /**
         * Runs when DATABASE_VERSION is higher than the version stored in the file, for example 1
         * to 2. Every cached row is discarded, not migrated.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
                    + newVersion + ", which will destroy all old data");
            // Dropping first lets onCreate rebuild the table with the current column list; because
            // the table is gone, its "if not exists" clause cannot keep the old layout.
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
            onCreate(db);
        }
    }

    //-----opens the database---
    public LeadDataOfflineDatabase open() throws SQLException {
        // A writable handle is needed because the same field serves inserts, deletes and reads.
        // The call can throw if the database cannot be opened for writing.
        db = DBHelper.getWritableDatabase();
        // Returning this allows chaining, as in new LeadDataOfflineDatabase(ctx).open().
        return this;
    }

    //----closes the database---
    public void close() {
        // Closes the shared connection. Another open() is needed before any method that uses db is
        // called again.
        DBHelper.close();
    }

    //---insert a lead record into the database---
    public void insertRecord(String leadID, String clientName, String leadStatusValue, String leadStatusID,
                             String contactPerson, String phoneNumber, String email,
                             String designation, String telephoneNumber, String leadSourceValue,
                             String leadSourceID, String leadStageValue, String leadStageID,
                             String address, String area, String pinCode, String cityValue, String leadCityID,
                             String renewalDate, String companySize, String industryType, String leadIndustryID, String website,
                             String businessAmount, String buddyAccompanied, String currentVender, String remark,
                             String proposalDate, String companyProfileDate,String expectedClosureDate,String leadAssignedTo,String leadAssignedToID ) {

        // Keys are column names, so the order of the put calls does not matter. A null argument is
        // stored as SQL NULL rather than as an empty string.
        ContentValues values = new ContentValues();
        values.put( COLUMN_LEAD_ID, leadID);
        values.put(COLUMN_ClIENT_NAME, clientName);
        values.put(COLUMN_lEADSTATUSVALUE, leadStatusValue);
        values.put(COLUMN_lEADSTATUSID,leadStatusID);
        values.put(COLUMN_CONTACT_PERSON, contactPerson);
        values.put(COLUMN_PHONE, phoneNumber);
        values.put(COLUMN_EMAIL, email);
        values.put(COLUMN_DESIGNATION, designation);
        values.put(COLUMN_TELEPHONE, telephoneNumber);
        values.put(COLUMN_lEADSOURCEVALUE, leadSourceValue);
        values.put(COLUMN_lEADSOURCEID, leadSourceID);
        values.put(COLUMN_LEADSTAGEVALUE, leadStageValue);
        values.put(COLUMN_lEADSTAGEID, leadStageID);
        values.put(COLUMN_ADDRESS, address);
        values.put(COLUMN_AREA, area);
        values.put(COLUMN_PINCODE, pinCode);
        values.put(COLUMN_CITY, cityValue);
        values.put(COLUMN_lEADCITYID, leadCityID);
        values.put(COLUMN_RENEWALDATE, renewalDate);
        values.put(COLUMN_COMPANYSIZE, companySize);
        values.put(COLUMN_INDUSTRYTYPE, industryType);
        values.put(COLUMN_INDUSTRYTYPEID, leadIndustryID);
        values.put(COLUMN_WEBSITE, website);
        values.put(COLUMN_BUSINESSAMT, businessAmount);
        values.put(COLUMN_BUDDYACCOMPANIED, buddyAccompanied);
        values.put(COLUMN_CURRENTVENDOR, currentVender);
        values.put(COLUMN_REMARK, remark);
        values.put(COLUMN_PROPOSALDATE, proposalDate);
        values.put(COLUMN_COMPANY_PROFILE_DATE, companyProfileDate);
        values.put(COLUMN_EXPECTED_CLOSURE_DATE, expectedClosureDate);
        values.put(COLUMN_LEADASSIGNEDTO,leadAssignedTo);
        values.put(COLUMN_LEADASSIGNEDTOID,leadAssignedToID);

        // The row id that insert returns is ignored. SQLiteDatabase.insert logs an error and
        // returns -1 on failure instead of throwing, so the caller is not told when a row was not
        // stored.
        db.insert(DATABASE_TABLE, null, values);
    }


    /**
     * Returns a list because leadId is not unique: every cached row for that id is mapped, in the
     * order SQLite returns them.
     */
    public ArrayList<LeadDetailDBModel> getLeadDetailsFromLeadID(String leadid) {
        Log.i("Lead "," offline id "+leadid);
        ArrayList<LeadDetailDBModel> leadDetailArrayList = new ArrayList<LeadDetailDBModel>();
        // a null id matches no row
        if (leadid == null) {
            return leadDetailArrayList;
        }

        // The id is bound through a ? placeholder, so quotes inside it cannot change the SQL.
        String selectQuery = "SELECT * FROM " + DATABASE_TABLE + " WHERE leadId = ?";
        String[] accountnumbe = {leadid};
        // rawQuery rejects a null bind argument, which is why the null check above has to run
        // before this call.
        Cursor cursor = db.rawQuery(selectQuery, accountnumbe);

        // moveToFirst is false on an empty result, so a lead with no cached rows gives an empty
        // list rather than null.
        if (cursor.moveToFirst()) {
            do {
                LeadDetailDBModel leadDetailDBModelobj = new LeadDetailDBModel();
                // Reading starts at index 2: position 0 is _id and position 1 is leadId, which
                // this method does not copy into the model. Each index is tied to
                // DATABASE_CREATE's order, for example 17 is cityValue and 18 is leadCityID.
                leadDetailDBModelobj.setdbClientName(cursor.getString(2));
                leadDetailDBModelobj.setdbleadstatusvaluee(cursor.getString(3));
                leadDetailDBModelobj.setdbleadstatusid(cursor.getString(4));
                leadDetailDBModelobj.setdbcontactName(cursor.getString(5));
                leadDetailDBModelobj.setdbphone(cursor.getString(6));
                leadDetailDBModelobj.setdbemail(cursor.getString(7));
                leadDetailDBModelobj.setdbdesignation(cursor.getString(8));
                leadDetailDBModelobj.setdbtelephone(cursor.getString(9));
                leadDetailDBModelobj.setdbleadsourcevalue(cursor.getString(10));
                leadDetailDBModelobj.setdbleadsourceid(cursor.getString(11));
                leadDetailDBModelobj.setdbleadstagevalue(cursor.getString(12));
                leadDetailDBModelobj.setdbleadstageid(cursor.getString(13));
                leadDetailDBModelobj.setdbaddress(cursor.getString(14));
                leadDetailDBModelobj.setdbarea(cursor.getString(15));
                leadDetailDBModelobj.setdbpincode(cursor.getString(16));
                leadDetailDBModelobj.setdbcityvalue(cursor.getString(17));
                leadDetailDBModelobj.setdbleadcityid(cursor.getString(18));
                leadDetailDBModelobj.setdbrenewalDate(cursor.getString(19));
                leadDetailDBModelobj.setdbcompanySize(cursor.getString(20));
                leadDetailDBModelobj.setdbindustryType(cursor.getString(21));
                leadDetailDBModelobj.setdbleadindustrytypeid(cursor.getString(22));
                leadDetailDBModelobj.setdbwebsite(cursor.getString(23));
                leadDetailDBModelobj.setdbbusinessAmount(cursor.getString(24));
                leadDetailDBModelobj.setdbbuddyAccompanied(cursor.getString(25));
                leadDetailDBModelobj.setdbcurrentVendor(cursor.getString(26));
                leadDetailDBModelobj.setdbremark(cursor.getString(27));
                leadDetailDBModelobj.setdbproposalDate(cursor.getString(28));
                leadDetailDBModelobj.setdbcompanyProfileDate((cursor.getString(29)));
                leadDetailDBModelobj.setdbexpectedClosureDate(cursor.getString(30));
                leadDetailDBModelobj.setdbleadAssignedTo(cursor.getString(31));
                leadDetailDBModelobj.setdbleadAssignedToid(cursor.getString(32));
                leadDetailArrayList.add(leadDetailDBModelobj);
            } while (cursor.moveToNext());
        }
        // Closing the cursor releases its window memory. The model objects already hold copies of
        // the strings, so the list stays valid afterwards.
        cursor.close();
        return leadDetailArrayList;
    }


    /**
     * Clears the whole cache and restarts _id numbering.
     */
    public void deleteAllRecords() {

        // Deleting this table's entry in SQLite's AUTOINCREMENT bookkeeping table resets its
        // counter. For example, after rows 1 to 5 are removed, the next insert gets _id 1 instead
        // of 6. The table exists because DATABASE_CREATE uses AUTOINCREMENT.
        db.delete("SQLITE_SEQUENCE", "NAME = ?", new String[]{DATABASE_TABLE});
        // A null where clause deletes every row.
        db.delete(DATABASE_TABLE, null, null);
    }

    //---removes the cached rows of one lead (before a list caches it again)---
    public void deleteRecord(String leadID) {
        // Matches on the lead's own id, not _id, so every duplicate row for that lead is removed
        // in one call.
        db.delete(DATABASE_TABLE, COLUMN_LEAD_ID + " = ?", new String[]{leadID});
    }

    /**
     * LIMIT 1 means the loop runs at most once, and the list holds zero or one model. Without
     * ORDER BY, which row comes back depends on how SQLite scans the table.
     */
    public ArrayList<LeadDetailDBModel> getonerow() {
        ArrayList<LeadDetailDBModel> leadDetailArrayList = new ArrayList<LeadDetailDBModel>();

        String selectQuery = " SELECT * FROM LeadDetailstbl LIMIT 1";
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                LeadDetailDBModel leadDetailDBModelobj = new LeadDetailDBModel();
                // Unlike getLeadDetailsFromLeadID, this copy starts at position 1 and so also
                // fills the lead id.
                leadDetailDBModelobj.setdbleadid(cursor.getString(1));
                leadDetailDBModelobj.setdbClientName(cursor.getString(2));
                leadDetailDBModelobj.setdbleadstatusvaluee(cursor.getString(3));
                leadDetailDBModelobj.setdbcontactName(cursor.getString(5));
                leadDetailDBModelobj.setdbphone(cursor.getString(6));
                leadDetailDBModelobj.setdbemail(cursor.getString(7));
                leadDetailDBModelobj.setdbdesignation(cursor.getString(8));
                leadDetailDBModelobj.setdbtelephone(cursor.getString(9));
                leadDetailDBModelobj.setdbleadsourcevalue(cursor.getString(10));
                leadDetailDBModelobj.setdbleadstagevalue(cursor.getString(12));
                leadDetailDBModelobj.setdbaddress(cursor.getString(14));
                leadDetailDBModelobj.setdbarea(cursor.getString(15));
                leadDetailDBModelobj.setdbpincode(cursor.getString(16));
                leadDetailDBModelobj.setdbcityvalue(cursor.getString(17));
                leadDetailDBModelobj.setdbrenewalDate(cursor.getString(19));
                leadDetailDBModelobj.setdbcompanySize(cursor.getString(20));
                leadDetailDBModelobj.setdbindustryType(cursor.getString(21));
                leadDetailDBModelobj.setdbwebsite(cursor.getString(23));
                leadDetailDBModelobj.setdbbusinessAmount(cursor.getString(24));
                leadDetailDBModelobj.setdbbuddyAccompanied(cursor.getString(25));
                leadDetailDBModelobj.setdbcurrentVendor(cursor.getString(26));
                leadDetailDBModelobj.setdbremark(cursor.getString(27));
                leadDetailDBModelobj.setdbproposalDate(cursor.getString(28));
                leadDetailDBModelobj.setdbcompanyProfileDate((cursor.getString(29)));
                leadDetailDBModelobj.setdbexpectedClosureDate(cursor.getString(30));
                leadDetailDBModelobj.setdbleadAssignedTo(cursor.getString(32));

                // The id columns are read in a separate group after the display values. The column
                // index, not the order of these calls, decides what each setter receives.
                leadDetailDBModelobj.setdbleadstatusid(cursor.getString(4));
                leadDetailDBModelobj.setdbleadsourceid(cursor.getString(11));
                leadDetailDBModelobj.setdbleadstageid(cursor.getString(13));
                leadDetailDBModelobj.setdbleadcityid(cursor.getString(18));
                leadDetailDBModelobj.setdbleadAssignedToid(cursor.getString(31));
                leadDetailDBModelobj.setdbleadindustrytypeid(cursor.getString(22));

                leadDetailArrayList.add(leadDetailDBModelobj);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return leadDetailArrayList;
    }

    /**
     * Removes one row chosen by an unordered LIMIT 1 subquery. Together with getonerow, this lets
     * a caller read one row and then delete one row, but the two statements pick the same row only
     * as long as SQLite scans the table the same way both times.
     */
    public void singledelet(){
        // The IN subquery is used because SQLite's plain DELETE accepts no LIMIT unless it is
        // built with that option. Deleting by _id keeps this to a single row even when several
        // rows share a leadId.
        String delete = "DELETE from LeadDetailstbl where _id IN (SELECT _id from LeadDetailstbl limit 1)";
        // execSQL returns nothing, so an empty table passes silently and the caller cannot tell
        // whether a row was removed.
        db.execSQL(delete);
    }

    /**
     * Loads every cached row into memory at once, one model per row, in SQLite's scan order. An
     * empty table gives an empty list.
     */
    public ArrayList<LeadDetailDBModel> GetrowAll() {
        ArrayList<LeadDetailDBModel> leadDetailArrayList = new ArrayList<LeadDetailDBModel>();

        // No WHERE clause, so duplicate rows for the same lead all appear.
        String selectQuery = " SELECT * FROM LeadDetailstbl";
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                LeadDetailDBModel leadDetailDBModelobj = new LeadDetailDBModel();
                // Field mapping is the same as in getonerow, position by position.
                leadDetailDBModelobj.setdbleadid(cursor.getString(1));
                leadDetailDBModelobj.setdbClientName(cursor.getString(2));
                leadDetailDBModelobj.setdbleadstatusvaluee(cursor.getString(3));
                leadDetailDBModelobj.setdbcontactName(cursor.getString(5));
                leadDetailDBModelobj.setdbphone(cursor.getString(6));
                leadDetailDBModelobj.setdbemail(cursor.getString(7));
                leadDetailDBModelobj.setdbdesignation(cursor.getString(8));
                leadDetailDBModelobj.setdbtelephone(cursor.getString(9));
                leadDetailDBModelobj.setdbleadsourcevalue(cursor.getString(10));
                leadDetailDBModelobj.setdbleadstagevalue(cursor.getString(12));
                leadDetailDBModelobj.setdbaddress(cursor.getString(14));
                leadDetailDBModelobj.setdbarea(cursor.getString(15));
                leadDetailDBModelobj.setdbpincode(cursor.getString(16));
                leadDetailDBModelobj.setdbcityvalue(cursor.getString(17));
                leadDetailDBModelobj.setdbrenewalDate(cursor.getString(19));
                leadDetailDBModelobj.setdbcompanySize(cursor.getString(20));
                leadDetailDBModelobj.setdbindustryType(cursor.getString(21));
                leadDetailDBModelobj.setdbwebsite(cursor.getString(23));
                leadDetailDBModelobj.setdbbusinessAmount(cursor.getString(24));
                leadDetailDBModelobj.setdbbuddyAccompanied(cursor.getString(25));
                leadDetailDBModelobj.setdbcurrentVendor(cursor.getString(26));
                leadDetailDBModelobj.setdbremark(cursor.getString(27));
                leadDetailDBModelobj.setdbproposalDate(cursor.getString(28));
                leadDetailDBModelobj.setdbcompanyProfileDate((cursor.getString(29)));
                leadDetailDBModelobj.setdbexpectedClosureDate(cursor.getString(30));
                leadDetailDBModelobj.setdbleadAssignedTo(cursor.getString(32));

                leadDetailDBModelobj.setdbleadstatusid(cursor.getString(4));
                leadDetailDBModelobj.setdbleadsourceid(cursor.getString(11));
                leadDetailDBModelobj.setdbleadstageid(cursor.getString(13));
                leadDetailDBModelobj.setdbleadcityid(cursor.getString(18));
                leadDetailDBModelobj.setdbleadAssignedToid(cursor.getString(31));
                leadDetailDBModelobj.setdbleadindustrytypeid(cursor.getString(22));

                leadDetailArrayList.add(leadDetailDBModelobj);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return leadDetailArrayList;
    }

   /**
    * Opens its own readable handle through the helper, so it works without a prior open(). The
    * local variable hides the field without changing it.
    */
   public long QueryNumEntries(){
        SQLiteDatabase db = DBHelper.getReadableDatabase();
       // Runs a SELECT COUNT(*) on the table and returns 0 when it is empty, for example as a way
       // to check for cached rows before calling GetrowAll or getonerow.
       long count = DatabaseUtils.queryNumEntries(db, DATABASE_TABLE);
       return count;
   }
}
