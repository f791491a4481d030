/*
 * Gson target shared by the friend-detail answer and the items of the friend and nearby lists;
 * respCode and respDesc matter only for the detail answer. Coordinates stay strings, and
 * getDoubleLat, getDoubleLng and hasCarLocal turn them into numbers or a presence check.
 */
package com.belrolin.carcorelite.object;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A car owner seen by the user (friend detail answer, friend list and nearby list items; Gson). */
public class FriendInfo implements Serializable {
	private static final long serialVersionUID = -1307853497214380458L;

	private int respCode;
	private String respDesc;
	private String friendId;
	private String nickName;
	private String logoUrl;
	/**
	 * Stays "" when the answer has no gender key, so getGender does not return null in that case.
	 */
	private String gender = "";
	private String distance;
	private String regionCode;
	private String brandSeries;
	private String carPlate;
	private String friendshipId;
	private String friendshipSwitch;
	private String lat;
	private String lng;
	private boolean isMyFriend;
	private ArrayList<String> picList;

	public boolean isSuccess() {
		// Because respCode is an int, a missing code is read as 0, so list items without a code
		// also count as success.
		return respCode == 0;
	}

	public String getRespDesc() {
		return respDesc;
	}

	public String getFriendId() {
		return friendId;
	}

	public String getNickName() {
		return nickName;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public String getGender() {
		return gender;
	}

	public String getDistance() {
		return distance;
	}

	public String getRegionCode() {
		return regionCode;
	}

	public String getBrandSeries() {
		return brandSeries;
	}

	public String getCarPlate() {
		return carPlate;
	}

	public String getFriendshipId() {
		return friendshipId;
	}

	public String getFriendshipSwitch() {
		return friendshipSwitch;
	}

	public String getLat() {
		return lat;
	}

	public String getLng() {
		return lng;
	}

	public double getDoubleLat() {
		return toDouble(lat);
	}

	public double getDoubleLng() {
		return toDouble(lng);
	}

	private static double toDouble(String value) {
		try {
			// Null or non-numeric text gives 0; " 31.23 " gives 31.23 and "abc" gives 0.
			return value == null ? 0 : Double.parseDouble(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public boolean isMyFriend() {
		return isMyFriend;
	}

	public boolean hasCarLocal() {
		// Both coordinates must be non-blank. A lat of "0" counts as present, while getDoubleLat
		// returns 0.0 for both "0" and "", so use this method to tell them apart.
		return lat != null && lat.trim().length() > 0 && lng != null && lng.trim().length() > 0;
	}

	public List<String> getPicList() {
		// Null when the answer has no picList.
		return picList;
	}
}
