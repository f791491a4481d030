/*
 * Static access layer for a content provider under one authority: it holds column-name constants,
 * URI match codes and content URIs, plus methods that read and write rows through the Context's
 * ContentResolver. Each query method asks the resolver for a cursor and returns an empty list when
 * the cursor is null or has no rows. Otherwise it copies every row into a model object, closes the
 * cursor and returns the list. The home and subscribe reads walk from the last row back to the
 * first, while the load-detail read walks forward. The class keeps no state beyond its static
 * final constants.
 */
package com.belrolin.carcorelite.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.belrolin.carcorelite.object.HomeInfo;
import com.belrolin.carcorelite.object.LoadDetailInfo;
import com.belrolin.carcorelite.object.SubscribeInfo;

import java.util.ArrayList;

public class DBUtil {
	 /**
	  * Every content URI below is built from this authority, so the provider must be registered
	  * under the same string for the resolver to reach it.
	  */
	 public static final String AUTHORITY = "com.belrolin.mycarcorelite";
     public static final String DB_NAME = "carcore";
     public static final int DB_VERSION = 1;
     public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.carcroe";
     public static final String LOAD_TABLE_NAME = "travel_detail";
     public static final String HOME_TABLE_NAME = "home_data";
     public static final String HOME_TABLE_NAME_PAGE = "home_data_page";
     public static final String SUBSCRIBE_TABLE_NAME = "subscribe_info";
     public static final String MINE_TABLE_NAME = "mine";
     public static final String CAR_FILE_TABLE_NAME = "car_file";
     public static final String TRAVEL_TABLE_NAME = "travel_file";
     public static final String CHECK_CAR_TABLE_NAME = "check_car";     
     public static final String ID = "_id";
     public static final String START = "start";
     public static final String END = "end";
     public static final String MAP_URL = "mapurl";
     public static final String STATUS = "status";
     public static final String DATE = "date";

     /**
      * Several tables reuse the column string "date" under different constant names; changing one
      * constant does not change the others.
      */
     public static final String HOME_DATE = "date";
     public static final String HOME_SHOW_TYPE = "type";
     public static final String HOME_SHOW_NAME = "name";
     public static final String HOME_SHOW_VALUE = "value";
     public static final String SUBSCRIBE_START_ADDR = "start_addr";
     public static final String SUBSCRIBE_END_ADDR = "end_addr";
     public static final String SUBSCRIBE_TIME = "subscribe_time";
     public static final String SUBSCRIBE_WEEK_MAP = "week_map";
     
     //电子地圖---行程
     public static final String TRAVEL_ID = "travel_id";
     public static final String TRAVEL_DATE = "date";
     public static final String TRAVEL_START_TIME = "start_time";
     public static final String TRAVEL_STOP_TIME = "stop_time";
     public static final String TRAVEL_DURATION = "duration";
     public static final String TRAVEL_LATLNGS = "latlngs";
     public static final String TRAVEL_MILEAGE = "mileage";
     public static final String TRAVEL_AVE_SPEED = "ave_speed";
     public static final String TRAVEL_START_ADDR = "start_addr";
     public static final String TRAVEL_END_ADDR = "end_addr";
     public static final String TRAVEL_MAX_SPEED = "max_speed";
     public static final String TRAVEL_FUEL_CON = "fuel_con";
     public static final String TRAVEL_AVE_FUEL_CON = "ave_fuel_con";
     public static final String TRAVEL_MAP_URL = "map_url";
     public static final String TRAVEL_BRAKES_TIMES = "brakes_times";
     public static final String TRAVEL_SHARP_TURN_TIMES = "sharps_times";
     public static final String TRAVEL_HEAVY_ACCEL_TIMES = "heavy_accel_times";
     public static final String TRAVEL_HIGH_RPM = "high_rpm";
     public static final String TRAVEL_HIGH_SPEED_TIME = "high_speed_time";
     public static final String TRAVEL_NORMAL_SPEED_TIME = "normal_speed_time";
     public static final String TRAVEL_ZERO_SPEED_TIME = "zero_speed_time";
     public static final String TRAVEL_SAFE_SCORE = "safe_score";
     public static final String TRAVEL_DRIVE_SCORE = "drive_score";
     public static final String TRAVEL_FUEL_SCORE = "fuel_score";
     
