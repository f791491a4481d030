/*
 * Shows the app's about screen: the installed version name, a link that opens a fixed site in the
 * in-app web view, and a user-agreement entry whose address must first be fetched from the server.
 * onCreate sets up the action bar and then the views. A tap on the agreement runs getDeviceBuyUrl,
 * whose callbacks close the waiting dialog before doing anything else. The web view opens only
 * when the reply carries a config value.
 */
package com.belrolin.carcorelite.ui.aboutmine;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.belrolin.carcorelite.R;
import com.belrolin.carcorelite.app.AppActivity;
import com.belrolin.carcorelite.app.Navigator;
import com.belrolin.carcorelite.networktools.HttpUtils;
import com.belrolin.carcorelite.networktools.NetworkRequest;
import com.belrolin.carcorelite.object.DeviceBuy;
import com.belrolin.carcorelite.utils.JsonParser;
import com.belrolin.carcorelite.utils.LOG;

public class AboutAppAct extends AppActivity implements OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_about_app);
		initActionBar();
		initView();
	}

	private void initView() {
		TextView tvAppVersion = (TextView) findViewById(R.id.app_version);
		getVersionCode(tvAppVersion);
		findViewById(R.id.tv_belrolin_url).setOnClickListener(this);
		findViewById(R.id.user_agreement).setOnClickListener(this);
	}

	/**
	 * Despite its name, this shows versionName, not versionCode, with a "V" prefix, so a
	 * versionName of 1.2 displays as V1.2. If the package lookup fails, the text keeps its layout
	 * value.
	 */
	private void getVersionCode(TextView tvAppVersion) {
		PackageManager manager = this.getPackageManager();
		try {
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			tvAppVersion.setText("V" + info.versionName);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	private void initActionBar() {
		setBarCenterText("关于CarCore-Air");
		setBarLeftOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				backKeyCallBack();
			}
		});
		hideBarRight();
	}
	@Override
	protected void backKeyCallBack() {
		super.backKeyCallBack();
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_belrolin_url:
			Navigator.goToWebviewActivity("http://www.vendor.example/","示例科技",this);
			break;
		case R.id.user_agreement:
			getDeviceBuyUrl("termsofservice/url?","carcore用户协议");
			break;

		default:
			break;
		}
	}
	/**
	 * iUrl is a path fragment passed to the request along with the user id, and title becomes the
	 * web view's title. With no network the waiting dialog is closed and nothing is shown to the
	 * user.
	 */
	private void getDeviceBuyUrl(String iUrl, final String title){
		showWaitingProgress();
		if (HttpUtils.isNetworkAvailable(this) == false) {
           closeProgress();
		} else {
			NetworkRequest.getSettingBuyUrl(getUser_2().getUserId(), iUrl,
					new Listener<String>() {
						@Override
						public void onResponse(String result) {
							LOG.e("onscuess:*** result---" + result);
							closeProgress();
							DeviceBuy deviceBuy = JsonParser.deserializeByJson(result,DeviceBuy.class);
							// A reply that does not parse, or that lacks the message object, ends
							// here with a toast and no web view.
							if (deviceBuy == null || deviceBuy.getDeviceByMsg() == null) {
								toast(getString(R.string.network_error));
								return;
							}
							String url = deviceBuy.getDeviceByMsg().getConfigValue();
							Navigator.goToWebviewActivity(url,title,AboutAppAct.this);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							closeProgress();
							LOG.d("error_B = " + error);
							toast(getString(R.string.network_error));
						}
					});
		}
	}
}
