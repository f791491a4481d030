/*
 * Exposes a local SQLite database of seven tables through the Android content provider interface,
 * routing each request by URI pattern. A static UriMatcher maps each table path to an odd code for
 * the whole table and the next even code for a single row by numeric id, with code 15 reserved for
 * paged home_data reads. Each CRUD method opens the writable database through the nested helper
 * into the shared mSQLiteDatabase field, runs one operation on the matched table, and reports
 * changes through the content resolver. An unmatched URI throws IllegalArgumentException. The
 * helper creates the schema on first open and rebuilds it when the version changes.
 */
package com.belrolin.carcorelite.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

public class MyProvider extends ContentProvider {
	/**
	 * Filled once in the static block below; match returns -1 for any URI not registered there,
	 * and every switch sends that to its default branch.
	 */
	private static UriMatcher mMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		/**
		 * travel_detail
		 */
		mMatcher.addURI("com.belrolin.mycarcorelite", "travel_detail", 1);
		// The # wildcard matches only a numeric segment, so every single-row code carries a digit
		// string at path segment 1.
		mMatcher.addURI("com.belrolin.mycarcorelite", "travel_detail" + "/#",
				2);
		/**
		 * home_data
		 */
		mMatcher.addURI("com.belrolin.mycarcorelite", "home_data", 3);
		mMatcher.addURI("com.belrolin.mycarcorelite", "home_data" + "/#",
				4);
		mMatcher.addURI("com.belrolin.mycarcorelite", "subscribe_info", 13);
		mMatcher.addURI("com.belrolin.mycarcorelite", "subscribe_info" + "/#",
				14);
		
		/**
		 * mine
		 */
		mMatcher.addURI("com.belrolin.mycarcorelite", "mine", 5);
		mMatcher.addURI("com.belrolin.mycarcorelite", "mine" + "/#", 6);
		
		mMatcher.addURI("com.belrolin.mycarcorelite", "car_file", 7);
		mMatcher.addURI("com.belrolin.mycarcorelite", "car_file" + "/#", 8);
		

		mMatcher.addURI("com.belrolin.mycarcorelite", "travel_file", 9);
		mMatcher.addURI("com.belrolin.mycarcorelite", "travel_file" + "/#", 10);
		
		mMatcher.addURI("com.belrolin.mycarcorelite", "check_car", 11);
		mMatcher.addURI("com.belrolin.mycarcorelite", "check_car" + "/#", 12);
		