     public static final String MINE_PHONE = "phone";//手机号
     public static final String MINE_NICKNAME = "nickname";//昵称
     public static final String MINE_CAR_TYPE = "car_type";//品牌型号
     public static final String MINE_CAR_SERIES = "car_series";//车系
     public static final String MINE_CAR_NUMBER = "car_number";//车牌号
     public static final String MINE_SEX = "sex";//性别
     public static final String MINE_BIRTHDAY = "birthday";//生日
     public static final String MINE_ADDR = "addr";//常用地址
     public static final String MINE_ISSHARE_ADDR= "is_share_addr";//是否共享常用地址
     public static final String MINE_PORTRAIT = "portrait";//头像 
     public static final String MINE_ISVERTICAL ="is_vertical";//手机是否竖屏
  	/**
  	 *车况文件
  	 */
     public static final String CAR_FILE_VIN = "vin";//VIN
     public static final String CAR_FILE_TYPE = "type";//品牌型号
     public static final String CAR_FILE_NAME = "name";//名称
     public static final String CAR_FILE_NEXT_SERVCICE_TRAVEL = "next_service_travel";//下次保养里程
     public static final String CAR_FILE_LOGO = "logo";//汽车LOGO
     public static final String CAR_FILE_ENGINE_CAPACITY = "capacity";//排量
     public static final String CAR_FILE_SERVICE_CYCLE = "service_cycle";//保养周期
     public static final String CAR_FILE_CURRENT_TRAVEL = "current_travel";//当前里程
     public static final String CAR_FILE_PRODUCT_TIME = "profduct_type";//类型
     public static final String CAR_FILE_FUEL_TYPE = "fuel_type";//汽油标号
     public static final String CAR_FILE_FUEL_PRICE = "fuel_price";//燃油价格
     //car_file的attribute
     
     public static final String CHECK_CAR_CMD = "cmd";
     public static final String CHECK_CAR_DATE = "date";
     public static final String CHECK_CAR_NAME = "name";
     public static final String CHECK_CAR_UNIT = "unit";
     public static final String CHECK_CAR_VALUE = "value";
     
     /**
      * Match codes run from 1 to 15 and must stay distinct. Each table has a whole-table code and
      * a single-row code, except the home page path, which has only one.
      */
     public static final int URI_CODE_LOAD = 0x1;
     public static final int URI_CODE_LOAD_ID = 0x2;
     public static final int URI_CODE_HOME = 0x3;
     public static final int URI_CODE_HOME_ID = 0x4;
     public static final int URI_CODE_MINE = 0x5;
     public static final int URI_CODE_MINE_ID = 0x6; 
     public static final int URI_CODE_CAR_FILE = 0x7;
     public static final int URI_CODE_CAR_FILE_ID = 0x8; 
     public static final int URI_CODE_TRAVEL = 0x9;
     public static final int URI_CODE_TRAVEL_ID = 0xA;  
     public static final int URI_CODE_CHECK_CAR = 0xB;
     public static final int URI_CODE_CHECK_CAR_ID = 0xC;
     public static final int URI_CODE_SUBSCRIBE = 0xD;
     public static final int URI_CODE_SUBSCRIBE_ID = 0xE;
     public static final int URI_CODE_HOME_PAGE = 0xF;
     
     
     public static final Uri LOAD_CONTENT_URI = Uri.parse("content://"
             + AUTHORITY + "/" + LOAD_TABLE_NAME); 
     public static final Uri HOME_CONTENT_URI = Uri.parse("content://"
             + AUTHORITY + "/" + HOME_TABLE_NAME);
     /**
      * This is a separate path from HOME_CONTENT_URI; queryHomeInfoByPage appends limit and offset
      * query parameters to it.
      */
     public static final Uri HOME_CONTENT_URI_PAGE = Uri.parse("content://"
             + AUTHORITY + "/" + HOME_TABLE_NAME_PAGE);
     
     //subscribe
     public static final Uri SUBSCRIBE_CONTENT_URI = Uri.parse("content://"
             + AUTHORITY + "/" + SUBSCRIBE_TABLE_NAME);
     
     public static final Uri MINE_CONTENT_URI = Uri.parse("content://"
             + AUTHORITY + "/" + MINE_TABLE_NAME);  
     public static final Uri CAR_FILE_CONTENT_URI = Uri.parse("content://"
             + AUTHORITY + "/" + CAR_FILE_TABLE_NAME);  
     public static final Uri TRAVEL_CONTENT_URI = Uri.parse("content://"
             + AUTHORITY + "/" + TRAVEL_TABLE_NAME);  
     public static final Uri CHECK_CAR_CONTENT_URI = Uri.parse("content://"
             + AUTHORITY + "/" + CHECK_CAR_TABLE_NAME);  
     
