/*
 * Holds one response of trip data as plain serializable values: a response code and description, a
 * page of per-entry MonthTravel records with paging counters, and summary figures kept beside that
 * list. Every value is a String, so numbers arrive and leave as text and any arithmetic is left to
 * callers. The class has no logic beyond getters, setters and toString; nothing validates, parses
 * or derives one field from another. MonthTravel is a non-static inner class, so each record is
 * tied to an enclosing TravelDetailInfo instance.
 */
package com.belrolin.carcorelite.object;

import java.io.Serializable;
import java.util.ArrayList;

public class TravelDetailInfo implements Serializable{
	
	/**
	 * The explicit UID keeps serialized forms readable after compatible field additions or
	 * removals; changing it makes previously written streams fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Only stored and returned here; nothing in this class checks the code, so deciding whether a
	 * response succeeded is up to callers.
	 */
	private String respCode;

	private String respDesc;

	/**
	 * Null until setResults is called. The setter keeps the caller's list itself, so later changes
	 * made through either reference show up in getResults.
	 */
	private ArrayList<MonthTravel> results;
	
	/**
	 * The paging counters are text. A null or non-numeric value is accepted here and only fails
	 * when a caller parses it.
	 */
	private String allRow;

	private String totalPage;
	
	private String currentPage;
	
	private String pageSize;
	

	/**
	 * The summary values from grade through monthCost sit beside results. Nothing recomputes them
	 * from the list, so they can disagree with the entries it holds.
	 */
	private String grade;

	private String totalMileage;

	private String averageFuel;

	private String totalFuel;

	private String checkInfo;

	private String rank;

	private String background;

	private String date;

	/**
	 * Set independently of date; neither is derived from the other.
	 */
	private String displayDate;

	private String driveScore;

	private String monthCost;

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

	public ArrayList<MonthTravel> getResults() {
		return results;
	}

	/**
	 * Accepts null; toString then prints results=null.
	 */
	public void setResults(ArrayList<MonthTravel> results) {
		this.results = results;
	}

	public String getAllRow() {
		return allRow;
	}

	public void setAllRow(String allRow) {
		this.allRow = allRow;
	}

	public String getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(String totalPage) {
		this.totalPage = totalPage;
	}

	public String getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(String currentPage) {
		this.currentPage = currentPage;
	}

	public String getPageSize() {
		return pageSize;
	}

	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getTotalMileage() {
		return totalMileage;
	}

	public void setTotalMileage(String totalMileage) {
		this.totalMileage = totalMileage;
	}

	public String getAverageFuel() {
		return averageFuel;
	}

	public void setAverageFuel(String averageFuel) {
		this.averageFuel = averageFuel;
	}

	public String getTotalFuel() {
		return totalFuel;
	}

	public void setTotalFuel(String totalFuel) {
		this.totalFuel = totalFuel;
	}

	public String getCheckInfo() {
		return checkInfo;
	}

	public void setCheckInfo(String checkInfo) {
		this.checkInfo = checkInfo;
	}

