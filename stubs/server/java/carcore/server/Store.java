// Stand-in for the CarCore Lite backend (not to be had here): the in-memory store, seeded from stubs/server/seed.json.
package carcore.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Stands in for the CarCore backend's database: the in-memory store, seeded from seed.json
 * ("{base}" in the seed becomes the server's base URL; "minutesAgo" becomes "time", epoch ms).
 */
public class Store {
	public final JsonObject db;
	final String base;
	final Map<String, byte[]> files = new HashMap<String, byte[]>();
	public final Map<String, String> phoneCodes = new HashMap<String, String>();
	private int nextId = 10000;

	Store(File seed, String base) throws IOException {
		this.base = base;
		String text = new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8).replace("{base}", base);
		db = JsonParser.parseString(text).getAsJsonObject();
		stampTimes(db, System.currentTimeMillis());
		for (JsonObject t : all("trips")) {
			t.addProperty("start", t.get("time").getAsLong());
			t.addProperty("stop", t.get("time").getAsLong() + t.get("minutes").getAsLong() * 60000L);
		}
		for (String name : new String[] {"checkData", "feedback"}) {
			if (!db.has(name)) {
				db.add(name, new JsonArray());
			}
		}
	}

	private static void stampTimes(JsonElement e, long now) {
		if (e.isJsonArray()) {
			for (JsonElement c : e.getAsJsonArray()) {
				stampTimes(c, now);
			}
		} else if (e.isJsonObject()) {
			JsonObject o = e.getAsJsonObject();
			if (o.has("minutesAgo")) {
				o.addProperty("time", now - o.remove("minutesAgo").getAsLong() * 60000L);
			}
			for (Entry<String, JsonElement> c : o.entrySet()) {
				stampTimes(c.getValue(), now);
			}
		}
	}

	synchronized String newId() {
		return String.valueOf(nextId++);
	}

	JsonArray list(String name) {
		return db.getAsJsonArray(name);
	}

	List<JsonObject> all(String name) {
		List<JsonObject> r = new ArrayList<JsonObject>();
		for (JsonElement e : list(name)) {
			r.add(e.getAsJsonObject());
		}
		return r;
	}

	List<JsonObject> all(String name, String key, String value) {
		List<JsonObject> r = new ArrayList<JsonObject>();
		for (JsonObject o : all(name)) {
			if (str(o, key).equals(value)) {
				r.add(o);
			}
		}
		return r;
	}

	JsonObject find(String name, String key, String value) {
		List<JsonObject> r = all(name, key, value);
		return r.isEmpty() ? null : r.get(0);
	}

	JsonObject user(String userId) {
		return userId == null || userId.isEmpty() ? null : find("users", "userId", userId);
	}

	JsonObject car(String carId) {
		return carId == null || carId.isEmpty() ? null : find("cars", "carId", carId);
	}

	static String str(JsonObject o, String key) {
		if (o == null || !o.has(key) || o.get(key).isJsonNull()) {
			return "";
		}
		JsonElement e = o.get(key);
		return e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	static double num(JsonObject o, String key) {
		String s = str(o, key);
		return s.isEmpty() ? 0 : Double.parseDouble(s);
	}

	static String format(long time, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(time));
	}

	static long parse(String text, String pattern) {
		try {
			return new SimpleDateFormat(pattern).parse(text).getTime();
		} catch (ParseException e) {
			return -1;
		}
	}
}
