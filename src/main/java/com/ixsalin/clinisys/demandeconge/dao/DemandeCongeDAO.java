/*
 * Stores and reads rows of the demandeConge table, which holds only an autoincremented id and a
 * num string. Each method opens the database on entry and closes it before a normal return, so no
 * connection stays open between calls.
 */
package com.ixsalin.clinisys.demandeconge.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ixsalin.clinisys.demandeconge.helper.MessageLog;
import com.ixsalin.clinisys.demandeconge.model.DemandeConge;

import java.util.ArrayList;

public class DemandeCongeDAO extends DAOBase {

    private static final String TABLE_NAME = "demandeConge";
    private static final String KEY_ID = "id";
    private static final String KEY_NUM = "num";


    /**
     * Same column list as the demandeConge table built in DatabaseHandler.
     */
    public static final String TABLE_CREATE =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" +
                    KEY_ID + " integer PRIMARY KEY AUTOINCREMENT," +
                    KEY_NUM + " TEXT "
                    + ")";

    public static final String TABLE_DROP =
            "DROP TABLE IF EXISTS " + TABLE_NAME + ";";

    public DemandeCongeDAO(Context pContext) {
        super(pContext);

    }

    public Boolean addDemandeConges(ArrayList<DemandeConge> demandeConges) {

        try {
            open();
            mDb.beginTransaction();
            final ContentValues values = new ContentValues();
            for ( DemandeConge demandeConge : demandeConges) {
                // Putting null for id lets AUTOINCREMENT assign it. values is reused, so clear()
                // after each insert stops one row's fields from carrying into the next.
                values.putNull(KEY_ID);
                values.put(KEY_NUM, demandeConge.getNum());

                mDb.insert(TABLE_NAME, null, values);
                values.clear();
            }
            mDb.setTransactionSuccessful();
            mDb.endTransaction();
            close();
        } catch (Exception e) {
            // Ending the transaction without setTransactionSuccessful rolls back every insert made
            // so far, so an exception leaves none of the list stored.
            mDb.endTransaction();
            close();
            return false;
        }
        return true;
    }

    public ArrayList<DemandeConge> getDemandesCongesEnAttent() {
        ArrayList<DemandeConge> demandeConges = new ArrayList<DemandeConge>();
        try {
            open();
            final Cursor cursor = mDb.rawQuery("select * from " + TABLE_NAME, null);
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                DemandeConge demandeConge = new DemandeConge();
                // Column 1 is num; column 0, the id, is not copied into the model.
                demandeConge.setNum(cursor.getString(1));
                demandeConges.add(demandeConge);
            }
            cursor.close();
            close();
        } catch (Exception e) {
            MessageLog.CatchMessage(new Exception().getStackTrace(), e);
        }

        return demandeConges;
    }

    public Boolean deleteAllDemandeConge() {

        try {
            open();

            long count = mDb.delete(TABLE_NAME, null, null);
            // Returns false both on error and when the table was already empty: no rows gives a
            // count of 0 and false.
            if (count == 0) {
                close();
                return false;
            } else {
                close();
                return true;
            }
        } catch (Exception e) {
            MessageLog.CatchMessage(new Exception().getStackTrace(), e);
        }
        return false;
    }

}
