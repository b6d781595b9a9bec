/*
 * Keeps a local SQLite store of reasons and questions, each in its own table with an autoincrement
 * _id plus an id column and a name column, both declared not null. The nested helper creates the
 * two tables on first use. open() must run before any insert, read or delete, because those go
 * through the db field it fills, and close() releases the connection. Callers bulk-insert model
 * lists, read them back as new model lists, and clear each table separately, which also resets
 * that table's _id counter.
 */
package com.lantarel.smarterp.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.util.Log;

import com.lantarel.smarterp.models.Questions;
import com.lantarel.smarterp.models.Reasons;

import java.util.ArrayList;

public class ReasonsDatabase_old_bckup {

    private final static String TAG = "DBAdapter";

    private final static String DATABASE_NAME = "tblReasonsQuestionsDB";
    private final static int DATABASE_VERSION = 1;

    // TABLES
    private final static String DATABASE_TABLE = "tblReasonsQuestions";
    private final static String DATABASE_TABLE1 = "tblQuestions";

    // COLUMNS
    private final static String COLUMN_ID = "_id";
    private final static String COLUMN_REASON_ID = "ReasonId";
    private final static String COLUMN_REASON_NAME = "ReasonName";
    private final static String COLUMN_QUESTION_ID = "QuestionId";
    private final static String COLUMN_QUESTION_NAME = "QuestionName";

    private static final String DATABASE_CREATE =
            "create table if not exists "
                    + DATABASE_TABLE
                    + "("
                    + BaseColumns._ID
                    + " integer primary key autoincrement, "

                    + COLUMN_REASON_ID + " VARCHAR not Null,"
                    + COLUMN_REASON_NAME + " VARCHAR not Null"
                    + ");";

    private static final String DATABASE_CREATE1 =
            "create table if not exists "
                    + DATABASE_TABLE1
                    + "("
                    + BaseColumns._ID
                    + " integer primary key autoincrement, "

                    + COLUMN_QUESTION_ID + " VARCHAR not Null,"
                    + COLUMN_QUESTION_NAME + " VARCHAR not Null"
                    + ");";


    private final DatabaseHelper DBHelper;
    /**
     * Null until open() runs; every method below except the constructor and close() dereferences
     * it.
     */
    private SQLiteDatabase db;

    public static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Both creates share one try, so if the first throws, the second is skipped; the
            // exception is printed and not rethrown.
            try {
                db.execSQL(DATABASE_CREATE);
                db.execSQL(DATABASE_CREATE1);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.w(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
            // Only the reasons table is dropped. onCreate then recreates it empty, and its if not
            // exists clause leaves the questions table and its rows in place.
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
            onCreate(db);

        }
    }

    /**
     * Constructor - takes the context to allow the database to be
     * opened/created
     *
     */
    public ReasonsDatabase_old_bckup(Context ctx) {
        DBHelper = new DatabaseHelper(ctx);
    }


    /**
     * Returns this so construction and opening can be chained, as in new
     * ReasonsDatabase_old_bckup(ctx).open().
     */
    public ReasonsDatabase_old_bckup open() throws SQLException {
        db = DBHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        DBHelper.close();
    }

    public void insertRecord(ArrayList<Reasons> reasonsArrayList) {
        ContentValues values = new ContentValues();

        // One ContentValues is reused, and each pass overwrites both keys, so each row holds only
        // the current item's values. Every item is inserted separately, with no transaction around
        // the loop.
        for (Reasons rson_model : reasonsArrayList) {
            values.put(COLUMN_REASON_ID, rson_model.getReasonId());
            values.put(COLUMN_REASON_NAME, rson_model.getReasonName());


            // A null id or name breaks the not null constraint. insert then returns -1 and logs
            // the error instead of throwing, and the loop goes on with the next item.
            db.insert(DATABASE_TABLE, null, values);
        }
    }


    public void insertRecord_questions(ArrayList<Questions> questionsArrayList) {
        ContentValues values = new ContentValues();

        for (Questions ques_model : questionsArrayList) {
            values.put(COLUMN_QUESTION_ID, ques_model.getQuestionId());
            values.put(COLUMN_QUESTION_NAME, ques_model.getQuestionName());


            db.insert(DATABASE_TABLE1, null, values);
        }
    }

    public ArrayList<Reasons> getAllReasons() {

        ArrayList<Reasons> ReasonsList = new ArrayList<>();
        // SQLite matches column names without regard to case, so reasonId reads ReasonId. DISTINCT
        // collapses rows with the same id and name pair, so inserting the same list twice still
        // yields each reason once; an empty table yields an empty list.
        String selectQuery = "SELECT DISTINCT reasonId , reasonName FROM " + DATABASE_TABLE;
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                Reasons Rsons_model = new Reasons();
                Rsons_model.setReasonId(cursor.getString(0));
                Rsons_model.setReasonName(cursor.getString(1));
                ReasonsList.add(Rsons_model);
            } while (cursor.moveToNext());
        }
        return ReasonsList;
    }

    public ArrayList<Questions> getRecordFrom() {

        ArrayList<Questions> QuestionsList = new ArrayList<>();
        String[] columns = null;
        // With SELECT *, index 0 is _id, so the question id and name are read from indexes 1 and
        // 2. Unlike getAllReasons, duplicate rows are all returned.
        String selectQuery = "SELECT * FROM " + DATABASE_TABLE1;
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                Questions Model = new Questions();
                Model.setQuestionId(cursor.getString(1));
                Model.setQuestionName(cursor.getString(2));
                QuestionsList.add(Model);
            } while (cursor.moveToNext());
        }
        return QuestionsList;
    }


    public void deleteAllRecords() {
        // Removing the table's sqlite_sequence entry resets its autoincrement counter. After five
        // rows are cleared, the next insert gets _id 1 again instead of 6.
        db.delete("SQLITE_SEQUENCE",  "NAME = ?", new String[] {DATABASE_TABLE});
        db.delete(DATABASE_TABLE, null, null);
    }

    public void deleteAllRecords1() {
        db.delete("SQLITE_SEQUENCE",  "NAME = ?", new String[] {DATABASE_TABLE1});
        db.delete(DATABASE_TABLE1, null, null);
    }
}
