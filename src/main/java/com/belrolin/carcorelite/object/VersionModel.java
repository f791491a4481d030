/*
 * Read-only result of a version check that Gson fills: whether a newer version exists, a message
 * and the upgrade address.
 */
package com.belrolin.carcorelite.object;

/** Gson answer of the version check. */
public class VersionModel {
	private boolean hasNewVersion;
	private String msg;
	private String upgradeUrl;

	public boolean isHasNewVersion() {
		return hasNewVersion;
	}

	public String getMsg() {
		return msg;
	}

	public String getUpgradeUrl() {
		return upgradeUrl;
	}
}
