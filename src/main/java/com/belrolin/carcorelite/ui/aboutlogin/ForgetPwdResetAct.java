/*
 * Password-reset screen where the user enters a phone number, requests an SMS code and types a new
 * password twice. Checking the code checkbox validates the phone, starts a 60-second countdown
 * shown on the checkbox and requests the code. Pressing submit checks every field in a fixed order
 * and sends the reset request. On success all activities are closed and the login screen opens.
 * The timer field is shared by the countdown task and onDestroy, which cancels it.
 */
package com.belrolin.carcorelite.ui.aboutlogin;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belrolin.carcorelite.R;
import com.belrolin.carcorelite.app.App;
import com.belrolin.carcorelite.app.AppActivity;
import com.belrolin.carcorelite.app.Navigator;
import com.belrolin.carcorelite.networktools.HttpUtils;
import com.belrolin.carcorelite.networktools.NetworkRequest;
import com.belrolin.carcorelite.object.BaseResponse;
import com.belrolin.carcorelite.utils.LOG;
import com.belrolin.carcorelite.utils.StringTools;
import com.belrolin.carcorelite.utils.StringUtil;

import java.util.Timer;
import java.util.TimerTask;

public class ForgetPwdResetAct extends AppActivity implements View.OnClickListener {

	private Button btnComplete;
	private EditText etPhone, etCheckCode, etNewPwd, etQueryPwd;
	private CheckBox cbPhoneCode;
	private Timer timer;
	/**
	 * Seconds left in the code countdown. Each tick decrements it on the UI thread, and it is set
	 * back to 60 when it reaches 0.
	 */
	private int times = 60;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_forget_pwd_reset);
		setActionBar();
		initView();
	}

	private void initView() {
		btnComplete = (Button) findViewById(R.id.forget_btn_submit);
		btnComplete.setOnClickListener(this);
		
		etPhone = (EditText) findViewById(R.id.forget_et_phone);
		etCheckCode = (EditText) findViewById(R.id.forget_et_phoneCode);
		etNewPwd = (EditText) findViewById(R.id.forget_et_password);
		etQueryPwd = (EditText) findViewById(R.id.forget_et_confirmPassword);
		cbPhoneCode = (CheckBox) findViewById(R.id.forget_tv_getPhoneCode);
		
		// The checkbox serves as the get-code button, so checking it triggers the request.
		// getCheckCode unchecks it again on a bad phone number or when the countdown ends.
		cbPhoneCode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					//获取验证码
					getCheckCode();
				}
			}
		});
	}

	
	/**
	 * Stops at the first failing field, toasting and focusing that field, and calls resetFgPwd
	 * only when every check passes. Example: a 5-character password passes the emptiness check but
	 * fails the length < 6 check.
	 */
	private void checkValid(){
		
		String phone = etPhone.getText().toString().trim();
		if(TextUtils.isEmpty(phone)){
			toastShort(getString(R.string.null_phone_num));
			etPhone.requestFocus();
			
		}else if(!StringUtil.isMobile(phone)){
			toastShort(getString(R.string.tx_phone_hint));
			etPhone.requestFocus();
			cbPhoneCode.setChecked(false);
		}else if(TextUtils.isEmpty(etCheckCode.getText())){
			toastShort(getString(R.string.toast_no_check_code));
			etCheckCode.requestFocus();
		}else{
			String newPwd = etNewPwd.getText().toString();
			String queryPwd = etQueryPwd.getText().toString();
			if(StringTools.isEmpty(newPwd)){
				
				toastShort(getString(R.string.toast_no_pwd));
				
				etNewPwd.requestFocus();
				
			}else if(newPwd.length()<6){
				toastShort(getString(R.string.tx_pwd_hint));
				etNewPwd.requestFocus();
			}else if(!newPwd.equals(queryPwd)){
				toastShort(getString(R.string.toast_error_check_pwd));
				etQueryPwd.requestFocus();
				
			}else{
				resetFgPwd(phone,etCheckCode.getText().toString(), newPwd);
			}
		}
	}

	private void resetFgPwd(String phone, String code, String newpwd) {
		
			if (!HttpUtils.isNetworkAvailable(this)) {
				toastNetWorkError();
				
			} else {
				showWaitingProgress();
				NetworkRequest.resetPassword(phone, code, newpwd,
						new Response.Listener<String>() {
	
							@Override
							public void onResponse(String result) {
								closeProgress();
								BaseResponse info = new BaseResponse();
								info.parse(result);
								// On success all activities are closed through App before the
								// login screen opens. On failure the server's description is shown
								// and the form stays as it was.
								if(info.isSuccess()){
									toast(info.getRespDesc());
									App.finishAllActivity();
									Navigator.goToLoginAct();
									
								} else {
									toast(info.getRespDesc());
								}
							}
						}, new Response.ErrorListener() {
	
							@Override
							public void onErrorResponse(VolleyError error) {
								closeProgress();
								toast(getString(R.string.network_error));
								
							}
						});
			
		}
	}
	
	private void getCheckCode() {
		String phone = etPhone.getText().toString().trim();
		if(TextUtils.isEmpty(phone)){
			toastShort(getString(R.string.null_phone_num));
			etPhone.requestFocus();
			
		}else if(!StringUtil.isMobile(phone)){
			toastShort(getString(R.string.tx_phone_hint));
			etPhone.requestFocus();
			// Unchecking lets the checkbox be checked again, which is what triggers a new code
			// request.
			cbPhoneCode.setChecked(false);
		}else{
			// A new Timer is started for each request and ticks every 1000 ms from the start, so
			// the label shows 59 at once. Each tick moves onto the UI thread because it touches
			// times and the checkbox.
			timer = new Timer();
			final TimerTask task = new TimerTask() {
				
				@Override
				public void run() {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							--times;
							String text = getString(R.string.tx_reget_phone_code);
							cbPhoneCode.setText(text+"("+times+")");
							// After 60 ticks the timer is cancelled and times goes back to 60 for
							// the next request. The checkbox is then enabled, unchecked and given
							// its original label.
							if (times == 0) {
								if (timer != null) {
									timer.cancel();
								}
								times = 60;
								cbPhoneCode.setEnabled(true);
								cbPhoneCode.setChecked(false);
								cbPhoneCode.setText(R.string.tx_get_phone_code);
							}
						}
					});
				}
			};
			timer.schedule(task, 0, 1000);
			cbPhoneCode.setEnabled(false);
		
				// The countdown has already started before this check, so with no network it still
				// runs its full 60 seconds.
				if (!HttpUtils.isNetworkAvailable(this)) {
					closeProgress();
					toastNetWorkError();
				} else {
					
					// The success listener only shows the server's description. It does not stop
					// the countdown, even when the server reports a failure.
					NetworkRequest.userPhoneCode(phone, "forget", 
							new Response.Listener<String>() {
	
								@Override
								public void onResponse(String result) {
									LOG.d("forget result == "+result);
									BaseResponse response = new BaseResponse();
									response.parse(result);
									
									toast(response.getRespDesc());
									
									
								}
							}, new Response.ErrorListener() {
	
								@Override
								public void onErrorResponse(VolleyError error) {
									LOG.d("forget error == "+error);
									toast( getString(R.string.network_error));
									closeProgress();
								}
							});
			
			}
		}
	}
	
	//设置ActionBar
	private void setActionBar() {
		setBarCenterText(getString(R.string.forgot_pw));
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
		super.backKeyCallBack();
		finish();
	}
	
	public static Intent createIntent(){
		Intent i  = new Intent(App.getCurrentActivity(), ForgetPwdResetAct.class);
		return i;
	}

	/**
	 * Cancels the countdown so its task stops posting UI updates to this destroyed activity.
	 */
	@Override
	protected void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forget_btn_submit:
			checkValid();
			break;

		default:
			break;
		}
	}

}
