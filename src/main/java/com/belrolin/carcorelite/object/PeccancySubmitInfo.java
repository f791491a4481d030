/*
 * Carries the fields of a violation query: four strings and two ints. The strings start as empty
 * strings, so getters and toString give "" rather than null for anything not set; city_id and
 * car_type default to 0.
 */
package com.belrolin.carcorelite.object;

public class PeccancySubmitInfo {
	private static final long serialVersionUID = 1L;
	String classno = "";
	String hphm = "";
	String engineno = "";
	String registno = "";
	int city_id;
	int car_type;

	@Override
	public String toString() {
		// Lists all six fields in declaration order.
		return "PeccancySubmitInfo [classno=" + classno + ", hphm=" + hphm
				+ ", engineno=" + engineno + ", registno=" + registno
				+ ", city_id=" + city_id + ", car_type=" + car_type + "]";
	}

	public String getClassno() {
		return classno;
	}

	public void setClassno(String classno) {
		this.classno = classno;
	}

	public String getHphm() {
		return hphm;
	}

	public void setHphm(String hphm) {
		this.hphm = hphm;
	}

	public int getCity_id() {
		return city_id;
	}

	public void setCity_id(int city_id) {
		this.city_id = city_id;
	}

	public int getCar_type() {
		return car_type;
	}

	public void setCar_type(int car_type) {
		this.car_type = car_type;
	}

	public String getEngineno() {
		return engineno;
	}

	public void setEngineno(String engineno) {
		this.engineno = engineno;
	}

	public String getRegistno() {
		return registno;
	}

	public void setRegistno(String registno) {
		this.registno = registno;
	}

}
