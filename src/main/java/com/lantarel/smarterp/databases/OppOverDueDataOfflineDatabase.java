/*
 * Keeps an offline copy of overdue opportunity (lead) records in a local SQLite table, one text
 * column per lead field, and maps rows back into LeadDetailDBModel objects. Callers construct the
 * class with a Context, call open() to get the writable handle stored in db, and then insert, read
 * or delete; every method except QueryNumEntries uses that handle, so it must come after open()
 * and before close(). The read methods fetch columns by position, so they depend on the column
 * order in DATABASE_CREATE rather than on the declaration order of the COLUMN_ constants.
 * getonerow and singledelet each act on a single row, while GetrowAll and deleteAllRecords cover
 * the whole table.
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

/**
 * Wraps one table in one database file, with all SQL and column names held here as constants.
 */
public class OppOverDueDataOfflineDatabase {
    private static final String TAG = OppOverDueDataOfflineDatabase.class.getSimpleName();
    //The columns of the overdue opportunity table


    private static final String COLUMN_ID = "_id";
    /**
     * The constants below are declared in a different order from the columns in DATABASE_CREATE;
     * cursor indexes follow DATABASE_CREATE, so this list cannot be used to count positions.
     */
    private static final String COLUMN_LEAD_ID = "leadId";
    private static final String COLUMN_ClIENT_NAME = "clientName";
    private static final String COLUMN_CONTACT_PERSON = "contactPerson";
    private static final String COLUMN_PHONE = "Phone";
    private static final String COLUMN_EMAIL = "Email";
    private static final String COLUMN_DESIGNATION = "Designation";
    private static final String COLUMN_TELEPHONE = "Telephone";
    private static final String COLUMN_ADDRESS = "address";
    private static final String COLUMN_AREA = "area";
    private static final String COLUMN_PINCODE = "pinCode";
    private static final String COLUMN_CITY = "cityValue";
    private static final String COLUMN_RENEWALDATE = "renewalDate";
    private static final String COLUMN_COMPANYSIZE = "companySizeValue";
    private static final String COLUMN_INDUSTRYTYPE = "industryTypeValue";
    private static final String COLUMN_WEBSITE = "website";
    private static final String COLUMN_BUSINESSAMT = "businessAmt";
    private static final String COLUMN_BUDDYACCOMPANIED = "buddyAccompanied";
    private static final String COLUMN_CURRENTVENDOR = "currentVendor";
    private static final String COLUMN_REMARK = "remarks";
    private static final String COLUMN_PROPOSALDATE = "proposalDate";
    private static final String COLUMN_COMPANY_PROFILE_DATE = "compProfileDate";
    private static final String COLUMN_EXPECTED_CLOSURE_DATE = "exptClosureDate";
    private static final String COLUMN_LEADSTAGEVALUE = "leadStageValue";
    private static final String COLUMN_LEADASSIGNEDTO = "leadAssignedValue";
    private static final String COLUMN_lEADSTATUSVALUE = "leadStatusValue";
    private static final String COLUMN_lEADSTATUSID = "leadStatusID";
    private static final String COLUMN_lEADSOURCEID = "leadSourceID";
    private static final String COLUMN_INDUSTRYTYPEID = "leadIndustryTypeID";
    private static final String COLUMN_LEADASSIGNEDTOID = "leadAssignedToID";
    private static final String COLUMN_lEADCITYID = "leadCityID";
    private static final String COLUMN_lEADSOURCEVALUE = "leadSourceValue";
    private static final String COLUMN_lEADSTAGEID = "leadStageID";


    /**
     * Used as the database file name by DatabaseHelper.
     */
    private static final String DATABASE_NAME = "OppOverDueDB";// Database Name
    private static final String DATABASE_TABLE = "OppOverDuetbl";   // Table Name
    /**
     * Raising this makes onUpgrade run on existing installs, which drops the table and every
     * stored row.
     */
    private static final int DATABASE_VERSION = 1;    // Database Version

