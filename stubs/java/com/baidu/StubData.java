// Stand-in for the Baidu location and search SDK (not served by any registry here): the data "set on this machine", read from stubs/location.properties and stubs/places.properties.
package com.baidu;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

public final class StubData {

	private StubData() {
	}

	private static File file(String name) {
		return new File(System.getProperty("carcore.stubs.dir", "stubs"), name);
	}

	/** The device location: keys latitude, longitude, radius, city, addrStr; the carcore.location.* system properties win. */
	public static Properties location() {
		Properties p = new Properties();
		File f = file("location.properties");
		if (f.isFile()) {
			try (InputStreamReader in = new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8)) {
				p.load(in);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		override(p, "latitude", "carcore.location.latitude");
		override(p, "longitude", "carcore.location.longitude");
		override(p, "city", "carcore.location.city");
		override(p, "addrStr", "carcore.location.addr");
		return p;
	}

	private static void override(Properties p, String key, String property) {
		String v = System.getProperty(property);
		if (v != null) {
			p.setProperty(key, v);
		}
	}

	/** The places, in file order; a line is "name=latitude,longitude,city,address". */
	public static List<PoiInfo> places() {
		List<PoiInfo> list = new ArrayList<PoiInfo>();
		File f = file("places.properties");
		if (!f.isFile()) {
			return list;
		}
		try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8))) {
			String line;
			while ((line = in.readLine()) != null) {
				line = line.trim();
				int eq = line.indexOf('=');
				if (line.length() == 0 || line.startsWith("#") || eq < 0) {
					continue;
				}
				String[] v = line.substring(eq + 1).split(",", 4);
				PoiInfo poi = new PoiInfo();
				poi.name = line.substring(0, eq).trim();
				poi.location = new LatLng(Double.parseDouble(v[0].trim()), Double.parseDouble(v[1].trim()));
				poi.city = v[2].trim();
				poi.address = v[3].trim();
				list.add(poi);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return list;
	}

	/** Places whose name contains the keyword, in the given city (any city when it is empty). */
	public static List<PoiInfo> find(String city, String keyword) {
		List<PoiInfo> found = new ArrayList<PoiInfo>();
		for (PoiInfo poi : places()) {
			if (keyword != null && poi.name.contains(keyword.trim()) && sameCity(city, poi.city)) {
				found.add(poi);
			}
		}
		return found;
	}

	public static boolean sameCity(String asked, String city) {
		if (asked == null || asked.trim().length() == 0) {
			return true;
		}
		String a = asked.trim().replaceAll("市$", "");
		String b = city.replaceAll("市$", "");
		return a.length() > 0 && (a.contains(b) || b.contains(a));
	}

	/** Great-circle distance in metres (haversine). */
	public static double distance(LatLng a, LatLng b) {
		double dLat = Math.toRadians(b.latitude - a.latitude);
		double dLng = Math.toRadians(b.longitude - a.longitude);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.latitude))
				* Math.cos(Math.toRadians(b.latitude)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}
}
