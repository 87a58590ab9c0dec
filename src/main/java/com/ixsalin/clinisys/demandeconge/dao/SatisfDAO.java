/*
 * Data access for the satisf table, whose rows hold a theme id, a global question, a question, a
 * type and an answer. Rows are added singly or as a batch in one transaction, read all at once or
 * by theme, read or updated by question or global question text, and deleted by either text or all
 * together. Each method opens the database through DAOBase and closes it before a normal return.
 * Results come back as Boolean flags, lists or blank Satisf objects rather than exceptions.
 */
package com.ixsalin.clinisys.demandeconge.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ixsalin.clinisys.demandeconge.helper.MessageLog;
import com.ixsalin.clinisys.demandeconge.medecin.model.Satisf;

import java.util.ArrayList;

public class SatisfDAO extends DAOBase {

    private static final String TABLE_NAME = "satisf";
    private static final String KEY_ID = "id";
    private static final String KEY_ID_THEME = "idTheme";
    private static final String KEY_QUESTION_GLOBAL = "questionGlobal";
    private static final String KEY_QUESTION = "question";
    private static final String KEY_TYPE = "type";
    private static final String KEY_REPONSE = "reponse";


    /**
     * The readers rely on this column order: index 0 is id, then idTheme, questionGlobal,
     * question, type and reponse at indexes 1 to 5.
     */
    public static final String TABLE_CREATE =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" +
                    KEY_ID + " integer PRIMARY KEY AUTOINCREMENT ," +
                    KEY_ID_THEME + " TEXT, " +
                    KEY_QUESTION_GLOBAL + " TEXT, " +
                    KEY_QUESTION + " TEXT, " +
                    KEY_TYPE + " TEXT, " +
                    KEY_REPONSE + " TEXT" +
                    ")";

    public static final String TABLE_DROP =
            "DROP TABLE IF EXISTS " + TABLE_NAME + ";";

    public SatisfDAO(Context context) {
        super(context);
    }


    public Boolean addSatisf(Satisf satisf) {
        try {
            open();
            final ContentValues values = new ContentValues();
            // A null id makes SQLite assign the next AUTOINCREMENT value.
            values.putNull(KEY_ID);
            values.put(KEY_ID_THEME, satisf.getIdTheme());
            values.put(KEY_QUESTION_GLOBAL, satisf.getQuestionGlobal());
            values.put(KEY_QUESTION, satisf.getQuestion());
            values.put(KEY_TYPE, satisf.getType());
            values.put(KEY_REPONSE, satisf.getReponse());
            long id = mDb.insert(TABLE_NAME, null, values);
            // insert signals failure by returning -1 instead of throwing, so that value is turned
            // into false here.
            if (id == -1) {
                close();
                return false;
            } else {
                close();
                return true;
            }
        } catch (Exception e) {
            close();
            return false;
        }
    }

    /**
     * Unlike addSatisf, a row whose insert returns -1 is not reported; the result is false only
     * when an exception escapes.
     */
    public Boolean addListSatisf(ArrayList<Satisf> satisfs) {
        try {
            open();
            // All inserts share one transaction, so they are committed together.
            mDb.beginTransaction();
            final ContentValues values = new ContentValues();
            for (final Satisf satisf : satisfs) {
                values.putNull(KEY_ID);
                values.put(KEY_ID_THEME, satisf.getIdTheme());
                values.put(KEY_QUESTION_GLOBAL, satisf.getQuestionGlobal());
                values.put(KEY_QUESTION, satisf.getQuestion());
                values.put(KEY_TYPE, satisf.getType());
                values.put(KEY_REPONSE, satisf.getReponse());
                mDb.insert(TABLE_NAME, null, values);
                values.clear();
            }
            mDb.setTransactionSuccessful();
            mDb.endTransaction();
            close();
        } catch (Exception err) {
            // Without setTransactionSuccessful, ending the transaction rolls back the rows
            // inserted so far.
            mDb.endTransaction();
            close();
            return false;
        }
        return true;
    }

    /**
     * With no ORDER BY, rows come in whatever order SQLite returns them. On an error the exception
     * is logged and the rows read so far are returned.
     */
    public ArrayList<Satisf> getallSatisf() {
        ArrayList<Satisf> listSatisf = new ArrayList<Satisf>();
        try {
            open();
            final Cursor cursor = mDb.rawQuery("select * from " + TABLE_NAME, null);
            // Each pass resets to the first row and then moves forward i rows, so pass i reads row
            // i. With 3 rows, passes 0, 1 and 2 read rows 0, 1 and 2 in that order.
            for (int i = 0; i < cursor.getCount(); i++) {
                if (cursor != null && cursor.moveToFirst()) {
                    cursor.move(i);
                    Satisf satisf = new Satisf();
                    // Column 0, the id, is skipped, so returned objects carry no row id.
                    satisf.setIdTheme(cursor.getString(1));
                    satisf.setQuestionGlobal(cursor.getString(2));
                    satisf.setQuestion(cursor.getString(3));
                    satisf.setType(cursor.getString(4));
                    satisf.setReponse(cursor.getString(5));
                    listSatisf.add(satisf);
                }
            }
            cursor.close();
            close();
        } catch (Exception e) {
            MessageLog.CatchMessage(new Exception().getStackTrace(), e);
        }

        return listSatisf;
    }

