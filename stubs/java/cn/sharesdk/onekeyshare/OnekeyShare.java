// Stand-in for ShareSDK OnekeyShare (not served here): a platform chooser that shares the content it is given.
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class OnekeyShare {
	private static final String[] PLATFORMS = { Wechat.NAME, WechatMoments.NAME, SinaWeibo.NAME, QZone.NAME };

	private final Platform.ShareParams params = new Platform.ShareParams();

	public void setTitle(String title) {
		params.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		params.titleUrl = titleUrl;
	}

	public void setText(String text) {
		params.text = text;
	}

	public void setImageUrl(String imageUrl) {
		params.imageUrl = imageUrl;
	}

	public void setImagePath(String imagePath) {
		params.imagePath = imagePath;
	}

	public void setUrl(String url) {
		params.url = url;
	}

	/**
	 * The flag is ignored here; ShareSDK's OnekeyShare uses it to share at once without showing
	 * its edit page.
	 */
	public void setSilent(boolean silent) {
	}

	public void disableSSOWhenAuthorize() {
	}

	public void show(Context context) {
		new AlertDialog.Builder(context).setTitle(params.title)
				.setItems(PLATFORMS, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						ShareSDK.getPlatform(context, PLATFORMS[which]).share(params);
					}
				}).show();
	}
}
