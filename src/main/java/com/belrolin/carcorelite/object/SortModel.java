/*
 * Mutable friend-list row: display name, friend id, avatar address and the sort letters that rows
 * are grouped and ordered by.
 */
package com.belrolin.carcorelite.object;

/** A friend-list row sorted by the first letter of the name. */
public class SortModel {
	private String name;
	private String friendId;
	private String logoUrl;
	/**
	 * Nothing here derives this from name; whoever builds the row must set it before sorting, or
	 * it stays null.
	 */
	private String sortLetters;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFriendId() {
		return friendId;
	}

	public void setFriendId(String friendId) {
		this.friendId = friendId;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
