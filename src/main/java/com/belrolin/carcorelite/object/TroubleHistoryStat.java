/*
 * Read-only holder that Gson fills from the trouble history answer: an int response code and, for
 * each day, the codes seen that day with their Chinese definitions.
 */
package com.belrolin.carcorelite.object;

import java.util.ArrayList;

/** Gson answer of getTroubleHistory: {respCode:int, results:[{day, codes:[{code, chDefinition}]}]}. */
public class TroubleHistoryStat {
	/**
	 * An int, unlike the string respCode of other answers; a missing key reads as 0, the same as a
	 * 0 that is present.
	 */
	private int respCode;
	private ArrayList<TroubleHistStatDay> results;

	public int getRespCode() {
		return respCode;
	}

	public ArrayList<TroubleHistStatDay> getResults() {
		return results;
	}

	public static class TroubleHistStatDay {
		private String day;
		private ArrayList<TroubleHistStatDate> codes;

		public String getDay() {
			return day;
		}

		public ArrayList<TroubleHistStatDate> getCodes() {
			return codes;
		}
	}

	public static class TroubleHistStatDate {
		private String code;
		private String chDefinition;

		public String getCode() {
			return code;
		}

		public String getChDefinition() {
			return chDefinition;
		}
	}
}
