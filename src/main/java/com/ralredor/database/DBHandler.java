package com.ralredor.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Wraps the NaatApp SQLite database. Call open() before any query or insert, because db stays null
 * until then.
 */
public class DBHandler {

	public static final String TAG = "DBHandler";

	// Database table
	private static final String DATABASE_TABLE = "NaatAppRecords";
	/**
	 * The favourites and download tables share one column layout, so both are written through the
	 * *_FAV keys.
	 */
	private static final String DATABASE_TABLE_FAV = "NaatFavRecords";
	private static final String DATABASE_TABLE_Down = "NaatDownloadRecord";
	private static final String DATABASE_NAME = "NaatApp";
	/**
	 * Raising this number makes SQLiteOpenHelper run onUpgrade on existing installs, which drops
	 * tables along with their rows.
	 */
	private static final int DATABASE_VERSION = 6;

	private static final String DATABASE_CREATE = "create table NaatAppRecords (id integer primary key autoincrement, "
			+ "_id text, path text,name text,qariname text, qariimage text)";

	private static final String DATABASE_CREATE_FAV = "create table NaatFavRecords (id integer primary key autoincrement, "
			+ "_id_fav text, name_fav text, url_fav text, image_fav text, ismp_fav text, qariname_fav text, cat_fav text)";

	private static final String DATABASE_CREATE_Down = "create table NaatDownloadRecord (id integer primary key autoincrement, "
			+ "_id_fav text, name_fav text, url_fav text, image_fav text, ismp_fav text, qariname_fav text, cat_fav text)";

	// table records and their fields name
	public static final String KEY_ID = "_id";
	public static final String KEY_PATH = "path";
	public static final String KEY_NAME = "name";
	public static final String KEY_QARINAME = "qariname";
	public static final String KEY_QARIMAGE = "qariimage";

	public static final String KEY_ID_FAV = "_id_fav";
	public static final String KEY_NAME_FAV = "name_fav";
	public static final String KEY_URL_FAV = "url_fav";
	public static final String KEY_IMAGE_FAV = "image_fav";
	public static final String KEY_ISMP_FAV = "ismp_fav";
	public static final String KEY_QARINAME_FAV = "qariname_fav";
	public static final String KEY_CAT_FAV = "cat_fav";

	// context of application which uses database
	Context cont;

	private DatabaseHelper dbhelper;
	private SQLiteDatabase db;

	// Constructor
	public DBHandler(Context c) {
		cont = c;
		dbhelper = new DatabaseHelper(cont);
	}

	// open the instance of database
	public DBHandler open() throws SQLException {
		// On first use this creates the file and calls onCreate. It calls onUpgrade when the
		// stored version is lower than DATABASE_VERSION.
		db = dbhelper.getWritableDatabase();
		return this;
	}

	// close the instance of database
	public void close() {
		// After close, open() must run again before any further call.
		db.close();
	}

	// insert a record in database and return its id
	public long insertFavouriteRecords(String id, String name, String url,
			String image, String ismp, String qariName, String cat) {
		ContentValues values = new ContentValues();
		values.put(KEY_ID_FAV, id);
		values.put(KEY_NAME_FAV, name);
		values.put(KEY_URL_FAV, url);
		values.put(KEY_IMAGE_FAV, image);
		values.put(KEY_ISMP_FAV, ismp);
		values.put(KEY_QARINAME_FAV, qariName);
		values.put(KEY_CAT_FAV, cat);
		// SQLiteDatabase.insert returns the new row id, or -1 when the row could not be inserted.
		return db.insert(DATABASE_TABLE_FAV, null, values);
	}

	// insert a record in database and return its id
	public long insertDownloadRecords(String id, String name, String url,
			String image, String ismp, String qariName, String cat) {
		ContentValues values = new ContentValues();
		values.put(KEY_ID_FAV, id);
		values.put(KEY_NAME_FAV, name);
		values.put(KEY_URL_FAV, url);
		values.put(KEY_IMAGE_FAV, image);
		values.put(KEY_ISMP_FAV, ismp);
		values.put(KEY_QARINAME_FAV, qariName);
		values.put(KEY_CAT_FAV, cat);
		return db.insert(DATABASE_TABLE_Down, null, values);
	}

