/*
 * Gson deserializer for String values: it logs each raw value with LOG.e, maps empty or
 * whitespace-only strings to null, and returns all others untrimmed.
 */
package com.belrolin.carcorelite.utils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

class StringConverter implements JsonDeserializer<String> {
	@Override
	public String deserialize(JsonElement json, Type typeOfT,
			JsonDeserializationContext context) throws JsonParseException {
		// getAsJsonPrimitive throws if the element is an object or an array.
		String src = json.getAsJsonPrimitive().getAsString();
		LOG.e("反编译： " + src + "____");
		if (src == null || "".equals(src.trim())) {
			return null;
		} else {
			return src;
		}

	}
}
