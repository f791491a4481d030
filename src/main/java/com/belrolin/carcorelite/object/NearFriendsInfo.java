/*
 * Builds the nearby-friend list from a JSON answer. The inherited parse reads the envelope, then
 * Gson turns the results body into FriendInfo objects.
 */
package com.belrolin.carcorelite.object;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/** Answer of getNearbyFriend: {respCode, respDesc, totalCount, results:[FriendInfo]}. */
public class NearFriendsInfo extends BaseListResponse {
	private static final long serialVersionUID = -4471903406357004713L;

	/**
	 * Starts empty, so an answer without results yields an empty list rather than null.
	 */
	private List<FriendInfo> friends = new ArrayList<FriendInfo>();

	public NearFriendsInfo(String json) {
		parse(json);
		if (hasResults()) {
			friends = new Gson().fromJson(getResultBody().toJSONString(),
					new TypeToken<ArrayList<FriendInfo>>() {}.getType());
		}
	}

	public List<FriendInfo> getFriends() {
		return friends;
	}
}
