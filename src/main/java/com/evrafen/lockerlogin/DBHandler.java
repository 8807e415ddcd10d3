/*
 * Opens "Storage.db" at version 1 and, only when the file is first created, builds the AdminPass
 * table keyed by an integer PID.
 */
package com.evrafen.lockerlogin;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLite helper that creates the database and its AdminPass table.
 */
public class DBHandler extends SQLiteOpenHelper {
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "Storage.db";
	/**
	 * IF NOT EXISTS keeps the statement harmless when the table is already there; SQLite does not
	 * enforce the nvarchar(20) length.
	 */
	private static final String CREATE_ADMIN_PASS_TABLE = "CREATE TABLE IF NOT EXISTS  AdminPass(" + "[PID] integer NOT NULL PRIMARY KEY,"
			+ "[Pass] nvarchar(20)" + ")";

	public DBHandler(Context context) {

		super(context, DATABASE_NAME, null, DATABASE_VERSION);

	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		db.execSQL(CREATE_ADMIN_PASS_TABLE);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
