package com.belrolin.carcorelite.object;

/** Gson answer of handleMsg: {respCode:int, respDesc, handleStatus}. */
public class HandMsg {
	private int respCode;
	private String respDesc;
	private String handleStatus;

	public int getRespCode() {
		return respCode;
	}

	public String getRespDesc() {
		return respDesc;
	}

	public String getHandleStatus() {
		return handleStatus;
	}
}
