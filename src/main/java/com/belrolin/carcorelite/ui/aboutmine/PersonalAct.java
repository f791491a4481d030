/*
 * Shows the signed-in user's profile and lets the user edit it. onCreate reads the session user,
 * binds the views and then posts a load message. Each edit from a dialog or toggle first updates
 * this activity's own string fields, then posts a save message. The save handler sends every field
 * to the server in one request. On success the fields are copied into the UserInfo and a third
 * message refreshes the session cache; on failure initData reloads the fields from UserInfo. An
 * avatar change goes through onActivityResult and an upload, then joins the same save path.
 */
package com.belrolin.carcorelite.ui.aboutmine;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belrolin.carcorelite.R;
import com.belrolin.carcorelite.app.App;
import com.belrolin.carcorelite.app.MainFragmentAct;
import com.belrolin.carcorelite.app.Navigator;
import com.belrolin.carcorelite.app.SessionManager;
import com.belrolin.carcorelite.networktools.HttpUtils;
import com.belrolin.carcorelite.networktools.NetworkRequest;
import com.belrolin.carcorelite.object.BaseResponse;
import com.belrolin.carcorelite.object.Tpyeinfo;
import com.belrolin.carcorelite.object.UserInfo;
import com.belrolin.carcorelite.ui.aboutlogin.AbsLoginAct;
import com.belrolin.carcorelite.ui.dialog.CustomDialog;
import com.belrolin.carcorelite.ui.dialog.InputDialog;
import com.belrolin.carcorelite.ui.dialog.PhotoAlbumDialog;
import com.belrolin.carcorelite.ui.dialog.RegionDialog;
import com.belrolin.carcorelite.ui.dialog.SexSelectDialog;
import com.belrolin.carcorelite.ui.view.CircularImage;
import com.belrolin.carcorelite.ui.view.utils.DialogButtonListen;
import com.belrolin.carcorelite.ui.view.utils.ResultClickListener;
import com.belrolin.carcorelite.ui.widget.OnFinishListener;
import com.belrolin.carcorelite.ui.widget.RegionData;
import com.belrolin.carcorelite.utils.ImageUtil;
import com.belrolin.carcorelite.utils.StringUtil;

import java.io.File;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * 个人信息页面
 */
public class PersonalAct extends AbsLoginAct implements View.OnClickListener {

	private View lyChangeUserImg;// 修改个人头像
	private View lyChangeUserNickName;// 修改个人昵称
	private View lyChooseRegion;// 选择地区
	private CircularImage ivUserLogo;// 个人头像
	private TextView tvUserNickName;
	private TextView tvUserPhone;
	private View lyChangeGender;// 修改性别
	private ToggleButton tbFriendValidation;// 好友验证
	private ToggleButton tbOpenLocation;// 开启位置
	private View lyChangePassword;// 修改登录密码
	private TextView tvChangePassword;// 修改登录密码
	private TextView tvUserSex;
	private TextView tvUserRegion;
	private View lyLogout;// 注销登录
	private String mIcon;
	private UserInfo userInfo;// 用户信息

	/**
	 * Filled only by a successful upload response, yet saveData sends it on every save, so a save
	 * before any upload sends the empty string.
	 */
	private String logoName = "";// 后台返回的“头像路径和名称”根据，用来上传
	/**
	 * Starts as the UserInfo logo URL and is replaced by the upload response; this is the value
	 * written back to UserInfo after a successful save.
	 */
	private String logoUrl = "";// 后台返回的“头像路径和名称”根据，用来显示

	private String mNickName = "";// 用户昵称
	private String mPhone = "";// 用户手机号，不可修改，作用是用来显示
	private String mSex = "";// 用户性别
	private String mRegion = "";// 用户地区
	/**
	 * Region code sent to the server, while mRegion holds the display name derived from it.
	 */
	private String mRegionCodeStr = "";
	/**
	 * Position handed to RegionDialog so it opens on the current region.
	 */
	private int[] mRegionIndex;

	/**
	 * Holds "on" or "off"; setViewData checks the value against "on" to set the toggle.
	 */
	private String mFriendSwitch = "";// 好友验证开关
	private String mPositionSwitch = "";// 位置信息开关
	private PhotoAlbumDialog photoDialog;

