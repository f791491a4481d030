package com.belrolin.carcorelite.object;

import java.io.Serializable;

/** A city of the violation query: id, name, plate prefix, and how much of the VIN/engine number it needs
 * (classno/engineno: 0 = not needed, -1 = the whole number, N = the last N characters). */
public class CityInfo implements Serializable {
	private static final long serialVersionUID = -5167012926355014482L;

	private int city_id;
	private String city_name;
	private String car_head;
	private int classno;
	private int engineno;
	private boolean cityCut;

	public int getCity_id() {
		return city_id;
	}

	public String getCity_name() {
		return city_name;
	}

	public String getCar_head() {
		return car_head;
	}

	public void setCar_head(String car_head) {
		this.car_head = car_head;
	}

	public int getClassno() {
		return classno;
	}

	public int getEngineno() {
		return engineno;
	}

	public boolean isCityCut() {
		return cityCut;
	}

	public void setCityCut(boolean cityCut) {
		this.cityCut = cityCut;
	}
}
