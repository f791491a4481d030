/*
 * Serializable record of five strings (name, value, type, unit, request command), a checked flag
 * and an integer id, each read and written through a plain getter and setter. A static table of
 * type key strings sits beside it, but nothing shown here links that table to the type field.
 */
package com.belrolin.carcorelite.object;

import java.io.Serializable;

public class ATOrder implements Serializable {


	/**
	 * Fixed version for Java serialization; changing it stops previously serialized instances from
	 * being read back.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Public, static and not final, so the array and its entries are shared by every caller and
	 * can be replaced or altered at runtime.
	 */
	public static String[] mTypeArray = {
		"ENGINE_LOAD",
		"COOL_TEMP",
		"SHORT_TERM_FUEL_CAL_ONE_THREE",
		"LONG_TERM_FUEL_CAL_ONE_THREE",
		"SHORT_TERM_FUEL_CAL_TWO_FORTH",
		"LONG_TERM_FUEL_CAL_TWO_FORTH",
		"FUEL_PRESS ",
		"MAP_MANIOLD_ABS_PRESS ",
		"ENGINE_SPEED",
		"CAR_SPEED",
		"SPARK_ADVANCE_ANGLE",
		"AIR_INFLOW_TEMP",
		"AIR_INFLOW_FLOW",
		"THROTTLE_ABS_POSITION",
		"OXYGEN_SENSER_LOCATION",
		"OXYGEN_VOLTAGE_SENSER_B1_S1",
		"OXYGEN_VOLTAGE_SENSER_B1_S2",
		"OXYGEN_VOLTAGE_SENSER_B2_S1",
		"OXYGEN_VOLTAGE_SENSER_B2_S2",
		"OXYGEN_VOLTAGE_SENSER_B3_S1",
		"OXYGEN_VOLTAGE_SENSER_B3_S2",
		"OXYGEN_VOLTAGE_SENSER_B4_S1",
		"OXYGEN_VOLTAGE_SENSER_B4_S2",
		"ENGINE_RUN_TIME",
		"RELATIVE_MANIFOLD_VACUUM_OIL_RAIL_PRESS ",
		"OXYGEN_SENSER_B1_S1",
		"OXYGEN_SENSER_B1_S2",
		"OXYGEN_SENSER_B2_S1",
		"OXYGEN_SENSER_B2_S2",
		"OXYGEN_SENSER_B3_S1",
		"OXYGEN_SENSER_B3_S2",
		"OXYGEN_SENSER_B4_S1",
		"OXYGEN_SENSER_B4_S2",
		"EGR_ORDER_OPNING",
		"EVAPORATION_TO_REMOVE_OPENING",
		"OIL_REMAIN",
		"TERNARY_CATALYST_TEMP_B1S1",
		"TERNARY_CATALYST_TEMP_B1S2",
		"TERNARY_CATALYST_TEMP_B2S2",
		"TERNARY_CATALYST_TEMP_B2S1",
		"KCEVT_AIR_PRESS",
		"OIL_FOOTER_POSITION",
		"OIL_FOOTER_RELATIVE_POSITION",
		"BATTERY_VOLTAGE",
		"CAR_PROTOCOL",
		"DEVICE_INFO",
		"IF_HAVE_TROUBLE",
		"TROUBLE_DETAIL",
		"CAR_VIN_CODE"
    };
	
	private String name;
	private String value;
	private String type;
	private String unit;
	private String request_cmd;
	
	/**
	 * Starts false until setCheck is called.
	 */
	private boolean isCheck;
	
	/**
	 * Starts at 0 until setID is called; an unset id reads the same as a real id of zero.
	 */
	private int ID;
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getValue() {
		return value;
	}
	
	public void setValue(String value) {
		this.value = value;
	}
	
	public String getType() {
		return type;
	}
	
	public void setType(String type) {
		this.type = type;
	}
	
	public String getUnit() {
		return unit;
	}
	
	public void setUnit(String unit) {
		this.unit = unit;
	}
	
	public boolean isCheck() {
		return isCheck;
	}
	
	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}

	public String getRequest_cmd() {
		return request_cmd;
	}

	public void setRequest_cmd(String request_cmd) {
		this.request_cmd = request_cmd;
	}

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}


}