	// Handler消息类型
	private static final int MSG_SAVECACHE = 2;
	/**
	 * Message codes handled by mHandler; posting them defers the work until the current callback
	 * has returned.
	 */
	private static final int MSG_SAVEDATA = 1;
	private static final int MSG_LOADDATA = 0;
	SexSelectDialog dialog;
	/**
	 * Taken in onCreate and checked in onResume to detect a change of session user.
	 */
	private String curUserId;// 当前用户ID

	public String getmIcon() {
		return mIcon;
	}

	public void setmIcon(String mIcon) {
		this.mIcon = mIcon;
	}

	public String getLogoName() {
		return logoName;
	}

	public void setLogoName(String logoName) {
		this.logoName = logoName;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public String getNickName() {
		return mNickName;
	}

	public void setNickName(String mNickName) {
		this.mNickName = mNickName;
	}

	public String getPhone() {
		return mPhone;
	}

	public void setPhone(String mPhone) {
		this.mPhone = mPhone;
	}

	public String getSex() {
		return mSex;
	}

	public void setSex(String mSex) {
		this.mSex = mSex;
		// Any value other than "male" or "female", including null or "", is stored as "male", so
		// the sex label always resolves to one of the two strings.
		if (!"male".equals(this.mSex) && !"female".equals(this.mSex)) {
			this.mSex = "male";
		}
	}

	public String getRegion() {
		return mRegion;
	}

	public void setRegion(String mRegion) {
		this.mRegion = mRegion;
	}

	public String getRegionCodeStr() {
		return mRegionCodeStr;
	}

	public void setRegionCodeStr(String regionCodeStr) {
		this.mRegionCodeStr = regionCodeStr;
	}

	public int[] getRegionIndex() {
		// Defaults to {0, 0} when no index has been set, so RegionDialog always receives a
		// two-element array.
		if (mRegionIndex == null) {
			mRegionIndex = new int[2];
		}
		return mRegionIndex;
	}

	public void setRegionIndex(int[] index) {
		this.mRegionIndex = index;
	}

	public String getFriendSwitch() {
		return mFriendSwitch;
	}

	public void setFriendSwitch(String mFriendSwitch) {
		this.mFriendSwitch = mFriendSwitch;
	}

	public String getPositionSwitch() {
		return mPositionSwitch;
	}

	public void setPositionSwitch(String mPositionSwitch) {
		this.mPositionSwitch = mPositionSwitch;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_mine_personal);
		// userInfo is dereferenced here without a check, while loadData checks it for null before
		// posting the load message.
		userInfo = getUser_2();
		curUserId = userInfo.getUserId();
		initActionBar();
		initView();
		loadData();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Reloads from the session when no user ID was captured or a different user is now signed
		// in; in every other case the fields are kept unchanged.
		if (TextUtils.isEmpty(curUserId) || !curUserId.equals(getUser_2().getUserId())) {
			userInfo = getUser_2();
			initData();
		}
	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_LOADDATA: // 加载数据
				initData();
				break;
			case MSG_SAVEDATA: // 保存数据
				saveData();
				break;
			case MSG_SAVECACHE: // 刷新会话缓存
				// Sent only after a successful save, once userInfo holds the new values.
				SessionManager.getInstance(getApplicationContext()).cacheFresh(getApplicationContext());
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Copies UserInfo into the editable fields and redraws the views. The region name and index
	 * are derived from the region code through RegionData; setRegionIndex reads getRegionCodeStr,
	 * so it must run after setRegionCodeStr.
	 */
	private void initData() {
		setmIcon(userInfo.getLogoUrl());
		setLogoUrl(userInfo.getLogoUrl());
		setNickName(userInfo.getName());
		setPhone(userInfo.getPhone());
		setSex(userInfo.getSex());
		setRegion(RegionData.getInstance().getRegion(userInfo.getRegionCode()));
		setRegionCodeStr(userInfo.getRegionCode());
		setRegionIndex(RegionData.getInstance().getRegionIndex(getRegionCodeStr()));
		setFriendSwitch(userInfo.getFriendSwitch());
		setPositionSwitch(userInfo.getPositionSwitch());
		setViewData();
	}

	/**
	 * 设置页面初始化
	 */
	private void setViewData() {
		tvUserNickName.setText(getNickName());
		tvUserPhone.setText(getPhone());
		// Any mSex other than "male" shows the female label; setSex has already limited mSex to
		// the two values.
		tvUserSex.setText("male".equals(mSex) ? getResources().getString(R.string.personal_sex_male)
				: getResources().getString(R.string.personal_sex_female));
		tvUserRegion.setText(getRegion());
		// Loads the avatar from the URL, with the default logo drawable as a fallback.
		ImageUtil.getImage(getLogoUrl(), ivUserLogo, R.drawable.ico_default_logo);
		if (getFriendSwitch().equals("on")) {
			tbFriendValidation.setChecked(true);
		} else {
			tbFriendValidation.setChecked(false);
		}
		if (getPositionSwitch().equals("on")) {
			tbOpenLocation.setChecked(true);
		} else {
			tbOpenLocation.setChecked(false);
		}

	}

	/*** 加载页面控件 **/
	private void initView() {
		lyChangeUserImg = findViewById(R.id.personal_ly_changeUserImg);
		lyChangeUserNickName = findViewById(R.id.personal_ly_changeUserNickName);
		lyChooseRegion = findViewById(R.id.personal_ly_chooseRegion);
		tvUserNickName = (TextView) findViewById(R.id.personal_tv_userNickName);
		tvUserPhone = (TextView) findViewById(R.id.personal_tv_userPhone);
		tvUserSex = (TextView) findViewById(R.id.personal_tv_userGender);
		tvUserRegion = (TextView) findViewById(R.id.personal_tv_userRegion);
		tbFriendValidation = (ToggleButton) findViewById(R.id.personal_tb_friendsValidation);
		tbOpenLocation = (ToggleButton) findViewById(R.id.personal_tb_openLocation);
		lyChangePassword = findViewById(R.id.personal_ly_changePassword);
		// The password row is hidden when the user cannot update the password, so its click case
		// is then unreachable.
		if (userInfo.canUpdatePwd()) {
			lyChangePassword.setVisibility(View.VISIBLE);
		} else {
			lyChangePassword.setVisibility(View.GONE);
		}
		tvChangePassword = (TextView) findViewById(R.id.personal_tv_changePassword);
		lyLogout = findViewById(R.id.personal_ly_logout);
		lyChangeGender = findViewById(R.id.personal_ly_changeGender);
		ivUserLogo = (CircularImage) findViewById(R.id.personal_iv_UserLogo);
		lyChangeUserImg.setOnClickListener(this);
		lyChangeUserNickName.setOnClickListener(this);
		lyChangeGender.setOnClickListener(this);
		lyChooseRegion.setOnClickListener(this);
		lyChangePassword.setOnClickListener(this);
		lyLogout.setOnClickListener(this);
		tbFriendValidation.setOnClickListener(this);
		tbOpenLocation.setOnClickListener(this);

	}

	/*** 加载标题栏内容 **/
	private void initActionBar() {
		setBarCenterText("个人信息");
		// The bar's left button and the back key both close only this activity.
		setBarLeftOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				backKeyCallBack();
			}
		});
		hideBarRight();
	}

	/** 回退回调函数**/
	@Override
	protected void backKeyCallBack() {
		this.finish();
	}

	public static Intent createIntent() {
		// Uses the current foreground activity as the context, so it needs an activity to be
		// running.
		Intent intent = new Intent(App.getCurrentActivity(), PersonalAct.class);
		return intent;
	}

	/** 注销登录**/
	private void signOut() {
		CustomDialog customDialog = new CustomDialog(this, "确定要退出吗？");
		customDialog.show();
		customDialog.setOnDialogButtonListener(new DialogButtonListen() {
			@Override
			public void onClick(View v) {
				// 退出登录：停止OBD服务，清除会话缓存，关闭所有页面并回到登录页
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

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.personal_ly_changeUserImg:// 修改头像
			// Each gated action runs only when checkExperience returns false.
			if (!checkExperience()) {// 体验用户
				showPhotoDialog();
			}
			break;
		case R.id.personal_ly_changeUserNickName:// 修改昵称
			if (!checkExperience()) {// 体验用户
				showInputDialog();
			}
			break;
		case R.id.personal_ly_changeGender:// 修改性别
			if (!checkExperience()) {// 体验用户
				showSexDialog();
			}
			break;
		case R.id.personal_ly_chooseRegion:// 选择地区
			if (!checkExperience()) {// 体验用户
				initRegionDialog();
			}
			break;
		case R.id.personal_tb_friendsValidation:// 好友验证
			// A ToggleButton has already flipped its checked state when onClick fires, so the
			// handlers read the new state.
			openFriendsValidation();
			break;
		case R.id.personal_tb_openLocation:// 开启位置
			if (!checkExperience()) {// 体验用户
				openPosition();
			}
			break;
		case R.id.personal_ly_changePassword:// 修改密码
			if (!checkExperience()) {// 体验用户
				Navigator.goToPasswordChangeAct();
			}
			break;
		case R.id.personal_ly_logout:// 注销登录
			signOut();
			break;
		default:
			break;
		}
	}

	// 修改个人头像弹出Dialog
	private void showPhotoDialog() {
		photoDialog = new PhotoAlbumDialog(this);
		photoDialog.getWindow().setWindowAnimations(android.R.anim.fade_in);
		photoDialog.show();
	}

	// 好友验证
	private void openFriendsValidation() {
		// Maps the toggle's new state to "on" or "off"; setting the checked state again leaves it
		// unchanged.
		if (tbFriendValidation.isChecked()) {
			setFriendSwitch("on");
			tbFriendValidation.setChecked(true);
		} else {
			setFriendSwitch("off");
			tbFriendValidation.setChecked(false);
		}
		sendSaveDataMsg();
	}

	// 开启位置信息
	private void openPosition() {
		if (tbOpenLocation.isChecked()) {
			setPositionSwitch("on");
			tbOpenLocation.setChecked(true);
		} else {
			setPositionSwitch("off");
			tbOpenLocation.setChecked(false);
		}
		sendSaveDataMsg();
	}

	// 性别选择
	private void showSexDialog() {
		dialog = new SexSelectDialog(this);
		dialog.getWindow().setWindowAnimations(android.R.anim.fade_in);
		dialog.show();
		dialog.setOnTypeClickListener(new ResultClickListener() {

			@Override
			public void onTypeClick(String sex) {
				// Skips the save when the dialog returns an empty value or the current sex.
				if (!TextUtils.isEmpty(sex) && !sex.equals(getSex())) {
					setSex(sex);
					sendSaveDataMsg();
				}
			}

			@Override
			public void onTypeClick(Tpyeinfo tp) {

			}
		});
	}

	// 个人昵称输入Dialog
	private void showInputDialog() {
		InputDialog input = new InputDialog(this);
		input.getWindow().setWindowAnimations(android.R.anim.fade_in);
		input.show();
		input.setOnTypeClickListener(new ResultClickListener() {

			@Override
			public void onTypeClick(Tpyeinfo tp) {

			}

			@Override
			public void onTypeClick(String name) {
				// The name is stored and saved as returned, without comparison to the current
				// name.
				setNickName(name);
				sendSaveDataMsg();
			}
		});
	}

	/**
	 * 获取用户信息
	 */
	private void loadData() {
		// With no user or an empty user ID, the load message is never posted and the views keep
		// their layout defaults.
		if (userInfo == null || StringUtil.isEmpty(userInfo.getUserId())) {
			toastShort("数据异常");
		} else {
			mHandler.obtainMessage(MSG_LOADDATA).sendToTarget();
		}
	}

	// 保存信息消息
	private void sendSaveDataMsg() {
		mHandler.obtainMessage(MSG_SAVEDATA).sendToTarget();
	}

	// 缓存数据消息
	private void sendSaveCacheMsg() {
		mHandler.obtainMessage(MSG_SAVECACHE).sendToTarget();
	}

	/**
	 * 更新用户信息
	 */
	private void saveData() {
		showWaitingProgress();
		// Without a network the progress indicator is closed at once and nothing is sent; the
		// edited fields stay changed until the next reload.
		if (!HttpUtils.isNetworkAvailable(this)) {
			closeProgress();
			toastNetWorkError();
			return;
		}
		// Sends all fields together, so a single edit also resends the unchanged ones.
		NetworkRequest.setUserInfo(userInfo.getUserId(), getLogoName(), // 上传文件名称路径信息
				getNickName(), getSex(), getFriendSwitch(), getPositionSwitch(), getRegionCodeStr(),
				new Response.Listener<String>() {

					@Override
					public void onResponse(String result) {

						// 头像加载，异步加载，加载成功后，设置头像
						if (!StringUtil.isEmpty(getLogoUrl())) {
							ImageUtil.getImage(getLogoUrl(), ivUserLogo, R.drawable.ico_default_logo);
						}
						closeProgress();
						BaseResponse info = new BaseResponse();
						info.parse(result);
						toastShort(info.getRespDesc());
						// On a server failure initData reloads every field from userInfo,
						// discarding all unsaved edits, including a newly uploaded logo URL.
						if (!info.isSuccess()) {
							// 未保存，恢复为本地用户信息
							initData();
							return;
						}

						// 更新本地用户信息
						userInfo.setLogoUrl(getLogoUrl());
						userInfo.setName(getNickName());
						userInfo.setSex(getSex());
						userInfo.setFriendSwitch(getFriendSwitch());
						userInfo.setPositionSwitch(getPositionSwitch());
						userInfo.setRegionCode(getRegionCodeStr());

						// 发送更新sessionManager管理器缓存
						sendSaveCacheMsg();
						// 更新UI数据
						setViewData();
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// A transport error leaves the edited fields as they are, without the
						// restore done on a server failure.
						toastNetWorkError();
						closeProgress();
					}

				});
	}

	/** 地区选择弹框 */
	private void initRegionDialog() {

		// The dialog opens with the current name and index.
		final RegionDialog regionDialog = new RegionDialog(this, getRegion(), getRegionIndex());
		regionDialog.show();
		regionDialog.setOnFinishListener(new OnFinishListener() {

			@Override
			public void finish() {
				String newRegionName = regionDialog.getRegionName();
				// Saves only when the picked region name is non-empty and differs from the current
				// one; the code and index are then taken from the dialog together.
				if (!TextUtils.isEmpty(newRegionName) && !newRegionName.equals(getRegion())) {
					setRegion(newRegionName);
					setRegionCodeStr(regionDialog.getRegionCode());
					setRegionIndex(regionDialog.getRegionIndex());
					sendSaveDataMsg();
				}
			}
		});
	}

	// 调用系统相机 相册
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled result is ignored for every request code.
		if (resultCode != RESULT_CANCELED) {

			switch (requestCode) {
			case 1:
				// Request code 1 needs mounted external storage: it crops the file held by
				// photoDialog. Without storage the method returns before the data checks.
				String status = Environment.getExternalStorageState();
				if (status.equals(Environment.MEDIA_MOUNTED)) {// 判断是否有SD卡
					photoDialog.startPhotoZoom(Uri.fromFile(photoDialog.getPhotoFile()), 100, 100);
					setmIcon(photoDialog.getPhotoPath());
				} else {
					Log.v("TestFile", "SD card is not avaiable/writeable right now.");
					return;
				}
				break;
			default:
				break;
			}
			// Codes 2 and 3 need returned data; code 1 does not.
			if (data != null) {
				if (requestCode == 2) {

					// Code 2 gives photoDialog a file named after the returned URI string plus
					// ".jpg", then crops that URI.
					File tempFile = new File(data.getData() + ".jpg");
					photoDialog.setPhotoFile(tempFile);
					photoDialog.startPhotoZoom(data.getData(), 100, 100);
					setmIcon(photoDialog.getPhotoPath());
				}

				// Code 3 reads the file at photoDialog's photo path, shows it at once, then
				// uploads it; any exception is printed and the dialog is left open.
				if (requestCode == 3) {
					try {
						File file = new File(photoDialog.getPhotoPath());

						Bitmap cameraBitmap = BitmapFactory.decodeFile(photoDialog.getPhotoPath());
						// 设置Bitmap
						ivUserLogo.setImageBitmap(cameraBitmap);
						uploadPhoto(file);
						photoDialog.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
		}

	}

	/**
	 * Uploads the image, then posts a save so the new logo name is sent with the other fields.
	 */
	private void uploadPhoto(File file) {
		showWaitingProgress();
		if (!HttpUtils.isNetworkAvailable(this)) {
			closeProgress();
			toastNetWorkError();
			return;
		}
		NetworkRequest.uploadPhoto(file, new Response.Listener<String>() {

			@Override
			public void onResponse(String result) {
				System.out.println("返回结果");
				System.out.println("" + result);
				closeProgress();
				BaseResponse info = new BaseResponse();
				info.parse(result);
				toastShort(info.getRespDesc());
				if (info.isSuccess()) {
					// After a successful response, the logoName and logoUrl keys are read from the
					// raw JSON and stored, and then the save message is posted.
					JSONObject obj = (JSONObject) JSONValue.parse(result);
					String logoName = obj.get("logoName").toString();
					String logoUrl = obj.get("logoUrl").toString();
					setLogoName(logoName);
					setLogoUrl(logoUrl);
					sendSaveDataMsg();
				}
			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Shows the error text; the logo fields keep their previous values.
				toastShort(error.toString());
				closeProgress();
			}

		});
	}

}
