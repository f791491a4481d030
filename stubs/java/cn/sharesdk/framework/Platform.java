// Stand-in for ShareSDK (not served here): a share and sign-in platform; accounts come from stubs/sharesdk.properties.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Properties;
import java.util.UUID;

public class Platform {
	public static final int ACTION_SHARE = 9;
	public static final int ACTION_USER_INFOR = 8;

	private final String name;
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	protected Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	public boolean isValid() {
		return db.isValid();
	}

	public void removeAccount() {
		db.set(null, null, null, null);
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/**
	 * This stub ignores the flag; in ShareSDK, SSOSetting(true) turns off sign-in through the
	 * installed client app.
	 */
	public void SSOSetting(boolean disabled) {
	}

	/**
	 * Account data comes from properties here, not from the platform's servers as in ShareSDK.
	 */
	public void showUser(String account) {
		if (!db.isValid()) {
			String id = account(name + ".userId");
			if (id == null) {
				error(ACTION_USER_INFOR, new Throwable("no " + name + " account set on this machine"));
				return;
			}
			db.set(id, account(name + ".userName"), account(name + ".userIcon"), UUID.randomUUID().toString());
		}
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("id", db.getUserId());
		res.put("nickname", db.getUserName());
		res.put("icon", db.getUserIcon());
		complete(ACTION_USER_INFOR, res);
	}

	/**
	 * Nothing is sent; success is reported at once, whereas ShareSDK posts the content to the
	 * platform.
	 */
	public void share(ShareParams sp) {
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("title", sp.title);
		res.put("text", sp.text);
		res.put("url", sp.url);
		res.put("imageUrl", sp.imageUrl);
		res.put("imagePath", sp.imagePath);
		complete(ACTION_SHARE, res);
	}

	private void complete(final int action, final HashMap<String, Object> res) {
		final PlatformActionListener l = listener;
		if (l == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				l.onComplete(Platform.this, action, res);
			}
		});
	}

	private void error(final int action, final Throwable t) {
		final PlatformActionListener l = listener;
		if (l == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				l.onError(Platform.this, action, t);
			}
		});
	}

	private static String account(String key) {
		String v = System.getProperty("sharesdk." + key);
		if (v != null) {
			return v;
		}
		File f = new File(System.getProperty("carcore.stubs.dir", "stubs"), "sharesdk.properties");
		Properties p = new Properties();
		try {
			InputStream in = new FileInputStream(f);
			try {
				p.load(new InputStreamReader(in, "UTF-8"));
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
		return p.getProperty(key);
	}

	public static class ShareParams {
		public String title;
		public String titleUrl;
		public String text;
		public String url;
		public String imageUrl;
		public String imagePath;
		public int shareType;
	}
}