	public String getRank() {
		return rank;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

	public String getBackground() {
		return background;
	}

	public void setBackground(String background) {
		this.background = background;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getDisplayDate() {
		return displayDate;
	}

	public void setDisplayDate(String displayDate) {
		this.displayDate = displayDate;
	}

	public String getDriveScore() {
		return driveScore;
	}

	public void setDriveScore(String driveScore) {
		this.driveScore = driveScore;
	}

	public String getMonthCost() {
		return monthCost;
	}

	public void setMonthCost(String monthCost) {
		this.monthCost = monthCost;
	}

	@Override
	public String toString() {
		// Concatenating results calls ArrayList.toString, which calls MonthTravel.toString on each
		// element, so the output grows with the list size.
		return "TravelDetailInfo [respCode=" + respCode + ", respDesc="
				+ respDesc + ", results=" + results + ", allRow=" + allRow
				+ ", totalPage=" + totalPage + ", currentPage=" + currentPage
				+ ", pageSize=" + pageSize + ", grade=" + grade
				+ ", totalMileage=" + totalMileage + ", averageFuel="
				+ averageFuel + ", totalFuel=" + totalFuel + ", checkInfo="
				+ checkInfo + ", rank=" + rank + ", background=" + background
				+ ", date=" + date + ", displayDate=" + displayDate
				+ ", driveScore=" + driveScore + ", monthCost=" + monthCost
				+ "]";
	}

	/**
	 * Being non-static, an instance needs an enclosing object (outer.new MonthTravel()) and keeps
	 * a hidden reference to it. Java serialization of a MonthTravel therefore also writes that
	 * TravelDetailInfo, including its whole results list.
	 */
	public class MonthTravel implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * 行程ID
		 */
		private String trackId;
		/**
		 * 里程
		 */
		private String mileage;
		/**
		 * 油耗
		 */
		private String fuel;
		/**
		 * 显示时间
		 */
		private String displayDate;
		/**
		 * 地址
		 */
		private String startAddress;
		/**
		 * 地图URL
		 */
		private String mapUrl;
		
		private String avgFuel ;
		/**
		 * 行驶用时
		 */
		private String duration ;
		/**
		 * 油价
		 */
		private String fuelPrice ;
		
		private String driveCount;
		
		private String startTime ;
		
		private String stopTime;
		
		private String stopAddress ;
		
		private String cost ;
		
		/**
		 * monthCost, driveScore and displayDate also exist on the outer class. Inside MonthTravel
		 * the plain names refer to these inner fields; the outer values would need
		 * TravelDetailInfo.this.
		 */
		private String monthCost ;
		
		private String fuelType ;
		
		private String driveScore ;

		public String getTrackId() {
			return trackId;
		}

		public void setTrackId(String trackId) {
			this.trackId = trackId;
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

		public String getDisplayDate() {
			return displayDate;
		}

		public void setDisplayDate(String displayDate) {
			this.displayDate = displayDate;
		}

		public String getStartAddress() {
			return startAddress;
		}

		public void setStartAddress(String startAddress) {
			this.startAddress = startAddress;
		}

		public String getMapUrl() {
			return mapUrl;
		}

		public void setMapUrl(String mapUrl) {
			this.mapUrl = mapUrl;
		}

		public String getAvgFuel() {
			return avgFuel;
		}

		public void setAvgFuel(String avgFuel) {
			this.avgFuel = avgFuel;
		}

		public String getDuration() {
			return duration;
		}

		public void setDuration(String duration) {
			this.duration = duration;
		}

		public String getFuelPrice() {
			return fuelPrice;
		}

		public void setFuelPrice(String fuelPrice) {
			this.fuelPrice = fuelPrice;
		}

		public String getDriveCount() {
			return driveCount;
		}

		public void setDriveCount(String driveCount) {
			this.driveCount = driveCount;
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

		public String getStopAddress() {
			return stopAddress;
		}

		public void setStopAddress(String stopAddress) {
			this.stopAddress = stopAddress;
		}

		public String getCost() {
			return cost;
		}

		public void setCost(String cost) {
			this.cost = cost;
		}

		public String getMonthCost() {
			return monthCost;
		}

		public void setMonthCost(String monthCost) {
			this.monthCost = monthCost;
		}

		public String getFuelType() {
			return fuelType;
		}

		public void setFuelType(String fuelType) {
			this.fuelType = fuelType;
		}

		public String getDriveScore() {
			return driveScore;
		}

		public void setDriveScore(String driveScore) {
			this.driveScore = driveScore;
		}

		@Override
		public String toString() {
			// Prints only this record's own fields, not the enclosing object, so it does not
			// recurse back into TravelDetailInfo.toString.
			return "MonthTravel [trackId=" + trackId + ", mileage=" + mileage
					+ ", fuel=" + fuel + ", displayDate=" + displayDate
					+ ", startAddress=" + startAddress + ", mapUrl=" + mapUrl
					+ ", avgFuel=" + avgFuel + ", duration=" + duration
					+ ", fuelPrice=" + fuelPrice + ", driveCount=" + driveCount
					+ ", startTime=" + startTime + ", stopTime=" + stopTime
					+ ", stopAddress=" + stopAddress + ", cost=" + cost
					+ ", monthCost=" + monthCost + ", fuelType=" + fuelType
					+ ", driveScore=" + driveScore + "]";
		}



	}
	
}
