// Stand-in for ShareSDK (not served here): the registry of the share and sign-in platforms.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {
	private static final HashMap<String, Platform> platforms = new HashMap<String, Platform>();

	/**
	 * Does nothing here; ShareSDK loads its app keys and platform settings in initSDK.
	 */
	public static void initSDK(Context context) {
	}

	public static Platform getPlatform(Context context, String name) {
		return getPlatform(name);
	}

	public static synchronized Platform getPlatform(String name) {
		Platform p = platforms.get(name);
		if (p == null) {
			if (SinaWeibo.NAME.equals(name)) {
				p = new SinaWeibo();
			} else if (Wechat.NAME.equals(name)) {
				p = new Wechat();
			} else if (WechatMoments.NAME.equals(name)) {
				p = new WechatMoments();
			} else if (QZone.NAME.equals(name)) {
				p = new QZone();
			} else {
				return null;
			}
			platforms.put(name, p);
		}
		return p;
	}
}
