/*
 * Logs a user in with phone number and password. login validates in a fixed order, phone then
 * password then network, and stops at the first failure with a toast; for an empty field it also
 * moves focus to that field. On a successful server response it sends the push client id for the
 * user, hands the parsed UserInfo to the parent's handlerCache, closes every open activity and
 * opens the main screen. Otherwise the server's description is shown.
 */
package com.belrolin.carcorelite.ui.aboutlogin;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.igexin.sdk.PushManager;
import com.belrolin.carcorelite.R;
import com.belrolin.carcorelite.app.App;
import com.belrolin.carcorelite.app.Navigator;
import com.belrolin.carcorelite.getui.GetuiManager;
import com.belrolin.carcorelite.networktools.HttpUtils;
import com.belrolin.carcorelite.networktools.NetworkRequest;
import com.belrolin.carcorelite.object.UserInfo;
import com.belrolin.carcorelite.utils.LOG;

/**
 * 手机号+密码登录
 */
public class LoginActUser extends AbsLoginAct implements View.OnClickListener {
	private EditText etPhone;
	private EditText etPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_login_user);
		initActionBar();
		initView();
	}

	private void initActionBar() {
		setBarCenterText("用户登录");
		setBarLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backKeyCallBack();
			}
		});
		hideBarRight();
	}

	private void initView() {
		etPhone = (EditText) findViewById(R.id.login_et_phone);
		etPassword = (EditText) findViewById(R.id.login_et_password);
		findViewById(R.id.login_ly_login).setOnClickListener(this);
		findViewById(R.id.login_tv_forget).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_ly_login:
			login();
			break;
		case R.id.login_tv_forget:
			Navigator.goToForgetPwdResetAct();
			break;
		default:
			break;
		}
	}

	@Override
	protected void backKeyCallBack() {
		finish();
	}

	// 登录
	private void login() {
		// Only the phone is trimmed; the password is sent exactly as typed, so surrounding spaces
		// are part of it.
		String phone = etPhone.getText().toString().trim();
		String pwd = etPassword.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			toastShort(getString(R.string.null_phone_num));
			etPhone.requestFocus();
			return;
		}
		if (TextUtils.isEmpty(pwd)) {
			toastShort(getString(R.string.toast_no_pwd));
			etPassword.requestFocus();
			return;
		}
		if (!HttpUtils.isNetworkAvailable(this)) {
			toastNetworkNotAvailable();
			return;
		}
		// The progress dialog is closed in both the response callback and the error callback.
		showWaitingProgress("登录中");
		NetworkRequest.userLogin(phone, pwd, new Response.Listener<String>() {

			@Override
			public void onResponse(String result) {
				LOG.e("登录：" + result);
				closeProgress();
				UserInfo info = new UserInfo(result);
				if (info.isSuccess()) {
					// The push client id is sent together with the user id before the login result
					// is cached.
					String cid = PushManager.getInstance().getClientid(LoginActUser.this);
					new GetuiManager(LoginActUser.this).updataGeTuiClientID(info.getUserId(), cid);
					handlerCache(info);
					// Clears every open activity, this one included, before opening the main
					// screen.
					App.finishAllActivity();
					Navigator.goToMainActivity();
				} else {
					toast(info.getRespDesc());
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
