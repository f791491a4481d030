package com.belrolin.carcorelite.object;

import java.io.Serializable;
import java.util.ArrayList;

/** Gson answer of getTroubleRecords: {respCode, totalPage, pageSize, results:[{code, chDefinition, faultTime}]}. */
public class TroubleDetail implements Serializable {
	private static final long serialVersionUID = -7758212437853209036L;

	private String respCode;
	private String totalPage;
	private String pageSize;
	private ArrayList<TroubleRecord> results;

	public String getRespCode() {
		return respCode;
	}

	public String getTotalPage() {
		return totalPage;
	}

	public String getPageSize() {
		return pageSize;
	}

	public ArrayList<TroubleRecord> getResults() {
		return results;
	}

	/** One stored trouble code: the code, its Chinese definition and when it was read (yyyyMMddHHmmss). */
	public static class TroubleRecord implements Serializable {
		private static final long serialVersionUID = 2380385286471196329L;

		private String code;
		private String chDefinition;
		private String faultTime;

		public String getCode() {
			return code;
		}

		public String getChDefinition() {
			return chDefinition;
		}

		public String getFaultTime() {
			return faultTime;
		}
	}
}
