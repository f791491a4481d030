// Stand-in for the CarCore Lite backend (not to be had here): answers each call NetworkRequest makes, from the store.
package carcore.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import static carcore.server.Store.format;
import static carcore.server.Store.num;
import static carcore.server.Store.parse;
import static carcore.server.Store.str;

/**
 * Stands in for the CarCore backend's API: one call per NetworkRequest method, dispatched on the path's name,
 * answering with the JSON the app parses (respCode 0 = success, else an error code with respDesc).
 */
public class Api {
	private static final String[] USER_KEYS = {"userId", "isDemo", "nickName", "logoUrl", "sex", "phone", "regionCode",
			"friendshipSwitch", "positionSwitch", "type", "updatePwd", "emergencyPhone", "obdId", "latlng"};
	private static final String[] CAR_KEYS = {"carId", "modelId", "plateNumber", "engineNumber", "bodyColor",
			"ownerName", "ownerPhone", "registDate", "chassisNumber", "inspectDate", "inspectValid", "inspectUnit",
			"inspectOpinion", "insuranceCompany", "custServicePhone", "adjusterName", "adjusterPhone",
			"policyEffectDate", "policyExpireDate"};
	private static final String[] CAR_NUMBERS = {"maintenanceCycle", "prevMaintenanceMileage", "currentMileage"};
	private static final String[] CAR_DATES = {"registDate", "inspectDate", "policyEffectDate", "policyExpireDate"};

	private final Store s;
	private final Random random = new Random();

	Api(Store store) {
		this.s = store;
	}

