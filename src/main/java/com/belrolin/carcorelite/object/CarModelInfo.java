/*
 * Parses a paged list response: the Object constructor casts its argument to a JSON string, parses
 * it and hands the object to the inherited basicParse, which stores the paging fields and the
 * results array. parseList then turns each element of that stored array into a new CarModelInfo
 * holding eight string fields, so parseAll must have run on this instance first.
 */
package com.belrolin.carcorelite.object;

import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class CarModelInfo extends BaseListResponse {
	
	private String modelId;//车系id
	private String modelName;//车系名称
	private String fuelType;//车辆使用燃料类型
	private String gearbox;//车辆变速箱类型
	private String displacement;//排量
	private String pubYear;//年
	private String weight;//车重
	private String tireType;//胎号
	
	public CarModelInfo(Object result) {
		// A non-String argument makes the cast throw ClassCastException.
		parseAll((String)result);
	}
	
	public CarModelInfo() {
	
	}
	
	public void parseAll(String result) {
        JSONObject jObj = (JSONObject) JSONValue.parse(result);
        basicParse(jObj);
    }
	
	/**
	 * Reads the results array stored on this instance; if none was parsed, getResultBody() returns
	 * null and the size call throws NullPointerException. With two objects in results, the list
	 * holds two items.
	 */
	public List<CarModelInfo> parseList(Object result) {
		List<CarModelInfo> results = new ArrayList<CarModelInfo>();

		for (int i = 0; i < getResultBody().size(); i++) {
			// Each element must be a JSON object or the cast throws, ending the whole loop.
			JSONObject jObj = (JSONObject)getResultBody().get(i);
			// Items come from the no-arg constructor, so their paging fields stay at their
			// defaults.
			CarModelInfo info = new CarModelInfo();
			parseData(info, jObj);
			results.add(info);
		}
		return results;
		
	}
	
	private void parseData(CarModelInfo info, JSONObject jObj) {
		info.modelId = (getStringValue("modelId", jObj));
		info.modelName = (getStringValue("modelName", jObj));
		info.fuelType = (getStringValue("fuelType", jObj));
		info.gearbox = (getStringValue("gearbox", jObj));
		info.displacement = (getStringValue("displacement", jObj));
		info.pubYear = (getStringValue("pubYear", jObj));
		info.weight = (getStringValue("weight", jObj));
		info.tireType = (getStringValue("tireType", jObj));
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
	
	public String getDisplacement() {
		return displacement;
	}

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

}
