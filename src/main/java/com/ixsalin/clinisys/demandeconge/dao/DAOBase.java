/*
 * Base class for the DAOs. Each instance owns its own DatabaseHandler on demandeconge.db, and mDb
 * stays null until open() is called.
 */
package com.ixsalin.clinisys.demandeconge.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public abstract class DAOBase {

	protected SQLiteDatabase mDb = null;
	protected DatabaseHandler mHandler = null;

	/**
	 * Raising this value makes DatabaseHandler.onUpgrade drop and recreate every table.
	 */
	protected final static int VERSION = 4;
	protected final static String NOM = "demandeconge.db";

	public DAOBase(Context pContext) {
		this.mHandler = new DatabaseHandler(pContext,
				NOM, null, VERSION);
	}

	public SQLiteDatabase open() {
		mDb = mHandler.getWritableDatabase();
		return mDb;
	}

	public void close() {
		mDb.close();
	}

	public SQLiteDatabase getDb() {
		return mDb;
	}
}
