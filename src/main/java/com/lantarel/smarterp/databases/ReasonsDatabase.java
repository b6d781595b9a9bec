/*
 * Stores reason and question pairs in a local SQLite table, one row per pair, so a reason's id and
 * name repeat once for each of its questions. After open() assigns db, callers can bulk-insert
 * Questions models, list the distinct reasons, fetch the questions of one reason, read every row,
 * or clear the table. close() releases the handle. The nested DatabaseHelper creates the table,
 * whose four value columns are NOT NULL, on first open.
 */
package com.lantarel.smarterp.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.lantarel.smarterp.models.Questions;

import java.util.ArrayList;

public class ReasonsDatabase
{

    private static final String COLUMN_ReasonId = "ReasonId";
    private static final String COLUMN_ReasonName = "ReasonName";
    private static final String COLUMN_QuestionId = "QuestionId";
    private static final String COLUMN_QuestionName = "QuestionName";

    private static final String COLUMN_ID = "_id";

    private static final String DATABASE_TABLE = "tblActivityQuetion";

    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "QuestionandAnsDB";
    private static final String TAG = ReasonsDatabase.class.getSimpleName();
    /**
     * The column order here (_id 0, ReasonId 1, ReasonName 2, QuestionId 3, QuestionName 4) is
     * what getRecordFrom and GetrowAll read by position.
     */
    private static final String DATABASE_CREATE = "create table if not exists "+DATABASE_TABLE+"(_id integer primary key autoincrement, "
            + ""+COLUMN_ReasonId +" VARCHAR not Null,"+COLUMN_ReasonName+" VARCHAR not Null,"+COLUMN_QuestionId+" VARCHAR not Null,"+COLUMN_QuestionName+" VARCHAR not Null);";

    private final DatabaseHelper DBHelper;
    /**
     * db is null until open() runs, and every data method uses it directly.
     */
    private SQLiteDatabase db;

    public ReasonsDatabase(Context context) {
        DBHelper = new DatabaseHelper(context);
    }

    public ReasonsDatabase open() throws SQLException
    {
        db = DBHelper.getWritableDatabase();
        return this;
    }

    public void close()
    {
        DBHelper.close();
    }

    /**
     * Inserts one row per model, in list order. A single ContentValues is reused because each pass
     * overwrites the same four keys. A null field hits a NOT NULL column; SQLiteDatabase.insert
     * then logs the error and returns -1 instead of throwing, so that model is skipped and the
     * rest are still inserted. An empty list inserts nothing.
     */
    public void insertRecord(ArrayList<Questions> leadActivities)
    {
        ContentValues contentValues = new ContentValues();
        for (Questions model:leadActivities)
        {
            contentValues.put(COLUMN_ReasonId,model.getReasonId());
            contentValues.put(COLUMN_ReasonName,model.getReasonName());
            contentValues.put(COLUMN_QuestionId,model.getQuestionId());
            contentValues.put(COLUMN_QuestionName, model.getQuestionName());
            db.insert(DATABASE_TABLE, null, contentValues);
        }
    }

    /**
     * Returns the questions linked to one reason id, with only QuestionId (position 3) and
     * QuestionName (position 4) set. A null reasonId becomes the text "null" through
     * String.valueOf.
     */
    public ArrayList<Questions> getRecordFrom(String reasonId)
    {
        ArrayList<Questions> questions = new ArrayList<Questions>();
        Questions crmModel;
        String query =  "SELECT * FROM "+ DATABASE_TABLE +" WHERE "+COLUMN_ReasonId+" = ?";
        String[] args = { new String(String.valueOf(reasonId)) };

        Cursor cursor = db.rawQuery(query, args);

        if (cursor.moveToFirst())
        {
            do {

                crmModel = new Questions();
                crmModel.setQuestionId(cursor.getString(3));
                crmModel.setQuestionName(cursor.getString(4));
                questions.add(crmModel);

            } while (cursor.moveToNext());
        }
        cursor.close();
        return  questions;
    }
    public ArrayList<Questions> getAllReasons()
    {
        ArrayList<Questions> leadActivityDbModels = new ArrayList<Questions>();
        Questions model;

        // Passing true for distinct over just the two reason columns collapses the repeated reason
        // values. A reason with three questions therefore appears once, in whatever order SQLite
        // returns.
        Cursor cursor = db.query(true, DATABASE_TABLE, new String[] {COLUMN_ReasonId,COLUMN_ReasonName },
                null,null,null,null,null,null);

        if (cursor.moveToFirst())
        {
            do {
                model = new Questions();
                // Columns are found by name here, so this read does not depend on column order.
                model.setReasonId(cursor.getString(cursor.getColumnIndex(COLUMN_ReasonId)));
                model.setReasonName(cursor.getString(cursor.getColumnIndex(COLUMN_ReasonName)));
                leadActivityDbModels.add(model);

            } while (cursor.moveToNext());
        }
        cursor.close();

        return  leadActivityDbModels;
    }

    public void deleteAllRecords()
    {
        // Clearing this table's SQLITE_SEQUENCE entry makes _id restart at 1 after the rows are
        // deleted.
        db.delete("SQLITE_SEQUENCE", "NAME = ?", new String[]{DATABASE_TABLE});
        db.delete(DATABASE_TABLE, null, null);
    }

    public  ArrayList<Questions> GetrowAll()
    {
        ArrayList<Questions> actLeads = new ArrayList<Questions>();
        Questions model;
        Cursor cursor = db.rawQuery(" SELECT * FROM "+ DATABASE_TABLE , null);
        if (cursor.moveToFirst()){
            do {
                model = new Questions();
                // Reads positions 1 to 4 in DATABASE_CREATE order; _id at 0 is not read.
                model.setReasonId(cursor.getString(1));
                model.setReasonName(cursor.getString(2));
                model.setQuestionId(cursor.getString(3));
                model.setQuestionName(cursor.getString(4));

                actLeads.add(model);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return actLeads;
    }

    public static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context){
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
            // Runs only once DATABASE_VERSION is raised above the stored version; it then calls
            // onCreate, which creates the table only if it does not already exist.
            Log.w(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
            db.execSQL("DROP TABLE IF EXISTS " + "tblReasonsQuestions");
            onCreate(db);
        }
    }
}
