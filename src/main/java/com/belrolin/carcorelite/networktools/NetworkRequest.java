/*
 * Sends every backend call of the app as a Volley request on one shared queue. Each public method
 * names its endpoint and either passes name/value pairs to post, which turns them into form
 * fields, or passes a file to upload, which wraps it in a MultiPartStringRequest. Both paths go
 * through add, which sets the cache and retry settings before queueing. Results reach the caller
 * only through the Volley listeners it supplies, with one exception: pushTripInfo also returns a
 * status code. init must have run before any call, because add uses the queue that init creates.
 */
package com.belrolin.carcorelite.networktools;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.belrolin.carcorelite.app.CarCoreApplication;
import com.belrolin.carcorelite.app.ServerConfig;
import com.belrolin.carcorelite.app.SessionManager;
import com.belrolin.carcorelite.object.PeccancySubmitInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * All calls to the backend: each one POSTs form fields to ServerConfig.SERVER_IP + HTTP_URL + the method's name
 * (files as multipart/form-data, field "file"); the body of the answer goes to the caller's listener.
 */
public class NetworkRequest {
	/**
	 * This queue is shared by all requests. It stays null until init runs, and every send path
	 * reaches it through add.
	 */
	private static RequestQueue queue;

	/**
	 * Creates the queue once; later calls keep the first queue. The queue is built from the
	 * application context rather than from the context passed in.
	 */
	public static void init(Context context) {
		if (queue == null) {
			queue = Volley.newRequestQueue(context.getApplicationContext());
		}
	}

	/**
	 * Joins the server base, the service path and the endpoint name with nothing added between
	 * them. Any separator must already be in the ServerConfig values, e.g. the URL for
	 * "getWeather" ends in ...getWeather.
	 */
	private static String url(String path) {
		return ServerConfig.SERVER_IP + ServerConfig.HTTP_URL + path;
	}

