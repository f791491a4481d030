package com.belrolin.carcorelite.object;

import java.util.ArrayList;

/** Gson answer of getSelfCheckDetail: {respCode:int, result:{faultDescription, keywords:[String],
 * unitList:[{unitName, probability:int}]}}; result may be null. */
public class SelfCheckTroubleDetail {
	private int respCode;
	private TroubleResult result;

	public int getRespCode() {
		return respCode;
	}

	public TroubleResult getResult() {
		return result;
	}

	public static class TroubleResult {
		private String faultDescription;
		private ArrayList<String> keywords;
		private ArrayList<TroubleUnit> unitList;

		public String getFaultDescription() {
			return faultDescription;
		}

		public ArrayList<String> getKeywords() {
			return keywords;
		}

		public ArrayList<TroubleUnit> getUnitList() {
			return unitList;
		}
	}

	/** A part that may cause the fault, with its likelihood in percent. */
	public static class TroubleUnit {
		private String unitName;
		private int probability;

		public String getUnitName() {
			return unitName;
		}

		public int getProbability() {
			return probability;
		}
	}
}
