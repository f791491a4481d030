/*
 * Plain holder with public fields. RegionXmlPull fills cities only for province entries.
 */
package com.belrolin.carcorelite.ui.widget;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个地区(省或市): 名称和行政区划代码; 省下挂其城市
 */
public class RegionEntity {
	public String regionName;
	public String regionCode;
	public List<RegionEntity> cities = new ArrayList<RegionEntity>();
}