	/** null when there is no such call */
	JsonObject call(String name, Map<String, String> p, Map<String, byte[]> files) {
		JsonObject u = s.user(p.get("userId"));
		switch (name) {
		// ---- app, account
		case "getVersion": {
			JsonObject v = s.db.getAsJsonObject("versions").getAsJsonObject(get(p, "machineType"));
			if (v == null) {
				return err(1, "不支持的平台");
			}
			boolean newer = compareVersion(str(v, "version"), get(p, "version")) > 0;
			JsonObject r = ok("");
			r.addProperty("hasNewVersion", newer);
			r.addProperty("msg", newer ? str(v, "msg") : "当前已是最新版本");
			r.addProperty("upgradeUrl", newer ? str(v, "upgradeUrl") : "");
			return r;
		}
		case "updateToken":
			if (u == null) {
				return err(1, "用户不存在");
			}
			u.addProperty("clientId", get(p, "clientId"));
			u.addProperty("machineType", get(p, "machineType"));
			return ok("ok");
		case "getSettingBuyUrl": {
			String key = get(p, "path").split("/")[0];
			JsonObject configs = s.db.getAsJsonObject("configs");
			if (!configs.has(key)) {
				return err(1, "配置不存在");
			}
			JsonObject c = new JsonObject();
			c.addProperty("configKey", key);
			c.addProperty("configValue", str(configs, key));
			JsonObject r = ok("");
			r.add("deviceByMsg", c);
			return r;
		}
		case "userLogin": {
			JsonObject a = s.find("users", "phone", get(p, "phone"));
			if (a == null || get(p, "phone").isEmpty() || !str(a, "password").equals(get(p, "password"))) {
				return err(1, "手机号或密码错误");
			}
			return profile(a, "登录成功");
		}
		case "loginThirdParty": {
			String uid = get(p, "thirdUid");
			if (uid.isEmpty()) {
				return err(1, "第三方账号为空");
			}
			JsonObject a = null;
			for (JsonObject o : s.all("users", "thirdUid", uid)) {
				if (str(o, "thirdType").equals(get(p, "type"))) {
					a = o;
				}
			}
			if (a == null) {
				a = new JsonObject();
				for (String k : USER_KEYS) {
					a.addProperty(k, "");
				}
				a.addProperty("userId", s.newId());
				a.addProperty("thirdUid", uid);
				a.addProperty("thirdType", get(p, "type"));
				a.addProperty("type", get(p, "type"));
				a.addProperty("isDemo", "false");
				a.addProperty("updatePwd", "false");
				a.addProperty("nickName", get(p, "nickName"));
				a.addProperty("logoUrl", get(p, "logoUrl"));
				a.addProperty("friendshipSwitch", "on");
				a.addProperty("positionSwitch", "on");
				a.addProperty("password", "");
				a.add("picList", new JsonArray());
				JsonObject car = new JsonObject();
				for (String k : CAR_KEYS) {
					car.addProperty(k, "");
				}
				for (String k : CAR_NUMBERS) {
					car.addProperty(k, 0);
				}
				car.addProperty("carId", s.newId());
				car.addProperty("fuelPriceType", "");
				s.list("cars").add(car);
				a.addProperty("carId", str(car, "carId"));
				s.list("users").add(a);
			}
			return profile(a, "登录成功");
		}
		case "userPhoneCode": {
			String phone = get(p, "phone");
			if (phone.isEmpty() || "forget".equals(p.get("type")) && s.find("users", "phone", phone) == null) {
				return err(2, "该手机号未注册");
			}
			String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
			s.phoneCodes.put(phone, code);
			// The code is only printed to standard output and no text message goes to the phone,
			// even though the reply below tells the user it was sent and to check for it.
			System.out.println("[sms] verification code for " + phone + " (" + get(p, "type") + "): " + code);
			return ok("验证码已发送，请注意查收");
		}
		case "resetPassword": {
			JsonObject a = s.find("users", "phone", get(p, "phone"));
			if (a == null) {
				return err(2, "该手机号未注册");
			}
			if (!get(p, "code").equals(s.phoneCodes.get(get(p, "phone")))) {
				return err(3, "验证码错误");
			}
			if (get(p, "password").isEmpty()) {
				return err(4, "密码不能为空");
			}
			a.addProperty("password", get(p, "password"));
			s.phoneCodes.remove(get(p, "phone"));
			return ok("密码重置成功，请重新登录");
		}
		case "changePassword":
			if (u == null) {
				return err(1, "用户不存在");
			}
			if (!"true".equals(str(u, "updatePwd"))) {
				return err(5, "该账号不能修改密码");
			}
			if (!str(u, "password").equals(get(p, "oldPassword"))) {
				return err(3, "原密码错误");
			}
			if (get(p, "newPassword").isEmpty()) {
				return err(4, "密码不能为空");
			}
			u.addProperty("password", get(p, "newPassword"));
			return ok("密码修改成功");
		case "setUserInfo":
			if (u == null) {
				return err(1, "用户不存在");
			}
			if (!get(p, "logoName").isEmpty()) {
				u.addProperty("logoUrl", s.base + "file/" + get(p, "logoName"));
			}
			u.addProperty("nickName", get(p, "nickName"));
			u.addProperty("sex", get(p, "sex"));
			u.addProperty("friendshipSwitch", get(p, "friendSwitch"));
			u.addProperty("positionSwitch", get(p, "positionSwitch"));
			u.addProperty("regionCode", get(p, "regionCode"));
			return ok("保存成功");
		case "uploadPhoto":
		case "getUpdateShowImg": {
			if (!files.containsKey("file")) {
				return err(6, "没有上传文件");
			}
			String fileName = (name.equals("uploadPhoto") ? "logo_" : "share_") + s.newId() + ".png";
			s.files.put(fileName, files.get("file"));
			if (name.equals("getUpdateShowImg")) {
				return ok(s.base + "file/" + fileName);
			}
			JsonObject r = ok("上传成功");
			r.addProperty("logoName", fileName);
			r.addProperty("logoUrl", s.base + "file/" + fileName);
			return r;
		}

		// ---- car file
		case "getCarFileInfo": {
			JsonObject car = s.car(get(p, "carId"));
			if (car == null) {
				return err(1, "车辆不存在");
			}
			return profile(s.find("users", "carId", str(car, "carId")), "");
		}
		case "getCarFileFromVincode": {
			// WMI + VDS (the first 8 characters) name the model
			String vin = get(p, "vin").toUpperCase();
			for (JsonObject m : s.all("models")) {
				if (vin.length() == 17 && !str(m, "vinPrefix").isEmpty() && vin.startsWith(str(m, "vinPrefix"))) {
					JsonObject brand = s.find("brands", "brandId", str(m, "brandId"));
					JsonObject r = ok("");
					for (String k : new String[] {"modelId", "modelName", "pubYear", "displacement", "gearbox", "weight"}) {
						r.addProperty(k, str(m, k));
					}
					r.addProperty("brandSeries", str(m, "series"));
					r.addProperty("fuelType", str(m, "fuelType").split(",")[0]);
					r.addProperty("tireType", str(m, "tireType").split(",")[0]);
					r.addProperty("brandId", str(brand, "brandId"));
					r.addProperty("brandName", str(brand, "brandName"));
					r.addProperty("carLogoUrl", str(brand, "logoUrl"));
					r.addProperty("chassisNumber", vin);
					return r;
				}
			}
			return err(1, "未查询到该VIN码对应的车型");
		}
		case "getUpdateFilesInfo": {
			JsonObject car = s.car(get(p, "carId"));
			if (car == null) {
				return err(1, "车辆不存在");
			}
			if (!get(p, "modelId").isEmpty() && s.find("models", "modelId", get(p, "modelId")) == null) {
				return err(2, "车型不存在");
			}
			for (String k : CAR_KEYS) {
				if (!k.equals("carId")) {
					car.addProperty(k, get(p, k));
				}
			}
			for (String k : CAR_DATES) {
				long ms = (long) Double.parseDouble(get(p, k).isEmpty() ? "0" : get(p, k));
				car.addProperty(k, ms == 0 ? "" : format(ms, "yyyy-MM-dd"));
			}
			for (String k : CAR_NUMBERS) {
				car.addProperty(k, Double.parseDouble(get(p, k).isEmpty() ? "0" : get(p, k)));
			}
			return ok("修改成功");
		}
		case "getCarBrandList": {
			JsonArray results = new JsonArray();
			for (JsonObject b : s.all("brands")) {
				JsonObject o = pick(b, "brandId", "brandName");
				o.addProperty("logo", str(b, "logoUrl"));
				results.add(o);
			}
			return listAnswer(results);
		}
		case "getCarSetList": {
			if (s.find("brands", "brandId", get(p, "brandId")) == null) {
				return err(1, "品牌不存在");
			}
			List<JsonObject> sets = s.all("series", "brandId", get(p, "brandId"));
			Collections.sort(sets, new Comparator<JsonObject>() {
				public int compare(JsonObject a, JsonObject b) {
					return (str(a, "seriesAbbr") + str(a, "series")).compareTo(str(b, "seriesAbbr") + str(b, "series"));
				}
			});
			JsonArray results = new JsonArray();
			for (JsonObject o : sets) {
				int count = 0;
				for (JsonObject m : s.all("models", "brandId", get(p, "brandId"))) {
					count += str(m, "series").equals(str(o, "series")) ? 1 : 0;
				}
				JsonObject r = pick(o, "series", "seriesAbbr");
				r.addProperty("seriesInfo", count + "款在售");
				results.add(r);
			}
			return listAnswer(results);
		}
		case "getCarModelList": {
			JsonArray results = new JsonArray();
			for (JsonObject m : s.all("models", "brandId", get(p, "brandId"))) {
				if (str(m, "series").equals(get(p, "series"))) {
					results.add(pick(m, "modelId", "modelName", "fuelType", "gearbox", "displacement", "pubYear",
							"weight", "tireType"));
				}
			}
			return listAnswer(results);
		}
		case "getCityPlate": {
			JsonArray results = new JsonArray();
			for (JsonObject o : s.all("provinces")) {
				results.add(pick(o, "province_name", "province_short_name", "citys"));
			}
			return listAnswer(results);
		}
		case "getPlateList": {
			JsonObject province = province(get(p, "regionCode"));
			return listAnswer(province == null ? new JsonArray() : province.getAsJsonArray("plates"));
		}
		case "postPeccancyResult":
			return peccancy(p);

		// ---- trips, fuel
		case "getMyCarTravel": {
			List<JsonObject> trips = trips(get(p, "carId"), null);
			int size = Math.max(1, toInt(get(p, "pageSize"), 10));
			int page = Math.max(1, toInt(get(p, "page"), 1));
			JsonObject r = travelTotals(trips);
			JsonArray results = new JsonArray();
			for (int i = (page - 1) * size; i < Math.min(trips.size(), page * size); i++) {
				results.add(travel(trips.get(i)));
			}
			r.add("results", results);
			r.addProperty("currentPage", String.valueOf(page));
			r.addProperty("totalPage", String.valueOf(Math.max(1, (trips.size() + size - 1) / size)));
			r.addProperty("totalCount", String.valueOf(trips.size()));
			return r;
		}
		case "getCarTravelByDay": {
			long day = parse(get(p, "day"), "yyyy-MM-dd");
			if (day < 0) {
				return err(2, "日期格式错误");
			}
			List<JsonObject> trips = trips(get(p, "carId"), get(p, "day"));
			JsonObject r = travelTotals(trips);
			r.addProperty("date", get(p, "day"));
			r.addProperty("displayDate", format(day, "yyyy年M月d日"));
			JsonArray results = new JsonArray();
			for (JsonObject t : trips) {
				results.add(travel(t));
			}
			r.add("results", results);
			return r;
		}
		case "getTravelDetail":
			return travelByMonth(p);
		case "getOneTravelDetail": {
			JsonObject t = s.find("trips", "trackId", get(p, "trackId"));
			return t == null ? err(1, "行程不存在") : oneTravel(t);
		}
		case "getTravelInfo":
			for (JsonObject t : s.all("traffic")) {
				if (str(t, "origin").equals(get(p, "origin")) && str(t, "destination").equals(get(p, "destination"))
						&& get(p, "originRegion").startsWith(str(t, "region"))) {
					JsonObject r = ok("");
					r.add("result", pick(t, "origin", "destination", "region", "traffic_condition", "description"));
					return r;
				}
			}
			return err(1, "暂无该路线的路况信息");
		case "pushTripInfo":
			return pushTrip(u, p);
		case "getWeather": {
			String city = get(p, "cityName").replaceAll("市$", "");
			JsonObject w = s.find("weather", "city", city);
			if (w == null) {
				JsonObject r = err(1, "暂无该城市天气");
				r.addProperty("suggest", "");
				r.addProperty("picture", "");
				return r;
			}
			JsonObject r = ok("");
			r.addProperty("city", city);
			r.addProperty("suggest", str(w, "suggest"));
			r.addProperty("picture", str(w, "picture"));
			return r;
		}
		case "getFuelPrice": {
			String selected = fuelType(u == null ? null : s.car(str(u, "carId")));
			JsonArray types = new JsonArray();
			for (JsonObject f : s.all("fuelPrices")) {
				JsonObject t = pick(f, "type", "price");
				t.addProperty("selected", str(f, "type").equals(selected) ? "1" : "0");
				types.add(t);
			}
			JsonObject result = new JsonObject();
			result.add("fuelType", types);
			JsonObject r = ok("");
			r.add("result", result);
			return r;
		}
		case "uploadFuelPrice": {
			JsonObject car = s.car(get(p, "carId"));
			if (car == null) {
				return err(1, "车辆不存在");
			}
			if (s.find("fuelPrices", "type", get(p, "fuelType")) == null) {
				return err(2, "油品类型不存在");
			}
			car.addProperty("fuelPriceType", get(p, "fuelType"));
			return ok("保存成功");
		}

		// ---- OBD data, trouble codes
		case "uploadCheckCarData": {
			if (u == null) {
				return err(1, "用户不存在");
			}
			JsonElement data;
			try {
				data = JsonParser.parseString(get(p, "carData"));
			} catch (RuntimeException e) {
				data = null;
			}
			if (data == null || !data.isJsonArray()) {
				return err(2, "数据格式错误");
			}
			JsonObject o = new JsonObject();
			o.addProperty("userId", str(u, "userId"));
			o.addProperty("time", System.currentTimeMillis());
			o.add("data", data);
			s.list("checkData").add(o);
			JsonObject r = ok("上传成功");
			r.addProperty("count", data.getAsJsonArray().size());
			return r;
		}
		case "uploadObdTroule": {
			JsonObject car = s.car(get(p, "carId"));
			if (car == null && u != null) {
				car = s.car(str(u, "carId"));
			}
			if (car == null) {
				return err(1, "车辆不存在");
			}
			long time = parse(get(p, "faultTime"), "yyyyMMddHHmmss");
			int count = 0;
			for (String code : get(p, "faultCodes").split(",")) {
				if (!code.trim().isEmpty()) {
					JsonObject o = new JsonObject();
					o.addProperty("carId", str(car, "carId"));
					o.addProperty("code", code.trim().toUpperCase());
					o.addProperty("time", time < 0 ? System.currentTimeMillis() : time);
					s.list("troubleRecords").add(o);
					count++;
				}
			}
			JsonObject r = ok("上传成功");
			r.addProperty("count", count);
			return r;
		}
		case "getTroubleRecords": {
			List<JsonObject> records = byTimeDesc(s.all("troubleRecords", "carId", get(p, "carId")));
			int size = Math.max(1, toInt(get(p, "pageSize"), 10));
			int page = Math.max(1, toInt(get(p, "page"), 1));
			JsonArray results = new JsonArray();
			for (int i = (page - 1) * size; i < Math.min(records.size(), page * size); i++) {
				JsonObject rec = records.get(i);
				JsonObject def = troubleCode(str(rec, "code"));
				JsonObject o = pick(def, "code", "chDefinition");
				o.addProperty("faultTime", format(rec.get("time").getAsLong(), "yyyyMMddHHmmss"));
				results.add(o);
			}
			JsonObject r = ok("");
			r.addProperty("totalCount", String.valueOf(records.size()));
			r.addProperty("currentPage", String.valueOf(page));
			r.addProperty("pageSize", String.valueOf(size));
			r.addProperty("totalPage", String.valueOf(Math.max(1, (records.size() + size - 1) / size)));
			r.add("results", results);
			return r;
		}
		case "getTroubleHistory": {
			Map<String, JsonArray> days = new LinkedHashMap<String, JsonArray>();
			for (JsonObject rec : byTimeDesc(s.all("troubleRecords", "carId", get(p, "carId")))) {
				String day = format(rec.get("time").getAsLong(), "yyyy-MM-dd");
				if (!days.containsKey(day)) {
					days.put(day, new JsonArray());
				}
				JsonObject c = pick(troubleCode(str(rec, "code")), "code", "chDefinition");
				if (!days.get(day).contains(c)) {
					days.get(day).add(c);
				}
			}
			JsonArray results = new JsonArray();
			for (Map.Entry<String, JsonArray> e : days.entrySet()) {
				JsonObject o = new JsonObject();
				o.addProperty("day", e.getKey());
				o.add("codes", e.getValue());
				results.add(o);
			}
			return listAnswer(results);
		}
		case "getTroubleDetail": {
			JsonArray results = new JsonArray();
			results.add(troubleCode(get(p, "code").trim().toUpperCase()));
			return listAnswer(results);
		}

		// ---- self check, consult
		case "getSelfCheckClassify": {
			JsonArray results = new JsonArray();
			for (JsonObject sys : s.all("selfCheck")) {
				JsonArray faults = new JsonArray();
				for (JsonElement f : sys.getAsJsonArray("faultList")) {
					JsonObject fault = pick(f.getAsJsonObject(), "faultID", "faultDescription", "relatedUnit");
					fault.add("systemID", sys.get("systemID"));
					faults.add(fault);
				}
				JsonObject o = pick(sys, "systemID", "systemName");
				o.add("faultList", faults);
				results.add(o);
			}
			return listAnswer(results);
		}
		case "getSelfCheckDetail":
			for (JsonObject sys : s.all("selfCheck")) {
				for (JsonElement f : sys.getAsJsonArray("faultList")) {
					if (str(f.getAsJsonObject(), "faultID").equals(get(p, "faultId"))) {
						JsonObject r = ok("");
						r.add("result", pick(f.getAsJsonObject(), "faultID", "faultDescription", "keywords", "unitList"));
						return r;
					}
				}
			}
			return ok("暂无数据");
		case "getQuestDetail": {
			JsonObject q = s.find("questions", "questionID", get(p, "questionId"));
			if (q == null) {
				return err(1, "问题不存在");
			}
			JsonObject r = ok("");
			r.add("result", question(q));
			return r;
		}
		case "markReaded": {
			JsonObject q = s.find("questions", "questionID", get(p, "questionId"));
			if (q == null) {
				return err(1, "问题不存在");
			}
			q.addProperty("unread", 0);
			return ok("");
		}
		case "getAgainQuest": {
			JsonObject[] qa = answer(null, get(p, "answerId"));
			if (qa == null) {
				return err(1, "回答不存在");
			}
			if (u == null || !str(qa[0], "userId").equals(str(u, "userId"))) {
				return err(2, "只能追问自己的问题");
			}
			if (get(p, "content").trim().isEmpty()) {
				return err(3, "追问内容不能为空");
			}
			JsonObject append = new JsonObject();
			append.addProperty("appendQuestionDescription", get(p, "content").trim());
			qa[1].getAsJsonArray("appendQuestion").add(append);
			return result(0, "追问成功", 0);
		}
		case "getAcceptAnswer": {
			JsonObject[] qa = answer(get(p, "questionId"), get(p, "answerId"));
			if (qa == null) {
				return err(1, "回答不存在");
			}
			for (JsonElement a : qa[0].getAsJsonArray("answer")) {
				if ("Y".equals(str(a.getAsJsonObject(), "accept"))) {
					return err(2, "该问题已采纳过答案");
				}
			}
			qa[1].addProperty("accept", "Y");
			return result(0, "采纳成功", 0);
		}
		case "getConsultList": {
			if (u == null) {
				return err(1, "用户不存在");
			}
			JsonArray results = new JsonArray();
			for (JsonObject q : byTimeDesc(s.all("questions", "userId", str(u, "userId")))) {
				JsonObject o = pick(q, "description");
				o.add("questionId", q.get("questionID"));
				o.addProperty("answerCount", q.getAsJsonArray("answer").size());
				o.addProperty("timingDescription", timing(q.get("time").getAsLong()));
				results.add(o);
			}
			return listAnswer(results);
		}
		case "submitConsult": {
			if (u == null) {
				return err(1, "用户不存在");
			}
			if (get(p, "content").trim().isEmpty()) {
				return err(2, "请输入问题描述");
			}
			JsonObject q = new JsonObject();
			int id = Integer.parseInt(s.newId());
			q.addProperty("questionID", id);
			q.addProperty("userId", str(u, "userId"));
			q.addProperty("title", get(p, "title"));
			q.addProperty("description", get(p, "content").trim());
			q.addProperty("carData", get(p, "carData"));
			q.addProperty("time", System.currentTimeMillis());
			q.add("attachmentsPath", new JsonArray());
			q.addProperty("unread", 0);
			q.add("answer", new JsonArray());
			s.list("questions").add(q);
			return result(0, "提交成功", id);
		}
		case "getConsultNoReadMsgNum": {
			if (u == null) {
				return err(1, "用户不存在");
			}
			int count = 0;
			for (JsonObject q : s.all("questions", "userId", str(u, "userId"))) {
				count += (int) num(q, "unread");
			}
			return result(0, String.valueOf(count), count);
		}

		// ---- messages, friends
		case "submitFeedback": {
			if (get(p, "content").trim().isEmpty()) {
				return err(2, "请输入反馈内容");
			}
			JsonObject o = new JsonObject();
			o.addProperty("userId", get(p, "userId"));
			o.addProperty("content", get(p, "content").trim());
			o.addProperty("time", System.currentTimeMillis());
			s.list("feedback").add(o);
			return ok("感谢您的反馈");
		}
		case "getRankingList":
			return ranking("score".equals(get(p, "type")));
		case "getUnreadMsgTotalNum": {
			if (u == null) {
				return err(1, "用户不存在");
			}
			int count = 0;
			for (JsonObject m : s.all("messages", "toUserId", str(u, "userId"))) {
				count += m.get("read").getAsBoolean() ? 0 : 1;
			}
			return result(0, "", count);
		}
		case "userMsg": {
			if (u == null) {
				return err(1, "用户不存在");
			}
			JsonArray results = new JsonArray();
			for (JsonObject m : byTimeDesc(s.all("messages", "toUserId", str(u, "userId")))) {
				if (get(p, "type").isEmpty() || str(m, "type").equals(get(p, "type"))) {
					results.add(message(m));
				}
			}
			return listAnswer(results);
		}
		case "readMsg": {
			JsonObject m = s.find("messages", "imailId", get(p, "imailId"));
			if (m == null) {
				return err(1, "消息不存在");
			}
			m.addProperty("read", true);
			return ok("");
		}
		case "handleMsg": {
			JsonObject m = s.find("messages", "imailId", get(p, "imailId"));
			String type = get(p, "type");
			if (m == null || !"friend".equals(str(m, "type"))) {
				return err(1, "好友申请不存在");
			}
			if (!type.equals("approve") && !type.equals("refuge")) {
				return err(2, "处理类型错误");
			}
			if (!"pending".equals(str(m, "handleStatus"))) {
				return err(3, "该申请已处理");
			}
			m.addProperty("handleStatus", type);
			m.addProperty("read", true);
			if (type.equals("approve")) {
				makeFriends(str(m, "senderId"), str(m, "toUserId"));
			}
			JsonObject r = ok(type.equals("approve") ? "已同意好友申请" : "已拒绝好友申请");
			r.addProperty("handleStatus", type);
			return r;
		}
		case "getFriendsListData": {
			if (u == null) {
				return err(1, "用户不存在");
			}
			JsonArray results = new JsonArray();
			for (String id : friendsOf(str(u, "userId"))) {
				results.add(friend(u, s.user(id)));
			}
			return listAnswer(results);
		}
		case "deleteFriend": {
			boolean removed = false;
			JsonArray pairs = s.list("friends");
			for (int i = pairs.size() - 1; i >= 0; i--) {
				JsonArray pair = pairs.get(i).getAsJsonArray();
				if (u != null && pair.contains(new JsonPrimitive(str(u, "userId")))
						&& pair.contains(new JsonPrimitive(get(p, "friendId")))) {
					pairs.remove(i);
					removed = true;
				}
			}
			return removed ? ok("删除成功") : err(1, "好友不存在");
		}
		case "searchFriend": {
			if (u == null) {
				return err(1, "用户不存在");
			}
			JsonArray results = new JsonArray();
			for (JsonObject o : s.all("users", "phone", get(p, "phone").trim())) {
				if (o != u && !get(p, "phone").trim().isEmpty()) {
					results.add(friend(u, o));
				}
			}
			return listAnswer(results);
		}
		case "getFriendDetails": {
			JsonObject f = s.user(get(p, "friendId"));
			if (f == null) {
				return err(1, "用户不存在");
			}
			JsonObject r = ok("");
			for (Map.Entry<String, JsonElement> e : friend(u, f).entrySet()) {
				r.add(e.getKey(), e.getValue());
			}
			return r;
		}
		case "sendAddFriend": {
			JsonObject f = s.user(get(p, "friendId"));
			if (u == null || f == null) {
				return err(1, "用户不存在");
			}
			if (u == f) {
				return err(2, "不能添加自己为好友");
			}
			if (friendsOf(str(u, "userId")).contains(str(f, "userId"))) {
				return err(3, "你们已经是好友了");
			}
			if ("off".equals(str(f, "friendshipSwitch"))) {
				makeFriends(str(u, "userId"), str(f, "userId"));
				return ok("添加好友成功");
			}
			String content = get(p, "content").trim();
			addMessage(u, f, "friend", "好友申请", content.isEmpty() ? "请求添加你为好友" : content, "pending");
			return ok("好友申请已发送，请等待对方验证");
		}
		case "sendMsgToFriend": {
			JsonObject f = s.user(get(p, "friendId"));
			if (u == null || f == null) {
				return err(1, "用户不存在");
			}
			if (get(p, "content").trim().isEmpty()) {
				return err(2, "消息内容不能为空");
			}
			JsonObject m = addMessage(u, f, "letter", get(p, "imailId").isEmpty() ? "私信" : "回复",
					get(p, "content").trim(), "");
			m.addProperty("replyTo", get(p, "imailId"));
			return result(0, "发送成功", 0);
		}
		case "getNearbyFriend": {
			if (u == null) {
				return err(1, "用户不存在");
			}
			if (latlng(get(p, "latlng")) != null) {
				u.addProperty("latlng", get(p, "latlng"));
			}
			double[] me = latlng(str(u, "latlng"));
			List<JsonObject> near = new ArrayList<JsonObject>();
			for (JsonObject o : s.all("users")) {
				double[] at = latlng(str(o, "latlng"));
				if (o != u && me != null && at != null && "on".equals(str(o, "positionSwitch"))
						&& distance(me, at) <= 50) {
					near.add(o);
				}
			}
			final double[] from = me;
			Collections.sort(near, new Comparator<JsonObject>() {
				public int compare(JsonObject a, JsonObject b) {
					return Double.compare(distance(from, latlng(str(a, "latlng"))), distance(from, latlng(str(b, "latlng"))));
				}
			});
			JsonArray results = new JsonArray();
			for (JsonObject o : near) {
				results.add(friend(u, o));
			}
			return listAnswer(results);
		}
		default:
			return null;
		}
	}

