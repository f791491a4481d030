/*
 * Wraps Gson to turn JSON text into objects and objects back into JSON text. Null or blank input
 * deserializes to null, and a null object serializes to an empty string. The deserialize overloads
 * and the serializer all go through the shared gson field. nullDeserializeGson is a second
 * instance that sends every String value through StringConverter.
 */
package com.belrolin.carcorelite.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

/**
 * Json字符串解析
 * 
 */
public class JsonParser {
	public static final Gson nullDeserializeGson = new GsonBuilder()
			.registerTypeAdapter(String.class, new StringConverter()).create();

	/**
	 * Public and not final, so reassigning it changes the instance that every method here uses.
	 */
	public static Gson gson = new Gson();

	/**
	 * 解析一个JSON字符串，并恢复为Type描述的POJO
	 * 
	 * @param data
	 *            JSON字符串
	 * @param type
	 *            POJO的类型
	 */
	public static <T> T deserializeByJson(String data, Type type) {
		// Trimming means whitespace-only input such as "  " also returns null without reaching
		// Gson.
		if (data == null || "".equals(data.trim())) {
			return null;
		} else {
			return gson.fromJson(data, type);
		}
	}

	/**
	 * 解析一个JSON字符串，并恢复为clz描述的POJO
	 * 
	 * @param data
	 *            JSON字符串
	 * @param clz
	 *            POJO的类
	 */
	public static <T> T deserializeByJson(String data, Class<T> clz) {
		if (data == null || "".equals(data.trim())) {
			return null;
		} else {
			return gson.fromJson(data, clz);
		}
	}

	/**
	 * 将一个POJO序列化为JSON字符串
	 * 
	 * @param t
	 *            需要序列化的POJO
	 * @return JSON字符串，t为null时返回空字符串
	 */
	public static <T> String serializeToJson(T t) {
		if (t == null)
			return "";
		return gson.toJson(t);
	}

}
