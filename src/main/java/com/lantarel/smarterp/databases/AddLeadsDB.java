/*
 * Keeps sales lead records in a local SQLite table with one text column per AddLeads field, and
 * converts between table rows and AddLeads objects. A caller constructs the class, calls open() to
 * obtain the writable database held in db, runs inserts, updates, queries and deletes, then calls
 * close(). Every read method selects all columns and maps them by position: index 0 is the
 * autoincrement id and is skipped, and indices 1 to 36 follow the column order in DATABASE_CREATE.
 * Sync state is kept as the text "FALSE" or "TRUE": getSyncRecords returns the "FALSE" rows and
 * updateRecord marks a uuid "TRUE". Renewal dates are rewritten as year-month-day text on every
 * write so getUpcomingContrancts can compare them as plain strings.
 */
package com.lantarel.smarterp.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.lantarel.smarterp.models.AddLeads;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Wraps one SQLiteOpenHelper; each instance holds its own connection in db between open() and
 * close().
 */
public class AddLeadsDB {

    /**
     * Used only by the warning that onUpgrade logs.
     */
    private static final String TAG = "DBAdapter";

    /**
     * File name of the SQLite database that the helper opens, or creates on first use.
     */
    private static final String DATABASE_NAME = "AddLeadDB";
    private static final String DATABASE_TABLE = "AddLeadTbl";
    /**
     * Version handed to the helper; raising it makes onUpgrade drop the table and every stored
     * lead.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Integer autoincrement primary key; it is cursor index 0, which none of the read methods copy
     * into the model.
     */
    private static final String COLUMN_ID = "_id";
    /**
     * The only NOT NULL column and the key for updates, lookups and sync marking, yet the schema
     * puts no unique constraint on it.
     */
    private static final String COLUMN_UUID = "uuid";
    private static final String COLUMN_CUSTOMER_NAME = "custName";
    private static final String COLUMN_DESGN = "desgn";
    private static final String COLUMN_ORGNZTN = "orgnztn";
    private static final String COLUMN_EMAIL = "emailId";
    private static final String COLUMN_MOB = "mob";
    private static final String COLUMN_WEBSITE = "websit";
    private static final String COLUMN_ADD1 = "add1";
    /**
     * Filled from getArea() on write and read back through setArea().
     */
    private static final String COLUMN_ADD2 = "add2";
    private static final String COLUMN_LSOURECE = "lSource";
    private static final String COLUMN_CITY = "city";
    private static final String COLUMN_STATE = "state";
    /**
     * Declared VARCHAR like every other column here, so amounts are stored and returned as text.
     */
    private static final String COLUMN_P_BUSINES = "PBusnsAmt";
    private static final String COLUMN_INTERSTED_IN = "interstedIn";
    private static final String COLUMN_NOTE = "note";
    private static final String COLUMN_CURRENT_VENDR = "currntVendr";
    private static final String COLUMN_L_STAGE = "lStage";
    private static final String COLUMN_TELEPHONE = "telephone";
    private static final String COLUMN_PINCODE = "pincode";
    /**
     * Holds the text "FALSE" or "TRUE" as used by getSyncRecords and updateRecord; insertRecord
     * and UpdateLead copy whatever the model supplies.
     */
    private static final String COLUMN_IS_SYNC_FLAG = "isSyncFlag";
    private static final String COLUMN_DATE = "date";
    /**
     * Written only through getDateFormat, so it holds zero-padded year-month-day text or an empty
     * string.
     */
    private static final String COLUMN_RENEWL_DATE = "renewalDate";

    private static final String COLUMN_COMPNY_SIZE = "compnySize";
    private static final String COLUMN_INDUSTRY_SIZE = "industryType";
    private static final String COLUMN_WARM_DATE = "warmDate";
    private static final String COLUMN_ACTIVE_DATE = "activeDate";
    private static final String COLUMN_CLOSED_DATE = "closedDate";

    private static final String COLUMN_ASSIGNED_BY = "assignedBy";
    private static final String COLUMN_CV_RENEWAL_DATE = "cv_renewalDate";
    private static final String COLUMN_BUDDY_ACCOMPANIED = "buddy_accompanied";

