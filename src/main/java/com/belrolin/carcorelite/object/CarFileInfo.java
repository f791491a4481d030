/*
 * Serializable flat record combining a response code and description, user profile fields and car,
 * inspection, maintenance and insurance fields; no parsing happens in this class. Every field is
 * public and has a matching getter and setter that just read or assign it, so direct field access
 * and the accessors are interchangeable and no value is checked or converted. Most fields are
 * strings that start null; displacement starts empty, and the three mileage and maintenance
 * numbers are doubles starting at 0.
 */
package com.belrolin.carcorelite.object;

import java.io.Serializable;

public class CarFileInfo implements Serializable{

	/**
	 * Public here, unlike the private form in the other records; changing it makes previously
	 * serialized copies unreadable.
	 */
	public static final long serialVersionUID = 1L;
	/**
	 * Response code and description live in the same object as the user and car data, so one
	 * instance carries both status and payload.
	 */
	public String respCode;
	public String respDesc;
    public String userId;
	/**
	 * Kept as a string rather than a boolean, so callers compare its text; null until set.
	 */
	public String isDemo;
	
	//userInfo
	public String nickName;
    /**
     * logoUrl, logo and carLogoUrl are three separate fields; setting one never updates the
     * others.
     */
    public String logoUrl;
    public String sex;
    public String phone;
    public String regionCode;
    public String friendshipSwitch;
    public String positionSwitch;
    public String type;
    public String firstLogin;
    public String friend;
    public String latlng;
    public String imailCount;
    public String grade;
    /**
     * totalMileage and averageFuel are strings, while currentMileage below is a double, so
     * comparing them needs a conversion by the caller.
     */
    public String totalMileage;
    public String averageFuel;
    public String logo;
    public String updatePwd;
    public String distance;
    /**
     * Holds picList as one string; no splitting or list handling happens here.
     */
    public String picList;
    
    //carInfo
    public String carId;
    /**
     * Primitive double, so an unset value reads as 0.0 and cannot be told apart from a real zero.
     */
    public double currentMileage;
    public String carLogoUrl;
    public String plateNumber;
    public String brandId;
    public String brandName;
    public String modelId;
    public String modelName;
    public String brandSeries;
    public String engineNumber;
    public String bodyColor;
    public String fuelType;
    public String gearbox;
    /**
     * The only string given a default, so getDisplacement returns an empty string rather than null
     * on a new instance until something assigns it.
     */
    public String displacement="";
    public String pubYear;
    public String weight;
    public String tireType;
    public String ownerName;
    public String ownerPhone;
    public String registDate;
    public String chassisNumber;
    public String inspectDate;
    public String inspectValid;
    public String inspectUnit;
    public String inspectOpinion;
    /**
     * Both maintenance values are doubles defaulting to 0.0; any double, including a negative
     * value or NaN, is accepted as is.
     */
    public double maintenanceCycle;
    public double prevMaintenanceMileage;
    public String insuranceCompany;
    public String custServicePhone;
    public String adjusterName;
    public String adjusterPhone;
    public String policyEffectDate;
    public String policyExpireDate;
    public String obdId;
    public String emergencyPhone;
    public String friendshipId;
    /**
     * fuelTypeStr and tireTypeStr sit beside fuelType and tireType, and no code keeps each pair in
     * step.
     */
    public String fuelTypeStr;
    public String tireTypeStr;
    /**
     * Any field added after this one must be serializable or transient, or writing an instance
     * throws NotSerializableException.
     */
    public String exp;
    
