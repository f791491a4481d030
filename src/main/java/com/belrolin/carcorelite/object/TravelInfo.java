/*
 * Wraps a single trip record in a response with a code and description. The record is CarTrack, a
 * non-static inner class holding identifiers, start and stop positions, times and addresses,
 * counters and scores as strings, and per-type prices as doubles. Its only logic is getPrice_,
 * which picks one of four stored prices by matching the given type string exactly against the TYPE
 * constants. Numeric counters start at "0" so unset ones read as zero text, while identifiers,
 * times, addresses and coordinates stay null until set.
 */
package com.belrolin.carcorelite.object;

import java.io.Serializable;

public class TravelInfo implements Serializable {

	/**
	 * The explicit UID lets serialized forms stay readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	private String respCode;

	private String respDesc;

	/**
	 * The field is named result, but its accessors are getCarTrack and setCarTrack. Anything that
	 * maps by bean property sees "carTrack", while anything that maps by field sees "result";
	 * renaming either side changes what those mappings use.
	 */
	private CarTrack result;

	public String getRespCode() {
		return respCode;
	}

	public void setRespCode(String respCode) {
		this.respCode = respCode;
	}

	public String getRespDesc() {
		return respDesc;
	}

	public void setRespDesc(String respDesc) {
		this.respDesc = respDesc;
	}

	public CarTrack getCarTrack() {
		return result;
	}

	public void setCarTrack(CarTrack carTrack) {
		this.result = carTrack;
	}

	/**
	 * Non-static, so creating one needs an enclosing TravelInfo (info.new CarTrack()). Java
	 * serialization of a CarTrack also writes that enclosing object.
	 */
	public class CarTrack implements Serializable {
		private static final long serialVersionUID = 7371863846897927018L;

		/**
		 * Static fields are allowed in this inner class before Java 16 only because they are
		 * compile-time constants. getPrice_ compares against them with equals, so a caller's
		 * string must match exactly, including the # and the parentheses.
		 */
		public static final String TYPE0 = "0#柴油";
		public static final String TYPE90 = "90#(北京89#)";
		public static final String TYPE93 = "93#(北京92#)";
		public static final String TYPE97 = "97#(北京95#)";
		
		private String trackId;

		private String obdId;

		private String startLatlng;
		private String stoptLatlng;
		private String startTime;

		private String stopTime;

		private String createTime;

		/**
		 * The "0" defaults mean an unset counter reads and prints as "0" rather than null. Fields
		 * declared above without an initializer, such as trackId and startTime, do stay null.
		 */
		private String mileage = "0"; // 行驶里程
		private String fuel = "0"; // 耗油量
		private String maxSpeed = "0"; // 最大车速
		private String highSpeed = "0"; // 高速行驶
		private String highDriveTime = "0";
		private String normalDriveTime = "0"; // 正常行驶
		private String zeroDriveTime = "0"; // 零档行驶
		private String avgFuel = "0"; // 平均油耗
		private String avgSpeed = "0"; // 平均
		private String heavyAccelTimes = "0"; // 急加速
		private String brakesTimes = "0"; // 急刹车
		private String sharpSlowdownTimes = "0"; // 急减速
		private String sharpTurnTimes = "0"; // 急转弯
		
		private String lowSpeedTime = "0";
		
		private String totalMileage = "0";// 累计行驶
		private String totalFuel = "0";// 累计消耗
		/**
		 * Set only through setFuelPrice. getPrice_ never reads it, so it can differ from the
		 * per-type prices below.
		 */
		private double fuelPrice = 0;
		/**
		 * The per-type prices default to 0.0, so getPrice_ returns 0.0 for a type whose price was
		 * never set.
		 */
		private double price0 ;
		private double price97 ;
		private double price93 ;
		private double price90 ;
		
		private String fuelScore = "0";// 节能得分
		private String saveScore = "0";// 安全得分
		private String driveScore = "0";// 驾驶得分
		
		// Unknown fuel types fall back to the 93# price
		public double getPrice_(String _type) {
			// With the constant on the left, a null _type just compares false at each test and
			// ends on the final branch instead of throwing.
			if(TYPE0.equals(_type)){
				return price0;
			}else if(TYPE90.equals(_type)){
				return price90;
			}else if(TYPE97.equals(_type)){
				return price97;
			}else{
				// For example, getPrice_(TYPE97) returns price97, while getPrice_("95") or
				// getPrice_(null) returns price93.
				return price93;
			}
		}

		private String mapName;

		private String userId;

		private String monthStats;

		public String getTrackId() {
			return trackId;
		}

		public void setTrackId(String trackId) {
			this.trackId = trackId;
		}

		public String getObdId() {
			return obdId;
		}