		// Only a whole-table pattern exists for paged reads; query takes the paging values from
		// the query string, not the path.
		mMatcher.addURI("com.belrolin.mycarcorelite", "home_data_page", 15);
	}
	/**
	 * Created in onCreate; the database file is not opened until a CRUD method calls
	 * getWritableDatabase.
	 */
	private MyDBHelper mMyDBHelper;
    /**
     * Reassigned at the start of each CRUD method rather than kept from an earlier call.
     */
    private SQLiteDatabase mSQLiteDatabase;
	
	/**
	 * Passes DBUtil's name and version to SQLiteOpenHelper, which calls onCreate when the file is
	 * new and onUpgrade when the stored version is lower than DB_VERSION.
	 */
	public class MyDBHelper extends SQLiteOpenHelper {

		public MyDBHelper(Context context) {
			super(context, DBUtil.DB_NAME, null, DBUtil.DB_VERSION);
		}

		/**
		 * Every column except _id is TEXT, so numbers, flags and timestamps are stored as strings;
		 * _id INTEGER PRIMARY KEY aliases the rowid, which is the value insert returns and the /#
		 * URIs match.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			/**
			 * travel_detail
			 */
			String create_lod_table = "CREATE TABLE IF NOT EXISTS travel_detail (_id INTEGER PRIMARY KEY,"
					+ "start TEXT,end TEXT,status TEXT,mapurl TEXT,date TEXT);";
			/**
			 * home_data
			 * date (yyyy-mm-dd hh24:mi)
			 * type (home_type)
			 * name
			 * value
			 */
			String create_home_table = "CREATE TABLE IF NOT EXISTS home_data (_id INTEGER PRIMARY KEY,"
					+ "date TEXT,type TEXT,name TEXT,value TEXT);";
			
			String create_subscribe_info = "CREATE TABLE IF NOT EXISTS subscribe_info (_id INTEGER PRIMARY KEY,"
					+ "start_addr TEXT,end_addr TEXT,subscribe_time TEXT,week_map TEXT);";
			/**
			 * mine
			 */
			String create_mine_table = "CREATE TABLE IF NOT EXISTS mine (_id INTEGER PRIMARY KEY,"
					+ "nickname TEXT,portrait TEXT,sex TEXT,addr TEXT,birthday TEXT,"
					+ "is_share_addr TEXT,is_vertical TEXT,phone TEXT,car_type TEXT,car_series TEXT,car_number TEXT);";
			String create_car_file = "CREATE TABLE IF NOT EXISTS car_file (_id INTEGER PRIMARY KEY,"
					+ "name TEXT,logo TEXT,type TEXT,profduct_type TEXT,capacity TEXT,vin TEXT,"
					+ "fuel_type TEXT,fuel_price TEXT,service_cycle TEXT,current_travel TEXT,next_service_travel TEXT);";
			String create_travel_file = "CREATE TABLE IF NOT EXISTS travel_file (_id INTEGER PRIMARY KEY,"
					+ "travel_id TEXT,start_time TEXT,stop_time TEXT,"
					+ "duration TEXT,mileage TEXT,fuel_con TEXT,ave_fuel_con TEXT,ave_speed TEXT,"
					+ "max_speed TEXT,high_rpm TEXT,high_speed_time TEXT,normal_speed_time TEXT,"
					+ "zero_speed_time TEXT,latlngs TEXT,fuel_score TEXT,safe_score TEXT,"
					+ "drive_score TEXT,heavy_accel_times TEXT,brakes_times TEXT,sharps_times TEXT,"
					+ "date TEXT,start_addr TEXT,end_addr TEXT,map_url TEXT);";
			String create_check_car = "CREATE TABLE IF NOT EXISTS check_car (_id INTEGER PRIMARY KEY,"
					+ "name TEXT,value TEXT,unit TEXT,cmd TEXT,date TEXT);";
			// IF NOT EXISTS turns each statement into a no-op for a table that is already present,
			// which lets onUpgrade call this method after its drops.
			db.execSQL(create_lod_table);
			db.execSQL(create_home_table);
			db.execSQL(create_subscribe_info);
			db.execSQL(create_mine_table);
			db.execSQL(create_car_file);
			db.execSQL(create_travel_file);
			db.execSQL(create_check_car);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Tables are dropped by the DBUtil name constants and then recreated, so a version
			// bump discards every stored row instead of migrating it.
			db.execSQL("DROP TABLE IF EXISTS " + DBUtil.LOAD_TABLE_NAME);
			db.execSQL("DROP TABLE IF EXISTS " + DBUtil.HOME_TABLE_NAME);
			db.execSQL("DROP TABLE IF EXISTS " + DBUtil.SUBSCRIBE_TABLE_NAME);
			db.execSQL("DROP TABLE IF EXISTS " + DBUtil.CAR_FILE_TABLE_NAME);
			db.execSQL("DROP TABLE IF EXISTS " + DBUtil.MINE_TABLE_NAME);
			db.execSQL("DROP TABLE IF EXISTS " + DBUtil.TRAVEL_TABLE_NAME);
			db.execSQL("DROP TABLE IF EXISTS " + DBUtil.CHECK_CAR_TABLE_NAME);
			this.onCreate(db);
		}
	}
	///////以上数据库的原理是这样的，先对数据库进行导航匹配，只有匹配中了，才会对数据库进行操作
	
	public static final String QUERY_PARAMETER_LIMIT = "limit";
	/**
	 * Query-string keys read for home_data_page in query; both must be present and parse as a
	 * long.
	 */
	public static final String QUERY_PARAMETER_OFFSET = "offset";
	
	/**
	 * Returns the number of rows removed; the request URI is notified even when that count is
	 * zero.
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		mSQLiteDatabase = mMyDBHelper.getWritableDatabase();
		int count = 0;
		// An unregistered path, or a registered one with a non-numeric id, yields -1 and reaches
		// the default branch.
		switch (mMatcher.match(uri)) {
		
		case 1:
			count = mSQLiteDatabase.delete("travel_detail", selection,
					selectionArgs);
			break;

		case 2:
			// For travel_detail/7 with selection status=? this runs _id=7 AND (status=?); the
			// parentheses keep an OR inside the caller's selection from escaping the id filter.
			String programmerId = uri.getPathSegments().get(1);
			count = mSQLiteDatabase.delete("travel_detail", "_id" + "=" + programmerId
					+ (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""),
					selectionArgs);
			break;

		case 3:
			count = mSQLiteDatabase.delete("home_data", selection,
					selectionArgs);
			break;

		case 4:
			String programmerId1 = uri.getPathSegments().get(1);
			count = mSQLiteDatabase.delete("home_data", "_id" + "=" + programmerId1
					+ (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""),
					selectionArgs);
			break;

		case 5:
			count = mSQLiteDatabase.delete("mine", selection,
					selectionArgs);
			break;

		case 6:
			String programmerId11 = uri.getPathSegments().get(1);
			count = mSQLiteDatabase.delete("mine", "_id" + "=" + programmerId11
					+ (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""),
					selectionArgs);
			break;
			
		case 7:
			/**
			 * car_file
			 */
			count = mSQLiteDatabase.delete("car_file", selection,
					selectionArgs);
			break;

		case 8:
			// programmerId, declared under case 2, is in scope here because the whole switch body
			// is one block; each case assigns it before use.
			programmerId = uri.getPathSegments().get(1);
			count = mSQLiteDatabase.delete("car_file", "_id" + "=" + programmerId
					+ (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""),
					selectionArgs);
			break;

		case 9:
			/**
			 * travel_file
			 */
			count = mSQLiteDatabase.delete("travel_file", selection,
					selectionArgs);
			break;

		case 10:
			programmerId = uri.getPathSegments().get(1);
			count = mSQLiteDatabase.delete("travel_file", "_id" + "=" + programmerId
					+ (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""),
					selectionArgs);
			break;

		case 11:
			/**
			 * check_car
			 */
			count = mSQLiteDatabase.delete("check_car", selection,
					selectionArgs);
			break;

		case 12:
			programmerId = uri.getPathSegments().get(1);
			count = mSQLiteDatabase.delete("check_car", "_id" + "=" + programmerId
					+ (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""),
					selectionArgs);
			break;
			
		case 13:
			/**
			 * subscribe_info
			 */
			count = mSQLiteDatabase.delete("subscribe_info", selection,
					selectionArgs);
			break;

		case 14:
			programmerId = uri.getPathSegments().get(1);
			count = mSQLiteDatabase.delete("subscribe_info", "_id" + "=" + programmerId
					+ (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""),
					selectionArgs);
			break;
			
		default:
			throw new IllegalArgumentException("Unknow Uri " + uri);
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}


	@Override
	public String getType(Uri uri) {
		switch (mMatcher.match(uri)) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 9:
		case 11:
		case 13:
			return "vnd.android.cursor.item" + "/vnd." + "carcroe";

		default:
			throw new IllegalArgumentException("Unknow Uri " + uri);
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		mSQLiteDatabase = mMyDBHelper.getWritableDatabase();
		Uri rst = null;
		switch (mMatcher.match(uri)) {
		case 1:
			long rowId = mSQLiteDatabase.insert("travel_detail", null,
					values);
			// SQLiteDatabase.insert returns -1 on failure, which leaves rst null, so the caller
			// receives null and no change notification is sent.
			if (rowId > 0) {
				// The returned URI is DBUtil's content URI for this table with the new rowid
				// appended, so row 5 becomes that URI followed by /5; observers are notified on
				// this row URI, not on the request URI.
				rst = ContentUris.withAppendedId(
						DBUtil.LOAD_CONTENT_URI, rowId);
			}
			break;
		case 3:
			long rowId3 = mSQLiteDatabase.insert("home_data", null,
					values);
			if (rowId3 > 0) {
				rst = ContentUris.withAppendedId(
						DBUtil.HOME_CONTENT_URI, rowId3);
			}
			break;
		case 5:
			long rowId5 = mSQLiteDatabase.insert("mine", null,
					values);
			if (rowId5 > 0) {
				rst = ContentUris.withAppendedId(
						DBUtil.MINE_CONTENT_URI, rowId5);
			}
			break;
		case 7:
			/**
			 * car_file
			 */
			long rowId7 = mSQLiteDatabase.insert("car_file", null,
					values);
			if (rowId7 > 0) {
				rst = ContentUris.withAppendedId(
						DBUtil.CAR_FILE_CONTENT_URI, rowId7);
			}
			break;
		case 9:

			/**
			 * travel_file
			 */
			long rowId9 = mSQLiteDatabase.insert("travel_file", null,
					values);
			if (rowId9 > 0) {
				rst = ContentUris.withAppendedId(
						DBUtil.TRAVEL_CONTENT_URI, rowId9);
			}
			break;
		case 11:
			/**
			 * check_car
			 */
			long rowId11 = mSQLiteDatabase.insert("check_car", null,
					values);
			if (rowId11 > 0) {
				rst = ContentUris.withAppendedId(
						DBUtil.CHECK_CAR_CONTENT_URI, rowId11);
			}
			break;
		case 13:
			/**
			 * subscribe_info
			 */
			long rowId13 = mSQLiteDatabase.insert("subscribe_info", null,
					values);
			if (rowId13 > 0) {
				rst = ContentUris.withAppendedId(
						DBUtil.SUBSCRIBE_CONTENT_URI, rowId13);
			}
			break;
			
		default:
			throw new IllegalArgumentException("Unknown Uri " + uri);
		}
		if (rst != null) {
			getContext().getContentResolver().notifyChange(rst, null);
		}
		return rst;
	}

	@Override
	public boolean onCreate() {
		mMyDBHelper = new MyDBHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor c = null;
		// A writable handle is used even for reads, and the first call in a process may create or
		// upgrade the database.
		mSQLiteDatabase = mMyDBHelper.getWritableDatabase();
		switch (mMatcher.match(uri)) {
		case 1:
			c = mSQLiteDatabase.query("travel_detail", projection,
					selection, selectionArgs, null, null, sortOrder);
			break;
		case 2:
			String id = uri.getPathSegments().get(1);
			c = mSQLiteDatabase.query("travel_detail", projection,
					"_id" + "=" + id
							+ (!TextUtils.isEmpty(selection) ? " AND ("
									+ selection + ")" : ""), selectionArgs,
					null, null, sortOrder);
			break;
		case 3:
			c = mSQLiteDatabase.query("home_data", projection,
					selection, selectionArgs, null, null, sortOrder);
			break;
		case 4:
			String id1 = uri.getPathSegments().get(1);
			c = mSQLiteDatabase.query("home_data", projection,
					"_id" + "=" + id1
							+ (!TextUtils.isEmpty(selection) ? " AND ("
									+ selection + ")" : ""), selectionArgs,
					null, null, sortOrder);
			break;
		case 5:
			c = mSQLiteDatabase.query("mine", projection,
					selection, selectionArgs, null, null, sortOrder);
			break;
		case 6:
			String id11 = uri.getPathSegments().get(1);
			c = mSQLiteDatabase.query("mine", projection,
					"_id" + "=" + id11
							+ (!TextUtils.isEmpty(selection) ? " AND ("
									+ selection + ")" : ""), selectionArgs,
					null, null, sortOrder);
			break;
		case 7:
			/**
			 * car_file
			 */
			c = mSQLiteDatabase.query("car_file", projection,
					selection, selectionArgs, null, null, sortOrder);
			break;
		case 8:
			String id2 = uri.getPathSegments().get(1);
			c = mSQLiteDatabase.query("car_file", projection,
					"_id" + "=" + id2
							+ (!TextUtils.isEmpty(selection) ? " AND ("
									+ selection + ")" : ""), selectionArgs,
					null, null, sortOrder);
			break;
		case 9:
			/**
			 * travel_file
			 */
			c = mSQLiteDatabase.query("travel_file", projection,
					selection, selectionArgs, null, null, sortOrder);
			break;
		case 10:
			String id3 = uri.getPathSegments().get(1);
			c = mSQLiteDatabase.query("travel_file", projection,
					"_id" + "=" + id3
							+ (!TextUtils.isEmpty(selection) ? " AND ("
									+ selection + ")" : ""), selectionArgs,
					null, null, sortOrder);
			break;
		case 11:
			/**
			 * check_car
			 */
			c = mSQLiteDatabase.query("check_car", projection,
					selection, selectionArgs, null, null, sortOrder);
			break;
		case 12:
			String id4 = uri.getPathSegments().get(1);
			c = mSQLiteDatabase.query("check_car", projection,
					"_id" + "=" + id4
							+ (!TextUtils.isEmpty(selection) ? " AND ("
									+ selection + ")" : ""), selectionArgs,
					null, null, sortOrder);
			break;
		case 13:
			/**
			 * subscribe_info
			 */
			c = mSQLiteDatabase.query("subscribe_info", projection,
					selection, selectionArgs, null, null, sortOrder);
			break;
		case 14:
			String id5 = uri.getPathSegments().get(1);
			c = mSQLiteDatabase.query("subscribe_info", projection,
					"_id" + "=" + id5
							+ (!TextUtils.isEmpty(selection) ? " AND ("
									+ selection + ")" : ""), selectionArgs,
					null, null, sortOrder);
			break;
		case 15:
			// paged home_data, newest first
			String limit = uri.getQueryParameter(QUERY_PARAMETER_LIMIT);
	        String offset = uri.getQueryParameter(QUERY_PARAMETER_OFFSET);
	        // SQLite reads a LIMIT of the form offset,count, so limit=20&offset=40 produces 40,20:
	        // skip 40 rows and return at most 20. A missing or non-numeric value makes
	        // Long.parseLong throw NumberFormatException.
	        String limitString = Long.parseLong(offset) + "," + Long.parseLong(limit);
	        String orderBy = null;
	        // The caller's sortOrder is ignored for this code; datetime() parses the stored date
	        // text, and a value it cannot parse becomes NULL, which sorts after every real date in
	        // descending order.
	        orderBy = " datetime(date) desc";
	        System.out.println("--------------------limitString=" + limitString + " orderBy=" + orderBy);

	        // The eight-argument overload is needed to pass the limit; the caller's projection and
	        // selection still apply.
	        c = mSQLiteDatabase.query("home_data", projection, selection, selectionArgs, null, null, orderBy, limitString);
			break;
		default:
			throw new IllegalArgumentException("Unknown Uri " + uri);
		}
		// Registers the cursor on the request URI so that a later notifyChange covering it tells
		// readers to reload.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		mSQLiteDatabase = mMyDBHelper.getWritableDatabase();
		int count = 0;
		switch (mMatcher.match(uri)) {
		case 1:
			count = mSQLiteDatabase.update("travel_detail", values,
					selection, selectionArgs);
			break;

		case 2:
			// For home_data/3 with no selection the clause is just _id=3, because an empty or null
			// selection adds nothing.
			String noteId = uri.getPathSegments().get(1);
			count = mSQLiteDatabase.update("travel_detail",
					values,
					"_id"
							+ "="
							+ noteId
							+ (!TextUtils.isEmpty(selection) ? " AND ("
									+ selection + ')' : ""), selectionArgs);
			break;
		case 3:
			count = mSQLiteDatabase.update("home_data", values,
					selection, selectionArgs);
			break;

		case 4:
			String noteId1 = uri.getPathSegments().get(1);
			count = mSQLiteDatabase.update("home_data",
					values,
					"_id"
							+ "="
							+ noteId1
							+ (!TextUtils.isEmpty(selection) ? " AND ("
									+ selection + ')' : ""), selectionArgs);
			break;
		case 5:
			count = mSQLiteDatabase.update("mine", values,
					selection, selectionArgs);
			break;

		case 6:
			String noteId11 = uri.getPathSegments().get(1);
			count = mSQLiteDatabase.update("mine",
					values,
					"_id"
							+ "="
							+ noteId11
							+ (!TextUtils.isEmpty(selection) ? " AND ("
									+ selection + ')' : ""), selectionArgs);
			break;
		case 7:
			count = mSQLiteDatabase.update("car_file", values,
					selection, selectionArgs);
			break;
		case 8:
			// noteId, declared under case 2, is reused here since the switch body forms one scope;
			// each case assigns it first.
			noteId = uri.getPathSegments().get(1);
			count = mSQLiteDatabase.update("car_file",
					values,
					"_id"
							+ "="
							+ noteId
							+ (!TextUtils.isEmpty(selection) ? " AND ("
									+ selection + ')' : ""), selectionArgs);
			break;
		case 9:
			count = mSQLiteDatabase.update("travel_file", values,
					selection, selectionArgs);
			break;
		case 10:
			noteId = uri.getPathSegments().get(1);
			count = mSQLiteDatabase.update("travel_file",
					values,
					"_id"
							+ "="
							+ noteId
							+ (!TextUtils.isEmpty(selection) ? " AND ("
									+ selection + ')' : ""), selectionArgs);
			break;
		case 11:
			count = mSQLiteDatabase.update("check_car", values,
					selection, selectionArgs);
			break;
		case 12:
			noteId = uri.getPathSegments().get(1);
			count = mSQLiteDatabase.update("check_car",
					values,
					"_id"
							+ "="
							+ noteId
							+ (!TextUtils.isEmpty(selection) ? " AND ("
									+ selection + ')' : ""), selectionArgs);
			break;
		case 13:
			count = mSQLiteDatabase.update("subscribe_info", values,
					selection, selectionArgs);
			break;
		case 14:
			noteId = uri.getPathSegments().get(1);
			count = mSQLiteDatabase.update("subscribe_info",
					values,
					"_id"
							+ "="
							+ noteId
							+ (!TextUtils.isEmpty(selection) ? " AND ("
									+ selection + ')' : ""), selectionArgs);
			break;
			
		default:
			throw new IllegalArgumentException("Unknown Uri " + uri);
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

}
