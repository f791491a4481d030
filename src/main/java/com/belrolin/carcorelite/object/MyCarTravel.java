/*
 * Read-only holder that Gson fills from one day's trip answer: day totals (average fuel, total
 * mileage, a display date and a raw date) plus one Travel entry per trip. Every value stays a
 * string as sent, and nothing here parses numbers or units. There are no setters, so the fields
 * are set only through reflection.
 */
package com.belrolin.carcorelite.object;

import java.util.ArrayList;

/** Gson answer of the trips of a day (getCarTravelByDay, getMyCarTravel). */
public class MyCarTravel {
	private String respCode;
	private String averageFuel;
	private String totalMileage;
	private String displayDate;
	private String date;
	/**
	 * Null when the answer has no results key, so check it before iterating.
	 */
	private ArrayList<Travel> results;

	public String getRespCode() {
		return respCode;
	}

	public String getAverageFuel() {
		return averageFuel;
	}

	public String getTotalMileage() {
		return totalMileage;
	}

	public String getDisplayDate() {
		return displayDate;
	}

	public String getDate() {
		return date;
	}

	public ArrayList<Travel> getResults() {
		return results;
	}

	/**
	 * One trip of the day; every field, cost and fuelPrice included, is the server's string.
	 */
	public static class Travel {
		private String trackId;
		private String mapUrl;
		private String startTime;
		private String startAddress;
		private String stopAddress;
		private String avgFuel;
		private String mileage;
		private String cost;
		private String duration;
		private String driveScore;
		private String fuelPrice;
		private String fuel;

		public String getTrackId() {
			return trackId;
		}

		public String getMapUrl() {
			return mapUrl;
		}

		public String getStartTime() {
			return startTime;
		}

		public String getStartAddress() {
			return startAddress;
		}

		public String getStopAddress() {
			return stopAddress;
		}

		public String getAvgFuel() {
			return avgFuel;
		}

		public String getMileage() {
			return mileage;
		}

		public String getCost() {
			return cost;
		}

		public String getDuration() {
			return duration;
		}

		public String getDriveScore() {
			return driveScore;
		}

		public String getFuelPrice() {
			return fuelPrice;
		}

		public String getFuel() {
			return fuel;
		}
	}
}