    private static final String COLUMN_PROPOSAL_DATE = "proposal_date";
    private static final String COLUMN_PROFILE_DATE = "profile_date";
    private static final String COLUMN_EXPECTED_CLOSURE_DATE = "expected_closure_date";
    private static final String COLUMN_REFERRAL_NAME = "ref_name";
    private static final String COLUMN_UNIQUE_CODE = "l_unique_code";
    private static final String COLUMN_L_POTENTIAL = "lPotential";

    /**
     * Column order here fixes the cursor indices every reader uses (_id 0, uuid 1, through
     * lPotential 36), so inserting a column mid-list shifts all later indices. Because of "if not
     * exists", a changed schema reaches existing installs only through a version bump and
     * onUpgrade.
     */
    private static final String DATABASE_CREATE =
            "create table if not exists " + DATABASE_TABLE

                    + "(" + COLUMN_ID + " integer primary key autoincrement, "

                    + COLUMN_UUID + " VARCHAR not Null,"
                    + COLUMN_CUSTOMER_NAME + " VARCHAR ,"
                    + COLUMN_DESGN + " VARCHAR ,"
                    + COLUMN_ORGNZTN + " VARCHAR ,"
                    + COLUMN_EMAIL + " VARCHAR ,"
                    + COLUMN_MOB + " VARCHAR ,"
                    + COLUMN_WEBSITE + " VARCHAR ,"
                    + COLUMN_ADD1 + " VARCHAR ,"
                    + COLUMN_ADD2 + " VARCHAR ,"
                    + COLUMN_LSOURECE + " VARCHAR ,"
                    + COLUMN_CITY + " VARCHAR ,"
                    + COLUMN_STATE + " VARCHAR ,"
                    + COLUMN_P_BUSINES + " VARCHAR ,"
                    + COLUMN_INTERSTED_IN + " VARCHAR ,"
                    + COLUMN_NOTE + " VARCHAR ,"
                    + COLUMN_CURRENT_VENDR + " VARCHAR ,"
                    + COLUMN_L_STAGE + " VARCHAR ,"
                    + COLUMN_TELEPHONE + " VARCHAR ,"
                    + COLUMN_PINCODE + " VARCHAR ,"
                    + COLUMN_IS_SYNC_FLAG + " VARCHAR ,"
                    + COLUMN_DATE + " VARCHAR ,"
                    + COLUMN_RENEWL_DATE + " VARCHAR ,"
                    + COLUMN_COMPNY_SIZE + " VARCHAR ,"
                    + COLUMN_INDUSTRY_SIZE + " VARCHAR ,"
                    + COLUMN_WARM_DATE + " VARCHAR ,"
                    + COLUMN_ACTIVE_DATE + " VARCHAR ,"
                    + COLUMN_CLOSED_DATE + " VARCHAR ,"
                    + COLUMN_ASSIGNED_BY + " VARCHAR ,"
                    + COLUMN_CV_RENEWAL_DATE + " VARCHAR ,"
                    + COLUMN_BUDDY_ACCOMPANIED + " VARCHAR ,"
                    + COLUMN_PROPOSAL_DATE + " VARCHAR ,"
                    + COLUMN_PROFILE_DATE + " VARCHAR ,"
                    + COLUMN_EXPECTED_CLOSURE_DATE + " VARCHAR ,"
                    + COLUMN_REFERRAL_NAME + " VARCHAR ,"
                    + COLUMN_UNIQUE_CODE + " VARCHAR ,"
                    + COLUMN_L_POTENTIAL + " VARCHAR"
                    + ");";

    /**
     * Created in the constructor; owns the database file and its open or closed state.
     */
    private final DatabaseHelper DBHelper;
    /**
     * Null until open() runs, and every data method dereferences it, so open() must be called
     * first; close() does not clear it.
     */
    private SQLiteDatabase db;

    /**
     * Building the helper does not touch disk; the file and table are created on the first open().
     */
    public AddLeadsDB(Context ctx) {
        DBHelper = new DatabaseHelper(ctx);
    }


    /**
     * Returns this so construction and opening can be chained; getWritableDatabase runs onCreate
     * or onUpgrade as needed and throws if the database cannot be opened.
     */
    public AddLeadsDB open() throws SQLException
    {
        db = DBHelper.getWritableDatabase();
        return this;
    }