		public void setObdId(String obdId) {
			this.obdId = obdId;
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

		public String getCreateTime() {
			return createTime;
		}

		public void setCreateTime(String createTime) {
			this.createTime = createTime;
		}

		public String getMileage() {
			return mileage;
		}

		public void setMileage(String mileage) {
			this.mileage = mileage;
		}

		public String getFuel() {
			return fuel;
		}

		public void setFuel(String fuel) {
			this.fuel = fuel;
		}

		public String getAvgFuel() {
			return avgFuel;
		}

		public void setAvgFuel(String avgFuel) {
			this.avgFuel = avgFuel;
		}

		public String getAvgSpeed() {
			return avgSpeed;
		}

		public void setAvgSpeed(String avgSpeed) {
			this.avgSpeed = avgSpeed;
		}

		public String getMaxSpeed() {
			return maxSpeed;
		}

		public void setMaxSpeed(String maxSpeed) {
			this.maxSpeed = maxSpeed;
		}

		public String getHighSpeed() {
			return highSpeed;
		}

		public void setHighSpeed(String highSpeed) {
			this.highSpeed = highSpeed;
		}

		public String getHighDriveTime() {
			return highDriveTime;
		}

		public void setHighDriveTime(String highDriveTime) {
			this.highDriveTime = highDriveTime;
		}

		public String getNormalDriveTime() {
			return normalDriveTime;
		}

		public void setNormalDriveTime(String normalDriveTime) {
			this.normalDriveTime = normalDriveTime;
		}

		public String getZeroDriveTime() {
			return zeroDriveTime;
		}

		public void setZeroDriveTime(String zeroDriveTime) {
			this.zeroDriveTime = zeroDriveTime;
		}

		public String getMapName() {
			return mapName;
		}

		public void setMapName(String mapName) {
			this.mapName = mapName;
		}

		public String getStartAddress() {
			return startAddress;
		}

		public void setStartAddress(String startAddress) {
			this.startAddress = startAddress;
		}

		public String getStopAddress() {
			return stopAddress;
		}

		public void setStopAddress(String stopAddress) {
			this.stopAddress = stopAddress;
		}

		/**
		 * Declared among the accessors; in Java field order has no effect here because no
		 * initializer depends on another field.
		 */
		private String startAddress;

		private String stopAddress;

		public String getMonthStats() {
			return monthStats;
		}

		public void setMonthStats(String monthStats) {
			this.monthStats = monthStats;
		}

		public String getHeavyAccelTimes() {
			return heavyAccelTimes;
		}

		public void setHeavyAccelTimes(String heavyAccelTimes) {
			this.heavyAccelTimes = heavyAccelTimes;
		}

		public String getBrakesTimes() {
			return brakesTimes;
		}

		public void setBrakesTimes(String brakesTimes) {
			this.brakesTimes = brakesTimes;
		}

		public String getSharpSlowdownTimes() {
			return sharpSlowdownTimes;
		}

		public void setSharpSlowdownTimes(String sharpSlowdownTimes) {
			this.sharpSlowdownTimes = sharpSlowdownTimes;
		}

		public double getFuelPrice() {
			return fuelPrice;
		}

		public void setFuelPrice(double fuelPrice) {
			this.fuelPrice = fuelPrice;
		}

		public String getLatlngs() {
			return latlngs;
		}

		public void setLatlngs(String latlngs) {
			this.latlngs = latlngs;
		}

		public String getUserId() {
			return userId;
		}

		public void setUserId(String userId) {
			this.userId = userId;
		}

		/**
		 * No default, so getLatlngs returns null until setLatlngs is called.
		 */
		private String latlngs;

		public String getLowSpeedTime() {
			return lowSpeedTime;
		}

		public void setLowSpeedTime(String lowSpeedTime) {
			this.lowSpeedTime = lowSpeedTime;
		}

		public String getTotalMileage() {
			return totalMileage;
		}

		public void setTotalMileage(String totalMileage) {
			this.totalMileage = totalMileage;
		}

		public String getTotalFuel() {
			return totalFuel;
		}

		public void setTotalFuel(String totalFuel) {
			this.totalFuel = totalFuel;
		}

		public String getSharpTurnTimes() {
			return sharpTurnTimes;
		}

		public void setSharpTurnTimes(String sharpTurnTimes) {
			this.sharpTurnTimes = sharpTurnTimes;
		}

		public String getFuelScore() {
			return fuelScore;
		}

		public void setFuelScore(String fuelScore) {
			this.fuelScore = fuelScore;
		}

		public String getSaveScore() {
			return saveScore;
		}

		public void setSaveScore(String saveScore) {
			this.saveScore = saveScore;
		}

		public String getDriveScore() {
			return driveScore;
		}

		public void setDriveScore(String driveScore) {
			this.driveScore = driveScore;
		}

		public String getStartLatlng() {
			return startLatlng;
		}

		public void setStartLatlng(String startLatlng) {
			this.startLatlng = startLatlng;
		}

		/**
		 * Pairs with startLatlng; like it, it is stored as one string with no parsing or checking
		 * here.
		 */
		public String getStoptLatlng() {
			return stoptLatlng;
		}

		public void setStoptLatlng(String stoptLatlng) {
			this.stoptLatlng = stoptLatlng;
		}

		public double getPrice0() {
			return price0;
		}

		public void setPrice0(double price0) {
			this.price0 = price0;
		}

		public double getPrice97() {
			return price97;
		}

		public void setPrice97(double price97) {
			this.price97 = price97;
		}

		public double getPrice93() {
			return price93;
		}

		public void setPrice93(double price93) {
			this.price93 = price93;
		}

		public double getPrice90() {
			return price90;
		}

		public void setPrice90(double price90) {
			this.price90 = price90;
		}

	}

}
