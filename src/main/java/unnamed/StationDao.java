/*
 * Reads station rows from the "train_station_db" asset database, version 3, through
 * DatabaseManager and turns them into StationInfo objects with an index letter. Each query opens
 * the database and closes it in finally, so callers never hold the handle. SQLite errors give an
 * empty list or a zero count.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class StationDao {
	
	/**
	 * Maps a short name to its first letter in uppercase, or to "#" when it is null, blank or
	 * starts with anything but an ASCII letter: " bj" gives "B", and "3x" gives "#".
	 */
	private static String firstLetter(String shortName) {
		String result = "#";
		
		if (shortName == null) {
			result = "#";
		} else if (shortName.trim().length() == 0) {
			result = "#";
		} else {
			char first = shortName.trim().substring(0, 1).charAt(0);
			Pattern pattern = Pattern.compile("^[A-Za-z]+$");
			if (pattern.matcher(String.valueOf(first)).matches()) {
				result = String.valueOf(first).toUpperCase();
			} else {
				result = "#";
			}
		}
		
		return result;
	}
	
	
	public static ArrayList loadStations() {
		ArrayList results = new ArrayList();
		DatabaseManager dbMgr = DatabaseManager.getInstance();
		SQLiteDatabase db = null;
		Cursor cursor = null;

		try {
			db = dbMgr.openDatabase("train_station_db", 3);
			// The column order here must match the indexes read in stationFrom; ordering by num
			// fixes the list order that StationIndex positions refer to.
			cursor = db.rawQuery("SELECT id,short,cityname,citycode,fullname,num,hotcity FROM station_list ORDER BY num",null);
			
			for (cursor.moveToFirst(); ! cursor.isAfterLast(); cursor.moveToNext()) {
				StationInfo info = stationFrom(cursor);
				results.add(info);
			}
		} catch (SQLiteException e) {
			// Partial results are discarded, so callers get all stations or none.
			results.clear();
		} finally {
			if (cursor != null && ! cursor.isClosed()) {
				cursor.close();
			}
			dbMgr.closeDatabase("train_station_db");
		}
		
		return results;
	}
	
	private static StationInfo stationFrom(Cursor cursor) {
		StationInfo info = new StationInfo();
		
		info.id = cursor.getInt(0);
		info.shortName = cursor.getString(1);
		info.name = cursor.getString(2);
		info.code = cursor.getString(3);
		info.fullName = cursor.getString(4);
		info.num = cursor.getInt(5);
		info.hotCity = cursor.getInt(6);
		
		// Hot cities all fall under "#" whatever their names, so they share one index bucket.
		if (info.hotCity == 0) {
			info.alpha = firstLetter(info.shortName);
		} else {
			info.alpha = "#";
		}
		
		return info;
	}
	
	/**
	 * get the count of non-hot-city in database
	 * @return count of non-hot city 
	 */
	public static int countNonHotCities() {
		int result = 0;
	
		Cursor cursor = null;
		DatabaseManager databaseManager = DatabaseManager.getInstance();
		
		try {
			SQLiteDatabase database = databaseManager.openDatabase("train_station_db",3);
			// Counts the same rows that StationIndex places in its lookup table, so this result
			// sizes that table.
			cursor = database.rawQuery("SELECT count(1) FROM station_list WHERE hotcity = 0", null);
			cursor.moveToFirst();
			result = cursor.getInt(0);
		} catch (SQLiteException e) {
		} finally {
			if (cursor != null && ! cursor.isClosed()) {
				cursor.close();
			}
			databaseManager.closeDatabase("train_station_db");
		}
		
		return result;
	}

}
