package com.belrolin.carcorelite.object;

/** The engineer who answered a consult question. */
public class EngineerInfo {
	private String nickname;
	private String type;
	private String logoPath;

	public String getNickname() {
		return nickname;
	}

	public String getType() {
		return type;
	}

	public String getLogoPath() {
		return logoPath;
	}
}
