/*
 * Plain holder for one home-timeline row. The accessors are named after the column names
 * (HOME_DATE and the rest) but read and write camel-case fields; there are no checks, and a value
 * stays null or 0 until set.
 */
package com.belrolin.carcorelite.object;

/** One row of the home timeline (table home_data). */
public class HomeInfo {
	private String homeDate;
	/**
	 * An int code that selects how the row is shown; its values are not defined in this class.
	 */
	private int homeShowType;
	private String homeShowName;
	private String homeShowValue;

	public String getHOME_DATE() {
		return homeDate;
	}

	public void setHOME_DATE(String homeDate) {
		this.homeDate = homeDate;
	}

	public int getHOME_SHOW_TYPE() {
		return homeShowType;
	}

	public void setHOME_SHOW_TYPE(int homeShowType) {
		this.homeShowType = homeShowType;
	}

	public String getHOME_SHOW_NAME() {
		return homeShowName;
	}

	public void setHOME_SHOW_NAME(String homeShowName) {
		this.homeShowName = homeShowName;
	}

	public String getHOME_SHOW_VALUE() {
		return homeShowValue;
	}

	public void setHOME_SHOW_VALUE(String homeShowValue) {
		this.homeShowValue = homeShowValue;
	}
}
