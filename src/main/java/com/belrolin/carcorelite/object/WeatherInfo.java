package com.belrolin.carcorelite.object;

import java.io.Serializable;

/** Gson answer of the weather call; cached by Java serialization. */
public class WeatherInfo implements Serializable {
	private static final long serialVersionUID = 2466120405861731570L;

	private String suggest;
	private String picture;

	public String getSuggest() {
		return suggest;
	}

	public String getPicture() {
		return picture;
	}
}
