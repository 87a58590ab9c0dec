/*
 * Stores satisfaction types in the local SQLite table "typesatisfaction" and reads them back,
 * using the open(), close() and mDb members inherited from DAOBase. Each method opens the
 * database, does its work, then closes it, so callers need no setup beyond constructing the object
 * with a Context. A typical refresh calls deleteAllTypeSatisf and then addListTypeSatisfaction,
 * and getalltypesatisfaction rebuilds TypeSatisfaction objects from the stored rows.
 */
package com.ixsalin.clinisys.demandeconge.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ixsalin.clinisys.demandeconge.helper.MessageLog;
import com.ixsalin.clinisys.demandeconge.medecin.model.TypeSatisfaction;

import java.util.ArrayList;

public class TypeSatisfactionDAO extends DAOBase {

    private static final String TABLE_NAME = "typesatisfaction";

    private static final String KEY_ID = "id";
    private static final String KEY_IDSATISF = "idSatisf";
    private static final String KEY_DESIGNATION ="designation";
    private static final String KEY_IMAGENAME ="imageName";

    /**
     * The column order here fixes the indexes read in getalltypesatisfaction: 0 id, 1 idSatisf, 2
     * designation, 3 imageName.
     */
    public static final String TABLE_CREATE =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" +
                    KEY_ID + " integer PRIMARY KEY ," +
                    KEY_IDSATISF + " TEXT, " +
                    KEY_DESIGNATION + " TEXT, " +
                    KEY_IMAGENAME + " TEXT)";

    public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME+";";


        public TypeSatisfactionDAO(Context pContext) {
        super(pContext);
    }

    /**
     * Inserts all items in one transaction, so either every row is stored or, when an exception
     * reaches the catch, none are. Returns true on success and false on failure.
     */
    public Boolean addListTypeSatisfaction(ArrayList<TypeSatisfaction> typeSatisfactions) {
        try {
            open();
            mDb.beginTransaction();
            ContentValues lCV = new ContentValues();
            for (TypeSatisfaction item:typeSatisfactions) {
                // With an "integer PRIMARY KEY" column, inserting NULL makes SQLite assign the
                // next rowid, so the id values stored in the table do not come from the model.
                lCV.putNull(KEY_ID);
                lCV.put(KEY_IDSATISF,item.getIdSatisf());
                lCV.put(KEY_DESIGNATION,item.getDesignation());
                lCV.put(KEY_IMAGENAME,item.getImageName());
                mDb.insert(TABLE_NAME, null, lCV);
                // The same ContentValues is reused for every item, so it is cleared after each
                // insert to keep one row's values out of the next.
                lCV.clear();
            }

            mDb.setTransactionSuccessful();
            mDb.endTransaction();
            close();
            return true;
        } catch (Exception e) {
            // The transaction ends without being marked successful, so SQLite rolls back any rows
            // already inserted in this call.
            mDb.endTransaction();
            close();
            return false;
        }
    }



    public ArrayList<TypeSatisfaction> getalltypesatisfaction(){
        ArrayList<TypeSatisfaction> mtypeSatisfaction =new ArrayList<>();
        try {
            open();
            String selectQuery = "select * from "+TABLE_NAME;
            Cursor cursor = mDb.rawQuery(selectQuery, null);
            // For each index i, the cursor is moved to the first row and then forward by i,
            // landing on row i. With 3 rows, i=2 moves to the first row and then two rows on, to
            // the last row.
            for (int i=0; i<cursor.getCount();i++){
                if (cursor != null && cursor.moveToFirst()) {
                    cursor.move(i);

                    TypeSatisfaction mtypeSat  = new TypeSatisfaction();
                    // Column 0, the generated id, is never read, so returned objects carry only
                    // the three text fields.
                    mtypeSat.setIdSatisf(cursor.getString(1));
                    mtypeSat.setDesignation(cursor.getString(2));
                    mtypeSat.setImageName(cursor.getString(3));
                    mtypeSatisfaction.add(mtypeSat);
                }
            }
            cursor.close();
            close();
        }catch (Exception ex){
            // On failure, whatever rows were read before the exception are still returned, so the
            // list may be partial or empty.
            MessageLog.CatchMessage(new Exception().getStackTrace(), ex);
        }
        return  mtypeSatisfaction;
    }


    public Boolean deleteAllTypeSatisf(){
        try {
            open();
            // A null where clause deletes every row, and the call returns how many rows were
            // removed. An already empty table therefore yields false even though nothing failed.
            int i = mDb.delete(TABLE_NAME, null, null);
            if (i == 0){
                close();
                return false;
            } else{
                close();
                return true;
            }
        } catch (Exception e){
            MessageLog.CatchMessage(new Exception().getStackTrace(), e);
            return false;
        }
    }





}
