/*
 * Login screen offering a guest login, a link to the account-login screen, third-party sign-in
 * through ShareSDK for QZone, SinaWeibo and Wechat, and web pages for the user agreement and
 * device purchase. ShareSDK listener callbacks forward authorization results as Messages to a
 * Handler. The Handler's handleMessage reads the platform's stored user data and calls
 * loginInByThird. When the server reports success, both login paths register the push client ID,
 * store the user through handlerCache, finish this screen and open the main activity.
 */
package com.belrolin.carcorelite.ui.aboutlogin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talvotra.android.utils.restful.HttpAssistant;
import com.igexin.sdk.PushManager;
import com.belrolin.carcorelite.R;
import com.belrolin.carcorelite.app.App;
import com.belrolin.carcorelite.app.Navigator;
import com.belrolin.carcorelite.getui.GetuiManager;
import com.belrolin.carcorelite.networktools.HttpUtils;
import com.belrolin.carcorelite.networktools.NetworkRequest;
import com.belrolin.carcorelite.object.DeviceBuy;
import com.belrolin.carcorelite.object.UserInfo;
import com.belrolin.carcorelite.tencent.AppConstant;
import com.belrolin.carcorelite.utils.JsonParser;
import com.belrolin.carcorelite.utils.LOG;
import com.tencent.tauth.Tencent;

import java.util.HashMap;

