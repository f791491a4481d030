/*
 * Gson target for a brand list. Both classes are Serializable, so they can travel in intent
 * extras. Brand is a static nested class, so Gson can build it without an outer instance.
 */
package com.belrolin.carcorelite.object;

import java.io.Serializable;
import java.util.ArrayList;

/** Gson list of car brands: {results:[{brandId, brandName, logo}]}. */
public class CarBrandInfo implements Serializable {
	private static final long serialVersionUID = -822853436003311652L;

	private ArrayList<Brand> results;

	/**
	 * Null when the answer has no results key.
	 */
	public ArrayList<Brand> getResults() {
		return results;
	}

	public static class Brand implements Serializable {
		private static final long serialVersionUID = 6316745301207785254L;

		private String brandId;
		private String brandName;
		private String logo;

		public String getBrandId() {
			return brandId;
		}

		public String getBrandName() {
			return brandName;
		}

		public String getLogo() {
			return logo;
		}
	}
}
