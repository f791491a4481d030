/*
 * Pairs a name with an integer id as public fields set by the constructor.
 */
package com.belrolin.carcorelite.object;

public class Tpyeinfo {
	public String tpye_name;
	public int tpye_id;

	public Tpyeinfo(String tpye_name, int tpye_id) {
		super();
		this.tpye_name = tpye_name;
		this.tpye_id = tpye_id;
	}
}
