/*
 * One OBD reading: name, unit, latest value and the request command. valueTimeMap is a public map
 * from an Integer key to a "value-time" string, and putting an existing key replaces the older
 * sample.
 */
package com.belrolin.carcorelite.object;

import java.util.HashMap;
import java.util.Map;

/** One live OBD value shown and uploaded (Gson); valueTimeMap keeps "value-time" samples. */
public class CarData {
	/**
	 * A static field shared by every CarData; nothing in this class reads or writes it.
	 */
	public static int INDEX;

	private String name;
	private String unit;
	private String value;
	private int id;
	private String request_cmd;
	public Map<Integer, String> valueTimeMap = new HashMap<Integer, String>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * The id has a setter only; nothing in this class reads it.
	 */
	public void setId(int id) {
		this.id = id;
	}

	public String getRequest_cmd() {
		return request_cmd;
	}

	public void setRequest_cmd(String request_cmd) {
		this.request_cmd = request_cmd;
	}
}
