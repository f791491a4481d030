/*
 * Extends the base response with paging data: basicParse runs the parent parse first, then reads
 * total count, current page and total page as integers and keeps the raw results array, which
 * hasMore and hasResults later inspect.
 */
package com.belrolin.carcorelite.object;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class BaseListResponse extends BaseResponse {
	private static final long serialVersionUID = -2416624670316150791L;
	
	public static final String COLUMN_RESP_TOTAL_COUNT = "totalCount";
	public static final String COLUMN_RESP_CURRENTPAGE = "currentPage";
	public static final String COLUMN_RESP_TOTALPAGE = "totalPage";
	public static final String COLUMN_RESP_RESULT = "results";
	
	protected int totalCount;
	protected int currentPage;
	protected int totalPage;
	

	protected JSONArray resultBody;
	
	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}
	
	protected void basicParse(JSONObject jObj) {
		super.basicParse(jObj);
        setTotalCount(getIntValue(COLUMN_RESP_TOTAL_COUNT,jObj));
        setCurrentPage(getIntValue(COLUMN_RESP_CURRENTPAGE,jObj));
        setTotalPage(getIntValue(COLUMN_RESP_TOTALPAGE,jObj));
        // If results is present but not a JSON array, the cast failure is swallowed and resultBody
        // keeps its previous value, which is null on a fresh object.
        try {
    			if (jObj.containsKey(COLUMN_RESP_RESULT)) {
    			setResultBody((JSONArray) jObj.get(COLUMN_RESP_RESULT));
    			}
        } catch (Exception e) {
        }
	}
	
	/**
	 * True for any non-null array, including an empty one.
	 */
	public boolean hasResults() {
        return (null != resultBody);
    }
	
	public String getRespCode() {
		return respCode;
	}

	public void setRespCode(String respCode) {
		this.respCode = respCode;
	}

	public String getRespDesc() {
		return respDesc;
	}
	
	public void setRespDesc(String respDesc) {
		this.respDesc = respDesc;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public JSONArray getResultBody() {
		return resultBody;
	}

	public void setResultBody(JSONArray resultBody) {
		this.resultBody = resultBody;
	}
	
	/**
	 * Compares the page counters only: currentPage 2 of totalPage 5 gives true, 5 of 5 gives
	 * false, and an unparsed object (0 of 0) gives false.
	 */
	public boolean hasMore() {
		return (currentPage < totalPage);
	}

}
