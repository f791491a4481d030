package com.belrolin.carcorelite.object;

import java.util.List;

/** Gson answer of userMsg: {respCode, respDesc, results:[MsgInfo]}. */
public class MsgList {
	private List<MsgInfo> results;

	public List<MsgInfo> getResults() {
		return results;
	}
}
