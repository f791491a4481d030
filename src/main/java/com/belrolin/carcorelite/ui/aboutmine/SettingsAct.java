/*
 * Settings screen whose five rows share one click handler that dispatches on view id. Share opens
 * the ShareSDK panel, feedback shows a dialog, and about opens AboutAppAct. The question and buy
 * rows both go through getDeviceBuyUrl with a different path and page title. getDeviceBuyUrl asks
 * the server for a URL for the current user and opens it in a web view.
 */
package com.belrolin.carcorelite.ui.aboutmine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belrolin.carcorelite.R;
import com.belrolin.carcorelite.app.App;
import com.belrolin.carcorelite.app.AppActivity;
import com.belrolin.carcorelite.app.MainFragmentAct;
import com.belrolin.carcorelite.app.Navigator;
import com.belrolin.carcorelite.app.SessionManager;
import com.belrolin.carcorelite.networktools.HttpUtils;
import com.belrolin.carcorelite.networktools.NetworkRequest;
import com.belrolin.carcorelite.object.DeviceBuy;
import com.belrolin.carcorelite.ui.dialog.CustomDialog;
import com.belrolin.carcorelite.ui.dialog.FeedbackDialog;
import com.belrolin.carcorelite.ui.view.utils.DialogButtonListen;
import com.belrolin.carcorelite.utils.JsonParser;
import com.belrolin.carcorelite.utils.LOG;

/**
 * 设置
 *
 */
public class SettingsAct extends AppActivity implements View.OnClickListener{

	private LinearLayout llShareCarcore, llQuestion, llFeedback,
	llAbout, llBuy;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Any exception during setup is only printed, and the activity stays open.
		try {

			super.onCreate(savedInstanceState);
			setContentView(R.layout.act_mine_settings);
			initActionBar();
			initView();
		} catch (Exception e) {
            e.printStackTrace();
		}
	}
	
	private void initView(){

		llShareCarcore = (LinearLayout) findViewById(R.id.settings_share_carcore);
		llQuestion = (LinearLayout) findViewById(R.id.settings_question);
		llFeedback = (LinearLayout) findViewById(R.id.settings_feedback);
		llAbout = (LinearLayout) findViewById(R.id.settings_about_app);

		llBuy = (LinearLayout) findViewById(R.id.settings_buy);


		llShareCarcore.setOnClickListener(this);
		llQuestion.setOnClickListener(this);
		llFeedback.setOnClickListener(this);
		llAbout.setOnClickListener(this);
		llBuy.setOnClickListener(this);

	}
	
	/**初始化ActionBar
	 */
	private void initActionBar() {
		setBarCenterText(getString(R.string.settings_titlebar_title_set));
		setBarLeftOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				backKeyCallBack();
			}
		});
		
		hideBarRight();
	}
	
	@Override
	protected void backKeyCallBack() {
		// Runs the base back handling before finishing.
		super.backKeyCallBack();
		finish();
	}
	
	public static Intent createIntent(){
		Intent it = new Intent(App.getCurrentActivity(),SettingsAct.class);
		return it;
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.settings_share_carcore://分享CarCore
				showShare();
				break;
			case R.id.settings_question:
				// The path fragment selects which configured URL the server returns; the title
				// becomes the web view's heading.
				getDeviceBuyUrl("qa/url?","常见问题");
	 			break;
			case R.id.settings_feedback:
				showFeedbackDialog();
				break;
			case R.id.settings_about_app:
				gotoAbout();
				break;

			case R.id.settings_buy:
				getDeviceBuyUrl("purchase/url?","购买设备");
				break;
		}
	}


	/**
	 * The request uses the current user's id, so getUser_2 must return a logged-in user.
	 */
	private void getDeviceBuyUrl( String iUrl, final String title) {
		showWaitingProgress();
		// When offline it closes the progress and returns without any message, unlike the error
		// callback.
		if(!HttpUtils.isNetworkAvailable(this)){
			closeProgress();
			return;
		}
		NetworkRequest.getSettingBuyUrl(getUser_2().getUserId(), iUrl, new Response.Listener<String>() {

			@Override
			public void onResponse(String result) {

				LOG.e("onscuess:*** result---" + result + "");
				closeProgress();
				DeviceBuy deviceBuy = JsonParser.deserializeByJson(result, DeviceBuy.class);
				// A reply that does not parse to DeviceBuy, or lacks its message part, is reported
				// as a network error.
				if (deviceBuy == null || deviceBuy.getDeviceByMsg() == null) {
					toast(getString(R.string.network_error));
					return;
				}
				// configValue holds the URL handed to the web view.
				String url = deviceBuy.getDeviceByMsg().getConfigValue();
				LOG.e("onscuess:*** " + deviceBuy.getDeviceByMsg().toString()+"");

				Navigator.goToWebviewActivity(url,title, SettingsAct.this);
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
	
	private void showShare() {
		 // ShareSDK is initialised again on each share before the panel is built.
		 ShareSDK.initSDK(this);
		 OnekeyShare oks = new OnekeyShare();
		 // 标题
		 oks.setTitle("CarCore Air-行车必备神器");
		 // 标题链接
		 oks.setTitleUrl("http://share.example/fenxiang.html");
		 // 分享文本
		 oks.setText("路况推送、车况体检、路程记录、行车交友。CarCore Air开启智能“芯”时代 。  http://share.example");
		 // 分享网络图片
		 oks.setImageUrl("http://203.0.113.10/imageserver/logo/carcore_air_logo_large.png");
		 // 分享链接
		 oks.setUrl("http://share.example/fenxiang.html");
		// 启动分享GUI
		 oks.setSilent(false);
		 oks.show(this);
	}
	
	private void showFeedbackDialog() {
		// The dialog is given the exitApp_content string as its text.
		FeedbackDialog d = new FeedbackDialog(this, getResources().getString(R.string.exitApp_content));
		d.show();

	}
	
	private void gotoAbout(){
		Intent intent = new Intent(this, AboutAppAct.class);
		startActivity(intent);
	}
	
	/**
	 * On confirm it stops the OBD server, clears the saved session, finishes every activity, then
	 * opens login; cancel does nothing.
	 */
	private void signOut(){
		CustomDialog d = new CustomDialog(this, "确定要退出吗？");
		d.show();
		d.setOnDialogButtonListener(new DialogButtonListen() {
			@Override
			public void onClick(View v) {
				MainFragmentAct.mBluToothManager.stopObdServer();
				SessionManager.getInstance(getApplicationContext()).clear(getApplicationContext());
				App.finishAllActivity();
				Navigator.goToLoginAct();
			}
			
			@Override
			public void onCancel(View v) {
				
			}
		});

	}

}
