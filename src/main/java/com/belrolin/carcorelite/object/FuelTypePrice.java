/*
 * Gson target three levels deep: result, then its fuelType list, then each FuelType. Every level
 * is Serializable, so the data can be passed between screens. selected arrives from the server as
 * a string. check is not in the described answer, so it stays false until setCheck changes it.
 */
package com.belrolin.carcorelite.object;

import java.io.Serializable;
import java.util.ArrayList;

/** Gson answer of the fuel price call: {result:{fuelType:[{type, price, selected}]}}. */
public class FuelTypePrice implements Serializable {
	private static final long serialVersionUID = 3207741520361749027L;

	private FuelTypeResult result;

	public FuelTypeResult getResult() {
		return result;
	}

	public static class FuelTypeResult implements Serializable {
		private static final long serialVersionUID = -1745338170524917374L;

		/**
		 * Null when the answer lacks a fuelType array.
		 */
		private ArrayList<FuelType> fuelType;

		public ArrayList<FuelType> getFuelType() {
			return fuelType;
		}

		public static class FuelType implements Serializable {
			private static final long serialVersionUID = 5101474934620376870L;

			private String type;
			private String price;
			private String selected;
			private boolean check;

			public String getType() {
				return type;
			}

			public String getPrice() {
				return price;
			}

			public void setPrice(String price) {
				this.price = price;
			}

			public String getSelected() {
				return selected;
			}

			public void setSelected(String selected) {
				this.selected = selected;
			}

			public boolean isCheck() {
				return check;
			}

			public void setCheck(boolean check) {
				this.check = check;
			}

			@Override
			public String toString() {
				// Lists all four fields, for logging.
				return "FuelType [type=" + type + ", price=" + price + ", selected=" + selected + ", check=" + check + "]";
			}
		}
	}
}
