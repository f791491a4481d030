/*
 * Serializable record of one traffic violation, filled through setters one field at a time: car,
 * province and city ids, city name, info, code, fen, id, money, area, date, status, officer and
 * archive. car_id, province_id, city_id, code, id and archive have setters but no getters, so the
 * object stores them but exposes only the other fields for reading. Every value is taken as given,
 * with no checks or conversion.
 */
package com.belrolin.carcorelite.object;

import java.io.Serializable;

/** One traffic violation, filled by PeccancyResultListInfo. */
public class PeccancyResultInfo implements Serializable {
	private static final long serialVersionUID = 8436201318452094917L;

	private int car_id;
	private int province_id;
	private int city_id;
	private String city_name;
	private String info;
	private String code;
	private int fen;
	private int id;
	/**
	 * Whole units in an int, so a fractional amount cannot be held.
	 */
	private int money;
	private String occur_area;
	/**
	 * Kept as the source string; no date parsing happens here.
	 */
	private String occur_date;
	private String status;
	private String officer;
	private String archive;

	public void setCar_id(int car_id) {
		this.car_id = car_id;
	}

	public void setProvince_id(int province_id) {
		this.province_id = province_id;
	}

	public void setCity_id(int city_id) {
		this.city_id = city_id;
	}

	public String getCity_name() {
		return city_name;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public int getFen() {
		return fen;
	}

	public void setFen(int fen) {
		this.fen = fen;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getMoney() {
		return money;
	}

	public void setMoney(int money) {
		this.money = money;
	}

	public String getOccur_area() {
		return occur_area;
	}

	public void setOccur_area(String occur_area) {
		this.occur_area = occur_area;
	}

	public String getOccur_date() {
		return occur_date;
	}

	public void setOccur_date(String occur_date) {
		this.occur_date = occur_date;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getOfficer() {
		return officer;
	}

	public void setOfficer(String officer) {
		this.officer = officer;
	}

	public void setArchive(String archive) {
		this.archive = archive;
	}
}
