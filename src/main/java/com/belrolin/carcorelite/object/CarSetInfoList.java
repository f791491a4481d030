/*
 * The constructor parses the answer through BaseListResponse. parseList then turns each element of
 * the result body into a CarSetInfo with getStringValue, so a missing key becomes "".
 */
package com.belrolin.carcorelite.object;

import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONObject;

/** Answer of getCarSetList: {respCode, respDesc, results:[{series, seriesAbbr, seriesInfo}]}. */
public class CarSetInfoList extends BaseListResponse {
	private static final long serialVersionUID = 2950467254513862530L;

	public CarSetInfoList(String json) {
		parse(json);
	}

	public List<CarSetInfo> parseList(String json) {
		List<CarSetInfo> results = new ArrayList<CarSetInfo>();
		// Without results, an empty list is returned, never null.
		if (hasResults()) {
			for (Object obj : getResultBody()) {
				// Each element is cast to JSONObject; an element of any other type throws
				// ClassCastException.
				JSONObject jObj = (JSONObject) obj;
				results.add(new CarSetInfo(getStringValue("series", jObj),
						getStringValue("seriesAbbr", jObj), getStringValue("seriesInfo", jObj)));
			}
		}
		return results;
	}
}
