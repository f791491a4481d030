/*
 * parse reads JSON with json-smart and passes only a JSON object to basicParse, which subclasses
 * can extend to read more fields. getStringValue and getIntValue turn missing or odd values into
 * "" or 0, so after an object is parsed, respCode and respDesc are never null.
 */
package com.belrolin.carcorelite.object;

import java.io.Serializable;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/** Common server answer: respCode ("0" = success) and respDesc, read with json-smart. */
public class BaseResponse implements Serializable {
	private static final long serialVersionUID = -3570553372958612338L;

	public static final String COLUMN_RESP_CODE = "respCode";
	public static final String COLUMN_RESP_DESC = "respDesc";

	protected String respCode;
	protected String respDesc;

	public BaseResponse() {
	}

	public void parse(String json) {
		// Null input, or JSON that is not an object (an array or a bare value), leaves the fields
		// untouched.
		Object obj = json == null ? null : JSONValue.parse(json);
		if (obj instanceof JSONObject) {
			basicParse((JSONObject) obj);
		}
	}

	protected void basicParse(JSONObject jObj) {
		setRespCode(getStringValue(COLUMN_RESP_CODE, jObj));
		setRespDesc(getStringValue(COLUMN_RESP_DESC, jObj));
	}

	public boolean isSuccess() {
		// The code is kept as a String and must be exactly "0": "00" or an unparsed null give
		// false.
		return "0".equals(respCode);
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

	protected String getStringValue(String name, JSONObject jObj) {
		Object val = jObj == null ? null : jObj.get(name);
		// A missing key or a JSON null gives ""; any other value goes through toString, so the
		// number 5 becomes "5".
		return val == null ? "" : val.toString();
	}

	protected int getIntValue(String name, JSONObject jObj) {
		Object val = jObj == null ? null : jObj.get(name);
		// Numbers are truncated, so 3.9 gives 3. Strings are parsed as doubles, so " 12.7 " gives
		// 12. Text that is not a number gives 0.
		if (val instanceof Number) {
			return ((Number) val).intValue();
		}
		try {
			return val == null ? 0 : (int) Double.parseDouble(val.toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
