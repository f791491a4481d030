/*
 * Base activity that keeps shared state in step with the screen's lifecycle. onCreate and onResume
 * register the screen with App as the current activity, and onCreate/onDestroy add it to and
 * remove it from CarCoreApplication's list. onResume and onPause send paired page start/end events
 * to MobclickAgent. The Back key and the title bar's left button both go to backKeyCallBack, which
 * subclasses override. At most one waiting dialog is held in mProgressDialog, and it is dismissed
 * on destroy.
 */
package com.belrolin.carcorelite.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.UiSettings;
import com.belrolin.carcorelite.R;
import com.belrolin.carcorelite.object.UserInfo;
import com.umeng.analytics.MobclickAgent;

/**
 * Base of the app's activities: registration with App and CarCoreApplication, Back handling,
 * the title bar (include_titlebar_item), the waiting dialog and toasts.
 */
public abstract class AppActivity extends Activity {
	protected boolean abortCheckVersion;
	/**
	 * The waiting dialog currently shown, or null when none is shown.
	 */
	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A child activity registers its parent, so App holds the top-level activity and uses it
		// for toasts and for starting screens.
		App.initAppContext(this.isChild() ? this.getParent() : this);
		super.onCreate(savedInstanceState);
		CarCoreApplication.getInstance().addActivity(this);
	}

	@Override
	protected void onResume() {
		// Registering again on resume makes the screen that comes back to the foreground App's
		// current activity again, for example after the screen above it finishes.
		App.initAppContext(this.isChild() ? this.getParent() : this);
		super.onResume();
		// Page events are keyed by the simple class name; the onPageEnd in onPause closes each
		// start.
		MobclickAgent.onPageStart(getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed before the activity dies, so it is not left attached to a
		// destroyed window.
		closeProgress();
		CarCoreApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		View left = findViewById(R.id.bar_iv_left);
		if (left != null) {
			left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					backKeyCallBack();
				}
			});
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes Back, so the platform's default finish does not run and
		// backKeyCallBack alone decides what happens.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backKeyCallBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** Back key and the title bar's left button; by default closes the screen. */
	protected void backKeyCallBack() {
		finish();
	}

	/**
	 * The bar helpers need the title-bar ids in the current layout; if an id is missing,
	 * findViewById returns null and the call throws NullPointerException.
	 */
	protected void setBarCenterText(String text) {
		((TextView) findViewById(R.id.bar_tv_title)).setText(text);
	}

	protected void setBarLeftOnClickListener(View.OnClickListener listener) {
		findViewById(R.id.bar_iv_left).setOnClickListener(listener);
	}

	/**
	 * Right-side text and icon exclude each other; whichever of setBarRightText or
	 * setBarRightDarwble runs last wins.
	 */
	protected void setBarRightText(String text) {
		findViewById(R.id.bar_ly_right).setVisibility(View.VISIBLE);
		findViewById(R.id.bar_iv_right).setVisibility(View.GONE);
		TextView right = (TextView) findViewById(R.id.bar_tv_right);
		right.setVisibility(View.VISIBLE);
		right.setText(text);
	}

	protected void setBarRightDarwble(int resId) {
		findViewById(R.id.bar_ly_right).setVisibility(View.VISIBLE);
		findViewById(R.id.bar_tv_right).setVisibility(View.GONE);
		ImageView right = (ImageView) findViewById(R.id.bar_iv_right);
		right.setVisibility(View.VISIBLE);
		right.setImageResource(resId);
	}

	/**
	 * All three right-side views get the same listener, so a tap anywhere in the right area acts
	 * the same way.
	 */
	protected void setBarRightOnClickListener(View.OnClickListener listener) {
		findViewById(R.id.bar_ly_right).setOnClickListener(listener);
		findViewById(R.id.bar_iv_right).setOnClickListener(listener);
		findViewById(R.id.bar_tv_right).setOnClickListener(listener);
	}

	protected void hideBarRight() {
		findViewById(R.id.bar_ly_right).setVisibility(View.GONE);
	}

	/** Compass on, the map's logo (child 1) and ZoomControls removed; as in BaseActivity. */
	protected void hideZoomView(MapView mapView) {
		BaiduMap mBaiduMap = mapView.getMap();
		UiSettings mUiSettings = mBaiduMap.getUiSettings();
		mUiSettings.setCompassEnabled(true);
		// Child 1 is removed only when there are at least two children. The loop then scans the
		// shifted indices and hides only the first ZoomControls it finds.
		if (mapView.getChildCount() > 1) {
			mapView.removeViewAt(1);
		}
		for (int i = 0; i < mapView.getChildCount(); i++) {
			View child = mapView.getChildAt(i);
			if (child instanceof ZoomControls) {
				child.setVisibility(View.GONE);
				break;
			}
		}
	}

	public void showWaitingProgress() {
		showWaitingProgress(null, getString(R.string.system_waiting));
	}

	public void showWaitingProgress(String msg) {
		showWaitingProgress(null, msg);
	}

	public void showWaitingProgress(String title, String msg) {
		// A dialog cannot be shown over a finishing activity, so the call is skipped. Closing any
		// earlier dialog first keeps at most one on screen. The dialog can be cancelled with Back
		// but not by touching outside it.
		if (isFinishing()) {
			return;
		}
		closeProgress();
		mProgressDialog = ProgressDialog.show(this, title, msg, true, true);
		mProgressDialog.setCanceledOnTouchOutside(false);
	}

	public void closeProgress() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	protected void toast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	protected void toastShort(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	protected void toastNetWorkError() {
		toastShort(getString(R.string.network_error));
	}

	protected void toastNetworkNotAvailable() {
		toastShort(getString(R.string.toast_network_of_error));
	}

	protected void toastServiceNotAvailable() {
		toastShort(getString(R.string.service_error));
	}

	protected UserInfo getUser_2() {
		// The user is re-read from SessionManager on each call and written to the shared static,
		// so CarCoreApplication.userInfo follows the latest session.
		CarCoreApplication.userInfo = SessionManager.getInstance(this).getUser(this);
		return CarCoreApplication.userInfo;
	}

	/** True for a demo (experience) user, who is then told to log in. */
	protected boolean checkExperience() {
		// Demo users are shown the login prompt; callers should stop when this returns true.
		if (getUser_2().isDemo()) {
			toastShort(getString(R.string.visitor_login));
			return true;
		}
		return false;
	}
}
