/*
 * Read-only holder that Gson fills from a trouble-code detail answer: a list of entries, each
 * holding code, flag, chDefinition, category and meaning as strings.
 */
package com.belrolin.carcorelite.object;

import java.util.ArrayList;

/** Gson answer of getTroubleDetail: {results:[{code, flag, chDefinition, category, meaning}]}. */
public class TroubleDetailOb {
	/**
	 * Null when the answer has no results key, so check it before reading the first entry.
	 */
	private ArrayList<TroubleDetailData> results;

	public ArrayList<TroubleDetailData> getResults() {
		return results;
	}

	public static class TroubleDetailData {
		private String code;
		private String flag;
		private String chDefinition;
		private String category;
		private String meaning;

		public String getCode() {
			return code;
		}

		public String getFlag() {
			return flag;
		}

		public String getChDefinition() {
			return chDefinition;
		}

		public String getCategory() {
			return category;
		}

		public String getMeaning() {
			return meaning;
		}
	}
}