    public ArrayList<Satisf> getallSatisfByTheme(String idTheme) {
        ArrayList<Satisf> listSatisf = new ArrayList<Satisf>();
        try {
            open();
            // idTheme is bound as a ? argument rather than joined into the SQL text; when nothing
            // matches, the list comes back empty.
            final Cursor cursor = mDb.rawQuery("select * from " + TABLE_NAME + " where " + KEY_ID_THEME + " = ?",
                    new String[]{idTheme});
            for (int i = 0; i < cursor.getCount(); i++) {
                if (cursor != null && cursor.moveToFirst()) {
                    cursor.move(i);
                    Satisf satisf = new Satisf();
                    satisf.setIdTheme(cursor.getString(1));
                    satisf.setQuestionGlobal(cursor.getString(2));
                    satisf.setQuestion(cursor.getString(3));
                    satisf.setType(cursor.getString(4));
                    satisf.setReponse(cursor.getString(5));
                    listSatisf.add(satisf);
                }
            }
            cursor.close();
            close();
        } catch (Exception e) {
            MessageLog.CatchMessage(new Exception().getStackTrace(), e);
        }

        return listSatisf;
    }

    public Satisf getListSatisfByIdQuestionGlobal(String questionGlobal) {

        // A blank Satisf is returned when nothing matches. With several matches, each pass
        // overwrites the same object, so the last row read wins.
        Satisf satisf = new Satisf();
        try {
            open();
            final Cursor cursor = mDb.rawQuery("select * from " + TABLE_NAME + " where " + KEY_QUESTION_GLOBAL + " = ?",
                    new String[]{String.valueOf(questionGlobal)});
            for (int i = 0; i < cursor.getCount(); i++) {
                if (cursor != null && cursor.moveToFirst()) {
                    cursor.move(i);
                    satisf.setIdTheme(cursor.getString(1));
                    satisf.setQuestionGlobal(cursor.getString(2));
                    satisf.setQuestion(cursor.getString(3));
                    satisf.setType(cursor.getString(4));
                    satisf.setReponse(cursor.getString(5));
                }
            }
            cursor.close();
            close();
        } catch (Exception e) {
            MessageLog.CatchMessage(new Exception().getStackTrace(), e);
        }

        return satisf;

    }

    public Satisf getListSatisfByIdQuestion(String question) {

        // Same lookup as the global-question version, but matched on the question column.
        Satisf satisf = new Satisf();
        try {
            open();
            final Cursor cursor = mDb.rawQuery("select * from " + TABLE_NAME + " where " + KEY_QUESTION + " = ?",
                    new String[]{String.valueOf(question)});
            for (int i = 0; i < cursor.getCount(); i++) {
                if (cursor != null && cursor.moveToFirst()) {
                    cursor.move(i);
                    satisf.setIdTheme(cursor.getString(1));
                    satisf.setQuestionGlobal(cursor.getString(2));
                    satisf.setQuestion(cursor.getString(3));
                    satisf.setType(cursor.getString(4));
                    satisf.setReponse(cursor.getString(5));
                }
            }
            cursor.close();
            close();
        } catch (Exception e) {
            MessageLog.CatchMessage(new Exception().getStackTrace(), e);
        }

        return satisf;

    }

    /**
     * The questionGlobal text acts as the row key here, so every row with the same text gets the
     * new answer.
     */
    public Boolean updateSatisfByIdQuestionGlobal(String questionGlobal, String reponse) {

        try {
            open();
            final ContentValues values = new ContentValues();
            values.put(KEY_REPONSE, reponse);
            // Only the reponse column changes. true means exactly one row matched: zero matches
            // gives false, and two rows sharing the text also give false, even though both rows
            // were updated.
            int i = mDb.update(TABLE_NAME, values, KEY_QUESTION_GLOBAL + " = ?", new String[]{String.valueOf(questionGlobal)});
            if (i == 1) {
                close();
                return true;
            } else {
                close();
                return false;
            }
        } catch (Exception e) {
            MessageLog.CatchMessage(new Exception().getStackTrace(), e);
            close();
            return false;
        }
    }

    public Boolean updateSatisfByIdQuestion(String question, String reponse) {

        try {
            open();
            final ContentValues values = new ContentValues();
            values.put(KEY_REPONSE, reponse);
            // As in the global-question update, true needs exactly one affected row.
            int i = mDb.update(TABLE_NAME, values, KEY_QUESTION + " = ?", new String[]{String.valueOf(question)});
            if (i == 1) {
                close();
                return true;
            } else {
                close();
                return false;
            }
        } catch (Exception e) {
            MessageLog.CatchMessage(new Exception().getStackTrace(), e);
            close();
            return false;
        }
    }

    public Boolean deleteSatisfByIdQuestionGlobal(String questionGlobal) {

        try {
            open();
            // Any positive count gives true, unlike the updates, which need exactly one; deleting
            // 3 matching rows returns true.
            int i = mDb.delete(TABLE_NAME, KEY_QUESTION_GLOBAL + " = ?", new String[]{String.valueOf(questionGlobal)});

            if (i == 0) {
                close();
                return false;
            } else {
                close();
                return true;
            }
        } catch (Exception e) {
            MessageLog.CatchMessage(new Exception().getStackTrace(), e);
            return false;
        }

    }

    public Boolean deleteSatisfByIdQuestion(String question) {

        try {
            open();
            int i = mDb.delete(TABLE_NAME, KEY_QUESTION + " = ?", new String[]{String.valueOf(question)});

            if (i == 0) {
                close();
                return false;
            } else {
                close();
                return true;
            }
        } catch (Exception e) {
            MessageLog.CatchMessage(new Exception().getStackTrace(), e);
            return false;
        }
    }

    public Boolean deleteAllSatisf() {

        try {
            open();

            // A null where clause deletes every row; an already empty table gives false.
            int i = mDb.delete(TABLE_NAME, null, null);
            if (i == 0) {
                close();
                return false;
            } else {
                close();
                return true;
            }
        } catch (Exception e) {
            MessageLog.CatchMessage(new Exception().getStackTrace(), e);
            return false;
        }
    }


}
