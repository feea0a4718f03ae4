/*
 * Single SQLiteOpenHelper for downloads.db that hands schema creation and upgrades to
 * DownloadDatabaseHelper and wraps insert, update and delete so each write tells the
 * ContentObservers registered for that table. Reads pass straight through and notify no one.
 */
package com.zalnera.download.data.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The download database. Its version covers the last upgrade step of DownloadDatabaseHelper (637).
 * Observers registered for a table are told after each write to it.
 */
public class DBOpenHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "downloads.db";
	private static final int DB_VERSION = 637;

	/**
	 * Created once by getInstance, which is synchronized, so concurrent first calls make one
	 * helper.
	 */
	private static DBOpenHelper instance;
	/**
	 * Parallel lists: entry i of observerTables names the table for entry i of observers, and the
	 * two are always added and removed together.
	 */
	private final ArrayList<String> observerTables = new ArrayList<String>();
	private final ArrayList<ContentObserver> observers = new ArrayList<ContentObserver>();

	private DBOpenHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	public static synchronized DBOpenHelper getInstance(Context context) {
		if (instance == null) {
			// The application context is kept, so the process-wide helper holds no shorter-lived
			// context.
			instance = new DBOpenHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		DownloadDatabaseHelper.onCreate(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// SQLiteOpenHelper calls this when the stored version is below 637.
		DownloadDatabaseHelper.onUpgrade(db, oldVersion, newVersion);
	}

	public static void execSQL(SQLiteDatabase db, String sql) {
		db.execSQL(sql);
	}

	public long insert(String table, ContentValues values) {
		// SQLiteDatabase.insert returns -1 on error; observers are told either way.
		long id = getWritableDatabase().insert(table, null, values);
		notifyChange(table);
		return id;
	}

	public Cursor query(String table, String[] projection, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
		return getReadableDatabase().query(table, projection, selection, selectionArgs, groupBy, having, orderBy);
	}

	public Cursor query(String table, String[] projection, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
		return getReadableDatabase().query(table, projection, selection, selectionArgs, groupBy, having, orderBy, limit);
	}

	public int delete(String table, String whereClause, String[] whereArgs) {
		int count = getWritableDatabase().delete(table, whereClause, whereArgs);
		notifyChange(table);
		return count;
	}

	public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		int count = getWritableDatabase().update(table, values, whereClause, whereArgs);
		notifyChange(table);
		return count;
	}

	public synchronized void registerContentObserver(String table, ContentObserver observer) {
		observerTables.add(table);
		observers.add(observer);
	}

	/**
	 * Removes only the first registration of the observer; one registered for two tables needs two
	 * calls.
	 */
	public synchronized void unregisterContentObserver(ContentObserver observer) {
		int i = observers.indexOf(observer);
		if (i >= 0) {
			observerTables.remove(i);
			observers.remove(i);
		}
	}

	/**
	 * Runs under the same lock as register and unregister, so the lists don't change mid-loop.
	 * Example: with A on table "x", B on "y" and C on "x", a write to "x" dispatches to A and then
	 * C, each with selfChange false and no URI.
	 */
	private synchronized void notifyChange(String table) {
		for (int i = 0; i < observers.size(); i++) {
			if (observerTables.get(i).equals(table)) {
				observers.get(i).dispatchChange(false, null);
			}
		}
	}
}
