/*
 * Holds one trip's data: identifiers, start and stop times, mileage, fuel, coordinate type,
 * summary, fuel score, a latlngs string and several driving-behaviour counters and durations.
 * Fields are filled by setters, then saveData writes part of them to the private SharedPreferences
 * file route_data under the PARAM_ key names. saveData needs the Context passed to the second
 * constructor; an instance built with the no-argument constructor has a null context and cannot
 * save.
 */
package com.belrolin.carcorelite.object;

import android.content.Context;
import android.content.SharedPreferences;

public class RouteLiveInfo extends BaseResponse {

	private static final long serialVersionUID = 5952015489261411323L;
	/**
	 * Keys used in the route_data preferences; renaming one leaves values written under the old
	 * key unreadable by code that uses the new one.
	 */
	private static final String PARAM_USERID = "userId";
	private static final String PARAM_OBDID = "obdId";
	private static final String PARAM_LATLNGS = "latlngs";
	private static final String PARAM_SUMMARY = "summary";
	private static final String PARAM_FUEL_SCORE = "fuelScore";
	private static final String PARAM_FUEL = "fuel";
	private static final String PARAM_MILEAGE = "mileage";
	private static final String PARAM_COORDTYPE = "coordType";
	private static final String PARAM_STARTTIME = "startTime";
	private static final String PARAM_STOPTIME = "stopTime";

	String userId;
	String obdId;
	String startTime;
	String stopTime;
	double mileage;
	double fuel;
	int coordType;
	/**
	 * Defaults to the text none, so a save without setSummary stores none rather than null.
	 */
	String summary = "none";
	int fuelScore;
	String latlngs;
	/**
	 * The counters and durations from here to maxRotatingSpeed are kept only in memory; saveData
	 * does not write them.
	 */
	int speedAddTimes;// 急加速次数
	int speedMinusTimes;// 急减速次数
	int urgentTurnTimes;// 急转弯次数
	int highDriveTime;// 高速驾驶时长
	int normalDriveTime;// 正常驾驶时长
	int lowSpeedTime;// 低速行驶时长
	int zeroDriveTime;// 零速滑行时长
	int maxSpeed;// 最高车速
	int maxRotatingSpeed;// 最大瞬时转速
	/**
	 * Only used by saveData to open the preferences; the object keeps a reference to it for its
	 * whole life.
	 */
	Context context;

	public RouteLiveInfo() {
	}

	public RouteLiveInfo(Context context) {
		this.context = context;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getObdId() {
		return obdId;
	}

	public void setObdId(String obdId) {
		this.obdId = obdId;
	}

	public String getLatlngs() {
		return latlngs;
	}

	public void setLatlngs(String latlngs) {
		this.latlngs = latlngs;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getStopTime() {
		return stopTime;
	}

	public void setStopTime(String stopTime) {
		this.stopTime = stopTime;
	}

	public double getMileage() {
		return mileage;
	}

	public void setMileage(double mileage) {
		this.mileage = mileage;
	}

	public double getFuel() {
		return fuel;
	}

	public void setFuel(double fuel) {
		this.fuel = fuel;
	}

	public int getCoordType() {
		return coordType;
	}

	public void setCoordType(int coordType) {
		this.coordType = coordType;
	}

	public int getFuelScore() {
		return fuelScore;
	}

	public void setFuelScore(int fuelScore) {
		this.fuelScore = fuelScore;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public int getSpeedAddTimes() {
		return speedAddTimes;
	}

	public void setSpeedAddTimes(int speedAddTimes) {
		this.speedAddTimes = speedAddTimes;
	}

	public int getSpeedMinusTimes() {
		return speedMinusTimes;
	}

	public void setSpeedMinusTimes(int speedMinusTimes) {
		this.speedMinusTimes = speedMinusTimes;
	}

	public int getUrgentTurnTimes() {
		return urgentTurnTimes;
	}

	public void setUrgentTurnTimes(int urgentTurnTimes) {
		this.urgentTurnTimes = urgentTurnTimes;
	}

	public int getHighDriveTime() {
		return highDriveTime;
	}

	public void setHighDriveTime(int highDriveTime) {
		this.highDriveTime = highDriveTime;
	}

	public int getNormalDriveTime() {
		return normalDriveTime;
	}

	public void setNormalDriveTime(int normalDriveTime) {
		this.normalDriveTime = normalDriveTime;
	}

	public int getLowSpeedTime() {
		return lowSpeedTime;
	}

	public void setLowSpeedTime(int lowSpeedTime) {
		this.lowSpeedTime = lowSpeedTime;
	}

	public int getZeroDriveTime() {
		return zeroDriveTime;
	}

	public void setZeroDriveTime(int zeroDriveTime) {
		this.zeroDriveTime = zeroDriveTime;
	}

	public int getMaxSpeed() {
		return maxSpeed;
	}

	public void setMaxSpeed(int maxSpeed) {
		this.maxSpeed = maxSpeed;
	}

	public int getMaxRotatingSpeed() {
		return maxRotatingSpeed;
	}

	public void setMaxRotatingSpeed(int maxRotatingSpeed) {
		this.maxRotatingSpeed = maxRotatingSpeed;
	}

	/**
	 * 保存行程数据，在各字段设置后调用
	 */
	public void saveData() {
		// MODE_PRIVATE keeps the file readable only by this app; every call overwrites the same
		// keys, so the file holds the last trip saved.
		SharedPreferences sp = context.getSharedPreferences("route_data",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString(PARAM_USERID, getUserId());
		edit.putInt(PARAM_COORDTYPE, getCoordType());
		edit.putString(PARAM_OBDID, getObdId());
		// fuel and mileage are narrowed to float because preferences have no double type, so
		// digits beyond about seven significant figures are lost, e.g. 12345.678901 comes back
		// near 12345.679.
		edit.putFloat(PARAM_FUEL, (float) getFuel());
		edit.putString(PARAM_LATLNGS, getLatlngs());
		edit.putFloat(PARAM_MILEAGE, (float) getMileage());
		edit.putString(PARAM_STARTTIME, getStartTime());
		edit.putString(PARAM_STOPTIME, getStopTime());
		edit.putString(PARAM_SUMMARY, getSummary());
		edit.putInt(PARAM_FUEL_SCORE, getFuelScore());
		// commit writes to disk synchronously on the calling thread before returning.
		edit.commit();
	}
}
