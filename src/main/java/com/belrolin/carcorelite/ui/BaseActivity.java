/*
 * Base screen for subclasses. onCreate inflates a shared layout with a title bar and an empty
 * content container, then binds the bar's left image, title, right image and right text to this
 * activity as their click listener. Subclasses put their own views into the container through
 * setBaseContentView. They react to bar taps by overriding the doLeftAction, doRightImgAction and
 * doRightTextAction hooks, which onClick dispatches by view id. Resume and pause are reported to
 * the Umeng analytics agent, and one LoadingDialog field is shared by showProgress and
 * closeProgress.
 */
package com.belrolin.carcorelite.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.UiSettings;
import com.belrolin.carcorelite.R;
import com.belrolin.carcorelite.app.App;
import com.belrolin.carcorelite.app.CarCoreApplication;
import com.belrolin.carcorelite.app.SessionManager;
import com.belrolin.carcorelite.object.UserInfo;
import com.belrolin.carcorelite.ui.widget.LoadingDialog;
import com.belrolin.carcorelite.utils.StringTools;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends Activity implements View.OnClickListener {
	protected ImageView mLeftImg;
	protected TextView mTitleText;
	protected ImageView mRightImg;
	protected TextView mRightText;
	private LinearLayout mRightLayout;

	protected LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The app context is set before super.onCreate; for a child activity embedded in a parent,
		// the hosting parent is stored instead.
		App.initAppContext(this.isChild() ? this.getParent() : this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_activity);
		// init must follow setContentView, because it looks up the title bar views inside
		// base_activity; called earlier, those lookups would find nothing.
		init();

	}

	@Override
	protected void onResume() {
		// Set again on each resume so the shared context follows whichever activity comes back to
		// the front.
		App.initAppContext(this.isChild() ? this.getParent() : this);
		super.onResume();
		// Umeng session tracking needs onResume and onPause paired on the same activity.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void init() {
		mLeftImg = (ImageView) findViewById(R.id.bar_iv_left);
		mTitleText = (TextView) findViewById(R.id.bar_tv_title);
		mRightImg = (ImageView) findViewById(R.id.bar_iv_right);
		mRightText = (TextView) findViewById(R.id.bar_tv_right);
		mLeftImg.setOnClickListener(this);
		mRightImg.setOnClickListener(this);
		mRightText.setOnClickListener(this);
		mRightLayout = (LinearLayout) findViewById(R.id.bar_ly_right);
		findViewById(R.id.title_layout).setBackgroundResource(
				R.drawable.home_title_bg);
	}

	@Override
	public void setTitle(int resId) {
		mTitleText.setText(resId);
	}

	/**
	 * Titles that StringTools.isEmpty rejects are ignored, leaving the current text in place,
	 * unlike the resource-id overload.
	 */
	public void setTitle(String title) {
		if (!StringTools.isEmpty(title)) {
			mTitleText.setText(title);
		}
	}

	/**
	 * 隐藏缩放控件
	 */
	protected void hideZoomView(MapView mapView) {
		BaiduMap mBaiduMap = mapView.getMap();
		UiSettings mUiSettings = mBaiduMap.getUiSettings();
		mUiSettings.setCompassEnabled(true);
		// The child at index 1 is removed first; the count below is read afterwards, so the loop
		// scans the shifted children.
		mapView.removeViewAt(1);

		/**
		 * 去掉百度地图ZoomControls图标
		 */
		int childCount = mapView.getChildCount();
		View zoom = null;
		// Stops at the first ZoomControls child found, which is then hidden.
		for (int i = 0; i < childCount; i++) {
			View child = mapView.getChildAt(i);
			if (child instanceof ZoomControls) {
				zoom = child;
				break;
			}
		}
		zoom.setVisibility(View.GONE);
	}

	protected void setTitleSize(int dipValue) {
		// TextView.setTextSize(float) interprets the value as scaled pixels (sp).
		mTitleText.setTextSize(dipValue);
	}

	protected void addActivity(Activity activity) {
		CarCoreApplication.getInstance().addActivity(activity);
	}

	protected void removeActivity(Activity activity) {
		CarCoreApplication.getInstance().removeActivity(activity);
	}

	protected void setRightLayoutVisible(int visible) {
		mRightLayout.setVisibility(visible);
	}

	public View setBaseContentView(int resId) {
		LinearLayout content = (LinearLayout) this.findViewById(R.id.content);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent and then appended, so each call adds another child after any
		// earlier ones; the returned view lets the caller look up its own widgets.
		View layout = inflater.inflate(resId, null);
		content.addView(layout);
		return layout;
	}

	protected void doLeftAction() {
		this.finish();
	}

	/**
	 * The default right-side hooks only re-register this activity as listener; override them to
	 * give those controls behaviour.
	 */
	protected void doRightImgAction() {
		mRightImg.setOnClickListener(this);
	}

	protected void doRightTextAction() {
		mRightText.setOnClickListener(this);
	}

	protected void setRightImage(int resId) {
		mRightImg.setImageResource(resId);
	}

	 /**
	  * Reloads the user from SessionManager on each call and stores it in the static
	  * CarCoreApplication.userInfo before returning it, so other readers of that field see the
	  * refreshed value.
	  */
	 protected UserInfo getUser_2() {
	 CarCoreApplication.userInfo =
	 SessionManager.getInstance(BaseActivity.this).getUser(BaseActivity.this);
	 return CarCoreApplication.userInfo;
	 }

	protected void showProgress(String title, String message) {
		// Does nothing once the activity is finishing; otherwise any dialog still held is
		// dismissed first, so at most one LoadingDialog is kept, and touches outside it do not
		// cancel it.
		if (!this.isFinishing()) {
			if (loadingDialog != null) {
				closeProgress();
			}
			loadingDialog = new LoadingDialog(this, title, message);
			loadingDialog.show();
			loadingDialog.setCanceledOnTouchOutside(false);
		}
	}

	protected void closeProgress() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			// Nulling the field makes repeated calls harmless and lets showProgress tell whether a
			// dialog is held.
			loadingDialog = null;
		}
	}

	protected void toast(String msg) {
		Toast.makeText(BaseActivity.this, msg, Toast.LENGTH_LONG).show();
	}

	protected void toastShort(String msg) {
		Toast.makeText(BaseActivity.this, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick(View v) {
		// Routes title bar taps by view id to the overridable hooks; any other id is ignored.
		switch (v.getId()) {
		case R.id.bar_iv_left:
			doLeftAction();
			break;
		case R.id.bar_tv_right:
			doRightTextAction();
			break;
		case R.id.bar_iv_right:
			doRightImgAction();
			break;
		default:
			break;
		}
	}
}
