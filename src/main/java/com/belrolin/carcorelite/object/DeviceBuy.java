package com.belrolin.carcorelite.object;

/** Gson answer of the settings URL call: {respCode, respDesc, deviceByMsg:{configValue}}. */
public class DeviceBuy {
	private DeviceByMsg deviceByMsg;

	public DeviceByMsg getDeviceByMsg() {
		return deviceByMsg;
	}

	public static class DeviceByMsg {
		private String configValue;

		public String getConfigValue() {
			return configValue;
		}

		@Override
		public String toString() {
			return "DeviceByMsg [configValue=" + configValue + "]";
		}
	}
}
