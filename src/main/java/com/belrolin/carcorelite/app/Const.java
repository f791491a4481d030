/*
 * Keeps string keys for the car-info preference file, its stored values, guide flags and intent
 * extras in one place, so the code that writes a value and the code that reads it use the same
 * text.
 */
package com.belrolin.carcorelite.app;

/**
 * Preference file, preference keys and intent extras shared across screens.
 */
public class Const {
	public static final String SHARE_CAR_INFO = "share_car_info";
	public static final String KEY_CAR_VIN_CODE = "key_car_vin_code";
	public static final String KEY_CAR_ENGINEDISPLACEMENT = "key_car_enginedisplacement";
	public static final String KEY_CAR_PROTOCOL = "key_car_protocol";
	public static final String KEY_DEVICE_INFO = "key_device_info";
	public static final String TRAVEL_NEED_GUIDE = "travel_need_guide";
	public static final String SUBSCRIBE_NEED_GUIDE = "subscribe_need_guide";
	public static final String COME_FROM_HOME = "come_from_home";
	/**
	 * AddFriendActivity puts 3 under this key when it opens FriendsNearByAct.
	 */
	public static final String ADD_FRIEND_STYLE = "add_friend_style";
	public static final String IF_CONTAIN_OBD_DATA = "if_contain_obd_data";
}