    //Database creation sql statement
    private static final String DATABASE_CREATE =
            "create table if not exists " + DATABASE_TABLE
                    + "("
                    + COLUMN_ID + " integer primary key autoincrement,"
                    + COLUMN_LEAD_ID + " TEXT,"
                    + COLUMN_ClIENT_NAME + " TEXT,"
                    + COLUMN_lEADSTATUSVALUE + " TEXT,"
                    + COLUMN_lEADSTATUSID + " TEXT,"
                    + COLUMN_CONTACT_PERSON + " TEXT,"
                    + COLUMN_PHONE + " TEXT,"
                    + COLUMN_EMAIL + " TEXT,"
                    + COLUMN_DESIGNATION + " TEXT,"
                    + COLUMN_TELEPHONE + " TEXT,"
                    + COLUMN_lEADSOURCEVALUE + " TEXT,"
                    + COLUMN_lEADSOURCEID + " TEXT,"
                    + COLUMN_LEADSTAGEVALUE + " TEXT,"
                    + COLUMN_lEADSTAGEID + " TEXT,"
                    + COLUMN_ADDRESS + " TEXT,"
                    + COLUMN_AREA + " TEXT,"
                    + COLUMN_PINCODE + " TEXT,"
                    + COLUMN_CITY + " TEXT,"
                    + COLUMN_lEADCITYID + " TEXT,"
                    + COLUMN_RENEWALDATE + " TEXT,"
                    + COLUMN_COMPANYSIZE + " TEXT,"
                    + COLUMN_INDUSTRYTYPE + " TEXT,"
                    + COLUMN_INDUSTRYTYPEID + " TEXT,"
                    + COLUMN_WEBSITE + " TEXT,"
                    + COLUMN_BUSINESSAMT + " TEXT,"
                    + COLUMN_BUDDYACCOMPANIED + " TEXT,"
                    + COLUMN_CURRENTVENDOR + " TEXT,"
                    + COLUMN_REMARK + " TEXT,"
                    + COLUMN_PROPOSALDATE + " TEXT,"
                    + COLUMN_COMPANY_PROFILE_DATE + " TEXT,"
                    + COLUMN_EXPECTED_CLOSURE_DATE + " TEXT,"
                    + COLUMN_LEADASSIGNEDTOID + " TEXT,"
                    + COLUMN_LEADASSIGNEDTO + " TEXT);";

    /**
     * Creates the database file and table lazily, the first time a database handle is requested.
     */
    private final DatabaseHelper DBHelper;
    /**
     * Stays null until open() runs, so insert, read and delete calls made before open() fail when
     * they dereference it.
     */
    private SQLiteDatabase db;

    public OppOverDueDataOfflineDatabase(Context ctx) {
        DBHelper = new DatabaseHelper(ctx);
    }

    /**
     * Returns this so construction and opening can be chained; getWritableDatabase creates the
     * table through onCreate on first use.
     */
    public OppOverDueDataOfflineDatabase open() throws SQLException {
        db = DBHelper.getWritableDatabase();
        return this;
    }

    /**
     * Closes the helper's database, which also closes the handle held in db, so open() must be
     * called again before further use.
     */
    public void close() {
        DBHelper.close();
    }