public class LoginAct extends AbsLoginAct implements View.OnClickListener, Handler.Callback,
		PlatformActionListener {
	/**
	 * Created in initView with this activity as its Callback. The platform listener methods post
	 * to it, so their handling happens in handleMessage.
	 */
	private Handler handler;
	private static final int MSG_SMSSDK_CALLBACK = 1;
	private static final int MSG_AUTH_CANCEL = 2;
	private static final int MSG_AUTH_ERROR = 3;
	private static final int MSG_AUTH_COMPLETE = 4;
	private ImageView qqImg;
	/**
	 * Public static, and reassigned on every initView call.
	 */
	public static Tencent mTencent;
	private OnLoginListener signupListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// An exception from any setup step is caught and only printed, so views wired after the
		// failing step have no click listeners.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.act_login);
			// NetworkRequest and ShareSDK are initialized before initView, so the click handlers
			// can rely on them.
			NetworkRequest.init(this);
			initSDK(this);
			initView();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 返回键处理
	@Override
	protected void backKeyCallBack() {
		finish();
	}

	// 初始化控件
	private void initView() {

		handler = new Handler(this);
		findViewById(R.id.login_ly_tourists).setOnClickListener(this);
		// 用户登录
		findViewById(R.id.login_user).setOnClickListener(this);
		// QQ登录
		qqImg = (ImageView) findViewById(R.id.login_tv_qq);
		qqImg.setOnClickListener(this);
		mTencent = Tencent.createInstance(AppConstant.APP_ID, LoginAct.this);
		// 新浪微博登录
		findViewById(R.id.login_tv_weibo).setOnClickListener(this);
		// 微信登陆
		findViewById(R.id.login_tv_weixin).setOnClickListener(this);
		// 查看用户协议
		findViewById(R.id.user_agreement).setOnClickListener(this);
		// 购买设备
		findViewById(R.id.buy_device).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_agreement:
			// The path argument selects which URL the server returns, and the title is passed on
			// to the web view screen.
			getDeviceBuyUrl("termsofservice/url?", "carcore用户协议");
			break;
		case R.id.login_tv_weixin:
			Platform weixin = ShareSDK.getPlatform(Wechat.NAME);
			authorize(weixin);
			break;
		case R.id.login_tv_qq:
			Platform qzone = ShareSDK.getPlatform(QZone.NAME);
			authorize(qzone);
			break;
		case R.id.login_tv_weibo:
			Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
			authorize(sina);
			break;
		case R.id.login_user:
			Intent intent = new Intent(LoginAct.this, LoginActUser.class);
			startActivity(intent);
			break;
		case R.id.login_ly_tourists:
			login();
			break;
		case R.id.buy_device:
			getDeviceBuyUrl("purchase/url?", "购买设备");
			break;
		default:
			break;
		}
	}

	/**
	 * 获取网页地址（购买设备、用户协议）并打开
	 */
	private void getDeviceBuyUrl(String path, final String title) {
		// The progress dialog is shown first and closed at once when there is no network, so that
		// case shows no message.
		showWaitingProgress();
		if (!HttpUtils.isNetworkAvailable(this)) {
			closeProgress();
		} else {
			// getUser_2 must return a user here, because its user ID is read before the request is
			// sent.
			NetworkRequest.getSettingBuyUrl(getUser_2().getUserId(), path,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String result) {
							LOG.e("onscuess:*** " + "result---" + result);
							closeProgress();
							// The page URL is the config value inside the parsed response, and the
							// web view opens with the caller's title.
							DeviceBuy deviceBuy = JsonParser
									.deserializeByJson(result, DeviceBuy.class);
							String url = deviceBuy.getDeviceByMsg()
									.getConfigValue();
							LOG.e("onscuess:*** "
									+ deviceBuy.getDeviceByMsg().toString());
							Navigator.goToWebviewActivity(url, title,
									LoginAct.this);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							closeProgress();
							LOG.d("error_B = " + error);
							toast(error.toString());
						}
					});

		}
	}

	public void setOnLoginListener(OnLoginListener signupListener) {
		this.signupListener = signupListener;
	}

	// 分享sdk 初始化
	private void initSDK(Context context) {
		ShareSDK.initSDK(context);
	}

	/**
	 * Enables SSO, and showUser(null) asks for the current user's info. The result comes back
	 * through onComplete, onError or onCancel with ACTION_USER_INFOR.
	 */
	private void authorize(Platform plat) {
		if (plat != null) {
			plat.setPlatformActionListener(this);
			plat.SSOSetting(true);
			plat.showUser(null);
		}
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		LOG.e("-----------------" + action + "__" + Platform.ACTION_USER_INFOR);
		// Only user-info results are forwarded. The platform name and the result map are packed
		// into msg.obj as a two-element array, which handleMessage reads back.
		if (action == Platform.ACTION_USER_INFOR) {
			Message msg = new Message();
			msg.what = MSG_AUTH_COMPLETE;
			msg.obj = new Object[] { platform.getName(), res };
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		// The stack trace is printed for every action, but only user-info failures reach the user
		// as a toast.
		if (action == Platform.ACTION_USER_INFOR) {
			handler.sendEmptyMessage(MSG_AUTH_ERROR);
		}
		t.printStackTrace();
	}

	@Override
	public void onCancel(Platform platform, int action) {
		if (action == Platform.ACTION_USER_INFOR) {
			handler.sendEmptyMessage(MSG_AUTH_CANCEL);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {

		case MSG_AUTH_CANCEL: {
			Toast.makeText(this, "取消授权", Toast.LENGTH_SHORT).show();
		}
			break;
		case MSG_AUTH_ERROR: {
			Toast.makeText(this, "授权失败", Toast.LENGTH_SHORT).show();
		}
			break;
		// The platform name picks the type code sent to the server: QZone gives qq, SinaWeibo
		// gives wb, and any other name is treated as Wechat with wx. The ID, name and icon are
		// read from the platform's stored db, not from the res map.
		case MSG_AUTH_COMPLETE: {
			Toast.makeText(this, "授权成功", Toast.LENGTH_SHORT).show();
			Object[] objs = (Object[]) msg.obj;
			String platform = (String) objs[0];
			if (platform.equals(QZone.NAME)) {
				Platform qq = ShareSDK.getPlatform(LoginAct.this, QZone.NAME); 
				loginInByThird(qq.getDb().getUserId(), qq.getDb()
						.getUserName(), qq.getDb().getUserIcon(), "qq");
			} else if (platform.equals(SinaWeibo.NAME)) {
				Platform weibo = ShareSDK.getPlatform(LoginAct.this,
						SinaWeibo.NAME);
				loginInByThird(weibo.getDb().getUserId(), weibo.getDb()
						.getUserName(), weibo.getDb().getUserIcon(), "wb");
			} else {
				Platform weixin = ShareSDK.getPlatform(LoginAct.this,
						Wechat.NAME);
				loginInByThird(weixin.getDb().getUserId(), weixin.getDb()
						.getUserName(), weixin.getDb().getUserIcon(), "wx");
			}

		}
			break;
		}
		// Returning false reports the message as not handled, so the Handler's own handleMessage
		// also runs.
		return false;
	}

	private void loginInByThird(String userId, final String nickName,
			final String logoUrl, final String type) {

		System.out.println("------------loginInByThird userId" + userId
				+ " nickName=" + nickName + " logoUrl=" + logoUrl + " type="
				+ type);
		if (!HttpAssistant.isNetworkAvailable(this)) {
			toastNetworkNotAvailable();
		} else {
			showWaitingProgress("登录中");
			NetworkRequest.loginThirdParty(userId, nickName, logoUrl, type, new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							LOG.e("登录成功：" + response);
							closeProgress();
							UserInfo info = new UserInfo(response);
							if (info.isSuccess()) {
								toast(info.getRespDesc());
								// On success the push client ID is bound to the returned user ID.
								// The platform's logoUrl is set on the info before handlerCache
								// stores it in the session.
								String cid = PushManager.getInstance().getClientid(LoginAct.this);
								new GetuiManager(LoginAct.this).updataGeTuiClientID(info.getUserId(), cid);
								info.setLogoUrl(logoUrl);
								handlerCache(info);
								// In this class backKeyCallBack only finishes the screen, which
								// happens before the main activity opens.
								backKeyCallBack();
								Navigator.goToMainActivity();
							} else {
								toast(info.getRespDesc());
							}
						}
					}, new Response.ErrorListener() {
						// Errors only close the progress dialog and print to standard output, and
						// no toast is shown.
						@Override
						public void onErrorResponse(VolleyError error) {
							closeProgress();
							System.out
									.println("------------loginInByThird error == "
											+ error);
						}
					});

		}
	}

	// 登录
	private void login() {
		// Guest login uses the fixed account set here and follows the same success path as
		// loginInByThird, except that no logo URL is set.
		String phone = "00001111";
		String pw = "123456";
		showWaitingProgress();

		if (!HttpUtils.isNetworkAvailable(this)) {
			closeProgress();
		} else {
			NetworkRequest.userLogin(phone, pw, new Response.Listener<String>() {

				@Override
				public void onResponse(String result) {
					Log.e("登录：", result);
					closeProgress();
					UserInfo info = new UserInfo(result);
					if (info.isSuccess()) {
						String cid = PushManager.getInstance().getClientid(LoginAct.this);
						new GetuiManager(LoginAct.this).updataGeTuiClientID(info.getUserId(), cid);
						handlerCache(info);
						backKeyCallBack();
						Navigator.goToMainActivity();
					} else {
						toast(info.getRespDesc());
						LOG.d("error_B = " + info.getRespDesc());
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					closeProgress();
					LOG.d("userLogin error = " + error);
					toast(getString(R.string.network_error));
				}
			});

		}
	}

	/**
	 * Builds the intent from App's current activity, so an activity must be current when this is
	 * called.
	 */
	public static Intent createIntent() {
		Intent i = new Intent(App.getCurrentActivity(), LoginAct.class);
		return i;
	}

}
