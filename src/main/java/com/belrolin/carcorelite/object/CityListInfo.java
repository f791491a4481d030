/*
 * The same class describes both the whole answer and each province. The public constructor parses
 * with Gson and keeps only the results list. The private no-arg constructor is the one Gson uses
 * for the nested province objects. The getters return empty lists instead of null.
 */
package com.belrolin.carcorelite.object;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.Gson;

/** Answer of getCityPlate, {respCode, respDesc, results:[province]}; each province is itself a CityListInfo
 * {province_name, province_short_name, citys:[CityInfo]}. */
public class CityListInfo implements Serializable {
	private static final long serialVersionUID = 7436932770913650257L;

	private String province_name;
	private String province_short_name;
	private ArrayList<CityInfo> citys;
	/**
	 * Filled only on the top-level object; province objects carry citys instead.
	 */
	private ArrayList<CityListInfo> results;

	private CityListInfo() {
	}

	public CityListInfo(String json) {
		// Gson returns null for null or empty input; results then stays null and getProvinces
		// gives an empty list.
		CityListInfo info = new Gson().fromJson(json, CityListInfo.class);
		if (info != null) {
			results = info.results;
		}
	}

	public List<CityListInfo> getProvinces() {
		// The empty fallback is a new list on each call, so adding to it does not change this
		// object.
		return results != null ? results : new ArrayList<CityListInfo>();
	}

	public String getProvince_name() {
		return province_name;
	}

	public String getProvince_short_name() {
		return province_short_name;
	}

	public List<CityInfo> getCitys() {
		return citys != null ? citys : new ArrayList<CityInfo>();
	}
}