	public long insertRecords(String id, String path, String name,
			String qariName, String qariImage) {
		try {
			ContentValues values = new ContentValues();
			values.put(KEY_ID, id);
			values.put(KEY_PATH, path);
			values.put(KEY_NAME, name);
			values.put(KEY_QARINAME, qariName);
			values.put(KEY_QARIMAGE, qariImage);
			return db.insert(DATABASE_TABLE, null, values);
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	// delete a record in Favoruties table
	public void deleteFavRecords(String id, String category) {
		// Both id and category must match, so one id can be stored once as Audio and once as
		// Video.
		String sql = "delete from " + DATABASE_TABLE_FAV + " where "+ KEY_ID_FAV + "=? and "+ KEY_CAT_FAV + "=?";
		db.execSQL(sql, new Object[] { id, category });
	}

	// delete a record in Download table
	public void deleteDownloadRecords(String id) {
		String sql = "delete from " + DATABASE_TABLE + " where " + KEY_ID + "=?";
		db.execSQL(sql, new Object[] { id });
	}

	public void deleteDownloadedRecords(String id) {
		String sql = "delete from " + DATABASE_TABLE + " where " + KEY_ID + "=?";
		db.execSQL(sql, new Object[] { id });
	}

	// return list of records from Favoruites table
	public Cursor getFavoruritesRecords() {
		// The caller owns the returned cursor and must close it.
		return db.rawQuery("select * from " + DATABASE_TABLE_FAV, null);
	}

	// return list of records from Download table
	public Cursor getDownloadedRecords() {
		return db
				.rawQuery("select * from " + DATABASE_TABLE_Down, null);
	}

	// return list of Audio category records from Favoruties table
	public Cursor getFavoruritesRecordsAudio() {
		// SQLite compares text case-sensitively here, so only rows whose category is exactly
		// 'Audio' match.
		return db.rawQuery(
				"select * from " + DATABASE_TABLE_FAV + " where "
						+ KEY_CAT_FAV + "='Audio'", null);

	}

	// return list of Video category records from Favoruties table
	public Cursor getFavoruritesRecordsVideo() {
		return db.rawQuery(
				"select * from " + DATABASE_TABLE_FAV + " where "
						+ KEY_CAT_FAV + "='Video'", null);

	}

	// return list of records from Download table
	public Cursor getDownloadRecords() {
		return db.rawQuery("select * from " + DATABASE_TABLE, null);
	}

	// check if record is available in Favoruites table
	public boolean isFavAvalaible(String id, String category) {
		// String.valueOf turns a null id or category into the text "null" rather than binding SQL
		// NULL.
		Cursor mcursr = db.rawQuery("select * from " + DATABASE_TABLE_FAV
				+ " where " + KEY_ID_FAV + "=? and " + KEY_CAT_FAV
				+ "=?", new String[] { String.valueOf(id), String.valueOf(category) });
		// Only the row count matters. The cursor is closed before returning, so none is left open.
		int size = mcursr.getCount();
		mcursr.close();
		if (size > 0)
			return true;
		else
			return false;

	}

	// check if record is available in Download table
	public boolean isDownloadedAvailable(String id) {
		Cursor mcursr = db.rawQuery("select * from " + DATABASE_TABLE_Down
				+ " where " + KEY_ID_FAV + "=?", new String[] { String.valueOf(id) });
		int size = mcursr.getCount();
		mcursr.close();
		if (size > 0)
			return true;
		else
			return false;

	}

	class DatabaseHelper extends SQLiteOpenHelper {
		public DatabaseHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		public DatabaseHelper(Context context) {
			// SQLiteOpenHelper compares this version with the one stored in the file.
			super(context, DATABASE_NAME, null, DATABASE_VERSION);

		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// This runs only when the database file does not exist yet. If a statement fails, the
			// ones after it are skipped and the error is only printed.
			try {
				db.execSQL(DATABASE_CREATE);
				db.execSQL(DATABASE_CREATE_FAV);
				db.execSQL(DATABASE_CREATE_Down);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w(TAG, "Upgrading database from version oldVersion to  newVersion , which will destroy all old data");
			// Existing rows in these tables are discarded on any upward version change, and the
			// tables are made again empty.
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_FAV);
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_Down);
			onCreate(db);
		}
	}
}
