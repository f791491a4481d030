/*
 * Profile and car of the signed-in user. The JSON constructor hands the text to the inherited
 * parse, and basicParse copies each field from its key; several keys map to fields with other
 * names, such as nickName to name, sex to gender and isDemo to demo. The no-argument constructor
 * leaves every string as "" and every flag false, for callers that fill the object through
 * setters.
 */
package com.belrolin.carcorelite.object;

import net.minidev.json.JSONObject;

/** The signed-in user with his car; built from the login answer or from the session cache. */
public class UserInfo extends BaseResponse {
	private static final long serialVersionUID = 4107946472265326551L;

	/**
	 * Every string starts as "", so an object built without JSON gives "" rather than null until a
	 * setter stores something else.
	 */
	private String userId = "";
	private String carId = "";
	private String name = "";
	private String gender = "";
	private String phone = "";
	private String type = "";
	private String logoUrl = "";
	private String regionCode = "";
	private String friendSwitch = "";
	private String positionSwitch = "";
	private String emergencyPhone = "";
	private String obdId = "";
	private String plateNumber = "";
	private String carLogoUrl = "";
	private String brandName = "";
	private String modelName = "";
	private String brandSeries = "";
	private String fuelType = "";
	private String displacement = "";
	/**
	 * The flags default to false; basicParse sets updatePwd and demo but never registfirst.
	 */
	private boolean updatePwd;
	private boolean demo;
	private boolean registfirst;

	public UserInfo() {
	}

	public UserInfo(String json) {
		parse(json);
	}

	@Override
	protected void basicParse(JSONObject jObj) {
		// Lets the base class read its own keys before the user fields are copied.
		super.basicParse(jObj);
		userId = getStringValue("userId", jObj);
		carId = getStringValue("carId", jObj);
		// Here the key and field names differ: nickName fills name, and on the next line sex fills
		// gender.
		name = getStringValue("nickName", jObj);
		gender = getStringValue("sex", jObj);
		phone = getStringValue("phone", jObj);
		type = getStringValue("type", jObj);
		logoUrl = getStringValue("logoUrl", jObj);
		regionCode = getStringValue("regionCode", jObj);
		// Accepts either key: friendshipSwitch wins when both are present, and otherwise
		// friendSwitch is read even if it is absent too.
		friendSwitch = getStringValue(jObj.containsKey("friendshipSwitch") ? "friendshipSwitch" : "friendSwitch", jObj);
		positionSwitch = getStringValue("positionSwitch", jObj);
		emergencyPhone = getStringValue("emergencyPhone", jObj);
		obdId = getStringValue("obdId", jObj);
		plateNumber = getStringValue("plateNumber", jObj);
		carLogoUrl = getStringValue("carLogoUrl", jObj);
		brandName = getStringValue("brandName", jObj);
		modelName = getStringValue("modelName", jObj);
		brandSeries = getStringValue("brandSeries", jObj);
		fuelType = getStringValue("fuelType", jObj);
		displacement = getStringValue("displacement", jObj);
		// Goes through isTrue, so "true", "TRUE" or "1" give true, and anything else, a missing
		// value included, gives false.
		updatePwd = isTrue(getStringValue("updatePwd", jObj));
		// The key is isDemo, not demo.
		demo = isTrue(getStringValue("isDemo", jObj));
	}

	/**
	 * The word match ignores case but the digit must match exactly: "True" and "1" give true,
	 * while " 1" and "yes" give false. The literals are the receivers, so a null value gives false
	 * without a NullPointerException.
	 */
	private static boolean isTrue(String value) {
		return "true".equalsIgnoreCase(value) || "1".equals(value);
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getCarId() {
		return carId;
	}

	public void setCarId(String carId) {
		this.carId = carId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	/**
	 * A second name for gender: getSex and getGender read the same field.
	 */
	public String getSex() {
		return gender;
	}

	/**
	 * Writes the same field as setGender, so whichever of the two runs last wins.
	 */
	public void setSex(String sex) {
		this.gender = sex;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public String getRegionCode() {
		return regionCode;
	}

	public void setRegionCode(String regionCode) {
		this.regionCode = regionCode;
	}

	public String getFriendSwitch() {
		return friendSwitch;
	}

	public void setFriendSwitch(String friendSwitch) {
		this.friendSwitch = friendSwitch;
	}

	public String getPositionSwitch() {
		return positionSwitch;
	}

	public void setPositionSwitch(String positionSwitch) {
		this.positionSwitch = positionSwitch;
	}

	public String getEmergencyPhone() {
		return emergencyPhone;
	}

	public void setEmergencyPhone(String emergencyPhone) {
		this.emergencyPhone = emergencyPhone;
	}

	public String getObdId() {
		return obdId;
	}

	public void setObdId(String obdId) {
		this.obdId = obdId;
	}

	public String getPlateNumber() {
		return plateNumber;
	}

	public void setPlateNumber(String plateNumber) {
		this.plateNumber = plateNumber;
	}

	public String getCarLogoUrl() {
		return carLogoUrl;
	}

	public void setCarLogoUrl(String carLogoUrl) {
		this.carLogoUrl = carLogoUrl;
	}

	public String getBrandName() {
		return brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public String getModelName() {
		return modelName;
	}

	public void setModelName(String modelName) {
		this.modelName = modelName;
	}

	public String getBrandSeries() {
		return brandSeries;
	}

	public void setBrandSeries(String brandSeries) {
		this.brandSeries = brandSeries;
	}

	public String getFuelType() {
		return fuelType;
	}

	public void setFuelType(String fuelType) {
		this.fuelType = fuelType;
	}

	public String getDisplacement() {
		return displacement;
	}

	public void setDisplacement(String displacement) {
		this.displacement = displacement;
	}

	/**
	 * Reads updatePwd, which basicParse fills from the updatePwd key through isTrue.
	 */
	public boolean canUpdatePwd() {
		return updatePwd;
	}

	public void setUpdatePwd(boolean updatePwd) {
		this.updatePwd = updatePwd;
	}

	public boolean isDemo() {
		return demo;
	}

	public void setDemo(boolean demo) {
		this.demo = demo;
	}

	public void setRegistfirst(boolean registfirst) {
		this.registfirst = registfirst;
	}
}