    public void close()
    {
        // Closing the helper closes the connection returned by open(); a data method called
        // afterwards would use that closed connection.
        DBHelper.close();
    }

    /**
     * Turns a renewal date given as day, abbreviated English month name and four-digit year into
     * zero-padded year-month-day text; null input or text that does not parse yields an empty
     * string.
     */
    public String getDateFormat(String date) {
        String rentDateStr = "";
        if (date != null)
        {
            // Locale.US keeps month-name parsing independent of the device language.
            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy", Locale.US);
            // Zero-padded year-month-day text sorts the same way as the dates themselves, which
            // the "> ?" comparison in getUpcomingContrancts depends on.
            SimpleDateFormat new_sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            Date rentDate = null;
            // A parse failure is swallowed, leaving rentDate null, so the method returns the empty
            // string set above.
            try {
                rentDate = sdf.parse(date);
            } catch (Exception e)
            {

            }
            if (rentDate != null)
            {
                rentDateStr = new_sdf.format(rentDate);
            }
        }
        return rentDateStr;

    }

    /**
     * Inserts one row per entry, mapping each model getter to its column. A null uuid breaks the
     * NOT NULL rule; SQLiteDatabase.insert logs that, returns -1, and the loop continues with the
     * next entry.
     */
    public void insertRecord(ArrayList<AddLeads> entries)
    {

        // Reusing one ContentValues works only because every iteration puts the same 36 keys and
        // overwrites the previous entry's values; a key put only under a condition would carry
        // over from the prior entry.
        ContentValues initialValues = new ContentValues();
        for (AddLeads entry : entries) {
            // uuid is written only here; UpdateLead never changes it.
            initialValues.put(COLUMN_UUID, entry.getUuid());
            initialValues.put(COLUMN_CUSTOMER_NAME, entry.getCustName());
            initialValues.put(COLUMN_DESGN, entry.getDesgn());
            initialValues.put(COLUMN_ORGNZTN, entry.getOrgnztn());
            initialValues.put(COLUMN_EMAIL, entry.getEmailId());
            initialValues.put(COLUMN_MOB, entry.getMob());
            initialValues.put(COLUMN_WEBSITE, entry.getWebsit());
            initialValues.put(COLUMN_ADD1, entry.getAdd1());
            initialValues.put(COLUMN_ADD2, entry.getArea());
            initialValues.put(COLUMN_LSOURECE, entry.getLeadSource());
            initialValues.put(COLUMN_CITY, entry.getCity());
            initialValues.put(COLUMN_STATE, entry.getState());
            initialValues.put(COLUMN_P_BUSINES, entry.getPBusnsAmt());
            initialValues.put(COLUMN_INTERSTED_IN, entry.getInterstedIn());
            initialValues.put(COLUMN_NOTE, entry.getNote());
            initialValues.put(COLUMN_CURRENT_VENDR, entry.getCurrntVendr());
            initialValues.put(COLUMN_L_STAGE, entry.getlStage());
            initialValues.put(COLUMN_TELEPHONE, entry.getTelPhone());
            initialValues.put(COLUMN_PINCODE, entry.getPinCode());

            initialValues.put(COLUMN_IS_SYNC_FLAG, entry.getSyncFlag());
            initialValues.put(COLUMN_DATE, entry.getDate());
            // Only the renewal date is reformatted; the other date columns below are stored
            // exactly as the model gives them.
            initialValues.put(COLUMN_RENEWL_DATE, getDateFormat(entry.getRenewalDate()));

            initialValues.put(COLUMN_COMPNY_SIZE, entry.getCmpnysize());
            initialValues.put(COLUMN_INDUSTRY_SIZE, entry.getIndustryType());
            initialValues.put(COLUMN_WARM_DATE, entry.getWarmDate());

            initialValues.put(COLUMN_ACTIVE_DATE, entry.getActiveDate());
            initialValues.put(COLUMN_CLOSED_DATE, entry.getClosedDate());

            initialValues.put(COLUMN_ASSIGNED_BY, entry.getAssignedBy());
            initialValues.put(COLUMN_CV_RENEWAL_DATE, entry.getCv_renewalDate());
            initialValues.put(COLUMN_BUDDY_ACCOMPANIED, entry.getBuddyaccompanied());

            initialValues.put(COLUMN_PROPOSAL_DATE, entry.getProposalDate());
            initialValues.put(COLUMN_PROFILE_DATE, entry.getCompProfDate());
            initialValues.put(COLUMN_EXPECTED_CLOSURE_DATE, entry.getExpectedCloseDate());
            initialValues.put(COLUMN_REFERRAL_NAME, entry.getReferralName());
            initialValues.put(COLUMN_UNIQUE_CODE, entry.getUniqueCode());
            initialValues.put(COLUMN_L_POTENTIAL, entry.getlPotential());


            // Each row is inserted on its own with no enclosing transaction, so a failure partway
            // leaves the earlier entries stored.
            db.insert(DATABASE_TABLE, null, initialValues);

        }

    }