     //行程
     public static synchronized ArrayList<LoadDetailInfo> queryLoadDetail(final Context context, String where) {
		// The caller never receives null; an empty list means either no cursor or no matching
		// rows. This is the only synchronized method here, so concurrent calls to it are
		// serialized on the class.
		ArrayList<LoadDetailInfo> resultList = new ArrayList<LoadDetailInfo>();
		// The where string is passed as a raw selection with no selection arguments, so any values
		// in it must already be written into the string by the caller. The null projection
		// requests all columns.
		Cursor cursor = context.getContentResolver().query(LOAD_CONTENT_URI,
				null, where, null, null);
		// A cursor that exists but has zero rows is still closed before returning, so the early
		// exit does not leak it.
		if (cursor == null || cursor.getCount() == 0) {
			if (cursor != null) {
				cursor.close();
			}
			return resultList;
		}
		// moveToFirst followed by do-while reads the first row before advancing, which is valid
		// only because the count was checked to be above zero.
		cursor.moveToFirst();
		do {
			LoadDetailInfo data = new LoadDetailInfo();
			// getColumnIndex looks up each column by name on every row. The named columns must be
			// present in the provider's result, or the lookup returns -1.
			data.setStart(cursor.getString(cursor.getColumnIndex(START)));
			data.setEnd(cursor.getString(cursor.getColumnIndex(END)));
			data.setMapUrl(cursor.getString(cursor.getColumnIndex(MAP_URL)));
			data.setStatus(cursor.getString(cursor.getColumnIndex(STATUS)));
			data.setDate(cursor.getString(cursor.getColumnIndex(DATE)));
			resultList.add(data);
		} while (cursor.moveToNext());
		// The cursor is closed only after the loop finishes. An exception thrown while reading a
		// row would leave it open.
		cursor.close();
		return resultList;
	}
     
     public static void insertHomeInfo(final Context context, HomeInfo homeInfo){    	
    	 // Four home columns are copied from the model; the Uri returned by insert is not used.
    	 ContentValues values = new ContentValues();
    	 values.put(HOME_DATE, homeInfo.getHOME_DATE());
    	 values.put(HOME_SHOW_TYPE, homeInfo.getHOME_SHOW_TYPE());
    	 values.put(HOME_SHOW_NAME, homeInfo.getHOME_SHOW_NAME());
    	 values.put(HOME_SHOW_VALUE, homeInfo.getHOME_SHOW_VALUE());      
         context.getContentResolver().insert(HOME_CONTENT_URI, values);   
     }
     
     /**
      * Reads every home row with no selection and no sort order, so the list order is the reverse
      * of whatever order the provider returns.
      */
     public static ArrayList<HomeInfo> queryAllHomeInfo(final Context context) {
 		ArrayList<HomeInfo> resultList = new ArrayList<HomeInfo>();
 		Cursor cursor = context.getContentResolver().query(HOME_CONTENT_URI,
 				null, null, null, null);
 		if (cursor == null || cursor.getCount() == 0) {
 			if (cursor != null) {
 				cursor.close();
 			}
 			return resultList;
 		}
 		// Walking from the last row with moveToPrevious reverses the order: provider rows A, B, C
 		// become the list [C, B, A].
 		cursor.moveToLast();
 		do {
 			HomeInfo data = new HomeInfo();
 			data.setHOME_DATE(cursor.getString(cursor.getColumnIndex(HOME_DATE)));
 			// The type column is read as an int, while the other three home columns are read as
 			// strings.
 			data.setHOME_SHOW_TYPE(cursor.getInt(cursor.getColumnIndex(HOME_SHOW_TYPE)));
 			data.setHOME_SHOW_NAME(cursor.getString(cursor.getColumnIndex(HOME_SHOW_NAME)));
 			data.setHOME_SHOW_VALUE(cursor.getString(cursor.getColumnIndex(HOME_SHOW_VALUE)));
 			resultList.add(data);
 		} while (cursor.moveToPrevious());
 		cursor.close();
 		return resultList;
 	} 
     
