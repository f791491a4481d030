package com.belrolin.carcorelite.object;

import java.util.ArrayList;

/** Gson answer of the friend list / delete calls: {respCode:int, respDesc, results:[FriendInfo]}. */
public class BaseFriendInfo {
	private int respCode;
	private String respDesc;
	private ArrayList<FriendInfo> results;

	public int getRespCode() {
		return respCode;
	}

	public String getRespDesc() {
		return respDesc;
	}

	public ArrayList<FriendInfo> getResults() {
		return results;
	}
}