    /**
     * Writes every column except _id and uuid into the rows whose uuid equals the argument. Each
     * entry in the list updates those same rows in turn, so with several entries the stored values
     * are the last entry's; an empty list changes nothing.
     */
    public void UpdateLead(ArrayList<AddLeads> entries, String uuid)
    {

        ContentValues initialValues = new ContentValues();
        for (AddLeads entry : entries) {
            initialValues.put(COLUMN_CUSTOMER_NAME, entry.getCustName());
            initialValues.put(COLUMN_DESGN, entry.getDesgn());
            initialValues.put(COLUMN_ORGNZTN, entry.getOrgnztn());
            initialValues.put(COLUMN_EMAIL, entry.getEmailId());
            initialValues.put(COLUMN_MOB, entry.getMob());
            initialValues.put(COLUMN_WEBSITE, entry.getWebsit());
            initialValues.put(COLUMN_ADD1, entry.getAdd1());
            initialValues.put(COLUMN_ADD2, entry.getArea());
            initialValues.put(COLUMN_LSOURECE, entry.getLeadSource());
            initialValues.put(COLUMN_CITY, entry.getCity());
            initialValues.put(COLUMN_STATE, entry.getState());
            initialValues.put(COLUMN_P_BUSINES, entry.getPBusnsAmt());
            initialValues.put(COLUMN_INTERSTED_IN, entry.getInterstedIn());
            initialValues.put(COLUMN_NOTE, entry.getNote());
            initialValues.put(COLUMN_CURRENT_VENDR, entry.getCurrntVendr());
            initialValues.put(COLUMN_L_STAGE, entry.getlStage());
            initialValues.put(COLUMN_TELEPHONE, entry.getTelPhone());
            initialValues.put(COLUMN_PINCODE, entry.getPinCode());

            initialValues.put(COLUMN_IS_SYNC_FLAG, entry.getSyncFlag());
            initialValues.put(COLUMN_DATE, entry.getDate());
            // Same conversion as insertRecord, so a renewal date that does not parse replaces the
            // stored value with an empty string.
            initialValues.put(COLUMN_RENEWL_DATE, getDateFormat(entry.getRenewalDate()));

            initialValues.put(COLUMN_COMPNY_SIZE, entry.getCmpnysize());
            initialValues.put(COLUMN_INDUSTRY_SIZE, entry.getIndustryType());
            initialValues.put(COLUMN_WARM_DATE, entry.getWarmDate());

            initialValues.put(COLUMN_ACTIVE_DATE, entry.getActiveDate());
            initialValues.put(COLUMN_CLOSED_DATE, entry.getClosedDate());

            initialValues.put(COLUMN_ASSIGNED_BY, entry.getAssignedBy());
            initialValues.put(COLUMN_CV_RENEWAL_DATE, entry.getCv_renewalDate());
            initialValues.put(COLUMN_BUDDY_ACCOMPANIED, entry.getBuddyaccompanied());

            initialValues.put(COLUMN_PROPOSAL_DATE, entry.getProposalDate());
            initialValues.put(COLUMN_PROFILE_DATE, entry.getCompProfDate());
            initialValues.put(COLUMN_EXPECTED_CLOSURE_DATE, entry.getExpectedCloseDate());
            initialValues.put(COLUMN_REFERRAL_NAME, entry.getReferralName());
            initialValues.put(COLUMN_UNIQUE_CODE, entry.getUniqueCode());
            initialValues.put(COLUMN_L_POTENTIAL, entry.getlPotential());

            // uuid is bound as a parameter; when no row matches, zero rows change and no error is
            // raised.
            db.update(DATABASE_TABLE, initialValues, COLUMN_UUID + " = ? ", new String[]{uuid});

        }

    }

