/*
 * Static helpers that estimate intake airflow from engine readings, turn it into a fuel rate and
 * derive consumption per 100 units of speed.
 */
package com.belrolin.carcorelite.ui.elm327;

import java.util.Locale;

public class ComputeUtil {

	// 由转速、排量、进气压力和进气温度估算进气流量
	public static double computeMAF(double rpm, double vSize,
			double airPressure, double airTemp) {
		return 0.029 * rpm * vSize * airPressure / (273.0 + airTemp);
	}

	// 由进气流量(g/s)换算瞬时油耗(L/h)，保留两位小数
	public static double computeFuel(double MAF) {
		double value = MAF / 14.64 / 0.725 * 3.6;
		// Locale.US keeps '.' as the decimal mark so Double.valueOf can parse the text. For
		// example, MAF 10 gives 3.3917, which is kept as 3.39.
		String result = String.format(Locale.US, "%.2f", value);
		return Double.valueOf(result);
	}

	public static double computeFuelPer100km(double fuel, double v) {
		// With v of 0 the double division gives Infinity, or NaN when fuel is also 0.
		return (fuel * 100) / v;
	}
}
