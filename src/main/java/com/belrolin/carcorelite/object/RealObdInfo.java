/*
 * Holds one named reading: a name, a double value and a unit string, with plain getters and
 * setters and no checks.
 */
package com.belrolin.carcorelite.object;

public class RealObdInfo {
	String name;
	double vaule;
	String Unit;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getVaule() {
		return vaule;
	}

	public void setVaule(double vaule) {
		this.vaule = vaule;
	}

	public String getUnit() {
		return Unit;
	}

	public void setUnit(String Unit) {
		this.Unit = Unit;
	}

}