    /**
     * Removes every lead and resets the table's autoincrement counter.
     */
    public void deleteAllRecords()
    {
        // SQLite records the highest used _id of each AUTOINCREMENT table in sqlite_sequence;
        // deleting this table's entry makes the next insert number from 1 again instead of
        // continuing after the removed rows.
        db.delete("SQLITE_SEQUENCE", "NAME = ?", new String[]{DATABASE_TABLE});
        // A null where clause deletes every row.
        db.delete(DATABASE_TABLE, null, null);
    }

    /**
     * Returns every row as an AddLeads in whatever order SQLite yields them, since the query has
     * no ORDER BY; an empty table gives an empty list.
     */
    public ArrayList<AddLeads> getAllRecords() {
        ArrayList<AddLeads> arrayList = new ArrayList<>();
        // SELECT * returns columns in DATABASE_CREATE order, which the fixed indices below depend
        // on.
        Cursor cursor = db.rawQuery("SELECT  * FROM " + DATABASE_TABLE, null);
        // moveToFirst returns false when there are no rows, so the do-while body runs only when at
        // least one row exists.
        if (cursor.moveToFirst()) {
            do
            {
                AddLeads model1 = new AddLeads();

                // Mapping starts at index 1 because index 0 is _id.
                model1.setUuid(cursor.getString(1));
                model1.setCustName(cursor.getString(2));
                model1.setDesgn(cursor.getString(3));
                model1.setOrgnztn(cursor.getString(4));
                model1.setEmailId(cursor.getString(5));
                model1.setMob(cursor.getString(6));
                model1.setWebsit(cursor.getString(7));
                model1.setAdd1(cursor.getString(8));
                // Index 9 is the add2 column, read into area to mirror how insertRecord stores it.
                model1.setArea(cursor.getString(9));
                model1.setLeadSource(cursor.getString(10));
                model1.setCity(cursor.getString(11));
                model1.setState(cursor.getString(12));
                model1.setPBusnsAmt(cursor.getString(13));
                model1.setInterstedIn(cursor.getString(14));
                model1.setNote(cursor.getString(15));
                model1.setCurrntVendr(cursor.getString(16));
                model1.setlStage(cursor.getString(17));
                model1.setTelPhone(cursor.getString(18));
                model1.setPinCode(cursor.getString(19));

                model1.setSyncFlag(cursor.getString(20));
                model1.setDate(cursor.getString(21));
                model1.setRenewalDate(cursor.getString(22));


                model1.setCmpnysize(cursor.getString(23));
                model1.setIndustryType(cursor.getString(24));
                model1.setWarmDate(cursor.getString(25));

                model1.setActiveDate(cursor.getString(26));
                model1.setClosedDate(cursor.getString(27));

                model1.setAssignedBy(cursor.getString(28));
                model1.setCv_renewalDate(cursor.getString(29));
                model1.setBuddyaccompanied(cursor.getString(30));

                model1.setProposalDate(cursor.getString(31));
                model1.setCompProfDate(cursor.getString(32));
                model1.setExpectedCloseDate(cursor.getString(33));
                model1.setReferralName(cursor.getString(34));
                model1.setUniqueCode(cursor.getString(35));
                model1.setlPotential(cursor.getString(36));

                arrayList.add(model1);

            } while (cursor.moveToNext());
        }
        // Closing the cursor releases its window of row data before the list is returned.
        cursor.close();
        return arrayList;

    }