	public String getRespCode() {
		return respCode;
	}
	/**
	 * Assigns the reference as given; null is stored and later returned unchanged.
	 */
	public void setRespCode(String respCode) {
		this.respCode = respCode;
	}
	public String getRespDesc() {
		return respDesc;
	}
	public void setRespDesc(String respDesc) {
		this.respDesc = respDesc;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getIsDemo() {
		return isDemo;
	}
	/**
	 * Takes any text; nothing restricts it to a fixed set of values.
	 */
	public void setIsDemo(String isDemo) {
		this.isDemo = isDemo;
	}
	/**
	 * This and the profile accessors that follow behave the same way: they return null until a
	 * setter or direct assignment fills the field.
	 */
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getLogoUrl() {
		return logoUrl;
	}
	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getRegionCode() {
		return regionCode;
	}
	public void setRegionCode(String regionCode) {
		this.regionCode = regionCode;
	}
	public String getFriendshipSwitch() {
		return friendshipSwitch;
	}
	public void setFriendshipSwitch(String friendshipSwitch) {
		this.friendshipSwitch = friendshipSwitch;
	}
	public String getPositionSwitch() {
		return positionSwitch;
	}
	public void setPositionSwitch(String positionSwitch) {
		this.positionSwitch = positionSwitch;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getFirstLogin() {
		return firstLogin;
	}
	public void setFirstLogin(String firstLogin) {
		this.firstLogin = firstLogin;
	}
	public String getFriend() {
		return friend;
	}
	public void setFriend(String friend) {
		this.friend = friend;
	}
	public String getLatlng() {
		return latlng;
	}
	public void setLatlng(String latlng) {
		this.latlng = latlng;
	}
	public String getImailCount() {
		return imailCount;
	}
	public void setImailCount(String imailCount) {
		this.imailCount = imailCount;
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
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public String getUpdatePwd() {
		return updatePwd;
	}
	public void setUpdatePwd(String updatePwd) {
		this.updatePwd = updatePwd;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public String getPicList() {
		return picList;
	}
	public void setPicList(String picList) {
		this.picList = picList;
	}
	/**
	 * Car fields start here and are independent of the user fields above; no code links carId to
	 * userId.
	 */
	public String getCarId() {
		return carId;
	}
	public void setCarId(String carId) {
		this.carId = carId;
	}
	public String getCarLogoUrl() {
		return carLogoUrl;
	}
	public void setCarLogoUrl(String carLogoUrl) {
		this.carLogoUrl = carLogoUrl;
	}
	public String getPlateNumber() {
		return plateNumber;
	}
	public void setPlateNumber(String plateNumber) {
		this.plateNumber = plateNumber;
	}
	public String getBrandId() {
		return brandId;
	}
	public void setBrandId(String brandId) {
		this.brandId = brandId;
	}
	public String getBrandName() {
		return brandName;
	}
	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}
	public String getModelId() {
		return modelId;
	}
	public void setModelId(String modelId) {
		this.modelId = modelId;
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
	public String getEngineNumber() {
		return engineNumber;
	}
	public void setEngineNumber(String engineNumber) {
		this.engineNumber = engineNumber;
	}
	public String getBodyColor() {
		return bodyColor;
	}
	public void setBodyColor(String bodyColor) {
		this.bodyColor = bodyColor;
	}
	public String getFuelType() {
		return fuelType;
	}
	public void setFuelType(String fuelType) {
		this.fuelType = fuelType;
	}
	public String getGearbox() {
		return gearbox;
	}
	public void setGearbox(String gearbox) {
		this.gearbox = gearbox;
	}
	/**
	 * Returns the empty-string default until setDisplacement or a direct assignment replaces it.
	 */
	public String getDisplacement() {
		return displacement;
	}
	/**
	 * Passing null here replaces the empty default, after which getDisplacement returns null.
	 */
	public void setDisplacement(String displacement) {
		this.displacement = displacement;
	}
	public String getPubYear() {
		return pubYear;
	}
	public void setPubYear(String pubYear) {
		this.pubYear = pubYear;
	}
	public String getWeight() {
		return weight;
	}
	public void setWeight(String weight) {
		this.weight = weight;
	}
	public String getTireType() {
		return tireType;
	}
	public void setTireType(String tireType) {
		this.tireType = tireType;
	}
	public String getOwnerName() {
		return ownerName;
	}
	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}
	public String getOwnerPhone() {
		return ownerPhone;
	}
	public void setOwnerPhone(String ownerPhone) {
		this.ownerPhone = ownerPhone;
	}
	public String getRegistDate() {
		return registDate;
	}
	public void setRegistDate(String registDate) {
		this.registDate = registDate;
	}
	public String getChassisNumber() {
		return chassisNumber;
	}
	public void setChassisNumber(String chassisNumber) {
		this.chassisNumber = chassisNumber;
	}
	/**
	 * Inspection dates are strings, stored in whatever format the caller supplies.
	 */
	public String getInspectDate() {
		return inspectDate;
	}
	public void setInspectDate(String inspectDate) {
		this.inspectDate = inspectDate;
	}
	public String getInspectValid() {
		return inspectValid;
	}
	public void setInspectValid(String inspectValid) {
		this.inspectValid = inspectValid;
	}
	public String getInspectUnit() {
		return inspectUnit;
	}
	public void setInspectUnit(String inspectUnit) {
		this.inspectUnit = inspectUnit;
	}
	public String getInspectOpinion() {
		return inspectOpinion;
	}
	public void setInspectOpinion(String inspectOpinion) {
		this.inspectOpinion = inspectOpinion;
	}
	public double getMaintenanceCycle() {
		return maintenanceCycle;
	}
	public void setMaintenanceCycle(double maintenanceCycle) {
		this.maintenanceCycle = maintenanceCycle;
	}
	public double getPrevMaintenanceMileage() {
		return prevMaintenanceMileage;
	}
	public void setPrevMaintenanceMileage(double prevMaintenanceMileage) {
		this.prevMaintenanceMileage = prevMaintenanceMileage;
	}
	public double getCurrentMileage() {
		return currentMileage;
	}
	/**
	 * Stores a double, e.g. setCurrentMileage(12345.6) then getCurrentMileage() gives 12345.6; the
	 * string totalMileage is left untouched.
	 */
	public void setCurrentMileage(double currentMileage) {
		this.currentMileage = currentMileage;
	}
	public String getInsuranceCompany() {
		return insuranceCompany;
	}
	public void setInsuranceCompany(String insuranceCompany) {
		this.insuranceCompany = insuranceCompany;
	}
	public String getCustServicePhone() {
		return custServicePhone;
	}
	public void setCustServicePhone(String custServicePhone) {
		this.custServicePhone = custServicePhone;
	}
	public String getAdjusterName() {
		return adjusterName;
	}
	public void setAdjusterName(String adjusterName) {
		this.adjusterName = adjusterName;
	}
	public String getAdjusterPhone() {
		return adjusterPhone;
	}
	public void setAdjusterPhone(String adjusterPhone) {
		this.adjusterPhone = adjusterPhone;
	}
	/**
	 * Policy dates are plain strings; no date parsing or check of effect date against expiry date
	 * happens here.
	 */
	public String getPolicyEffectDate() {
		return policyEffectDate;
	}
	public void setPolicyEffectDate(String policyEffectDate) {
		this.policyEffectDate = policyEffectDate;
	}
	public String getPolicyExpireDate() {
		return policyExpireDate;
	}
	public void setPolicyExpireDate(String policyExpireDate) {
		this.policyExpireDate = policyExpireDate;
	}
	public String getObdId() {
		return obdId;
	}
	public void setObdId(String obdId) {
		this.obdId = obdId;
	}
	public String getEmergencyPhone() {
		return emergencyPhone;
	}
	public void setEmergencyPhone(String emergencyPhone) {
		this.emergencyPhone = emergencyPhone;
	}
	public String getFriendshipId() {
		return friendshipId;
	}
	public void setFriendshipId(String friendshipId) {
		this.friendshipId = friendshipId;
	}
	/**
	 * Returns only what setFuelTypeStr or a direct assignment stored; it is never derived from
	 * fuelType.
	 */
	public String getFuelTypeStr() {
		return fuelTypeStr;
	}
	public void setFuelTypeStr(String fuelTypeStr) {
		this.fuelTypeStr = fuelTypeStr;
	}
	/**
	 * Likewise never derived from tireType.
	 */
	public String getTireTypeStr() {
		return tireTypeStr;
	}
	public void setTireTypeStr(String tireTypeStr) {
		this.tireTypeStr = tireTypeStr;
	}
	/**
	 * Returns exp as a string; any numeric use needs parsing by the caller.
	 */
	public String getExp() {
		return exp;
	}
	public void setExp(String exp) {
		this.exp = exp;
	}
    
}