    /**
     * Helper Class to create table in database using DATABASE_CREATE.
     */
    public static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // A failure to create the table is only printed, so the helper still reports success
            // and later queries fail with a missing-table error.
            try {
                db.execSQL(DATABASE_CREATE);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Runs only when the stored version is lower than DATABASE_VERSION; no data is
            // migrated, since the table is dropped and rebuilt empty.
            Log.w(TAG, "Upgrading database from version " + oldVersion
                    + " to " + newVersion + ", which will destroy all old data");
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
            onCreate(db);
        }
    }

    /**
     * Add new value in table.
     */
    public void insertRecord(String leadId, String clientName, String leadstatusvalue,
                             String leadstatusid, String contactPersonnew, String phone,
                             String email, String designation, String telephone, String leadSource,
                             String leadSourceId, String leadStage, String leadStageid,
                             String address, String area, String pincode, String city,
                             String leadCityID, String renewalDate, String companySize,
                             String industryType, String leadindustrytypeid, String website,
                             String businessAmount, String buddyAccompanied, String currentVendor,
                             String remark, String proposalDate, String companyProfileDate,
                             String expectedClosureDate, String leadAssignedTo, String leadAssignedToid) {

        // Each parameter is put under the column of the same meaning; a null argument is stored as
        // SQL NULL.
        ContentValues initialValues = new ContentValues();

        initialValues.put(COLUMN_LEAD_ID, leadId);
        initialValues.put(COLUMN_ClIENT_NAME, clientName);
        initialValues.put(COLUMN_lEADSTATUSVALUE, leadstatusvalue);
        initialValues.put(COLUMN_lEADSTATUSID, leadstatusid);
        initialValues.put(COLUMN_CONTACT_PERSON, contactPersonnew);
        initialValues.put(COLUMN_PHONE, phone);
        initialValues.put(COLUMN_EMAIL, email);
        initialValues.put(COLUMN_DESIGNATION, designation);
        initialValues.put(COLUMN_TELEPHONE, telephone);
        initialValues.put(COLUMN_lEADSOURCEVALUE, leadSource);
        initialValues.put(COLUMN_lEADSOURCEID, leadSourceId);
        initialValues.put(COLUMN_LEADSTAGEVALUE, leadStage);
        initialValues.put(COLUMN_lEADSTAGEID, leadStageid);
        initialValues.put(COLUMN_ADDRESS, address);
        initialValues.put(COLUMN_AREA, area);
        initialValues.put(COLUMN_PINCODE, pincode);
        initialValues.put(COLUMN_CITY, city);
        initialValues.put(COLUMN_lEADCITYID, leadCityID);
        initialValues.put(COLUMN_RENEWALDATE, renewalDate);
        initialValues.put(COLUMN_COMPANYSIZE, companySize);
        initialValues.put(COLUMN_INDUSTRYTYPE, industryType);
        initialValues.put(COLUMN_INDUSTRYTYPEID, leadindustrytypeid);
        initialValues.put(COLUMN_WEBSITE, website);
        initialValues.put(COLUMN_BUSINESSAMT, businessAmount);
        initialValues.put(COLUMN_BUDDYACCOMPANIED, buddyAccompanied);
        initialValues.put(COLUMN_CURRENTVENDOR, currentVendor);
        initialValues.put(COLUMN_REMARK, remark);
        initialValues.put(COLUMN_PROPOSALDATE, proposalDate);
        initialValues.put(COLUMN_COMPANY_PROFILE_DATE, companyProfileDate);
        initialValues.put(COLUMN_EXPECTED_CLOSURE_DATE, expectedClosureDate);
        initialValues.put(COLUMN_LEADASSIGNEDTO, leadAssignedTo);
        initialValues.put(COLUMN_LEADASSIGNEDTOID, leadAssignedToid);

        // Every call adds a new row with a fresh _id, even for a leadId that is already stored.
        // The row id or -1 returned by insert is discarded, so a failed insert is not reported.
        db.insert(DATABASE_TABLE, null, initialValues);
    }

    /**
     * Returns every stored row whose leadId equals the argument, usually zero or one but more if
     * the same lead was inserted several times. Only columns 2 to 32 are copied, so the model's
     * lead id is not set.
     */
    public ArrayList<LeadDetailDBModel> getLeadDetailsFromLeadID(String leadid) {
        Log.i("Lead ", " offline id " + leadid);


        ArrayList<LeadDetailDBModel> leadDetailDBModels = new ArrayList<>();
        // a null id matches no row
        if (leadid == null) {
            return leadDetailDBModels;
        }

        // The id is bound as a parameter instead of being concatenated, so quotes in it cannot
        // change the SQL.
        String selectQuery = "SELECT * FROM " + DATABASE_TABLE + " WHERE " + COLUMN_LEAD_ID + " = ?";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{leadid});

        // moveToFirst returns false on an empty result, which skips the loop and leaves the list
        // empty.
        if (cursor.moveToFirst()) {
            do {

                LeadDetailDBModel leadDetailDBModel = new LeadDetailDBModel();
                leadDetailDBModel.setdbClientName(cursor.getString(2));
                leadDetailDBModel.setdbleadstatusvaluee(cursor.getString(3));
                leadDetailDBModel.setdbleadstatusid(cursor.getString(4));
                leadDetailDBModel.setdbcontactName(cursor.getString(5));
                leadDetailDBModel.setdbphone(cursor.getString(6));
                leadDetailDBModel.setdbemail(cursor.getString(7));
                leadDetailDBModel.setdbdesignation(cursor.getString(8));
                leadDetailDBModel.setdbtelephone(cursor.getString(9));
                leadDetailDBModel.setdbleadsourcevalue(cursor.getString(10));
                leadDetailDBModel.setdbleadsourceid(cursor.getString(11));
                leadDetailDBModel.setdbleadstagevalue(cursor.getString(12));
                leadDetailDBModel.setdbleadstageid(cursor.getString(13));
                leadDetailDBModel.setdbaddress(cursor.getString(14));
                leadDetailDBModel.setdbarea(cursor.getString(15));
                leadDetailDBModel.setdbpincode(cursor.getString(16));
                leadDetailDBModel.setdbcityvalue(cursor.getString(17));
                leadDetailDBModel.setdbleadcityid(cursor.getString(18));
                leadDetailDBModel.setdbrenewalDate(cursor.getString(19));
                leadDetailDBModel.setdbcompanySize(cursor.getString(20));
                leadDetailDBModel.setdbindustryType(cursor.getString(21));
                leadDetailDBModel.setdbleadindustrytypeid(cursor.getString(22));
                leadDetailDBModel.setdbwebsite(cursor.getString(23));
                leadDetailDBModel.setdbbusinessAmount(cursor.getString(24));
                leadDetailDBModel.setdbbuddyAccompanied(cursor.getString(25));
                leadDetailDBModel.setdbcurrentVendor(cursor.getString(26));
                leadDetailDBModel.setdbremark(cursor.getString(27));
                leadDetailDBModel.setdbproposalDate(cursor.getString(28));
                leadDetailDBModel.setdbcompanyProfileDate(cursor.getString(29));
                leadDetailDBModel.setdbexpectedClosureDate(cursor.getString(30));
                // Index 32 is the assigned-to value and 31 the assigned-to id, because
                // DATABASE_CREATE lists the id column before the value column.
                leadDetailDBModel.setdbleadAssignedTo(cursor.getString(32));
                leadDetailDBModel.setdbleadAssignedToid(cursor.getString(31));


                leadDetailDBModels.add(leadDetailDBModel);
            } while
                    (cursor.moveToNext());

        }
        // Closed after the loop on both the empty and the non-empty path; nothing here catches
        // exceptions, so a getString failure would leave the cursor open.
        cursor.close();
        return leadDetailDBModels;
    }

    /**
     * Empties the table and resets its AUTOINCREMENT counter, so the next insert receives _id 1
     * again.
     */
    public void deleteAllRecords() {

        // Removes this table's entry from SQLite's internal sequence table; it relies on that
        // table existing, which it does once an AUTOINCREMENT table has been created.
        db.delete("SQLITE_SEQUENCE", "NAME = ?", new String[]{DATABASE_TABLE});
        db.delete(DATABASE_TABLE, null, null);

    }

    /**
     * Reads at most one row, wrapped in a list so callers can test for emptiness; an empty table
     * gives an empty list.
     */
    public ArrayList<LeadDetailDBModel> getonerow() {

        ArrayList<LeadDetailDBModel> leadDetailDBModels = new ArrayList<>();
        // There is no ORDER BY, so SQL itself does not fix which row LIMIT 1 returns.
        String selectQuery = " SELECT * FROM " + DATABASE_TABLE + " LIMIT 1";
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {

                LeadDetailDBModel leadDetailDBModel = new LeadDetailDBModel();
                // Unlike getLeadDetailsFromLeadID, this copies the lead id from column 1 as well,
                // so the caller learns which lead it received.
                leadDetailDBModel.setdbleadid(cursor.getString(1));
                leadDetailDBModel.setdbClientName(cursor.getString(2));
                leadDetailDBModel.setdbleadstatusvaluee(cursor.getString(3));
                leadDetailDBModel.setdbcontactName(cursor.getString(5));
                leadDetailDBModel.setdbphone(cursor.getString(6));
                leadDetailDBModel.setdbemail(cursor.getString(7));
                leadDetailDBModel.setdbdesignation(cursor.getString(8));
                leadDetailDBModel.setdbtelephone(cursor.getString(9));
                leadDetailDBModel.setdbleadsourcevalue(cursor.getString(10));
                leadDetailDBModel.setdbleadstagevalue(cursor.getString(12));
                leadDetailDBModel.setdbaddress(cursor.getString(14));
                leadDetailDBModel.setdbarea(cursor.getString(15));
                leadDetailDBModel.setdbpincode(cursor.getString(16));
                leadDetailDBModel.setdbcityvalue(cursor.getString(17));
                leadDetailDBModel.setdbrenewalDate(cursor.getString(19));
                leadDetailDBModel.setdbcompanySize(cursor.getString(20));
                leadDetailDBModel.setdbindustryType(cursor.getString(21));
                leadDetailDBModel.setdbwebsite(cursor.getString(23));
                leadDetailDBModel.setdbbusinessAmount(cursor.getString(24));
                leadDetailDBModel.setdbbuddyAccompanied(cursor.getString(25));
                leadDetailDBModel.setdbcurrentVendor(cursor.getString(26));
                leadDetailDBModel.setdbremark(cursor.getString(27));
                leadDetailDBModel.setdbproposalDate(cursor.getString(28));
                leadDetailDBModel.setdbcompanyProfileDate(cursor.getString(29));
                leadDetailDBModel.setdbexpectedClosureDate(cursor.getString(30));
                leadDetailDBModel.setdbleadAssignedTo(cursor.getString(32));
                // The id columns are copied after the value columns, but by position they match
                // those in getLeadDetailsFromLeadID: 4 status, 11 source, 13 stage, 18 city, 31
                // assigned-to, 22 industry type.
                leadDetailDBModel.setdbleadstatusid(cursor.getString(4));
                leadDetailDBModel.setdbleadsourceid(cursor.getString(11));
                leadDetailDBModel.setdbleadstageid(cursor.getString(13));
                leadDetailDBModel.setdbleadcityid(cursor.getString(18));
                leadDetailDBModel.setdbleadAssignedToid(cursor.getString(31));
                leadDetailDBModel.setdbleadindustrytypeid(cursor.getString(22));


                leadDetailDBModels.add(leadDetailDBModel);
            } while (cursor.moveToNext());

        }
        cursor.close();
        return leadDetailDBModels;
    }

    /**
     * Deletes one row, chosen by the same LIMIT 1 form with no ORDER BY that getonerow uses.
     * Repeating getonerow and then singledelet works through the table one row at a time.
     */
    public void singledelet() {

        // The subquery is needed because plain DELETE does not accept LIMIT unless SQLite is built
        // with that option; selecting one _id and deleting by it gives the same effect. On an
        // empty table it deletes nothing.
        db.execSQL("DELETE from " + DATABASE_TABLE + " where " + COLUMN_ID + " IN (SELECT " + COLUMN_ID + " from " + DATABASE_TABLE + " limit 1)");
    }

    /**
     * Reads the whole table in one pass with the same column mapping as getonerow, so the list
     * holds one model per stored row in scan order.
     */
    public ArrayList<LeadDetailDBModel> GetrowAll() {
        ArrayList<LeadDetailDBModel> leadDetailDBModels = new ArrayList<>();

        String selectQuery = " SELECT * FROM " + DATABASE_TABLE;
        // All rows are materialised into memory at once, so the list grows with the table.
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {

                LeadDetailDBModel leadDetailDBModel = new LeadDetailDBModel();
                leadDetailDBModel.setdbleadid(cursor.getString(1));
                leadDetailDBModel.setdbClientName(cursor.getString(2));
                leadDetailDBModel.setdbleadstatusvaluee(cursor.getString(3));
                leadDetailDBModel.setdbcontactName(cursor.getString(5));
                leadDetailDBModel.setdbphone(cursor.getString(6));
                leadDetailDBModel.setdbemail(cursor.getString(7));
                leadDetailDBModel.setdbdesignation(cursor.getString(8));
                leadDetailDBModel.setdbtelephone(cursor.getString(9));
                leadDetailDBModel.setdbleadsourcevalue(cursor.getString(10));
                leadDetailDBModel.setdbleadstagevalue(cursor.getString(12));
                leadDetailDBModel.setdbaddress(cursor.getString(14));
                leadDetailDBModel.setdbarea(cursor.getString(15));
                leadDetailDBModel.setdbpincode(cursor.getString(16));
                leadDetailDBModel.setdbcityvalue(cursor.getString(17));
                leadDetailDBModel.setdbrenewalDate(cursor.getString(19));
                leadDetailDBModel.setdbcompanySize(cursor.getString(20));
                leadDetailDBModel.setdbindustryType(cursor.getString(21));
                leadDetailDBModel.setdbwebsite(cursor.getString(23));
                leadDetailDBModel.setdbbusinessAmount(cursor.getString(24));
                leadDetailDBModel.setdbbuddyAccompanied(cursor.getString(25));
                leadDetailDBModel.setdbcurrentVendor(cursor.getString(26));
                leadDetailDBModel.setdbremark(cursor.getString(27));
                leadDetailDBModel.setdbproposalDate(cursor.getString(28));
                leadDetailDBModel.setdbcompanyProfileDate(cursor.getString(29));
                leadDetailDBModel.setdbexpectedClosureDate(cursor.getString(30));
                leadDetailDBModel.setdbleadAssignedTo(cursor.getString(32));
                leadDetailDBModel.setdbleadstatusid(cursor.getString(4));
                leadDetailDBModel.setdbleadsourceid(cursor.getString(11));
                leadDetailDBModel.setdbleadstageid(cursor.getString(13));
                leadDetailDBModel.setdbleadcityid(cursor.getString(18));
                leadDetailDBModel.setdbleadAssignedToid(cursor.getString(31));
                leadDetailDBModel.setdbleadindustrytypeid(cursor.getString(22));


                leadDetailDBModels.add(leadDetailDBModel);
            } while (cursor.moveToNext());

        }
        cursor.close();
        return leadDetailDBModels;
    }

    /**
     * Counts rows through the helper's own readable handle, which shadows the db field, so this
     * works even if open() was never called. If open() was never called, this is also where the
     * database file and table get created.
     */
    public long QueryNumEntries() {
        SQLiteDatabase db = DBHelper.getReadableDatabase();
        // queryNumEntries runs a SELECT COUNT(*) and returns 0 for an empty table.
        return DatabaseUtils.queryNumEntries(db, DATABASE_TABLE);
    }
}