    /**
     * Returns rows whose lPotential equals filterStr; SQLite compares text with case-sensitive
     * binary collation by default, so a value differing only in case does not match.
     */
    public ArrayList<AddLeads> getFilteredRecords(String filterStr) {
        ArrayList<AddLeads> arrayList = new ArrayList<>();
        String selectQuery = "SELECT * FROM " + DATABASE_TABLE + " WHERE " + COLUMN_L_POTENTIAL + " = ? " ;
        String args[]={filterStr};
        Cursor cursor = db.rawQuery(selectQuery, args);
        if (cursor.moveToFirst()) {
            do
            {
                AddLeads model1 = new AddLeads();

                model1.setUuid(cursor.getString(1));
                model1.setCustName(cursor.getString(2));
                model1.setDesgn(cursor.getString(3));
                model1.setOrgnztn(cursor.getString(4));
                model1.setEmailId(cursor.getString(5));
                model1.setMob(cursor.getString(6));
                model1.setWebsit(cursor.getString(7));
                model1.setAdd1(cursor.getString(8));
                model1.setArea(cursor.getString(9));
                model1.setLeadSource(cursor.getString(10));
                model1.setCity(cursor.getString(11));
                model1.setState(cursor.getString(12));
                model1.setPBusnsAmt(cursor.getString(13));
                model1.setInterstedIn(cursor.getString(14));
                model1.setNote(cursor.getString(15));
                model1.setCurrntVendr(cursor.getString(16));
                model1.setlStage(cursor.getString(17));
                model1.setTelPhone(cursor.getString(18));
                model1.setPinCode(cursor.getString(19));

                model1.setSyncFlag(cursor.getString(20));
                model1.setDate(cursor.getString(21));
                model1.setRenewalDate(cursor.getString(22));


                model1.setCmpnysize(cursor.getString(23));
                model1.setIndustryType(cursor.getString(24));
                model1.setWarmDate(cursor.getString(25));

                model1.setActiveDate(cursor.getString(26));
                model1.setClosedDate(cursor.getString(27));

                model1.setAssignedBy(cursor.getString(28));
                model1.setCv_renewalDate(cursor.getString(29));
                model1.setBuddyaccompanied(cursor.getString(30));

                model1.setProposalDate(cursor.getString(31));
                model1.setCompProfDate(cursor.getString(32));
                model1.setExpectedCloseDate(cursor.getString(33));
                model1.setReferralName(cursor.getString(34));
                model1.setUniqueCode(cursor.getString(35));
                model1.setlPotential(cursor.getString(36));

                arrayList.add(model1);

            } while (cursor.moveToNext());
        }
        cursor.close();
        return arrayList;

    }

    /**
     * Returns rows whose renewal date sorts after currentDate as text, so currentDate must use the
     * same zero-padded year-month-day form getDateFormat writes, with the year first so a later
     * year always compares greater. The comparison is strict, so a renewal on currentDate itself
     * is left out. Rows with an empty renewal date sort below any non-empty argument and null
     * never satisfies ">", so neither appears.
     */
    public ArrayList<AddLeads> getUpcomingContrancts(String currentDate) {
        ArrayList<AddLeads> arrayList = new ArrayList<>();
        String selectQuery = "SELECT * FROM " + DATABASE_TABLE + " WHERE " + COLUMN_RENEWL_DATE + " > ? " ;
        String args[]={currentDate};
        Cursor cursor = db.rawQuery(selectQuery, args);
        if (cursor.moveToFirst()) {
            do {
                AddLeads model1 = new AddLeads();

                model1.setRenewalDate(cursor.getString(22));

                model1.setUuid(cursor.getString(1));
                model1.setCustName(cursor.getString(2));
                model1.setDesgn(cursor.getString(3));
                model1.setOrgnztn(cursor.getString(4));
                model1.setEmailId(cursor.getString(5));
                model1.setMob(cursor.getString(6));
                model1.setWebsit(cursor.getString(7));
                model1.setAdd1(cursor.getString(8));
                model1.setArea(cursor.getString(9));
                model1.setLeadSource(cursor.getString(10));
                model1.setCity(cursor.getString(11));
                model1.setState(cursor.getString(12));
                model1.setPBusnsAmt(cursor.getString(13));
                model1.setInterstedIn(cursor.getString(14));
                model1.setNote(cursor.getString(15));
                model1.setCurrntVendr(cursor.getString(16));
                model1.setlStage(cursor.getString(17));
                model1.setTelPhone(cursor.getString(18));
                model1.setPinCode(cursor.getString(19));

                model1.setSyncFlag(cursor.getString(20));
                model1.setDate(cursor.getString(21));
                model1.setRenewalDate(cursor.getString(22));


                model1.setCmpnysize(cursor.getString(23));
                model1.setIndustryType(cursor.getString(24));
                model1.setWarmDate(cursor.getString(25));

                model1.setActiveDate(cursor.getString(26));
                model1.setClosedDate(cursor.getString(27));

                model1.setAssignedBy(cursor.getString(28));
                model1.setCv_renewalDate(cursor.getString(29));
                model1.setBuddyaccompanied(cursor.getString(30));

                model1.setProposalDate(cursor.getString(31));
                model1.setCompProfDate(cursor.getString(32));
                model1.setExpectedCloseDate(cursor.getString(33));
                model1.setReferralName(cursor.getString(34));
                model1.setUniqueCode(cursor.getString(35));
                model1.setlPotential(cursor.getString(36));

                arrayList.add(model1);

            } while (cursor.moveToNext());
        }
        cursor.close();
        return arrayList;

    }

