/*
 * Reads and writes clinic rows in the local SQLite table through DAOBase's open, mDb and close.
 * Each public method opens the database, runs one statement and closes it; any exception is logged
 * through MessageLog and replaced by a fallback result instead of being thrown. Lookups start from
 * an empty Clinique and return it unchanged when nothing matches or the query fails, so callers
 * get a non-null object.
 */
package com.ixsalin.clinisys.demandeconge.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixsalin.clinisys.demandeconge.helper.MessageLog;
import com.ixsalin.clinisys.demandeconge.model.Clinique;

/**
 * Clinics kept in the clinique table, one row per idCli. isActive is stored as "true"/"false".
 */
public class CliniqueDAO extends DAOBase {

    private static final String TABLE_NAME = "clinique";
    private static final String KEY_IDCLI = "idCli";
    private static final String KEY_NOMCLI = "nomCli";
    private static final String KEY_CODCLI = "codCli";
    private static final String KEY_ISACTIVE = "isActive";
    private static final String KEY_URLCLI = "urlCli";
    private static final String KEY_URLLOCALCLI = "urlLocalCli";

    public CliniqueDAO(Context pContext) {
        super(pContext);
    }

    /**
     * Columns are found by name, so their order in the table does not matter. Boolean.valueOf
     * gives true only for "true" ignoring case; any other text, or null, gives false.
     */
    private Clinique getClinique(Cursor cursor) {
        Clinique clinique = new Clinique();
        clinique.setIdCli(cursor.getString(cursor.getColumnIndex(KEY_IDCLI)));
        clinique.setNomCli(cursor.getString(cursor.getColumnIndex(KEY_NOMCLI)));
        clinique.setCodCli(cursor.getString(cursor.getColumnIndex(KEY_CODCLI)));
        clinique.setActive(Boolean.valueOf(cursor.getString(cursor.getColumnIndex(KEY_ISACTIVE))));
        clinique.setUrlCli(cursor.getString(cursor.getColumnIndex(KEY_URLCLI)));
        clinique.setUrlLocalCli(cursor.getString(cursor.getColumnIndex(KEY_URLLOCALCLI)));
        return clinique;
    }

    /**
     * The selection text follows "where" as is, while values are bound through selectionArgs; only
     * the first matching row is read.
     */
    private Clinique getFirstClinique(String selection, String[] selectionArgs) {
        Clinique clinique = new Clinique();
        try {
            open();
            Cursor cursor = mDb.rawQuery("select * from " + TABLE_NAME + " where " + selection, selectionArgs);
            if (cursor.moveToFirst()) {
                clinique = getClinique(cursor);
            }
            cursor.close();
            close();
        } catch (Exception e) {
            MessageLog.CatchMessage(new Exception().getStackTrace(), e);
        }
        return clinique;
    }

    /**
     * The row whose isActive is true, or a new Clinique() when there is none.
     */
    public Clinique getCliniqueActive() {
        return getFirstClinique(KEY_ISACTIVE + " = ?", new String[]{"true"});
    }

    /**
     * The row with this codCli, or a new Clinique() when there is none.
     */
    public Clinique getCliniqueByCodeCli(String codeCli) {
        // A null code is replaced by an empty string so the bound argument is never null.
        return getFirstClinique(KEY_CODCLI + " = ?", new String[]{codeCli == null ? "" : codeCli});
    }

    /**
     * Inserts the clinic, replacing the row with the same idCli.
     */
    public Boolean addClinique(Clinique clinique) {
        try {
            open();
            ContentValues values = new ContentValues();
            values.put(KEY_IDCLI, clinique.getIdCli());
            values.put(KEY_NOMCLI, clinique.getNomCli());
            values.put(KEY_CODCLI, clinique.getCodCli());
            // String.valueOf writes "true" or "false", or "null" when the flag is unset;
            // getCliniqueActive matches only the exact text "true".
            values.put(KEY_ISACTIVE, String.valueOf(clinique.getActive()));
            values.put(KEY_URLCLI, clinique.getUrlCli());
            values.put(KEY_URLLOCALCLI, clinique.getUrlLocalCli());
            // insertWithOnConflict returns -1 when the insert fails, which becomes false.
            long id = mDb.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            close();
            return id != -1;
        } catch (Exception e) {
            MessageLog.CatchMessage(new Exception().getStackTrace(), e);
            return false;
        }
    }

    public Boolean deleteAllClinique() {
        try {
            open();
            int count = mDb.delete(TABLE_NAME, null, null);
            close();
            // Returns false both on error and when the table was already empty.
            return count > 0;
        } catch (Exception e) {
            MessageLog.CatchMessage(new Exception().getStackTrace(), e);
            return false;
        }
    }
}
