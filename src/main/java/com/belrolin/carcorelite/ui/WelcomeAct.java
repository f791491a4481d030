package com.belrolin.carcorelite.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import com.igexin.sdk.PushManager;
import com.belrolin.carcorelite.R;
import com.belrolin.carcorelite.app.AppActivity;
import com.belrolin.carcorelite.app.Const;
import com.belrolin.carcorelite.app.Navigator;
import com.belrolin.carcorelite.app.SessionManager;
import com.belrolin.carcorelite.utils.StringUtil;

public class WelcomeAct extends AppActivity {
	private Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		System.out.println("----------WelcomeAct-----------");
		setContentView(R.layout.act_welcome);
		NewThread newThread = new NewThread();
		newThread.start();
		abortCheckVersion = true;
		goActivity();
	}

	private void goActivity() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				goStart();
			}
		}, 2500);
	}

	private void goStart() {
		SharedPreferences shareCarInfo = getSharedPreferences(Const.SHARE_CAR_INFO, MODE_PRIVATE);
		boolean isFistInstall = shareCarInfo.getBoolean("is_first_install", true);
		if (isFistInstall) {
			isFistInstall = false;
			SharedPreferences.Editor edit = shareCarInfo.edit();
			edit.putBoolean("is_first_install", isFistInstall);
			edit.commit();
			startActivity(new Intent(WelcomeAct.this, GuidePageActivity.class));
		} else {
			String userId = SessionManager.getInstance(getApplicationContext()).getUser(getApplicationContext()).getUserId();
			if (StringUtil.isEmpty(userId) || SessionManager.getInstance(getApplicationContext()).getUser(getApplicationContext()).isDemo()) {
				Navigator.goToLoginAct();
			} else {
				Navigator.goToHomeAct();
			}
		}
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}


	class NewThread extends Thread{
		@Override
		public void run() {
			super.run();
			//以下代码，初始化个推推送功能
			PushManager.getInstance().initialize(getApplicationContext());
		}
	}
}
