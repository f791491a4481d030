// Stand-in for ShareSDK (not served here): the signed-in account of one platform.
package cn.sharesdk.framework;

public class PlatformDb {
	private String userId;
	private String userName;
	private String userIcon;
	private String token;

	void set(String userId, String userName, String userIcon, String token) {
		this.userId = userId;
		this.userName = userName;
		this.userIcon = userIcon;
		this.token = token;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public String getToken() {
		return token;
	}

	public boolean isValid() {
		return userId != null && token != null;
	}
}
