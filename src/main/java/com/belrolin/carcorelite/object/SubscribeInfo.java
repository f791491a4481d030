/*
 * Holds a booked car trip as four strings: start place, end place, time and weekday text, set and
 * read through plain accessors.
 */
package com.belrolin.carcorelite.object;

/**
 * 预约用车数据封装
 */
public class SubscribeInfo {

	private String startAddr;// 开始位置
	private String endAddr;// 结束位置
	private String time;// 预约时间
	private String weekString;// 预约星期

	public String getStartAddr() {
		return startAddr;
	}

	public void setStartAddr(String startAddr) {
		this.startAddr = startAddr;
	}

	public String getEndAddr() {
		return endAddr;
	}

	public void setEndAddr(String endAddr) {
		this.endAddr = endAddr;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getWeekString() {
		return weekString;
	}

	public void setWeekString(String weekString) {
		this.weekString = weekString;
	}

	@Override
	public String toString() {
		// Joins with single spaces, weekday before time, e.g. A B Mon 08:00; unset fields print as
		// null.
		return startAddr + " " + endAddr + " " + weekString + " " + time;
	}

}
