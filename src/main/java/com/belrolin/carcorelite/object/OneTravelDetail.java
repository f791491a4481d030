/*
 * Serializable holder that Gson fills flat from one trip's detail: three scores, start and stop
 * times, duration, distance, fuel and its price, CO2, speeds, time per speed band, counts of harsh
 * events and the route points. Every value except fuelPrice stays a string, so any unit in the
 * text must be stripped by the reader before doing arithmetic. There are no setters, and
 * Serializable lets the whole object go through Java serialization.
 */
package com.belrolin.carcorelite.object;

import java.io.Serializable;

/** Gson answer (flat) of one trip's detail; values may carry units ("12.3km", "5,分钟"). */
public class OneTravelDetail implements Serializable {
	private static final long serialVersionUID = -6184126716437036211L;

	private String driveScore;
	private String fuelScore;
	private String saveScore;
	private String startTime;
	private String stopTime;
	private String duration;
	private String mileage;
	private String fuel;
	/**
	 * The only numeric field: a missing key leaves 0.0, and text with a unit attached would make
	 * Gson fail on it.
	 */
	private double fuelPrice;
	private String co2;
	private String avgFuel;
	private String avgSpeed;
	private String maxSpeed;
	private String highSpeed;
	private String highDriveTime;
	private String normalDriveTime;
	private String zeroDriveTime;
	private String heavyAccelTimes;
	private String brakesTimes;
	private String sharpTurnTimes;
	/**
	 * All route points packed into one string; nothing here splits it.
	 */
	private String latlngs;

	public String getDriveScore() {
		return driveScore;
	}

	public String getFuelScore() {
		return fuelScore;
	}

	public String getSaveScore() {
		return saveScore;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getStopTime() {
		return stopTime;
	}

	public String getDuration() {
		return duration;
	}

	public String getMileage() {
		return mileage;
	}

	public String getFuel() {
		return fuel;
	}

	public double getFuelPrice() {
		return fuelPrice;
	}

	public String getCo2() {
		return co2;
	}

	public String getAvgFuel() {
		return avgFuel;
	}

	public String getAvgSpeed() {
		return avgSpeed;
	}

	public String getMaxSpeed() {
		return maxSpeed;
	}

	public String getHighSpeed() {
		return highSpeed;
	}

	public String getHighDriveTime() {
		return highDriveTime;
	}

	public String getNormalDriveTime() {
		return normalDriveTime;
	}

	public String getZeroDriveTime() {
		return zeroDriveTime;
	}

	public String getHeavyAccelTimes() {
		return heavyAccelTimes;
	}

	public String getBrakesTimes() {
		return brakesTimes;
	}

	public String getSharpTurnTimes() {
		return sharpTurnTimes;
	}

	public String getLatlngs() {
		return latlngs;
	}
}
