/*
 * Process-wide registry that ships databases as assets and opens copies from app storage. init
 * must be called with a Context before getInstance returns anything but null. openDatabase copies
 * the asset of the same name into the database directory whenever the version stored in
 * SharedPreferences under dbName + "_ver" differs from the requested one. It then opens the copy
 * and caches the handle by name until closeDatabase closes and removes it.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class DatabaseManager {
	/**
	 * Stays null until init; once set, later init calls keep the first context.
	 */
	private static DatabaseManager instance = null;
	private static String assetsDatabaseName = "AssetsDatabase";
	/**
	 * %s receives the package name, so "com.x" gives "/data/data/com.x/database".
	 */
	private static String databaseDirFormat = "/data/data/%s/database";

	private Context context = null;
	/**
	 * Maps a database name to its open SQLiteDatabase; repeated opens share one handle, and a
	 * single close ends it for every caller.
	 */
	private Map openDatabases = new HashMap();

	private DatabaseManager(Context context) {
		this.context = context;
	}

	public static DatabaseManager getInstance() {
		return instance;
	}

	public static void init(Context context) {
		if (instance == null) {
			instance = new DatabaseManager(context);
		}
	}

	
	/**
	 * Copies the asset byte for byte into dbFile and returns true only when the copy and both
	 * closes succeed; on an exception it closes whatever was opened and returns false.
	 */
	private boolean copyAssetToFile(String assetFile, String dbFile) {
		boolean ret = false;
		InputStream inputStream = null;
		OutputStream outputStream = null;
		
		try {
			// asset file input stream
			inputStream = this.context.getAssets().open(assetFile);

			// output stream to created db file
			outputStream = new FileOutputStream(dbFile);
			// copy file
			byte[] buffer = new byte[1024];
			int actual;
			while ((actual = inputStream.read(buffer)) > 0) {
				outputStream.write(buffer, 0, actual);
			}

			inputStream.close();
			outputStream.close();

			ret = true;
		} catch (Exception e) {
			e.printStackTrace();
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (outputStream != null) {
					outputStream.close();
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}

		return ret;
	}

	/**
	 * get database directory
	 *
	 * @return database directory
	 */
	private String getDatabaseDir() {
		return String.format(DatabaseManager.databaseDirFormat,
				this.context.getApplicationInfo().packageName);
	}
	
	/**
	 * get full path of database file
	 *
	 * @param dbName database file name
	 * @return database full filename
	 */
	private String getDatabasePath(String dbName) {
		return this.getDatabaseDir() + "/" + dbName;
	}

	public SQLiteDatabase openDatabase(String dbName, int ver) {
		SQLiteDatabase db = null;

		// A cached handle is returned without re-checking the version record.
		if (this.openDatabases.get(dbName) != null) {
			db = (SQLiteDatabase) this.openDatabases.get(dbName);
		} else if (this.context != null) {
			
			String databaseDupDir = this.getDatabaseDir();
			String databaseDupPath = this.getDatabasePath(dbName);
		
			// database version record
			String verRecord = dbName + "_ver";
			
			File databaseDupFile = new File(databaseDupPath);
			
			SharedPreferences sf = this.context.getSharedPreferences(
					DatabaseManager.class.toString(), Context.MODE_PRIVATE);
			
			// A missing record reads as 0, so on first use with ver 3 the asset is copied and 3 is
			// stored; later calls with 3 skip the copy.
			if (sf.getInt(verRecord, 0) != ver) {
				// remove old version database
				if (databaseDupFile.exists()) {
					// The old copy is removed so a stale version is never opened after a version
					// change.
					databaseDupFile.delete();
				}
				// mkdir if necessary.
				File databaseDir = new File(databaseDupDir);
				// The version record is written only after a successful copy, so a failed copy is
				// tried again on the next open; a directory or copy failure returns null.
				if (databaseDir.exists() || databaseDir.mkdirs()) {
					// copy asset file to created file
					if (! copyAssetToFile(dbName, databaseDupPath)) {
						// copy failed : then return null
						return db;
					} 
					// update new version code
					sf.edit().putInt(verRecord, ver).commit();
				} else {
					// failed : then return null.
					return db;
				}
			}

			// open database and store it.
			db = SQLiteDatabase.openDatabase(databaseDupPath, null,
					SQLiteDatabase.NO_LOCALIZED_COLLATORS);

			if (db != null) {
				this.openDatabases.put(dbName, db);
			}
		}

		return db;
	}

	/**
	 * Returns false when the name isn't cached, so a second close of the same name returns false.
	 */
	public boolean closeDatabase(String dbName) {
		boolean ret = false;
		if (this.openDatabases.get(dbName) != null) {
			((SQLiteDatabase) this.openDatabases.get(dbName)).close();
			this.openDatabases.remove(dbName);
			ret = true;
		}
		return ret;
	}
}
