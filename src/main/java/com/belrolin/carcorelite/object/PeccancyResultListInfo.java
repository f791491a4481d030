/*
 * Turns a JSON text reply to a traffic-violation query into a status, a readable message and, on
 * success, totals plus a list of violation records. The constructor parses the text once,
 * getBasicParse reads the status and picks the message, and only when the status is 2001 does
 * parseData read the totals and hand the history string to parseListData. For any other status the
 * list stays null and the totals stay 0, so callers should test isSuccess before reading them.
 */
package com.belrolin.carcorelite.object;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PeccancyResultListInfo extends BaseResponse implements
		Serializable {
	private static final long serialVersionUID = 1L;
	int total_money;
	int total_score;
	int count;
	int status;
	String historys;
	List<PeccancyResultInfo> list;
	String retrunInfo;
	private static final String STATUS = "status";
	private static final String HISTORYS = "historys";
	/**
	 * The one status code treated as success; 2000 and 5002 also mean no violations were found but
	 * count as failures here, so no list is built for them.
	 */
	private static final int SUCCESS = 2001;
	String plateNumber;

	public String getPlateNumber() {
		return plateNumber;
	}

	public void setPlateNumber(String plateNumber) {
		this.plateNumber = plateNumber;
	}

	public List<PeccancyResultInfo> getList() {
		return list;
	}

	public void setList(List<PeccancyResultInfo> list) {
		this.list = list;
	}

	public String getRetrunInfo() {
		return retrunInfo;
	}

	public void setRetrunInfo(String retrunInfo) {
		this.retrunInfo = retrunInfo;
	}

	/**
	 * Expects the whole reply as JSON object text; status and message are set before parseData
	 * runs, because parseData is gated on the status just read.
	 */
	public PeccancyResultListInfo(String result) {
		JSONObject jObj = (JSONObject) JSONValue.parse(result);
		getBasicParse(jObj);
		if (isSuccess()) {
			parseData(jObj);
		}
	}

	@Override
	public boolean isSuccess() {
		return getStatus() == SUCCESS;
	}

	/**
	 * Stores the status and maps it to a user message; any code not listed, for example 5007, gets
	 * the default message that the area has no online query yet.
	 */
	private void getBasicParse(JSONObject jObj) {
		int intValue = getIntValue(STATUS, jObj);
		setStatus(intValue);
		String result;
		switch (intValue) {
		case 1002:
			result = "代码1002,app_id有误";
			break;
		case 1003:
			result = "代码1003,sign加密有误";
			break;
		case 1004:
			result = "车牌号，汽车类型，违章城市 等字段不能为空";
			break;
		case 1005:
			result = "代码1005,carInfo解析出错";
			break;
		case 2000:
			result = "恭喜，您的爱车没有任何违章记录";
			break;
		case SUCCESS:
			result = "正常(有违章记录)";
			break;
		case 5000:
			result = "请求超时，请稍后重试";
			break;
		case 5001:
			result = "交管局系统连线忙碌中，请稍后再试";
			break;
		case 5002:
			result = "恭喜，当前城市交管局暂无您的违章记录";
			break;
		case 5003:
			result = "数据异常，请重新查询";
			break;
		case 5004:
			result = "系统错误，请稍后重试";
			break;
		case 5005:
			result = "车辆查询数量超过限制";
			break;
		case 5006:
			result = "你访问的速度过快, 请后再试";
			break;
		case 5008:
			result = "输入的车辆信息有误，请查证后重新输入";
			break;
		default:
			result = "该区域暂未开通联网查询";
			break;
		}
		setRetrunInfo(result);
	}

	public void parseData(JSONObject jObj) {
		setTotal_money(getIntValue("total_money", jObj));
		setTotal_score(getIntValue("total_score", jObj));
		setCount(getIntValue("count", jObj));
		// The history arrives as a string holding JSON array text, so it is parsed a second time
		// rather than read as an array.
		String stringValue = getStringValue(HISTORYS, jObj);
		List<PeccancyResultInfo> list = parseListData(stringValue);
		setList(list);
	}

	private List<PeccancyResultInfo> parseListData(String historys) {
		JSONArray array = (JSONArray) JSONValue.parse(historys);
		List<PeccancyResultInfo> pList = new ArrayList<PeccancyResultInfo>();
		for (Object obj : array) {
			JSONObject jobjt = (JSONObject) obj;
			PeccancyResultInfo info = new PeccancyResultInfo();
			info.setCar_id(getIntValue("car_id", jobjt));
			info.setProvince_id(getIntValue("province_id", jobjt));
			info.setCity_id(getIntValue("city_id", jobjt));
			info.setCity_name(getStringValue("city_name", jobjt));
			info.setInfo(getStringValue("info", jobjt));
			info.setCode(getStringValue("code", jobjt));
			info.setFen(getIntValue("fen", jobjt));
			info.setId(getIntValue("id", jobjt));
			info.setMoney(getIntValue("money", jobjt));
			info.setOccur_area(getStringValue("occur_area", jobjt));
			info.setOccur_date(getStringValue("occur_date", jobjt));
			// Only the exact value Y marks a record handled; anything else, including lowercase y,
			// is shown as unhandled.
			if (getStringValue("status", jobjt).equals("Y")) {
				info.setStatus("(已处理)");
			} else {
				info.setStatus("(未处理)");
			}
			String officer = getStringValue("officer", jobjt);
			// A null or empty officer value is replaced with a placeholder saying no information
			// was obtained.
			if (TextUtils.isEmpty(officer)) {
				info.setOfficer("未获取到信息");
			} else {
				info.setOfficer(getStringValue("officer", jobjt));
			}
			info.setArchive(getStringValue("archive", jobjt));

			pList.add(info);
		}
		return pList;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getTotal_score() {
		return total_score;
	}

	public void setTotal_score(int total_score) {
		this.total_score = total_score;
	}

	public int getTotal_money() {
		return total_money;
	}

	public void setTotal_money(int total_money) {
		this.total_money = total_money;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

}