     /**
      * page is 1-based, and offset is (page - 1) * limitNums. For example, page 1 with limit 10
      * gives offset 0, and page 3 with limit 10 gives offset 20. Both values travel as query
      * parameters on the page URI.
      */
     public static ArrayList<HomeInfo> queryHomeInfoByPage(final Context context, int page, int limitNums) {
    	 Uri HOME_CONTENT_URI_PAGE_NEW = HOME_CONTENT_URI_PAGE.buildUpon().
    	 appendQueryParameter("limit", String.valueOf(limitNums)).
    	 appendQueryParameter("offset", String.valueOf((page - 1) * limitNums))
    	 .build();
  		ArrayList<HomeInfo> resultList = new ArrayList<HomeInfo>();
  		Cursor cursor = context.getContentResolver().query(HOME_CONTENT_URI_PAGE_NEW,
  				null, null, null, null);
  		if (cursor == null || cursor.getCount() == 0) {
  			if (cursor != null) {
  				cursor.close();
  			}
  			return resultList;
  		}
  		// The reversal applies only within the fetched page. For example, rows 21 to 30 come back
  		// ordered 30 down to 21.
  		cursor.moveToLast();
  		do {
  			HomeInfo data = new HomeInfo();
  			data.setHOME_DATE(cursor.getString(cursor.getColumnIndex(HOME_DATE)));
  			// The row mapping matches queryAllHomeInfo, so any change to one should be applied to
  			// the other.
  			data.setHOME_SHOW_TYPE(cursor.getInt(cursor.getColumnIndex(HOME_SHOW_TYPE)));
  			data.setHOME_SHOW_NAME(cursor.getString(cursor.getColumnIndex(HOME_SHOW_NAME)));
  			data.setHOME_SHOW_VALUE(cursor.getString(cursor.getColumnIndex(HOME_SHOW_VALUE)));
  			resultList.add(data);
  		} while (cursor.moveToPrevious());
  		cursor.close();
  		return resultList;
  	} 
     
     public static void insertSubscribeInfo(final Context context, SubscribeInfo info){    	
    	 // Stores the start and end addresses, the time, and the week string exactly as the
    	 // model's getters return them.
    	 ContentValues values = new ContentValues();
    	 values.put(SUBSCRIBE_START_ADDR, info.getStartAddr());
    	 values.put(SUBSCRIBE_END_ADDR, info.getEndAddr());
    	 values.put(SUBSCRIBE_TIME, info.getTime());
    	 values.put(SUBSCRIBE_WEEK_MAP, info.getWeekString());     
         context.getContentResolver().insert(SUBSCRIBE_CONTENT_URI, values);   
     }
     
     public static void deleteSubscribeInfo(final Context context, SubscribeInfo info){    	
    	 ContentValues values = new ContentValues();
    	 values.put(SUBSCRIBE_START_ADDR, info.getStartAddr());
    	 values.put(SUBSCRIBE_END_ADDR, info.getEndAddr()); 
    	 // Rows match on both start and end address, with the two ? placeholders bound in order to
    	 // deleteKey. Every row sharing that pair is deleted, duplicates included, whatever its
    	 // time or week string.
    	 String where = SUBSCRIBE_START_ADDR + " = ? and " + SUBSCRIBE_END_ADDR + " = ?";
 		 String[] deleteKey = new String[] {info.getStartAddr(),  info.getEndAddr()};		
         context.getContentResolver().delete(SUBSCRIBE_CONTENT_URI, where, deleteKey);   
     }
     
     public static ArrayList<SubscribeInfo> queryAllSubscribeInfo(final Context context) {
 		ArrayList<SubscribeInfo> resultList = new ArrayList<SubscribeInfo>();
 		Cursor cursor = null;
 		// Only the query is guarded. If it throws, the stack trace is printed, the cursor stays
 		// null, and the method returns an empty list.
 		try {
			cursor = context.getContentResolver().query(SUBSCRIBE_CONTENT_URI,
					null, null, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
 		if (cursor == null || cursor.getCount() == 0) {
 			if (cursor != null) {
 				cursor.close();
 			}
 			return resultList;
 		}
 		// As with the home reads, rows are gathered from last to first, so the list is reversed
 		// relative to the provider's order.
 		cursor.moveToLast();
 		do {
 			SubscribeInfo data = new SubscribeInfo();
 			data.setStartAddr(cursor.getString(cursor.getColumnIndex(SUBSCRIBE_START_ADDR)));
 			data.setEndAddr(cursor.getString(cursor.getColumnIndex(SUBSCRIBE_END_ADDR)));
 			data.setTime(cursor.getString(cursor.getColumnIndex(SUBSCRIBE_TIME)));
 			// The week string is stored and read back unchanged; decoding it is left to
 			// SubscribeInfo.
 			data.setWeekString(cursor.getString(cursor.getColumnIndex(SUBSCRIBE_WEEK_MAP)));
 			resultList.add(data);
 		} while (cursor.moveToPrevious());
 		cursor.close();
 		return resultList;
 	} 



}
