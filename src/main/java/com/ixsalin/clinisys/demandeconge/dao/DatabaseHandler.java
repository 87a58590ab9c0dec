/*
 * Creates and upgrades the SQLite schema for the clinique, user, demandeConge, typesatisfaction
 * and satisf tables. onCreate makes all five tables on a fresh database. onUpgrade rebuilds the
 * same five from scratch whatever the old and new version numbers are, so every stored row is lost
 * on upgrade.
 */
package com.ixsalin.clinisys.demandeconge.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHandler extends SQLiteOpenHelper {

	public DatabaseHandler(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// idCli is a TEXT primary key, while the other four tables key on integer ids.
		// typesatisfaction's id lacks AUTOINCREMENT, so SQLite may reuse the id of a deleted last
		// row.
		db.execSQL("CREATE TABLE IF NOT EXISTS clinique(idCli TEXT PRIMARY KEY,nomCli TEXT, codCli TEXT, " +
				"isActive TEXT, urlCli TEXT, urlLocalCli TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS user(id integer PRIMARY KEY AUTOINCREMENT," +
				"actif TEXT, description TEXT, grp TEXT, matricule TEXT, matriculeresp TEXT," +
				" nomemp TEXT, passWord TEXT, prenemp TEXT, userName TEXT, codeCli TEXT, local TEXT )");
		db.execSQL("CREATE TABLE IF NOT EXISTS demandeConge(id integer PRIMARY KEY AUTOINCREMENT,num TEXT )");
		// Satisfaction
		db.execSQL("CREATE TABLE IF NOT EXISTS typesatisfaction(id integer PRIMARY KEY ," +
				"idSatisf TEXT, designation TEXT, imageName TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS satisf(id integer PRIMARY KEY AUTOINCREMENT ," +
				"idTheme TEXT, questionGlobal TEXT, question TEXT, type TEXT, reponse TEXT)");

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		//Satisfaction
		db.execSQL("DROP TABLE IF EXISTS typesatisfaction;");
		db.execSQL("CREATE TABLE IF NOT EXISTS typesatisfaction(id integer PRIMARY KEY ," +
				"idSatisf TEXT, designation TEXT, imageName TEXT)");
		db.execSQL("DROP TABLE IF EXISTS satisf;");
		db.execSQL("CREATE TABLE IF NOT EXISTS satisf(id integer PRIMARY KEY AUTOINCREMENT ," +
				"idTheme TEXT, questionGlobal TEXT, question TEXT, type TEXT, reponse TEXT)");
		// Demande de congés
		db.execSQL("DROP TABLE IF EXISTS clinique;");
		db.execSQL("CREATE TABLE IF NOT EXISTS clinique(idCli TEXT PRIMARY KEY,nomCli TEXT, codCli TEXT, " +
				"isActive TEXT, urlCli TEXT, urlLocalCli TEXT)");
		db.execSQL("DROP TABLE IF EXISTS user;");
		db.execSQL("CREATE TABLE IF NOT EXISTS user(id integer PRIMARY KEY AUTOINCREMENT," +
				"actif TEXT, description TEXT, grp TEXT, matricule TEXT, matriculeresp TEXT," +
				" nomemp TEXT, passWord TEXT, prenemp TEXT, userName TEXT, codeCli TEXT, local TEXT )");
		db.execSQL("DROP TABLE IF EXISTS demandeConge;");
		db.execSQL("CREATE TABLE IF NOT EXISTS demandeConge(id integer PRIMARY KEY AUTOINCREMENT,num TEXT )");

	}

}
