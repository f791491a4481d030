/*
 * Plain Gson target holding an int respCode, a description and an int result; Gson fills the
 * fields by reflection, so there are no setters.
 */
package com.belrolin.carcorelite.object;

/** Gson answer {respCode:int, respDesc, result:int}. */
public class BaseResult {
	private int respCode;
	private String respDesc;
	private int result;

	public int getRespCode() {
		return respCode;
	}

	public String getRespDesc() {
		return respDesc;
	}

	public int getResult() {
		return result;
	}
}