    /**
     * Returns all rows carrying this uuid: normally zero or one, but since uuid is not unique more
     * can appear; no match gives an empty list.
     */
    public ArrayList<AddLeads> getSingleRecords(String uuid)
    {
        ArrayList<AddLeads> arrayList = new ArrayList<>();
        String selectQuery = "SELECT * FROM " + DATABASE_TABLE + " WHERE " + COLUMN_UUID + " = ? " ;
        String args[]={uuid};

        Cursor cursor = db.rawQuery(selectQuery, args);
        if (cursor.moveToFirst())
        {
            do
            {
               AddLeads model1 = new AddLeads();

                model1.setUuid(cursor.getString(1));
                model1.setCustName(cursor.getString(2));
                model1.setDesgn(cursor.getString(3));
                model1.setOrgnztn(cursor.getString(4));
                model1.setEmailId(cursor.getString(5));
                model1.setMob(cursor.getString(6));
                model1.setWebsit(cursor.getString(7));
                model1.setAdd1(cursor.getString(8));
                model1.setArea(cursor.getString(9));
                model1.setLeadSource(cursor.getString(10));
                model1.setCity(cursor.getString(11));
                model1.setState(cursor.getString(12));
                model1.setPBusnsAmt(cursor.getString(13));
                model1.setInterstedIn(cursor.getString(14));
                model1.setNote(cursor.getString(15));
                model1.setCurrntVendr(cursor.getString(16));
                model1.setlStage(cursor.getString(17));
                model1.setTelPhone(cursor.getString(18));
                model1.setPinCode(cursor.getString(19));

                model1.setSyncFlag(cursor.getString(20));
                model1.setDate(cursor.getString(21));
                model1.setRenewalDate(cursor.getString(22));


                model1.setCmpnysize(cursor.getString(23));
                model1.setIndustryType(cursor.getString(24));
                model1.setWarmDate(cursor.getString(25));

                model1.setActiveDate(cursor.getString(26));
                model1.setClosedDate(cursor.getString(27));

                model1.setAssignedBy(cursor.getString(28));
                model1.setCv_renewalDate(cursor.getString(29));
                model1.setBuddyaccompanied(cursor.getString(30));

                model1.setProposalDate(cursor.getString(31));
                model1.setCompProfDate(cursor.getString(32));
                model1.setExpectedCloseDate(cursor.getString(33));
                model1.setReferralName(cursor.getString(34));
                model1.setUniqueCode(cursor.getString(35));
                model1.setlPotential(cursor.getString(36));

                arrayList.add(model1);

            } while (cursor.moveToNext());
        }
        cursor.close();
        return arrayList;

    }

    /**
     * Returns how many rows carry this uuid rather than a boolean: 0 means absent, and a value
     * above 1 means the uuid was inserted more than once.
     */
    public int isExist(String uuid)
    {
        ArrayList<AddLeads> arrayList = new ArrayList<>();
        String selectQuery = "SELECT * FROM " + DATABASE_TABLE + " WHERE " + COLUMN_UUID + " = ? " ;
        String args[]={uuid};
        Cursor cursor = db.rawQuery(selectQuery, args);
        // getCount makes the query run through every matching row before the count is known.
        int count = cursor.getCount();
        cursor.close();
        return count;
    }


