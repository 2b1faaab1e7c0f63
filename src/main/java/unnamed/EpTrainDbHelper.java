/*
 * Local SQLite store for a station_list table and a single saved user record. It builds on
 * SQLiteOpenHelper, so the schema is created on first open and rebuilt, losing all rows, whenever
 * the version changes. saveUser clears and then inserts, so at most one row is kept; loadUser
 * returns the first row or null. Each public method opens the database and closes it before
 * returning, and SQLite errors are caught, leaving results null or unchanged.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

public class EpTrainDbHelper extends SQLiteOpenHelper {
	
	private static final String dbName = "ep_train_db";
	private static final int dbVer= 1;

	public EpTrainDbHelper(Context context) {
		super(context, dbName, null, dbVer);
	}

	/**
	 * Drops and recreates both tables on demand, discarding all stored rows just as an upgrade
	 * does.
	 */
	public void resetDatabase() {
		SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DROP TABLE IF EXISTS station_list");
        db.execSQL("DROP TABLE IF EXISTS user");
        this.onCreate(db);
        if (db.isOpen()) {
        	db.close();
        }
	}

	
	public void saveUser(String username, String password) {
		// Clearing runs as its own open and close, so if the insert then fails, the previous
		// account is already deleted.
		this.clearUser();
		
		SQLiteDatabase db = null;
		try {
			ContentValues values = new ContentValues();
			values.put("name", username);
			values.put("password", password);
			
			db = this.getWritableDatabase();
			db.insert("user", null, values);
		} catch (SQLiteException e) {
			
		} finally {
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
	}

	public void clearUser() {
		SQLiteDatabase db = null;
		try {
			db = this.getWritableDatabase();
			db.delete("user", null, null);
		} catch (SQLiteException e) {

		} finally {
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
	}

	public UserAccount loadUser() {
		UserAccount user = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = this.getReadableDatabase();
			cursor = db.rawQuery("select name, password FROM user", null);

			// An empty table yields null rather than an account with empty fields.
			if (cursor.getCount() > 0) {
				user = new UserAccount();
				cursor.moveToFirst();
				user.username = cursor.getString(0);
				user.password = cursor.getString(1);
			}
		} catch (SQLiteException e) {

		} finally {
			if (cursor != null && (! cursor.isClosed())) {
				cursor.close();
			}

			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		return user;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS station_list(id INTEGER PRIMARY KEY AUTOINCREMENT,short TEXT,cityname TEXT,citycode TEXT,num INTEGER)");
		db.execSQL("CREATE TABLE IF NOT EXISTS user(id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT,password TEXT)");

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS station_list");
		db.execSQL("DROP TABLE IF EXISTS user");
		this.onCreate(db);
	}

}