	/**
	 * Every request gets the same settings: no response cache, a 15000 ms timeout and 0 retries.
	 * The backoff multiplier of 1 has no effect when there are no retries. A slow answer therefore
	 * fails once after 15 s and reaches the error listener.
	 */
	private static void add(Request<?> request) {
		request.setShouldCache(false);
		request.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1f));
		queue.add(request);
	}

	/** kv: name, value, name, value ... */
	private static void post(String path, Response.Listener<String> listener, Response.ErrorListener errorListener,
			Object... kv) {
		// This is a HashMap, so a key given twice keeps its last value, and the fields are not
		// sent in argument order.
		final Map<String, String> params = new HashMap<String, String>();
		// Reads the arguments as pairs. With an odd count the last key has no value and is
		// dropped, so 3 items send only the first pair. Keys are cast to String, so a non-String
		// key throws ClassCastException here, before anything is queued.
		for (int i = 0; i + 1 < kv.length; i += 2) {
			// null becomes an empty field. Other values go through String.valueOf, so int 2 sends
			// "2", long 0 sends "0" and double 12.0 sends "12.0".
			params.put((String) kv[i], kv[i + 1] == null ? "" : String.valueOf(kv[i + 1]));
		}
		// getParams returns the prepared map, which StringRequest form-encodes into the POST body;
		// the map is built once, outside the request.
		add(new StringRequest(Request.Method.POST, url(path), listener, errorListener) {
			@Override
			protected Map<String, String> getParams() {
				return params;
			}
		});
	}

	/**
	 * Sends exactly one part, named "file", and no text fields, because addStringUpload is not
	 * called on this path.
	 */
	private static void upload(String path, File file, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		MultiPartStringRequest request = new MultiPartStringRequest(url(path), listener, errorListener);
		request.addFileUpload("file", file);
		add(request);
	}

	/**
	 * Builds the multipart body itself in getBody. Text parts come first, then file parts. Each
	 * part opens with the boundary, and a final boundary followed by "--" closes the body.
	 */
	private static class MultiPartStringRequest extends StringRequest implements MultiPartRequest {
		/**
		 * The boundary is fixed when the request is created. getBodyContentType and getBody both
		 * read this one field, so the header and the body always agree.
		 */
		private final String boundary = "----carcore" + System.currentTimeMillis();
		/**
		 * A LinkedHashMap keeps the order in which parts were added. A repeated name replaces the
		 * earlier file but keeps its first position.
		 */
		private final Map<String, File> files = new LinkedHashMap<String, File>();
		private final Map<String, String> strings = new LinkedHashMap<String, String>();

		MultiPartStringRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
			super(Request.Method.POST, url, listener, errorListener);
		}

		/**
		 * Only the File is stored here. Its bytes are read when Volley asks for the body, so the
		 * file must still exist at that time.
		 */
		@Override
		public void addFileUpload(String param, File file) {
			files.put(param, file);
		}

		@Override
		public void addStringUpload(String key, String value) {
			strings.put(key, value);
		}

		@Override
		public Map<String, File> getFileUploads() {
			return files;
		}

		@Override
		public Map<String, String> getStringUploads() {
			return strings;
		}

		/**
		 * Replaces the form-encoded content type so the server splits the body at this request's
		 * boundary.
		 */
		@Override
		public String getBodyContentType() {
			return "multipart/form-data; boundary=" + boundary;
		}

		@Override
		public byte[] getBody() throws AuthFailureError {
			// The whole body, file bytes included, is assembled in memory, so memory use grows
			// with the size of the file.
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				for (Map.Entry<String, String> e : strings.entrySet()) {
					// A text part is a header line, a blank line, the raw value and a CRLF, all
					// written as UTF-8 with no escaping of the value.
					out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
							+ "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes("UTF-8"));
				}
				for (Map.Entry<String, File> e : files.entrySet()) {
					// The part header carries only the file's own name, not its directory, and a
					// generic binary content type.
					out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
							+ "\"; filename=\"" + e.getValue().getName()
							+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
					// Copies the file in 8192-byte chunks. read returns -1 at the end of the file,
					// which stops the loop.
					InputStream in = new FileInputStream(e.getValue());
					byte[] buf = new byte[8192];
					int n;
					while ((n = in.read(buf)) > 0) {
						out.write(buf, 0, n);
					}
					in.close();
					// A CRLF separates the file's last byte from the next boundary line.
					out.write("\r\n".getBytes("UTF-8"));
				}
				out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
			} catch (IOException e) {
				// An IOException becomes AuthFailureError, the checked exception that getBody is
				// declared to throw, and it keeps the IO message.
				throw new AuthFailureError("cannot read upload: " + e.getMessage());
			}
			return out.toByteArray();
		}
	}

	// ---- app, account

	public static void getVersion(String machineType, String version, Response.Listener<String> l,
			Response.ErrorListener e) {
		// Both values are sent exactly as given; this method does not compare versions.
		post("getVersion", l, e, "machineType", machineType, "version", version);
	}

	public static void updateToken(String userId, String machineType, String clientId, Response.Listener<String> l,
			Response.ErrorListener e) {
		post("updateToken", l, e, "userId", userId, "machineType", machineType, "clientId", clientId);
	}

	/** path: "termsofservice/url?", "purchase/url?" or "qa/url?" */
	public static void getSettingBuyUrl(String userId, String path, Response.Listener<String> l,
			Response.ErrorListener e) {
		// path travels as a form field, not as part of the request URL, which still ends in
		// getSettingBuyUrl.
		post("getSettingBuyUrl", l, e, "userId", userId, "path", path);
	}

	public static void userLogin(String phone, String password, Response.Listener<String> l,
			Response.ErrorListener e) {
		post("userLogin", l, e, "phone", phone, "password", password);
	}

	public static void loginThirdParty(String thirdUid, String nickName, String logoUrl, String type,
			Response.Listener<String> l, Response.ErrorListener e) {
		post("loginThirdParty", l, e, "thirdUid", thirdUid, "nickName", nickName, "logoUrl", logoUrl, "type", type);
	}

	public static void userPhoneCode(String phone, String type, Response.Listener<String> l,
			Response.ErrorListener e) {
		post("userPhoneCode", l, e, "phone", phone, "type", type);
	}

	public static void resetPassword(String phone, String code, String password, Response.Listener<String> l,
			Response.ErrorListener e) {
		post("resetPassword", l, e, "phone", phone, "code", code, "password", password);
	}

	public static void changePassword(String userId, String oldPassword, String newPassword,
			Response.Listener<String> l, Response.ErrorListener e) {
		post("changePassword", l, e, "userId", userId, "oldPassword", oldPassword, "newPassword", newPassword);
	}

	public static void setUserInfo(String userId, String logoName, String nickName, String sex, String friendSwitch,
			String positionSwitch, String regionCode, Response.Listener<String> l, Response.ErrorListener e) {
		// Sends seven fields. Any null among them is still sent, but as an empty value, so the
		// server sees the key either way.
		post("setUserInfo", l, e, "userId", userId, "logoName", logoName, "nickName", nickName, "sex", sex,
				"friendSwitch", friendSwitch, "positionSwitch", positionSwitch, "regionCode", regionCode);
	}

	public static void uploadPhoto(File file, Response.Listener<String> l, Response.ErrorListener e) {
		// uploadPhoto and getUpdateShowImg send the same single-file multipart body and differ
		// only in the endpoint.
		upload("uploadPhoto", file, l, e);
	}

	public static void getUpdateShowImg(File file, Response.Listener<String> l, Response.ErrorListener e) {
		upload("getUpdateShowImg", file, l, e);
	}

	// ---- car file

	public static void getCarFileInfo(String carId, Response.Listener<String> l, Response.ErrorListener e) {
		post("getCarFileInfo", l, e, "carId", carId);
	}

	public static void getCarFileFromVincode(String vin, int type, Response.Listener<String> l,
			Response.ErrorListener e) {
		// The int type is sent as decimal text, e.g. 2 goes out as "2".
		post("getCarFileFromVincode", l, e, "vin", vin, "type", type);
	}

	/** dates are epoch milliseconds, 0 when empty */
	public static void getUpdateFilesInfo(String carId, String modelId, String engineNumber, String bodyColor,
			String plateNumber, String ownerName, String ownerPhone, long registDate, String chassisNumber,
			long inspectDate, String inspectValid, String inspectUnit, String inspectOpinion, double maintenanceCycle,
			double prevMaintenanceMileage, double currentMileage, String insuranceCompany, String custServicePhone,
			String adjusterName, String adjusterPhone, long policyEffectDate, long policyExpireDate,
			Response.Listener<String> l, Response.ErrorListener e) {
		// Sends 22 fields, with numbers as text: registDate 0 sends "0" and currentMileage 12345.6
		// sends "12345.6".
		post("getUpdateFilesInfo", l, e, "carId", carId, "modelId", modelId, "engineNumber", engineNumber,
				"bodyColor", bodyColor, "plateNumber", plateNumber, "ownerName", ownerName, "ownerPhone", ownerPhone,
				"registDate", registDate, "chassisNumber", chassisNumber, "inspectDate", inspectDate,
				"inspectValid", inspectValid, "inspectUnit", inspectUnit, "inspectOpinion", inspectOpinion,
				"maintenanceCycle", maintenanceCycle, "prevMaintenanceMileage", prevMaintenanceMileage,
				"currentMileage", currentMileage, "insuranceCompany", insuranceCompany,
				"custServicePhone", custServicePhone, "adjusterName", adjusterName, "adjusterPhone", adjusterPhone,
				"policyEffectDate", policyEffectDate, "policyExpireDate", policyExpireDate);
	}

	public static void getCarBrandList(Response.Listener<String> l, Response.ErrorListener e) {
		// No pairs are passed, so the POST carries no form parameters; getCityPlate and
		// getSelfCheckClassify work the same way.
		post("getCarBrandList", l, e);
	}

	public static void getCarSetList(String brandId, Response.Listener<String> l, Response.ErrorListener e) {
		post("getCarSetList", l, e, "brandId", brandId);
	}

	public static void getCarModelList(String brandId, String series, Response.Listener<String> l,
			Response.ErrorListener e) {
		post("getCarModelList", l, e, "brandId", brandId, "series", series);
	}

	public static void getCityPlate(Response.Listener<String> l, Response.ErrorListener e) {
		post("getCityPlate", l, e);
	}

	public static void getPlateList(String regionCode, Response.Listener<String> l, Response.ErrorListener e) {
		post("getPlateList", l, e, "regionCode", regionCode);
	}

	public static void postPeccancyResult(PeccancySubmitInfo info, Response.Listener<String> l,
			Response.ErrorListener e) {
		// Reads the six getters once, while the call is being made. The keys use the server's
		// field names, such as city_id and car_type.
		post("postPeccancyResult", l, e, "hphm", info.getHphm(), "classno", info.getClassno(), "engineno",
				info.getEngineno(), "registno", info.getRegistno(), "city_id", info.getCity_id(), "car_type",
				info.getCar_type());
	}

	// ---- trips, fuel

	public static void getMyCarTravel(String carId, int page, int pageSize, Response.Listener<String> l,
			Response.ErrorListener e) {
		post("getMyCarTravel", l, e, "carId", carId, "page", page, "pageSize", pageSize);
	}

	/** day: yyyy-MM-dd */
	public static void getCarTravelByDay(String carId, String day, Response.Listener<String> l,
			Response.ErrorListener e) {
		post("getCarTravelByDay", l, e, "carId", carId, "day", day);
	}

	/** page and pageSize "" for all */
	public static void getTravelDetail(String carId, String page, String pageSize, Response.Listener<String> l,
			Response.ErrorListener e) {
		// A page of "" and a page of null both reach the server as an empty field.
		post("getTravelDetail", l, e, "carId", carId, "page", page, "pageSize", pageSize);
	}

	public static void getOneTravelDetail(String trackId, Response.Listener<String> l, Response.ErrorListener e) {
		post("getOneTravelDetail", l, e, "trackId", trackId);
	}

	public static void getTravelInfo(String origin, String destination, String originRegion,
			String destinationRegion, Response.Listener<String> l, Response.ErrorListener e) {
		post("getTravelInfo", l, e, "origin", origin, "destination", destination, "originRegion", originRegion,
				"destinationRegion", destinationRegion);
	}

	/** returns 1 (and sends nothing) when a required parameter is empty, else 0 */
	public static int pushTripInfo(String userId, String obdId, String latlngs, String startTime, String stopTime,
			double mileage, double fuel, int coordType, int fuelScore, String summary, int speedAddTimes,
			int speedMinusTimes, int urgentTurnTimes, int highDriveTime, int normalDriveTime, int lowSpeedTime,
			int zeroDriveTime, int maxSpeed, int maxRotatingSpeed, Response.Listener<String> l,
			Response.ErrorListener e) {
		// Only these four values are checked. latlngs, summary and the numbers may be empty or
		// zero and are still sent. When 1 is returned, neither listener ever runs, so the caller
		// must check the result.
		if (isEmpty(userId) || isEmpty(obdId) || isEmpty(startTime) || isEmpty(stopTime)) {
			return 1;
		}
		// Sends 19 fields, e.g. mileage 3.5 sends "3.5" and coordType 0 sends "0".
		post("pushTripInfo", l, e, "userId", userId, "obdId", obdId, "latlngs", latlngs, "startTime", startTime,
				"stopTime", stopTime, "mileage", mileage, "fuel", fuel, "coordType", coordType, "fuelScore",
				fuelScore, "summary", summary, "speedAddTimes", speedAddTimes, "speedMinusTimes", speedMinusTimes,
				"urgentTurnTimes", urgentTurnTimes, "highDriveTime", highDriveTime, "normalDriveTime",
				normalDriveTime, "lowSpeedTime", lowSpeedTime, "zeroDriveTime", zeroDriveTime, "maxSpeed", maxSpeed,
				"maxRotatingSpeed", maxRotatingSpeed);
		// 0 only means the request was queued. Acceptance or failure arrives later through the
		// listeners.
		return 0;
	}

	/**
	 * Both null and "" count as empty, but a blank string such as " " does not.
	 */
	private static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static void getWeather(String cityName, Response.Listener<String> l, Response.ErrorListener e) {
		post("getWeather", l, e, "cityName", cityName);
	}

	public static void getFuelPrice(String userId, Response.Listener<String> l, Response.ErrorListener e) {
		post("getFuelPrice", l, e, "userId", userId);
	}

	public static void uploadFuelPrice(String carId, String fuelType, Response.Listener<String> l,
			Response.ErrorListener e) {
		post("uploadFuelPrice", l, e, "carId", carId, "fuelType", fuelType);
	}

	// ---- OBD data, trouble codes, self check, consult

	/** carData: Gson of the List<CarData> */
	public static void uploadCheckCarData(String userId, String carData, Response.Listener<String> l,
			Response.ErrorListener e) {
		// The whole serialized list goes in one text field of the form body.
		post("uploadCheckCarData", l, e, "userId", userId, "carData", carData);
	}

	/** faultCodes "P0133,P0134"; faultTime yyyyMMddHHmmss */
	public static void uploadObdTroule(String userId, String carId, String faultCodes, String faultTime,
			Response.Listener<String> l, Response.ErrorListener e) {
		// The codes travel as one comma-joined field, not as one field per code.
		post("uploadObdTroule", l, e, "userId", userId, "carId", carId, "faultCodes", faultCodes, "faultTime",
				faultTime);
	}

	public static void getTroubleRecords(String carId, String page, String pageSize, Response.Listener<String> l,
			Response.ErrorListener e) {
		// page and pageSize are passed through as strings, with no parsing or range check here.
		post("getTroubleRecords", l, e, "carId", carId, "page", page, "pageSize", pageSize);
	}

	public static void getTroubleHistory(String carId, Response.Listener<String> l, Response.ErrorListener e) {
		post("getTroubleHistory", l, e, "carId", carId);
	}

	public static void getTroubleDetail(String code, Response.Listener<String> l, Response.ErrorListener e) {
		post("getTroubleDetail", l, e, "code", code);
	}

	public static void getSelfCheckClassify(Response.Listener<String> l, Response.ErrorListener e) {
		post("getSelfCheckClassify", l, e);
	}

	public static void getSelfCheckDetail(int faultId, Response.Listener<String> l, Response.ErrorListener e) {
		// The int id is sent as its decimal text.
		post("getSelfCheckDetail", l, e, "faultId", faultId);
	}

	public static void getQuestDetail(int questionId, Response.Listener<String> l, Response.ErrorListener e) {
		post("getQuestDetail", l, e, "questionId", questionId);
	}

	public static void markReaded(int questionId, Response.Listener<String> l, Response.ErrorListener e) {
		post("markReaded", l, e, "questionId", questionId);
	}

	public static void getAgainQuest(String userId, String content, int answerId, Response.Listener<String> l,
			Response.ErrorListener e) {
		post("getAgainQuest", l, e, "userId", userId, "content", content, "answerId", answerId);
	}

	public static void getAcceptAnswer(int questionId, int answerId, Response.Listener<String> l,
			Response.ErrorListener e) {
		post("getAcceptAnswer", l, e, "questionId", questionId, "answerId", answerId);
	}

	public static void getConsultList(String userId, Response.Listener<String> l, Response.ErrorListener e) {
		post("getConsultList", l, e, "userId", userId);
	}

	/** carData: Gson of the List<CarData>, "" when none */
	public static void submitConsult(String userId, String title, String content, String carData,
			Response.Listener<String> l, Response.ErrorListener e) {
		// An empty carData is still sent, as a carData field with no value.
		post("submitConsult", l, e, "userId", userId, "title", title, "content", content, "carData", carData);
	}

	public static void getConsultNoReadMsgNum(String userId, Response.Listener<String> l, Response.ErrorListener e) {
		post("getConsultNoReadMsgNum", l, e, "userId", userId);
	}

	// ---- feedback, ranking, messages, friends

	public static void submitFeedback(String userId, String content, Response.Listener<String> l,
			Response.ErrorListener e) {
		post("submitFeedback", l, e, "userId", userId, "content", content);
	}

	/** type: "mileage" or "score" */
	public static void getRankingList(String userId, String type, Response.Listener<String> l,
			Response.ErrorListener e) {
		post("getRankingList", l, e, "userId", userId, "type", type);
	}

	public static void getUnreadMsgTotalNum(String userId, Response.Listener<String> l, Response.ErrorListener e) {
		post("getUnreadMsgTotalNum", l, e, "userId", userId);
	}

	public static void userMsg(String userId, String type, Response.Listener<String> l, Response.ErrorListener e) {
		post("userMsg", l, e, "userId", userId, "type", type);
	}

	public static void readMsg(String imailId, Response.Listener<String> l, Response.ErrorListener e) {
		post("readMsg", l, e, "imailId", imailId);
	}

	/** type: "approve" or "refuge" */
	public static void handleMsg(String imailId, String type, Response.Listener<String> l, Response.ErrorListener e) {
		post("handleMsg", l, e, "imailId", imailId, "type", type);
	}

	public static void getFriendsListData(String userId, Response.Listener<String> l, Response.ErrorListener e) {
		post("getFriendsListData", l, e, "userId", userId);
	}

	/** the pair of the signed-in user and friendId */
	public static void deleteFriend(String friendId, Response.Listener<String> l, Response.ErrorListener e) {
		// The user is not a parameter. It is read from SessionManager through the application
		// instance, so a user must be stored there when this is called.
		Context c = CarCoreApplication.getInstance();
		post("deleteFriend", l, e, "userId", SessionManager.getInstance(c).getUser(c).getUserId(), "friendId", friendId);
	}

	public static void searchFriend(String userId, String phone, Response.Listener<String> l,
			Response.ErrorListener e) {
		post("searchFriend", l, e, "userId", userId, "phone", phone);
	}

	public static void getFriendDetails(String userId, String friendId, Response.Listener<String> l,
			Response.ErrorListener e) {
		post("getFriendDetails", l, e, "userId", userId, "friendId", friendId);
	}

	public static void sendAddFriend(String userId, String content, String friendId, Response.Listener<String> l,
			Response.ErrorListener e) {
		post("sendAddFriend", l, e, "userId", userId, "content", content, "friendId", friendId);
	}

	/** imailId: the message replied to, "" for a new one */
	public static void sendMsgToFriend(String userId, String friendId, String content, String imailId,
			Response.Listener<String> l, Response.ErrorListener e) {
		// An empty imailId is still sent, as the field with an empty value.
		post("sendMsgToFriend", l, e, "userId", userId, "friendId", friendId, "content", content, "imailId", imailId);
	}

	/** latlng: "lat,lng" */
	public static void getNearbyFriend(String userId, String latlng, Response.Listener<String> l,
			Response.ErrorListener e) {
		// The coordinate pair goes as one field; it is not split or validated here.
		post("getNearbyFriend", l, e, "userId", userId, "latlng", latlng);
	}
}