    /**
     * Returns the rows waiting to be synced, selected by the flag text.
     */
    public ArrayList<AddLeads> getSyncRecords() {
        ArrayList<AddLeads> arrayList = new ArrayList<>();
        String selectQuery = "SELECT * FROM " + DATABASE_TABLE + " WHERE " + COLUMN_IS_SYNC_FLAG + " = ? " ;
        // Exact, case-sensitive match, so rows with a null flag, "false" or any other text are not
        // returned.
        String args[]={"FALSE"};
        Cursor cursor = db.rawQuery(selectQuery, args);
        if (cursor.moveToFirst()) {
            do {
                AddLeads model1 = new AddLeads();
                model1.setUuid(cursor.getString(1));
                model1.setCustName(cursor.getString(2));
                model1.setDesgn(cursor.getString(3));
                model1.setOrgnztn(cursor.getString(4));
                model1.setEmailId(cursor.getString(5));
                model1.setMob(cursor.getString(6));
                model1.setWebsit(cursor.getString(7));
                model1.setAdd1(cursor.getString(8));
                model1.setArea(cursor.getString(9));
                model1.setLeadSource(cursor.getString(10));
                model1.setCity(cursor.getString(11));
                model1.setState(cursor.getString(12));
                model1.setPBusnsAmt(cursor.getString(13));
                model1.setInterstedIn(cursor.getString(14));
                model1.setNote(cursor.getString(15));
                model1.setCurrntVendr(cursor.getString(16));
                model1.setlStage(cursor.getString(17));
                model1.setTelPhone(cursor.getString(18));
                model1.setPinCode(cursor.getString(19));

                model1.setSyncFlag(cursor.getString(20));
                model1.setDate(cursor.getString(21));
                model1.setRenewalDate(cursor.getString(22));


                model1.setCmpnysize(cursor.getString(23));
                model1.setIndustryType(cursor.getString(24));
                model1.setWarmDate(cursor.getString(25));

                model1.setActiveDate(cursor.getString(26));
                model1.setClosedDate(cursor.getString(27));

                model1.setAssignedBy(cursor.getString(28));
                model1.setCv_renewalDate(cursor.getString(29));
                model1.setBuddyaccompanied(cursor.getString(30));

                model1.setProposalDate(cursor.getString(31));
                model1.setCompProfDate(cursor.getString(32));
                model1.setExpectedCloseDate(cursor.getString(33));
                model1.setReferralName(cursor.getString(34));
                model1.setUniqueCode(cursor.getString(35));
                model1.setlPotential(cursor.getString(36));

                arrayList.add(model1);

            } while (cursor.moveToNext());
        }
        cursor.close();
        return arrayList;
    }

    /**
     * Sets the flag to "TRUE" on every row with this uuid, taking them out of getSyncRecords
     * results; other columns stay as they are. A later UpdateLead writes the model's flag back and
     * can make the row match "FALSE" again.
     */
    public void updateRecord(String uuid)
    {
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_IS_SYNC_FLAG, "TRUE");
        db.update(DATABASE_TABLE, cv, COLUMN_UUID + " = ? ", new String[]{uuid});
    }



    /**
     * Creates and versions the database file for AddLeadsDB; being static, it keeps no reference
     * to an outer instance.
     */
    public static class DatabaseHelper extends SQLiteOpenHelper
    {

        DatabaseHelper(Context context) {
            // A null cursor factory makes queries return the default cursor type.
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        /**
         * Called by getWritableDatabase when the file has no schema version yet, i.e. on first
         * open.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {

            // If table creation throws, the stack trace is printed and onCreate returns normally,
            // so later queries would find no table.
            try {
                db.execSQL(DATABASE_CREATE);
            } catch (SQLException e) {
                e.printStackTrace();
            }


        }

        /**
         * Called when DATABASE_VERSION is higher than the stored version; it drops the table with
         * all its rows and rebuilds it, so no lead carries across an upgrade.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
                    + newVersion + ", which will destroy all old data");
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
            // Reusing onCreate makes the rebuilt table identical to one made on a fresh install.
            onCreate(db);
        }
    }

}
