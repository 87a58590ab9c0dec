/*
 * Stores the connected user in the local SQLite user table through DAOBase's open, mDb and close,
 * mapping User fields to columns and back. Each public method opens the database, runs its
 * statements and closes it; exceptions are logged through MessageLog and turned into false or an
 * empty User rather than thrown. LoginActivity empties the table before calling addUser, so
 * getUserActive finds that single row.
 */
package com.ixsalin.clinisys.demandeconge.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixsalin.clinisys.demandeconge.helper.MessageLog;
import com.ixsalin.clinisys.demandeconge.model.User;

/**
 * The connected user, kept in the user table. actif and local are stored as "true"/"false".
 */
public class UserDAO extends DAOBase {

    private static final String TABLE_NAME = "user";
    private static final String KEY_ID = "id";
    private static final String KEY_ACTIF = "actif";
    private static final String KEY_DESCRIPTION = "description";
    private static final String KEY_GRP = "grp";
    private static final String KEY_MATRICULE = "matricule";
    private static final String KEY_MATRICULERESP = "matriculeresp";
    private static final String KEY_NOMEMP = "nomemp";
    private static final String KEY_PASSWORD = "passWord";
    private static final String KEY_PRENEMP = "prenemp";
    private static final String KEY_USERNAME = "userName";
    private static final String KEY_CODECLI = "codeCli";
    private static final String KEY_LOCAL = "local";

    public UserDAO(Context pContext) {
        super(pContext);
    }

    /**
     * The id is left out here so addUser and updateUser each decide how it is written. Booleans
     * become "true", "false", or "null" when unset.
     */
    private ContentValues getValues(User user) {
        ContentValues values = new ContentValues();
        values.put(KEY_ACTIF, String.valueOf(user.getActif()));
        values.put(KEY_DESCRIPTION, user.getDescription());
        values.put(KEY_GRP, user.getGrp());
        values.put(KEY_MATRICULE, user.getMatricule());
        values.put(KEY_MATRICULERESP, user.getMatriculeresp());
        values.put(KEY_NOMEMP, user.getNomemp());
        values.put(KEY_PASSWORD, user.getPassWord());
        values.put(KEY_PRENEMP, user.getPrenemp());
        values.put(KEY_USERNAME, user.getUserName());
        values.put(KEY_CODECLI, user.getCodeCli());
        values.put(KEY_LOCAL, String.valueOf(user.getLocal()));
        return values;
    }

    /**
     * Text flags are parsed with Boolean.valueOf, so only "true", ignoring case, reads back as
     * true.
     */
    private User getUser(Cursor cursor) {
        User user = new User();
        user.setId(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
        user.setActif(Boolean.valueOf(cursor.getString(cursor.getColumnIndex(KEY_ACTIF))));
        user.setDescription(cursor.getString(cursor.getColumnIndex(KEY_DESCRIPTION)));
        user.setGrp(cursor.getString(cursor.getColumnIndex(KEY_GRP)));
        user.setMatricule(cursor.getString(cursor.getColumnIndex(KEY_MATRICULE)));
        user.setMatriculeresp(cursor.getString(cursor.getColumnIndex(KEY_MATRICULERESP)));
        user.setNomemp(cursor.getString(cursor.getColumnIndex(KEY_NOMEMP)));
        user.setPassWord(cursor.getString(cursor.getColumnIndex(KEY_PASSWORD)));
        user.setPrenemp(cursor.getString(cursor.getColumnIndex(KEY_PRENEMP)));
        user.setUserName(cursor.getString(cursor.getColumnIndex(KEY_USERNAME)));
        user.setCodeCli(cursor.getString(cursor.getColumnIndex(KEY_CODECLI)));
        user.setLocal(Boolean.valueOf(cursor.getString(cursor.getColumnIndex(KEY_LOCAL))));
        return user;
    }

    /**
     * The row whose actif is true, or a new User() when there is none.
     */
    public User getUserActive() {
        User user = new User();
        try {
            open();
            // Only the first row whose actif text is exactly "true" is read; a failed query also
            // returns the empty User.
            Cursor cursor = mDb.rawQuery("select * from " + TABLE_NAME + " where " + KEY_ACTIF + " = ?", new String[]{"true"});
            if (cursor.moveToFirst()) {
                user = getUser(cursor);
            }
            cursor.close();
            close();
        } catch (Exception e) {
            MessageLog.CatchMessage(new Exception().getStackTrace(), e);
        }
        return user;
    }

    /**
     * Inserts the user, keeping its id when it has one (a row with the same id is replaced).
     */
    public Boolean addUser(User user) {
        try {
            open();
            ContentValues values = getValues(user);
            // Ids of 0 or below are treated as unset and written as null; a positive id replaces
            // any row with that id because of CONFLICT_REPLACE.
            if (user.getId() > 0) {
                values.put(KEY_ID, user.getId());
            } else {
                values.putNull(KEY_ID);
            }
            long id = mDb.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            close();
            if (id == -1) {
                return false;
            }
            // The row ID returned by the insert is copied back into the caller's user, so a later
            // updateUser on the same object targets this row.
            user.setId((int) id);
            return true;
        } catch (Exception e) {
            MessageLog.CatchMessage(new Exception().getStackTrace(), e);
            return false;
        }
    }

    /**
     * Updates the row with the user's id; when no row has that id, updates the table's rows (it
     * holds the single connected user).
     */
    public Boolean updateUser(User user) {
        try {
            open();
            ContentValues values = getValues(user);
            // Example: a user read by getUserActive carries its stored id and updates that row; a
            // new User with id 0 matches no row and falls through to the wider update.
            int count = mDb.update(TABLE_NAME, values, KEY_ID + " = ?", new String[]{String.valueOf(user.getId())});
            if (count == 0) {
                // Every row receives the same values here, and count reports how many rows that
                // wider update changed.
                count = mDb.update(TABLE_NAME, values, null, null);
            }
            close();
            return count > 0;
        } catch (Exception e) {
            MessageLog.CatchMessage(new Exception().getStackTrace(), e);
            return false;
        }
    }

    public Boolean deleteAllUser() {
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
