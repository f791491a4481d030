/*
 * Plain holder for one travel_detail row: start, end, map URL, status and date. All are strings
 * with getters and setters and no checks, so each stays null until it is set.
 */
package com.belrolin.carcorelite.object;

/** One row of the travel_detail table. */
public class LoadDetailInfo {
	private String start;
	private String end;
	private String mapUrl;
	private String status;
	private String date;

	public String getStart() {
		return start;
	}

	public void setStart(String start) {
		this.start = start;
	}

	public String getEnd() {
		return end;
	}

	public void setEnd(String end) {
		this.end = end;
	}

	public String getMapUrl() {
		return mapUrl;
	}

	public void setMapUrl(String mapUrl) {
		this.mapUrl = mapUrl;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
