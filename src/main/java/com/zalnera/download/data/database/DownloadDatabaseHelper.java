/*
 * Process-wide access point for the downloads table, layered over DBOpenHelper. Instance methods
 * forward inserts, queries, updates, deletes and observer registration with DB_TABLE filled in,
 * while static helpers run fixed raw SQL through the singleton's readable or writable database.
 * The static onCreate, onUpgrade and dropTable work only on the SQLiteDatabase they are given and
 * must stay in step: every column created in onCreate needs a matching ALTER step in onUpgrade for
 * older databases.
 */
package com.zalnera.download.data.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zalnera.download.util.LogUtils;

public class DownloadDatabaseHelper implements DbDelHelper{
		
	private static DownloadDatabaseHelper instance;
	private DBOpenHelper dbHelper;
	private Context context;
	
	/**
	 * Raw queries below spell the table name as the literal downloads, so renaming this constant
	 * alone would split them from the forwarding methods.
	 */
	public static final String DB_TABLE = "downloads";
	
	private DownloadDatabaseHelper(Context context) {
		this.context = context;
		dbHelper = DBOpenHelper.getInstance(context);
	}
	
	/**
	 * Lazy singleton; synchronized so concurrent first calls create one instance, and only the
	 * first caller's application context is kept.
	 */
	public static synchronized DownloadDatabaseHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadDatabaseHelper(context.getApplicationContext());
		}
		
		return instance;
	}
	
	public long insert(ContentValues values) {
		return dbHelper.insert(DB_TABLE, values);
	}
	
	/**
	 * Shorthand with no GROUP BY or HAVING.
	 */
	public Cursor query(String[] projection, String selection, String[] selectionArgs, String orderBy) {
		return query(projection, selection, selectionArgs, null, null, orderBy);
	}
	
	public Cursor query(String[] projection, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
		return dbHelper.query(DB_TABLE, projection, selection, selectionArgs, groupBy, having, orderBy);
	}
	
	public Cursor query(String[] projection, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
		return dbHelper.query(DB_TABLE, projection, selection, selectionArgs, groupBy, having, orderBy, limit);
	}
	
	/**
	 * Groups rows whose control is not 3 by channel_vid and app_sid, returns each group's row
	 * count as video_count plus its columns, and keeps only groups passing the APK and
	 * game-or-null type test; the HAVING clause reads non-aggregated columns, which SQLite takes
	 * from one row of the group.
	 */
	public static synchronized Cursor getDownloadingCursor (Context context) {
		return getInstance(context).query(new String[] {"count(*) as video_count",
				"*"}, "control != '3'", null, "channel_vid,app_sid", "mimetype='application/vnd.android.package-archive' AND (channel_type='game' OR channel_type IS NULL)", "_id");
	}
	
	public static Cursor getCursorById(Context context, long id) {
		SQLiteDatabase read = getInstance(context).dbHelper.getReadableDatabase();
		// Matches the id only while control is 6, 2 or 1; any other state gives an empty cursor,
		// which the caller must still close.
		return read.rawQuery("SELECT * FROM downloads WHERE _id = " + id + " AND control IN(6,2,1)", null);
	}
	
	public static Cursor getCursorByApkLink(Context context, String apk_link) {
		SQLiteDatabase read = getInstance(context).dbHelper.getReadableDatabase();
		// String.valueOf turns a null link into the text null, so a null argument never matches
		// rows whose app_link is NULL.
		return read.rawQuery("SELECT * FROM downloads WHERE app_link = ?", new String[] { String.valueOf(apk_link) });
	}
	
	public static String getApkLink(Cursor cursor) {
		String link = null;
		// Moves the cursor to its first row as a side effect; a null or empty cursor, a missing
		// app_link column or a failed read yields null.
		if (cursor != null && cursor.moveToFirst() && !cursor.isClosed()) {
			try {
				link = cursor.getString(cursor.getColumnIndexOrThrow("app_link"));
			} catch(Exception e) {
				LogUtils.debug("exception ");
			}
		}
		return link;
	}
	
	public static long getDownloadedChannelTotalSize(Context context, String channelVid) {
		if (null == context || TextUtils.isEmpty(channelVid))
			return 0;
		
		long total_size = 0;
		try {
			SQLiteDatabase read = getInstance(context).dbHelper.getReadableDatabase();
			// Sums total_bytes over rows of the channel with control 3 whose mimetype is null or
			// one of the three video types; a null context, an empty id, no rows or any exception
			// all give 0.
			Cursor subcursor = read.rawQuery("SELECT SUM(total_bytes) AS TotalSize FROM downloads WHERE channel_vid == ?"
					+ " AND control == '3' AND (mimetype is null OR mimetype in ('video/mp4','video/mp4-local','video/virtual') )", new String[] { channelVid });
			
			if (subcursor != null) {
				if (subcursor.getCount() != 0) {
					subcursor.moveToFirst();
					total_size = subcursor.getLong(subcursor.getColumnIndexOrThrow("TotalSize"));
				}
				subcursor.close();
			}
		} catch (Exception e) {
		}
		
		return total_size;		
	}
		
	/**
	 * Removes the same rows getDownloadingCursor lists: control not 3, APK mimetype, channel_type
	 * game or null; failures are logged, not thrown.
	 */
	public void deleteAll() {
		try {
			//only 游戏
			this.delete("control != '3' AND (mimetype='application/vnd.android.package-archive' AND (channel_type='game' OR channel_type IS NULL))", null);			
		} catch(Exception e) {
			LogUtils.error(e.toString(), e);
		}
	}
	
	public void delete(Cursor cursor) {
		if (cursor == null)
			return;
		// The cursor must sit on a row; a missing _id column or a bad position throws here, unlike
		// delete(int), which swallows errors.
		int id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
		delete("_id == ?", new String[] { String.valueOf(id) });
	}
	
	public void delete(int _id) {
		try {
			delete("_id == ?", new String[] { String.valueOf(_id) });
		} catch (Exception e){
			
		}
	}
	
	public int delete(String whereClause, String[] whereArgs) {
		return dbHelper.delete(DB_TABLE, whereClause, whereArgs);
	}
	
	public int update(ContentValues values, String whereClause, String[] whereArgs) {
		return dbHelper.update(DB_TABLE, values, whereClause, whereArgs);
	}

	public static void onCreate(SQLiteDatabase db) {
		// IF NOT EXISTS keeps an existing table and its data when this runs again. The column list
		// is the full current schema; read has no default, so new rows hold NULL there unless set.
		DBOpenHelper.execSQL(db, "CREATE TABLE IF NOT EXISTS " + DB_TABLE + "(" + 
				"_id INTEGER PRIMARY KEY AUTOINCREMENT," + 
				"uri TEXT, " + 
				"method INTEGER, " + 
				"entity TEXT, " + 
				"no_integrity BOOLEAN default 1, " + 
				"hint TEXT, " + 
				"otaupdate BOOLEAN, " + 
				"_data TEXT, " + 
				"mimetype TEXT, " + 
				"destination INTEGER, " + 
				"no_system BOOLEAN, " + 
				"visibility INTEGER, " + 
				"control INTEGER default 0, " + 
				"last_control INTEGER default 0," + 
				"status INTEGER default 0, " + 
				"numfailed INTEGER, " + 
				"lastmod BIGINT, " + 
				"notificationpackage TEXT, " + 
				"notificationclass TEXT, " + 
				"notificationextras TEXT, " + 
				"cookiedata TEXT, " + 
				"useragent TEXT, " + 
				"referer TEXT, " + 
				"total_bytes INTEGER, " + 
				"current_bytes INTEGER, " + 
				"etag TEXT, " + 
				"uid INTEGER, " + 
				"otheruid INTEGER, " + 
				"title TEXT, " + 
				"description TEXT, " + 
				"scanned BOOLEAN, " + 
				"download_speed INTEGER, " + 
				"channel_vid INTEGER, " + 
				"channel_imgurl TEXT, " + 
				"channel_act TEXT, " + 
				"channel_mark INTEGER, " + 
				"channel_duration INTEGER, " + 
				"channel_playcode TEXT, " + 
				"total_time INTEGER, " + 
				"channel_type TEXT, " + 
				"channel_name TEXT, " + 
				"playlink_id INTEGER, " + 
				"ft INTEGER, " + 
				"video_title TEXT,"+
				"video_sloturl TEXT,"+
				"channel_vt TEXT,"+
				"video_bitrate TEXT,"+
				"app_sid TEXT, "+
				"app_icon TEXT, "+
				"app_link TEXT, "+
				"app_finish_report TEXT, "+
				"app_start_report TEXT, "+
				"app_package TEXT, "+
				"allow_3g INTEGER, "+
				"virtual_weburl TEXT, "+ 
				"virtual_siteid TEXT, "+ 
				"virtual_extid TEXT, "+ 
				"virtual_contenttype TEXT, "+ 
				"app_install TEXT, "+ 
				"app_installsuc TEXT, "+
				"uuid TEXT, "+
				"location_code TEXT,"+ 
				"read integer"+
				" );");
	}
	
	public static void onUpgrade(SQLiteDatabase db, int oldV, int newV) {
		// Each block runs when the stored version is below its mark and then raises oldV, so steps
		// chain: starting from 612, the 614, 617, 619, 620, 626 and 637 blocks all run in order.
		// New columns belong in a further block at the end.
		if (oldV < 604) {
			DBOpenHelper.execSQL(db, "ALTER TABLE downloads ADD COLUMN total_time INTEGER");
			DBOpenHelper.execSQL(db, "ALTER TABLE downloads ADD COLUMN channel_type TEXT");
			DBOpenHelper.execSQL(db, "ALTER TABLE downloads ADD COLUMN channel_name TEXT");
			oldV = 604;
		}
		
		if (oldV < 606) {
			DBOpenHelper.execSQL(db, "ALTER TABLE downloads ADD COLUMN playlink_id INTEGER");
			oldV = 606;
		}
		
		if (oldV < 612) {
			DBOpenHelper.execSQL(db, "ALTER TABLE downloads ADD COLUMN ft INTEGER");
			oldV = 612;
		}
		
		if (oldV < 614) {
			DBOpenHelper.execSQL(db, "ALTER TABLE downloads ADD COLUMN video_title TEXT");
			DBOpenHelper.execSQL(db, "ALTER TABLE downloads ADD COLUMN video_sloturl TEXT");
			DBOpenHelper.execSQL(db, "ALTER TABLE downloads ADD COLUMN channel_vt TEXT");
			DBOpenHelper.execSQL(db, "ALTER TABLE downloads ADD COLUMN video_bitrate TEXT");
			oldV = 614;
		}
		
		if (oldV < 617) {
			DBOpenHelper.execSQL(db, "ALTER TABLE downloads ADD COLUMN app_sid TEXT");
			DBOpenHelper.execSQL(db, "ALTER TABLE downloads ADD COLUMN app_icon TEXT");
			DBOpenHelper.execSQL(db, "ALTER TABLE downloads ADD COLUMN app_link TEXT");
			DBOpenHelper.execSQL(db, "ALTER TABLE downloads ADD COLUMN app_package TEXT");
			DBOpenHelper.execSQL(db, "ALTER TABLE downloads ADD COLUMN app_start_report TEXT");
			DBOpenHelper.execSQL(db, "ALTER TABLE downloads ADD COLUMN app_finish_report TEXT");
			DBOpenHelper.execSQL(db, "ALTER TABLE downloads ADD COLUMN allow_3g INTEGER");
			oldV = 617;
		}
		if (oldV < 619) {
			DBOpenHelper.execSQL(db, "ALTER TABLE downloads ADD COLUMN virtual_weburl TEXT");
			DBOpenHelper.execSQL(db, "ALTER TABLE downloads ADD COLUMN virtual_siteid TEXT");
			DBOpenHelper.execSQL(db, "ALTER TABLE downloads ADD COLUMN virtual_extid TEXT");
			DBOpenHelper.execSQL(db, "ALTER TABLE downloads ADD COLUMN virtual_contenttype TEXT");
			DBOpenHelper.execSQL(db, "ALTER TABLE downloads ADD COLUMN app_install TEXT");
			DBOpenHelper.execSQL(db, "ALTER TABLE downloads ADD COLUMN app_installsuc TEXT");
			oldV = 619;
		}
		if (oldV < 620) {
			DBOpenHelper.execSQL(db, "ALTER TABLE downloads ADD COLUMN uuid TEXT");
			oldV = 620;
		}
		if (oldV < 626) {
			DBOpenHelper.execSQL(db, "ALTER TABLE downloads ADD COLUMN location_code TEXT");
			oldV = 626;
		}

		// Each statement is wrapped so a column that already exists does not stop the backfill;
		// the update then marks every existing row with read = 1.
		if(oldV < 637) {
			try{
				DBOpenHelper.execSQL(db, "ALTER TABLE downloads ADD COLUMN read integer");
			} catch(Throwable t) {
				LogUtils.error(String.valueOf(t), t);
			}
			try{
				DBOpenHelper.execSQL(db, "update downloads set read = 1");
			} catch(Throwable t) {
				LogUtils.error(String.valueOf(t), t);
			}
		}
		
	}
	
	public static void dropTable(SQLiteDatabase db) {
		// Removes the table and all download rows; the schema comes back only through onCreate.
		DBOpenHelper.execSQL(db, "DROP TABLE IF EXISTS " + DB_TABLE);
	}
	
	public void registerContentObserver(ContentObserver contentObserver){
		// Registration is keyed to the table name, while unregistering needs only the observer.
		dbHelper.registerContentObserver(DB_TABLE, contentObserver);
	}
	
	public void unregisterContentObserver(ContentObserver contentObserver){
		dbHelper.unregisterContentObserver(contentObserver);
	}

	public static int updateDownloadPosition(Context context, String hint) {
		int result = 0;
		DBOpenHelper db = getInstance(context).dbHelper;
		SQLiteDatabase writeableDb = db.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("_data", String.valueOf(hint));
		// For each row with current_bytes 0 and control not 1, _data becomes hint followed by the
		// row's own hint column, e.g. hint /sdcard/dl/ and column a.apk give /sdcard/dl/a.apk; a
		// null hint is bound as the text null.
		writeableDb.execSQL("update downloads set _data= ? || hint  where current_bytes = 0 and control != 1",
				new Object[] { String.valueOf(hint) });
		return result;
	}
}
