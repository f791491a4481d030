/*
 * Lets the signed-in user change their password. The button runs checkValid, which checks the
 * three inputs in order and stops at the first problem with a toast and focus on that field. Only
 * then does it send the old and new password for the current user id. On success it shows the
 * server message and closes the screen.
 */
package com.belrolin.carcorelite.ui.aboutmine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belrolin.carcorelite.R;
import com.belrolin.carcorelite.app.App;
import com.belrolin.carcorelite.app.AppActivity;
import com.belrolin.carcorelite.networktools.HttpUtils;
import com.belrolin.carcorelite.networktools.NetworkRequest;
import com.belrolin.carcorelite.object.BaseResponse;

public class PasswordChangeAct extends AppActivity {
	private EditText etOldPwd;
	private EditText etNewPwd;
	private EditText etSurePwd;
	private Button okBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_mine_pwd_changer);
		initActionBar();
		initView();
	}

	private void initView() {
		etOldPwd = (EditText) findViewById(R.id.etOldpwd);
		etNewPwd = (EditText) findViewById(R.id.etNewPwd);
		etSurePwd = (EditText) findViewById(R.id.etSurePwd);
		okBtn = (Button) findViewById(R.id.btnmineSignOut);
		okBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				checkValid();
			}
		});
	}

	/**
	 * Returns true when the input fails, after showing the toast and focusing the field; for
	 * example "abc12" has five characters and fails.
	 */
	private boolean pwdIsEmptyOrTooShort(String pwd, EditText etPwd) {
		boolean result = true;
		if (TextUtils.isEmpty(pwd)) {
			toastShort("密码不能为空");
			etPwd.requestFocus();
		} else if (pwd.length() < 6) {
			toastShort("密码至少六位");
			etPwd.requestFocus();
		} else {
			result = false;
		}
		return result;
	}

	private void checkValid() {
		String oldPwd = etOldPwd.getText().toString();
		String newPwd = etNewPwd.getText().toString();
		String surePwd = etSurePwd.getText().toString();
		if (pwdIsEmptyOrTooShort(oldPwd, etOldPwd))
			return;
		if (pwdIsEmptyOrTooShort(newPwd, etNewPwd))
			return;
		if (pwdIsEmptyOrTooShort(surePwd, etSurePwd))
			return;
		// A mismatch between the new and confirmed password is reported before the same-as-old
		// check.
		if (!newPwd.equals(surePwd)) {
			toastShort("新密码不一致");
			etNewPwd.requestFocus();
		} else {
			if (oldPwd.equals(newPwd)) {
				toastShort("新密码与旧密码一样");
				etOldPwd.requestFocus();

				return;
			}
			// The network is checked only after the input rules, so the validation messages still
			// appear offline.
			if(!HttpUtils.isNetworkAvailable(this)){
				closeProgress();
				toastNetWorkError();
				return;
			}
			showWaitingProgress();
			NetworkRequest.changePassword(getUser_2().getUserId(), oldPwd, newPwd, new Response.Listener<String>() {
				@Override
				public void onResponse(String result) {
					closeProgress();
					BaseResponse info=new BaseResponse();
					info.parse(result);
					if(info.isSuccess()){
						toastShort(info.getRespDesc());
						backKeyCallBack();
					}else{
						toastShort(info.getRespDesc());
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					closeProgress();
					// Shows the Volley error's own text.
					toast(error.toString());
				}
			});
		}

	}

	private void initActionBar() {
		setBarCenterText("修改密码");
		setBarLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				backKeyCallBack();
			}
		});
		hideBarRight();
	}

	@Override
	protected void backKeyCallBack() {
		finish();
	}

	public static Intent createIntent() {
		Intent intent = new Intent(App.getCurrentActivity(), PasswordChangeAct.class);
		return intent;
	}

}