	// ---- answers

	static JsonObject ok(String desc) {
		return err(0, desc);
	}

	static JsonObject err(int code, String desc) {
		JsonObject r = new JsonObject();
		r.addProperty("respCode", code);
		r.addProperty("respDesc", desc);
		return r;
	}

	private static JsonObject result(int code, String desc, int result) {
		JsonObject r = err(code, desc);
		r.addProperty("result", result);
		return r;
	}

	private static JsonObject listAnswer(JsonArray results) {
		JsonObject r = ok("");
		r.addProperty("totalCount", results.size());
		r.addProperty("currentPage", 1);
		r.addProperty("totalPage", 1);
		r.add("results", results);
		return r;
	}

	private static JsonObject pick(JsonObject o, String... keys) {
		JsonObject r = new JsonObject();
		for (String k : keys) {
			if (o.has(k)) {
				r.add(k, o.get(k).deepCopy());
			}
		}
		return r;
	}

	private static String get(Map<String, String> p, String key) {
		String v = p.get(key);
		return v == null ? "" : v;
	}

	private static int toInt(String v, int dflt) {
		try {
			return Integer.parseInt(v.trim());
		} catch (NumberFormatException e) {
			return dflt;
		}
	}

	private static int compareVersion(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = toInt(i < x.length ? x[i] : "0", 0) - toInt(i < y.length ? y[i] : "0", 0);
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	private static String fmt(double v) {
		return String.format(Locale.US, "%.1f", v);
	}

	// ---- users and cars

	/** the user with his car: the flat object that UserInfo and CarFileInfo read */
	private JsonObject profile(JsonObject user, String desc) {
		JsonObject r = ok(desc);
		for (String k : USER_KEYS) {
			r.addProperty(k, str(user, k));
		}
		JsonObject car = s.car(str(user, "carId"));
		if (car == null) {
			r.addProperty("carId", "");
			return r;
		}
		for (String k : CAR_KEYS) {
			r.addProperty(k, str(car, k));
		}
		for (String k : CAR_NUMBERS) {
			r.addProperty(k, num(car, k));
		}
		JsonObject model = s.find("models", "modelId", str(car, "modelId"));
		JsonObject brand = s.find("brands", "brandId", str(model, "brandId"));
		for (String k : new String[] {"modelName", "pubYear", "displacement", "gearbox", "weight", "tireType"}) {
			r.addProperty(k, str(model, k));
		}
		r.addProperty("brandSeries", str(model, "series"));
		r.addProperty("fuelTypeStr", str(model, "fuelType"));
		r.addProperty("tireTypeStr", str(model, "tireType"));
		r.addProperty("fuelType", fuelType(car));
		r.addProperty("brandId", str(brand, "brandId"));
		r.addProperty("brandName", str(brand, "brandName"));
		r.addProperty("carLogoUrl", str(brand, "logoUrl"));
		return r;
	}

	/** the car's chosen fuel, else the first its model takes */
	private String fuelType(JsonObject car) {
		if (car == null) {
			return "";
		}
		if (!str(car, "fuelPriceType").isEmpty()) {
			return str(car, "fuelPriceType");
		}
		return str(s.find("models", "modelId", str(car, "modelId")), "fuelType").split(",")[0];
	}

	private double fuelPrice(JsonObject car) {
		JsonObject f = s.find("fuelPrices", "type", fuelType(car));
		return num(f == null ? s.all("fuelPrices").get(0) : f, "price");
	}

	private JsonObject province(String regionCode) {
		if (regionCode.length() < 2) {
			return null;
		}
		for (JsonObject o : s.all("provinces")) {
			if (str(o, "regionCode").startsWith(regionCode.substring(0, 2))) {
				return o;
			}
		}
		return null;
	}

	/** the number a city needs: 0 none, -1 the whole stored number, N its last N characters */
	private static boolean fits(String stored, String sent, int need) {
		return need == 0 || (need < 0 ? stored : stored.substring(Math.max(0, stored.length() - need))).equalsIgnoreCase(sent);
	}

	private JsonObject peccancy(Map<String, String> p) {
		JsonObject city = null;
		for (JsonObject prov : s.all("provinces")) {
			for (JsonElement c : prov.getAsJsonArray("citys")) {
				if (str(c.getAsJsonObject(), "city_id").equals(get(p, "city_id"))) {
					city = c.getAsJsonObject();
				}
			}
		}
		JsonObject r = ok("");
		if (get(p, "hphm").isEmpty()) {
			r.addProperty("status", 1004);
			return r;
		}
		if (city == null) {
			r.addProperty("status", 3000);
			return r;
		}
		JsonObject plate = s.find("peccancy", "hphm", get(p, "hphm").toUpperCase());
		if (plate != null && !str(plate, "car_type").equals(get(p, "car_type"))) {
			plate = null;
		}
		String engine = get(p, "engineno");
		int needEngine = (int) num(city, "engineno");
		if (plate != null && !(fits(str(plate, "classno"), get(p, "classno"), (int) num(city, "classno"))
				&& (needEngine > 0 && engine.equals("abcdefg") || fits(str(plate, "engineno"), engine, needEngine)))) {
			r.addProperty("status", 5008);
			return r;
		}
		if (plate == null || plate.getAsJsonArray("records").size() == 0) {
			r.addProperty("status", 2000);
			return r;
		}
		JsonArray found = new JsonArray();
		int money = 0, score = 0;
		for (JsonElement e : plate.getAsJsonArray("records")) {
			JsonObject rec = e.getAsJsonObject();
			if (str(rec, "city_id").equals(get(p, "city_id"))) {
				found.add(rec);
				if (!"Y".equals(str(rec, "status"))) {
					money += (int) num(rec, "money");
					score += (int) num(rec, "fen");
				}
			}
		}
		if (found.size() == 0) {
			r.addProperty("status", 5002);
			return r;
		}
		r.addProperty("status", 2001);
		r.addProperty("total_money", money);
		r.addProperty("total_score", score);
		r.addProperty("count", found.size());
		r.addProperty("historys", found.toString());
		return r;
	}

	// ---- trips

	private List<JsonObject> trips(String carId, String day) {
		List<JsonObject> r = new ArrayList<JsonObject>();
		for (JsonObject t : s.all("trips", "carId", carId)) {
			if (day == null || format(t.get("start").getAsLong(), "yyyy-MM-dd").equals(day)) {
				r.add(t);
			}
		}
		Collections.sort(r, new Comparator<JsonObject>() {
			public int compare(JsonObject a, JsonObject b) {
				return Long.compare(b.get("start").getAsLong(), a.get("start").getAsLong());
			}
		});
		return r;
	}

	private List<JsonObject> byTimeDesc(List<JsonObject> list) {
		Collections.sort(list, new Comparator<JsonObject>() {
			public int compare(JsonObject a, JsonObject b) {
				return Long.compare(b.get("time").getAsLong(), a.get("time").getAsLong());
			}
		});
		return list;
	}

	private JsonObject travelTotals(List<JsonObject> trips) {
		double mileage = 0, fuel = 0;
		for (JsonObject t : trips) {
			mileage += num(t, "mileage");
			fuel += num(t, "fuel");
		}
		JsonObject r = ok("");
		r.addProperty("totalMileage", fmt(mileage));
		r.addProperty("totalFuel", fmt(fuel));
		r.addProperty("averageFuel", fmt(mileage > 0 ? fuel * 100 / mileage : 0));
		return r;
	}

	private static long minutes(JsonObject t) {
		return Math.max(1, Math.round((t.get("stop").getAsLong() - t.get("start").getAsLong()) / 60000.0));
	}

	private static int safetyScore(JsonObject t) {
		int events = (int) (num(t, "speedAddTimes") + num(t, "speedMinusTimes") + num(t, "urgentTurnTimes"));
		return Math.max(0, 100 - 5 * events);
	}

	private static int driveScore(JsonObject t) {
		return (int) Math.round((safetyScore(t) + num(t, "fuelScore")) / 2);
	}

	private static String avgFuel(JsonObject t) {
		return fmt(num(t, "mileage") > 0 ? num(t, "fuel") * 100 / num(t, "mileage") : 0);
	}

	/** one trip in a list (MyCarTravel.Travel) */
	private JsonObject travel(JsonObject t) {
		JsonObject r = pick(t, "trackId", "startAddress", "stopAddress");
		r.addProperty("mapUrl", "");
		r.addProperty("startTime", format(t.get("start").getAsLong(), "HH:mm"));
		r.addProperty("mileage", fmt(num(t, "mileage")));
		r.addProperty("fuel", String.format(Locale.US, "%.2f", num(t, "fuel")));
		r.addProperty("avgFuel", avgFuel(t));
		r.addProperty("duration", minutes(t) + "分钟");
		r.addProperty("fuelPrice", String.format(Locale.US, "%.2f", num(t, "fuelPrice")));
		r.addProperty("cost", fmt(num(t, "fuel") * num(t, "fuelPrice")) + "元");
		r.addProperty("driveScore", String.valueOf(driveScore(t)));
		return r;
	}

	private static String span(double seconds) {
		return seconds < 60 ? (int) seconds + ",秒" : Math.round(seconds / 60) + ",分钟";
	}

	/** one trip in full (OneTravelDetail) */
	private JsonObject oneTravel(JsonObject t) {
		JsonObject r = ok("");
		for (Map.Entry<String, JsonElement> e : pick(t, "trackId", "startAddress", "stopAddress", "latlngs").entrySet()) {
			r.add(e.getKey(), e.getValue());
		}
		double hours = minutes(t) / 60.0;
		r.addProperty("startTime", format(t.get("start").getAsLong(), "HH:mm"));
		r.addProperty("stopTime", format(t.get("stop").getAsLong(), "HH:mm"));
		r.addProperty("duration", minutes(t) + "分钟");
		r.addProperty("mileage", fmt(num(t, "mileage")) + "km");
		r.addProperty("fuel", String.format(Locale.US, "%.2fL", num(t, "fuel")));
		r.addProperty("fuelPrice", num(t, "fuelPrice"));
		r.addProperty("co2", fmt(num(t, "fuel") * 2.3) + "kg");
		r.addProperty("avgFuel", avgFuel(t) + "L/100km");
		r.addProperty("avgSpeed", fmt(num(t, "mileage") / hours) + "km/h");
		r.addProperty("maxSpeed", (int) num(t, "maxSpeed") + "km/h");
		r.addProperty("highSpeed", (int) num(t, "maxRotatingSpeed") + "rpm");
		r.addProperty("highDriveTime", span(num(t, "highDriveTime")));
		r.addProperty("normalDriveTime", span(num(t, "normalDriveTime")));
		r.addProperty("lowSpeedTime", span(num(t, "lowSpeedTime")));
		r.addProperty("zeroDriveTime", span(num(t, "zeroDriveTime")));
		r.addProperty("heavyAccelTimes", String.valueOf((int) num(t, "speedAddTimes")));
		r.addProperty("brakesTimes", String.valueOf((int) num(t, "speedMinusTimes")));
		r.addProperty("sharpTurnTimes", String.valueOf((int) num(t, "urgentTurnTimes")));
		r.addProperty("fuelScore", String.valueOf((int) num(t, "fuelScore")));
		r.addProperty("saveScore", String.valueOf(safetyScore(t)));
		r.addProperty("driveScore", String.valueOf(driveScore(t)));
		return r;
	}

	private JsonObject travelByMonth(Map<String, String> p) {
		Map<String, List<JsonObject>> months = new LinkedHashMap<String, List<JsonObject>>();
		List<JsonObject> trips = trips(get(p, "carId"), null);
		for (JsonObject t : trips) {
			String month = format(t.get("start").getAsLong(), "yyyy-MM");
			if (!months.containsKey(month)) {
				months.put(month, new ArrayList<JsonObject>());
			}
			months.get(month).add(t);
		}
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (Map.Entry<String, List<JsonObject>> e : months.entrySet()) {
			double mileage = 0, fuel = 0, cost = 0, score = 0;
			long mins = 0;
			for (JsonObject t : e.getValue()) {
				mileage += num(t, "mileage");
				fuel += num(t, "fuel");
				cost += num(t, "fuel") * num(t, "fuelPrice");
				score += driveScore(t);
				mins += minutes(t);
			}
			JsonObject m = new JsonObject();
			m.addProperty("date", e.getKey());
			m.addProperty("displayDate", e.getKey().replace("-", "年") + "月");
			m.addProperty("mileage", fmt(mileage));
			m.addProperty("fuel", fmt(fuel));
			m.addProperty("avgFuel", fmt(mileage > 0 ? fuel * 100 / mileage : 0));
			m.addProperty("duration", mins + "分钟");
			m.addProperty("driveCount", String.valueOf(e.getValue().size()));
			m.addProperty("monthCost", fmt(cost));
			m.addProperty("cost", fmt(cost));
			m.addProperty("fuelPrice", String.format(Locale.US, "%.2f", fuel > 0 ? cost / fuel : 0));
			m.addProperty("driveScore", String.valueOf(Math.round(score / e.getValue().size())));
			rows.add(m);
		}
		boolean all = get(p, "page").isEmpty() || get(p, "pageSize").isEmpty();
		int size = all ? Math.max(1, rows.size()) : Math.max(1, toInt(get(p, "pageSize"), 10));
		int page = all ? 1 : Math.max(1, toInt(get(p, "page"), 1));
		JsonArray results = new JsonArray();
		for (int i = (page - 1) * size; i < Math.min(rows.size(), page * size); i++) {
			results.add(rows.get(i));
		}
		double mileage = 0, fuel = 0;
		for (JsonObject t : trips) {
			mileage += num(t, "mileage");
			fuel += num(t, "fuel");
		}
		JsonObject r = ok("");
		r.addProperty("totalMileage", Math.round(mileage * 10) / 10.0);
		r.addProperty("totalFuel", Math.round(fuel * 10) / 10.0);
		r.addProperty("averageFuel", mileage > 0 ? Math.round(fuel * 1000 / mileage) / 10.0 : 0);
		r.addProperty("currentPage", page);
		r.addProperty("totalPage", Math.max(1, (rows.size() + size - 1) / size));
		r.addProperty("pageSize", String.valueOf(size));
		r.addProperty("allRow", String.valueOf(rows.size()));
		r.add("results", results);
		return r;
	}

	/** users ranked by their car's total mileage, or by the average drive score of its trips */
	private JsonObject ranking(final boolean byScore) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject user : s.all("users")) {
			List<JsonObject> trips = trips(str(user, "carId"), null);
			if (trips.isEmpty()) {
				continue;
			}
			double mileage = 0, score = 0;
			for (JsonObject t : trips) {
				mileage += num(t, "mileage");
				score += driveScore(t);
			}
			JsonObject o = new JsonObject();
			o.addProperty("nickName", str(user, "nickName"));
			o.addProperty("mileage", Math.round(mileage * 10) / 10.0);
			o.addProperty("driveScore", Math.round(score / trips.size()));
			rows.add(o);
		}
		Collections.sort(rows, new Comparator<JsonObject>() {
			public int compare(JsonObject a, JsonObject b) {
				String k = byScore ? "driveScore" : "mileage";
				return Double.compare(b.get(k).getAsDouble(), a.get(k).getAsDouble());
			}
		});
		JsonArray results = new JsonArray();
		for (JsonObject o : rows) {
			o.addProperty("rank", results.size() + 1);
			results.add(o);
		}
		return listAnswer(results);
	}

	private JsonObject pushTrip(JsonObject u, Map<String, String> p) {
		if (u == null) {
			return err(1, "用户不存在");
		}
		JsonObject car = s.car(str(u, "carId"));
		if (car == null) {
			return err(2, "请先绑定车辆");
		}
		long start = parse(get(p, "startTime"), "yyyyMMddHHmmss");
		long stop = parse(get(p, "stopTime"), "yyyyMMddHHmmss");
		if (start < 0 || stop < start) {
			return err(3, "行程时间错误");
		}
		JsonObject t = new JsonObject();
		t.addProperty("trackId", s.newId());
		t.addProperty("carId", str(car, "carId"));
		t.addProperty("userId", str(u, "userId"));
		t.addProperty("obdId", get(p, "obdId"));
		t.addProperty("latlngs", get(p, "latlngs"));
		t.addProperty("start", start);
		t.addProperty("stop", stop);
		for (String k : new String[] {"mileage", "fuel", "coordType", "fuelScore", "speedAddTimes", "speedMinusTimes",
				"urgentTurnTimes", "highDriveTime", "normalDriveTime", "lowSpeedTime", "zeroDriveTime", "maxSpeed",
				"maxRotatingSpeed"}) {
			t.addProperty(k, get(p, k).isEmpty() ? 0 : Double.parseDouble(get(p, k)));
		}
		t.addProperty("summary", get(p, "summary"));
		String[] points = get(p, "latlngs").split(";");
		t.addProperty("startAddress", points[0]);
		t.addProperty("stopAddress", points[points.length - 1]);
		t.addProperty("fuelPrice", fuelPrice(car));
		s.list("trips").add(t);
		car.addProperty("currentMileage", Math.round((num(car, "currentMileage") + num(t, "mileage")) * 10) / 10.0);

		JsonObject d = oneTravel(t);
		JsonObject track = new JsonObject();
		for (String k : new String[] {"trackId", "obdId", "userId", "latlngs", "startAddress", "stopAddress"}) {
			track.addProperty(k, str(t, k));
		}
		track.addProperty("startLatlng", points[0]);
		track.addProperty("stoptLatlng", points[points.length - 1]);
		track.addProperty("startTime", format(start, "yyyy-MM-dd HH:mm:ss"));
		track.addProperty("stopTime", format(stop, "yyyy-MM-dd HH:mm:ss"));
		track.addProperty("createTime", format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
		track.addProperty("mileage", fmt(num(t, "mileage")));
		track.addProperty("fuel", String.format(Locale.US, "%.2f", num(t, "fuel")));
		track.addProperty("maxSpeed", String.valueOf((int) num(t, "maxSpeed")));
		track.addProperty("highSpeed", String.valueOf((int) num(t, "maxRotatingSpeed")));
		for (String k : new String[] {"highDriveTime", "normalDriveTime", "zeroDriveTime", "lowSpeedTime"}) {
			track.addProperty(k, String.valueOf((int) num(t, k)));
		}
		track.addProperty("avgFuel", avgFuel(t));
		track.addProperty("avgSpeed", str(d, "avgSpeed").replace("km/h", ""));
		track.addProperty("heavyAccelTimes", str(d, "heavyAccelTimes"));
		track.addProperty("brakesTimes", str(d, "brakesTimes"));
		track.addProperty("sharpSlowdownTimes", str(d, "brakesTimes"));
		track.addProperty("sharpTurnTimes", str(d, "sharpTurnTimes"));
		double totalMileage = 0, totalFuel = 0;
		for (JsonObject o : trips(str(car, "carId"), null)) {
			totalMileage += num(o, "mileage");
			totalFuel += num(o, "fuel");
		}
		track.addProperty("totalMileage", fmt(totalMileage));
		track.addProperty("totalFuel", fmt(totalFuel));
		track.addProperty("fuelPrice", num(t, "fuelPrice"));
		track.addProperty("fuelScore", str(d, "fuelScore"));
		track.addProperty("saveScore", str(d, "saveScore"));
		track.addProperty("driveScore", str(d, "driveScore"));
		JsonObject r = ok("上传成功");
		r.add("result", track);
		return r;
	}

	// ---- trouble codes, consult

	/** the stored definition, else what the code's letters say (SAE J2012 layout) */
	private JsonObject troubleCode(String code) {
		JsonObject def = s.find("troubleCodes", "code", code);
		if (def != null) {
			return pick(def, "code", "flag", "chDefinition", "category", "meaning");
		}
		String system = code.startsWith("P") ? "动力系统" : code.startsWith("C") ? "底盘" : code.startsWith("B") ? "车身"
				: code.startsWith("U") ? "网络通讯" : "未知系统";
		JsonObject r = new JsonObject();
		r.addProperty("code", code);
		r.addProperty("flag", code.length() > 1 && code.charAt(1) == '0' ? "通用" : "厂商自定义");
		r.addProperty("chDefinition", system + "故障(未收录的故障码)");
		r.addProperty("category", system);
		r.addProperty("meaning", "该故障码暂未收录详细说明，请咨询维修技师。");
		return r;
	}

	private static String timing(long time) {
		long min = Math.max(1, (System.currentTimeMillis() - time) / 60000);
		return min < 60 ? min + "分钟" : min < 1440 ? min / 60 + "小时" : min / 1440 + "天";
	}

	private JsonObject question(JsonObject q) {
		JsonObject r = pick(q, "questionID", "description", "attachmentsPath");
		r.addProperty("timingDescription", timing(q.get("time").getAsLong()));
		JsonArray answers = new JsonArray();
		for (JsonElement e : q.getAsJsonArray("answer")) {
			JsonObject a = e.getAsJsonObject();
			JsonObject o = pick(a, "answerID", "content", "accept", "appendQuestion");
			o.add("questionID", q.get("questionID"));
			o.addProperty("timingDescription", timing(a.get("time").getAsLong()));
			o.add("user", pick(s.find("engineers", "engineerId", str(a, "engineerId")), "nickname", "type", "logoPath"));
			answers.add(o);
		}
		r.addProperty("answerCount", answers.size());
		r.add("answer", answers);
		return r;
	}

	/** {question, answer}, or null */
	private JsonObject[] answer(String questionId, String answerId) {
		for (JsonObject q : s.all("questions")) {
			if (questionId == null || str(q, "questionID").equals(questionId)) {
				for (JsonElement a : q.getAsJsonArray("answer")) {
					if (str(a.getAsJsonObject(), "answerID").equals(answerId)) {
						return new JsonObject[] {q, a.getAsJsonObject()};
					}
				}
			}
		}
		return null;
	}

	// ---- messages, friends

	private JsonObject addMessage(JsonObject from, JsonObject to, String type, String title, String content,
			String handleStatus) {
		JsonObject m = new JsonObject();
		m.addProperty("imailId", s.newId());
		m.addProperty("toUserId", str(to, "userId"));
		m.addProperty("senderId", str(from, "userId"));
		m.addProperty("type", type);
		m.addProperty("title", title);
		m.addProperty("content", content);
		m.addProperty("time", System.currentTimeMillis());
		m.addProperty("read", false);
		m.addProperty("handleStatus", handleStatus);
		s.list("messages").add(m);
		return m;
	}

	private JsonObject message(JsonObject m) {
		JsonObject sender = s.user(str(m, "senderId"));
		JsonObject r = pick(m, "imailId", "type", "title", "content", "senderId", "handleStatus", "read");
		r.addProperty("sendTime", format(m.get("time").getAsLong(), "yyyy-MM-dd HH:mm"));
		r.addProperty("senderName", sender == null ? "CarCore" : str(sender, "nickName"));
		r.addProperty("logoUrl", str(sender, "logoUrl"));
		return r;
	}

	private List<String> friendsOf(String userId) {
		List<String> r = new ArrayList<String>();
		for (JsonElement e : s.list("friends")) {
			JsonArray pair = e.getAsJsonArray();
			if (pair.get(0).getAsString().equals(userId)) {
				r.add(pair.get(1).getAsString());
			} else if (pair.get(1).getAsString().equals(userId)) {
				r.add(pair.get(0).getAsString());
			}
		}
		return r;
	}

	private void makeFriends(String a, String b) {
		if (!friendsOf(a).contains(b)) {
			JsonArray pair = new JsonArray();
			pair.add(a);
			pair.add(b);
			s.list("friends").add(pair);
		}
	}

	private static double[] latlng(String text) {
		String[] v = text.split(",");
		try {
			return v.length == 2 ? new double[] {Double.parseDouble(v[0]), Double.parseDouble(v[1])} : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** km between two lat,lng points */
	private static double distance(double[] a, double[] b) {
		double dLat = Math.toRadians(b[0] - a[0]), dLng = Math.toRadians(b[1] - a[1]);
		double h = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
		return 6371 * 2 * Math.asin(Math.sqrt(h));
	}

	/** another user as seen by me (FriendInfo) */
	private JsonObject friend(JsonObject me, JsonObject f) {
		JsonObject r = new JsonObject();
		String fid = str(f, "userId");
		boolean mine = me != null && friendsOf(str(me, "userId")).contains(fid);
		r.addProperty("friendId", fid);
		r.addProperty("nickName", str(f, "nickName"));
		r.addProperty("logoUrl", str(f, "logoUrl"));
		r.addProperty("gender", str(f, "sex"));
		r.addProperty("regionCode", str(f, "regionCode"));
		JsonObject car = s.car(str(f, "carId"));
		JsonObject model = s.find("models", "modelId", str(car, "modelId"));
		JsonObject brand = s.find("brands", "brandId", str(model, "brandId"));
		r.addProperty("brandSeries", str(brand, "brandName") + str(model, "series"));
		r.addProperty("carPlate", str(car, "plateNumber"));
		double[] at = "on".equals(str(f, "positionSwitch")) ? latlng(str(f, "latlng")) : null;
		double[] from = me == null ? null : latlng(str(me, "latlng"));
		r.addProperty("lat", at == null ? "" : String.valueOf(at[0]));
		r.addProperty("lng", at == null ? "" : String.valueOf(at[1]));
		r.addProperty("distance", at == null || from == null ? "" : fmt(distance(from, at)) + "km");
		r.addProperty("friendshipId", mine ? str(me, "userId") + "_" + fid : "");
		r.addProperty("friendshipSwitch", str(f, "friendshipSwitch"));
		r.add("picList", f.has("picList") ? f.get("picList").deepCopy() : new JsonArray());
		r.addProperty("isMyFriend", mine);
		return r;
	}
}
