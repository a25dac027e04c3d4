/*
 * Wraps a SQLite database with one table of cached responses, where each row holds a url, the
 * response text and the time it was stored. Call open() first: every query and insert uses the
 * SQLiteDatabase it stores, and close() releases it. getRecordsByTime returns only rows at or
 * after a cutoff, deleteRecordsByUrl removes every row for a url, and insertRecords adds one.
 */
package com.ralredor.helper_s3;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The stored responses behind Cache.getXmlFromUrl2, one row per url. time is in seconds.
 */
public class DBCache {

	private static final String DATABASE_NAME = "NaatCache";
	private static final String DATABASE_TABLE = "CacheRecords";
	private static final int DATABASE_VERSION = 1;

	private static final String DATABASE_CREATE = "create table CacheRecords (id integer primary key autoincrement, "
			+ "url text, result text, time integer)";

	public static final String KEY_URL = "url";
	public static final String KEY_RESULT = "result";
	public static final String KEY_TIME = "time";

	private DatabaseHelper dbhelper;
	private SQLiteDatabase db;

	public DBCache(Context c) {
		dbhelper = new DatabaseHelper(c);
	}

	/**
	 * Until this runs, db is null, so every query, insert and close depends on it. It returns this
	 * so the call can follow the constructor.
	 */
	public DBCache open() throws SQLException {
		db = dbhelper.getWritableDatabase();
		return this;
	}

	public void close() {
		db.close();
	}

	// rows for url stored at cacheTime or later
	public Cursor getRecordsByTime(String url, int cacheTime) {
		// The url and the cutoff are bound as arguments. Because time has integer affinity, the
		// bound text is compared as a number: with cutoff 1000, a row stored at 1200 matches and
		// one at 900 does not.
		return db.rawQuery("select * from " + DATABASE_TABLE + " where " + KEY_URL + "=? and "
				+ KEY_TIME + ">=?", new String[] { url, String.valueOf(cacheTime) });
	}

	public Cursor getRecordsByUrl(String url) {
		return db.rawQuery("select * from " + DATABASE_TABLE + " where " + KEY_URL + "=?",
				new String[] { url });
	}

	public void deleteRecordsByUrl(String url) {
		db.execSQL("delete from " + DATABASE_TABLE + " where " + KEY_URL + "=?", new Object[] { url });
	}

	/**
	 * Returns the new row id, or -1 when SQLite refuses the insert. Rows already stored for the
	 * url stay unless deleteRecordsByUrl ran first.
	 */
	public long insertRecords(String url, String result, int time) {
		ContentValues values = new ContentValues();
		values.put(KEY_URL, url);
		values.put(KEY_RESULT, result);
		values.put(KEY_TIME, time);
		return db.insert(DATABASE_TABLE, null, values);
	}

	class DatabaseHelper extends SQLiteOpenHelper {

		public DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(DATABASE_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// A version change drops the table and all cached rows, then creates it again empty.
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
			onCreate(db);
		}
	}
}
