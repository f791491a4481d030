/*
 * Lazily created singleton that parses the region file once through RegionXmlPull and answers
 * lookups by list index or by code. Indexes are picker positions, where 0 is the placeholder.
 * province and city therefore shift them down by one and return null for 0 or anything out of
 * range. Lookups then return an empty string or fall back to the province.
 */
package com.belrolin.carcorelite.ui.widget;

import java.util.ArrayList;
import java.util.List;

/**
 * 省市数据 (assets/province.xml). 省、市列表的第 0 项是"请选择"占位;
 * 地区名为 "省 市" (直辖市等省市同名时只有一个名字), 地区代码取所选的市(未选市时取省)的代码
 */
public class RegionData {
	private static final String FILE_NAME = "province.xml";
	private static final String SELECT_REGION = "选择地区";
	private static final String SELECT_CITY = "选择城市";

	private static RegionData instance;

	private List<RegionEntity> provinces;
	private List<String> provinceNames = new ArrayList<String>();

	public static synchronized RegionData getInstance() {
		if (instance == null) {
			instance = new RegionData();
		}
		return instance;
	}

	private RegionData() {
		provinces = new RegionXmlPull().doParse(FILE_NAME);
		provinceNames.add(SELECT_REGION);
		for (RegionEntity p : provinces) {
			provinceNames.add(p.regionName);
		}
	}

	public List<String> getProvinceName() {
		// The same list is returned on every call, so a change made by one caller is seen by all
		// others.
		return provinceNames;
	}

	public List<String> getCityName(int provinceIndex) {
		List<String> names = new ArrayList<String>();
		names.add(SELECT_CITY);
		RegionEntity p = province(provinceIndex);
		if (p != null) {
			for (RegionEntity c : p.cities) {
				names.add(c.regionName);
			}
		}
		return names;
	}

	public String getRegion(int provinceIndex, int cityIndex) {
		RegionEntity p = province(provinceIndex);
		if (p == null) {
			return "";
		}
		RegionEntity c = city(p, cityIndex);
		// If no city is chosen, or the city has the same name as its province, only the province
		// name is returned.
		if (c == null || c.regionName.equals(p.regionName)) {
			return p.regionName;
		}
		return p.regionName + " " + c.regionName;
	}

	public String getRegionCodeStr(int provinceIndex, int cityIndex) {
		RegionEntity p = province(provinceIndex);
		if (p == null) {
			return "";
		}
		RegionEntity c = city(p, cityIndex);
		return c != null ? c.regionCode : p.regionCode;
	}

	public String getRegion(String regionCode) {
		int[] index = getRegionIndex(regionCode);
		return getRegion(index[0], index[1]);
	}

	/** {省下标, 市下标}, 下标含占位项; 找不到为 {0, 0} */
	public int[] getRegionIndex(String regionCode) {
		int[] index = new int[2];
		if (regionCode == null || regionCode.length() < 2) {
			return index;
		}
		for (int i = 0; i < provinces.size(); i++) {
			RegionEntity p = provinces.get(i);
			// Provinces match on the first two characters of the code, and cities on the first
			// four. For "123456", the first province whose code starts with "12" is taken, then
			// its first city starting with "1234", and each index is shifted by one for the
			// placeholder. Codes shorter than 4 characters pick no city.
			if (!p.regionCode.startsWith(regionCode.substring(0, 2))) {
				continue;
			}
			index[0] = i + 1;
			if (regionCode.length() >= 4) {
				for (int j = 0; j < p.cities.size(); j++) {
					if (p.cities.get(j).regionCode.startsWith(regionCode.substring(0, 4))) {
						index[1] = j + 1;
						break;
					}
				}
			}
			break;
		}
		return index;
	}

	private RegionEntity province(int index) {
		return index > 0 && index <= provinces.size() ? provinces.get(index - 1) : null;
	}

	private RegionEntity city(RegionEntity p, int index) {
		return index > 0 && index <= p.cities.size() ? p.cities.get(index - 1) : null;
	}
}
