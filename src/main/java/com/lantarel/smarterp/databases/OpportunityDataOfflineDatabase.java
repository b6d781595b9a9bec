/*
 * Stores opportunity detail records in one local SQLite table and returns them as OppDetailDBModel
 * objects. Callers construct the class, call open() to get a writable database, insert rows with
 * insertRecord, and read them back by lead id, as the first row, or as all rows. They remove rows
 * singly or all at once, then call close(). The nested DatabaseHelper creates the table from
 * DATABASE_CREATE and rebuilds it when the version changes. Every reader maps cursor columns by
 * position, so the column order in DATABASE_CREATE must stay in step with the getString indices.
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

import com.lantarel.smarterp.models.OppDetailDBModel;

import java.util.ArrayList;

public class OpportunityDataOfflineDatabase
{
    /**
     * Column names used when writing through ContentValues and in WHERE clauses; readers use
     * positions instead, so renaming a constant also requires the same change in DATABASE_CREATE.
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



    /**
     * Autoincrement primary key, always at cursor position 0, so the text columns start at
     * position 1 (leadId).
     */
    private static final String COLUMN_ID = "_id";
    private static final String DATABASE_TABLE = "OppDetailstbl";
    private static final int DATABASE_VERSION = 1;
    /**
     * The database file carries the same name as its only table.
     */
    private static final String DATABASE_NAME = "OppDetailstbl";
    private static final String TAG = OpportunityDataOfflineDatabase.class.getSimpleName();
    /**
     * Declares _id at position 0 and 32 TEXT columns at positions 1 to 32, in the order that every
     * getString index below assumes; "if not exists" makes running it again harmless.
     */
    private static final String DATABASE_CREATE = "create table if not exists OppDetailstbl(_id integer primary key autoincrement,leadId TEXT,clientName TEXT,leadStatusValue TEXT,leadStatusID TEXT," +
            "contactPerson TEXT,Phone TEXT,Email TEXT,Designation TEXT,Telephone TEXT,leadSourceValue TEXT,leadSourceID TEXT,leadStageValue TEXT,leadStageID TEXT," +
            "address TEXT,area TEXT,pinCode TEXT,cityValue TEXT,leadCityID TEXT,renewalDate TEXT,companySizeValue TEXT," +
            "industryTypeValue TEXT,leadIndustryTypeID TEXT,website TEXT,businessAmt TEXT,buddyAccompanied TEXT,currentVendor TEXT,remarks TEXT,proposalDate TEXT," +
            "compProfileDate TEXT,exptClosureDate TEXT,leadAssignedToID TEXT,leadAssignedValue TEXT);";

    private final DatabaseHelper DBHelper;
    /**
     * Stays null until open() runs, and close() does not clear it, so every method that uses it
     * needs open() first.
     */
    private SQLiteDatabase db;

    /**
     * Only builds the helper; no database file is opened or created until open() or
     * QueryNumEntries runs.
     */
    public OpportunityDataOfflineDatabase(Context context) {
        DBHelper = new DatabaseHelper(context);
    }

    /**
     * The first getWritableDatabase call on a new install creates the file and runs onCreate; it
     * returns this so construction and opening can be chained.
     */
    public OpportunityDataOfflineDatabase open() throws SQLException
    {
        db = DBHelper.getWritableDatabase();
        return this;
    }

    public void close()
    {
        // Closes the database held in db; calling open() again reopens it through the same helper.
        DBHelper.close();
    }

    /**
     * Each argument is stored under its column by name, so argument order need not match column
     * order: the last two arrive as assigned-to value then id, while the table holds id at 31 and
     * value at 32. No check is made for an existing row with the same leadId, so repeated calls
     * add duplicate rows; a null argument is stored as SQL NULL.
     */
    public void insertRecord(String leadId, String clientName, String leadStatusValue, String leadStatusID,
          String contactPerson, String Phone, String Email, String DESIGNATION,String TELEPHONE,String leadSourceValue,String leadSourceid,
          String leadStageValue,String leadStageid,String address,String AREA,String PINCODE,String Citynameval,String Citynameid,
          String RENEWALDateval,String CompanySizeVal,String IndustryTypeVal,String IndustryTypeID, String WEBSITE,
          String Business_Amount,String Buddy_Accompanied,String Current_Vendor,String Remark, String proposaldate,
          String Company_Profile_Date, String Expected_Closure_Date,String leadAssignedTo,String leadAssignedToID)
    {


        ContentValues contentValues = new ContentValues();

        contentValues.put(COLUMN_LEAD_ID,leadId);
        contentValues.put(COLUMN_ClIENT_NAME,clientName);
        contentValues.put(COLUMN_lEADSTATUSVALUE,leadStatusValue);
        contentValues.put(COLUMN_lEADSTATUSID,leadStatusID);
        contentValues.put(COLUMN_CONTACT_PERSON, contactPerson);
        contentValues.put(COLUMN_PHONE, Phone);
        contentValues.put(COLUMN_EMAIL, Email);
        contentValues.put(COLUMN_DESIGNATION, DESIGNATION);
        contentValues.put(COLUMN_TELEPHONE, TELEPHONE);
        contentValues.put(COLUMN_lEADSOURCEVALUE, leadSourceValue);
        contentValues.put(COLUMN_lEADSOURCEID, leadSourceid);
        contentValues.put(COLUMN_LEADSTAGEVALUE, leadStageValue);
        contentValues.put(COLUMN_lEADSTAGEID, leadStageid);
        contentValues.put(COLUMN_ADDRESS, address);
        contentValues.put(COLUMN_AREA, AREA);
        contentValues.put(COLUMN_PINCODE, PINCODE);
        contentValues.put(COLUMN_CITY, Citynameval);
        contentValues.put(COLUMN_lEADCITYID, Citynameid);
        contentValues.put(COLUMN_RENEWALDATE, RENEWALDateval);
        contentValues.put(COLUMN_COMPANYSIZE, CompanySizeVal);
        contentValues.put(COLUMN_INDUSTRYTYPE, IndustryTypeVal);
        contentValues.put(COLUMN_INDUSTRYTYPEID, IndustryTypeID);
        contentValues.put(COLUMN_WEBSITE, WEBSITE);
        contentValues.put(COLUMN_BUSINESSAMT, Business_Amount);
        contentValues.put(COLUMN_BUDDYACCOMPANIED, Buddy_Accompanied);
        contentValues.put(COLUMN_CURRENTVENDOR, Current_Vendor);
        contentValues.put(COLUMN_REMARK, Remark);
        contentValues.put(COLUMN_PROPOSALDATE, proposaldate);
        contentValues.put(COLUMN_COMPANY_PROFILE_DATE, Company_Profile_Date);
        contentValues.put(COLUMN_EXPECTED_CLOSURE_DATE, Expected_Closure_Date);
        contentValues.put(COLUMN_LEADASSIGNEDTO, leadAssignedTo);
        contentValues.put(COLUMN_LEADASSIGNEDTOID, leadAssignedToID);

        // SQLiteDatabase.insert reports failure by returning -1 instead of throwing, and that
        // result is not passed back to the caller.
        db.insert(DATABASE_TABLE, null, contentValues);
    }
    public ArrayList<OppDetailDBModel> getOppDetailsFromLeadID(String leadID) {

        String leadid=leadID;

        Log.i("Lead "," offline id "+ leadid);

        ArrayList<OppDetailDBModel> addresses = new ArrayList<OppDetailDBModel>();
        OppDetailDBModel crmModel;
        // The lead id is bound through "?" instead of being joined into the SQL text, so quotes in
        // the value cannot change the query.
        String query =  "SELECT * FROM "+ DATABASE_TABLE +" WHERE "+COLUMN_LEAD_ID+" = ?";
        // String.valueOf turns a null leadID into the text "null", so a null id matches only rows
        // holding that text, never rows where leadId is SQL NULL.
        String[] args = { new String(String.valueOf(leadid)) };

        Cursor cursor =db.rawQuery(query, args);

        // looping through all rows and adding to list
        if (cursor.moveToFirst())
        {
            do {

                crmModel = new OppDetailDBModel();
                // Reading starts at position 2, so the model's lead id is left unset here; the id
                // that was matched is the leadID argument.
                crmModel.setdbClientName(cursor.getString(2));
                crmModel.setdbleadstatusvaluee(cursor.getString(3));

                crmModel.setdbleadstatusid(cursor.getString(4));
                crmModel.setdbcontactName(cursor.getString(5));
                crmModel.setdbphone(cursor.getString(6));
                crmModel.setdbemail(cursor.getString(7));
                crmModel.setdbdesignation(cursor.getString(8));
                crmModel.setdbtelephone(cursor.getString(9));
                crmModel.setdbleadsourcevalue(cursor.getString(10));
                crmModel.setdbleadsourceid(cursor.getString(11));
                crmModel.setdbleadstagevalue(cursor.getString(12));
                crmModel.setdbleadstageid(cursor.getString(13));
                crmModel.setdbaddress(cursor.getString(14));
                crmModel.setdbarea(cursor.getString(15));
                crmModel.setdbpincode(cursor.getString(16));
                crmModel.setdbcityvalue(cursor.getString(17));

                crmModel.setdbleadcityid(cursor.getString(18));
                crmModel.setdbrenewalDate(cursor.getString(19));
                crmModel.setdbcompanySize(cursor.getString(20));
                crmModel.setdbindustryType(cursor.getString(21));
                crmModel.setdbleadindustrytypeid(cursor.getString(22));
                crmModel.setdbwebsite(cursor.getString(23));
                crmModel.setdbbusinessAmount(cursor.getString(24));
                crmModel.setdbbuddyAccompanied(cursor.getString(25));
                crmModel.setdbcurrentVendor(cursor.getString(26));
                crmModel.setdbremark(cursor.getString(27));
                crmModel.setdbproposalDate(cursor.getString(28));
                crmModel.setdbcompanyProfileDate(cursor.getString(29));
                crmModel.setdbexpectedClosureDate(cursor.getString(30));
                // Position 32 is leadAssignedValue and 31 is leadAssignedToID, which is why the
                // value setter reads the higher index.
                crmModel.setdbleadAssignedTo(cursor.getString(32));
                crmModel.setdbleadAssignedToid(cursor.getString(31));

                addresses.add(crmModel);

            } while (cursor.moveToNext());
        }
        // Closed after the loop on every path, including the empty case.
        cursor.close();


        return  addresses;
    }

    public void deleteAllRecords()
    {
        // SQLITE_SEQUENCE exists because the table uses AUTOINCREMENT; removing this table's entry
        // resets the counter. For example, after rows with _id 1 to 5, the next insert gets _id 1
        // instead of 6.
        db.delete("SQLITE_SEQUENCE", "NAME = ?", new String[]{DATABASE_TABLE});
        // A null where clause removes every row of the table.
        db.delete(DATABASE_TABLE, null, null);
    }

    //---removes the cached rows of one opportunity (before a list caches it again)---
    public void deleteRecord(String leadID) {
        // Removes every row with this leadId, duplicates included; a lead with no rows is a no-op.
        db.delete(DATABASE_TABLE, COLUMN_LEAD_ID + " = ?", new String[]{leadID});
    }

    /**
     * Returns a list with at most one element, or an empty list when the table is empty.
     */
    public  ArrayList<OppDetailDBModel> getonerow()
    {
        ArrayList<OppDetailDBModel> rows = new ArrayList<OppDetailDBModel>();
        OppDetailDBModel crmModel;
        // Without ORDER BY, SQL does not fix which row LIMIT 1 returns.
        Cursor cursor = db.rawQuery(" SELECT * FROM "+ DATABASE_TABLE + " LIMIT 1" , null);
        if (cursor.moveToFirst())
        {
            do {
                crmModel = new OppDetailDBModel();
                // Unlike getOppDetailsFromLeadID, this copies leadId from position 1, so the
                // caller can tell which lead the row belongs to.
                crmModel.setdbleadid(cursor.getString(1));
                crmModel.setdbClientName(cursor.getString(2));
                crmModel.setdbleadstatusvaluee(cursor.getString(3));
                crmModel.setdbcontactName(cursor.getString(5));
                crmModel.setdbphone(cursor.getString(6));
                crmModel.setdbemail(cursor.getString(7));
                crmModel.setdbdesignation(cursor.getString(8));
                crmModel.setdbtelephone(cursor.getString(9));
                crmModel.setdbleadsourcevalue(cursor.getString(10));
                crmModel.setdbleadstagevalue(cursor.getString(12));
                crmModel.setdbaddress(cursor.getString(14));
                crmModel.setdbarea(cursor.getString(15));
                crmModel.setdbpincode(cursor.getString(16));
                crmModel.setdbcityvalue(cursor.getString(17));
                crmModel.setdbrenewalDate(cursor.getString(19));
                crmModel.setdbcompanySize(cursor.getString(20));
                crmModel.setdbindustryType(cursor.getString(21));
                crmModel.setdbwebsite(cursor.getString(23));
                crmModel.setdbbusinessAmount(cursor.getString(24));
                crmModel.setdbbuddyAccompanied(cursor.getString(25));
                crmModel.setdbcurrentVendor(cursor.getString(26));
                crmModel.setdbremark(cursor.getString(27));
                crmModel.setdbproposalDate(cursor.getString(28));
                crmModel.setdbcompanyProfileDate(cursor.getString(29));
                crmModel.setdbexpectedClosureDate(cursor.getString(30));
                // Position 32 holds the assigned-to value and 31 holds its id, matching
                // DATABASE_CREATE.
                crmModel.setdbleadAssignedTo(cursor.getString(32));

                crmModel.setdbleadstatusid(cursor.getString(4));
                crmModel.setdbleadsourceid(cursor.getString(11));
                crmModel.setdbleadstageid(cursor.getString(13));
                crmModel.setdbleadcityid(cursor.getString(18));
                crmModel.setdbleadAssignedToid(cursor.getString(31));
                crmModel.setdbleadindustrytypeid(cursor.getString(22));

                rows.add(crmModel);

            } while (cursor.moveToNext());
        }
        cursor.close();
        return rows;
    }
    /**
     * Deletes one row chosen by the same unordered LIMIT 1 form that getonerow uses; on an empty
     * table the subquery yields nothing and no row is removed.
     */
    public void singledelet(){

        // Default SQLite builds do not accept LIMIT on DELETE, so the single _id is picked in a
        // subquery and removed through IN.
        db.execSQL("DELETE from "+ DATABASE_TABLE+" where _id IN (SELECT _id from "+ DATABASE_TABLE+" limit 1)");
    }

    /**
     * Loads every cached row into memory in one list, using the same position mapping as
     * getonerow; an empty table gives an empty list.
     */
    public  ArrayList<OppDetailDBModel> GetrowAll()
    {
        ArrayList<OppDetailDBModel> rows = new ArrayList<OppDetailDBModel>();
        OppDetailDBModel crmModel;
        Cursor cursor = db.rawQuery(" SELECT * FROM "+ DATABASE_TABLE , null);


        if (cursor.moveToFirst()){

            do {
                crmModel = new OppDetailDBModel();
                crmModel.setdbleadid(cursor.getString(1));
                crmModel.setdbClientName(cursor.getString(2));
                crmModel.setdbleadstatusvaluee(cursor.getString(3));
                crmModel.setdbcontactName(cursor.getString(5));
                crmModel.setdbphone(cursor.getString(6));
                crmModel.setdbemail(cursor.getString(7));
                crmModel.setdbdesignation(cursor.getString(8));
                crmModel.setdbtelephone(cursor.getString(9));
                crmModel.setdbleadsourcevalue(cursor.getString(10));
                crmModel.setdbleadstagevalue(cursor.getString(12));
                crmModel.setdbaddress(cursor.getString(14));
                crmModel.setdbarea(cursor.getString(15));
                crmModel.setdbpincode(cursor.getString(16));
                crmModel.setdbcityvalue(cursor.getString(17));
                crmModel.setdbrenewalDate(cursor.getString(19));
                crmModel.setdbcompanySize(cursor.getString(20));
                crmModel.setdbindustryType(cursor.getString(21));
                crmModel.setdbwebsite(cursor.getString(23));
                crmModel.setdbbusinessAmount(cursor.getString(24));
                crmModel.setdbbuddyAccompanied(cursor.getString(25));
                crmModel.setdbcurrentVendor(cursor.getString(26));
                crmModel.setdbremark(cursor.getString(27));
                crmModel.setdbproposalDate(cursor.getString(28));
                crmModel.setdbcompanyProfileDate(cursor.getString(29));
                crmModel.setdbexpectedClosureDate(cursor.getString(30));
                // Reads the assigned-to value from position 32 and its id from position 31 two
                // lines below.
                crmModel.setdbleadAssignedTo(cursor.getString(32));

                crmModel.setdbleadstatusid(cursor.getString(4));
                crmModel.setdbleadsourceid(cursor.getString(11));
                crmModel.setdbleadstageid(cursor.getString(13));
                crmModel.setdbleadcityid(cursor.getString(18));
                crmModel.setdbleadAssignedToid(cursor.getString(31));
                crmModel.setdbleadindustrytypeid(cursor.getString(22));

                rows.add(crmModel);

            } while (cursor.moveToNext());
        }
        cursor.close();
        return rows;
    }
    /**
     * Returns the current row count of the table, duplicates included.
     */
    public long QueryNumEntries(){
        // This local variable hides the db field; getReadableDatabase opens the database through
        // the same helper if needed, so this method works even before open().
        SQLiteDatabase db = DBHelper.getReadableDatabase();
        // Runs SELECT COUNT(*) on the table and returns the result as a long.
        return DatabaseUtils.queryNumEntries(db, DATABASE_TABLE);

    }
    /**
     * Opens and versions the database file; the outer class calls it only through
     * getWritableDatabase, getReadableDatabase and close.
     */
    public static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context){
            // A null cursor factory makes queries return the platform's default cursors.
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }
        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs only when the file is first created; a failure is printed and swallowed, so
            // opening still succeeds even if the table was not created.
            try {
                db.execSQL(DATABASE_CREATE);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.w(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
            // Any change of DATABASE_VERSION, for example from 1 to 2, drops the table with all
            // cached rows and then rebuilds it empty through onCreate.
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
            onCreate(db);
        }
    }
}
