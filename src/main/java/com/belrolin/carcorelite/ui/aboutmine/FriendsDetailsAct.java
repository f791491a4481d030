/*
 * Shows one friend's profile for the id passed in the "friendId" extra, and lets the user message
 * that friend or ask to become friends. Each onResume calls initData, which fetches the details;
 * refreshView then fills the text, gender icons, buttons and up to three album thumbnails. The
 * send and add buttons go through threadListener. Adding a friend either sends an empty request at
 * once or first asks for a verification message, depending on friendshipSwitch from the last load.
 * A successful add calls initData again, so the buttons and album reflect the new friendship.
 */
package com.belrolin.carcorelite.ui.aboutmine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talvotra.android.utils.restful.HttpAssistant;
import com.belrolin.carcorelite.R;
import com.belrolin.carcorelite.app.App;
import com.belrolin.carcorelite.app.AppActivity;
import com.belrolin.carcorelite.networktools.HttpUtils;
import com.belrolin.carcorelite.networktools.NetworkRequest;
import com.belrolin.carcorelite.object.BaseResponse;
import com.belrolin.carcorelite.object.BaseResult;
import com.belrolin.carcorelite.object.FriendInfo;
import com.belrolin.carcorelite.ui.dialog.CustomDialog;
import com.belrolin.carcorelite.ui.view.TitleHeaderBar;
import com.belrolin.carcorelite.ui.view.utils.DialogButtonListen;
import com.belrolin.carcorelite.ui.widget.RegionData;
import com.belrolin.carcorelite.utils.ImageUtil;
import com.belrolin.carcorelite.utils.JsonParser;
import com.belrolin.carcorelite.utils.LOG;
import com.belrolin.carcorelite.utils.StringUtil;

import java.util.List;

public class FriendsDetailsAct extends AppActivity
{
	private ImageView friendLogo;
	private ImageView ivMale;
	private ImageView ivFemale;
	private TextView tvUserName;
	private TextView tvDistance;
	private TextView tvRegion;
	private TextView tvCarInfo;
	private Button btnSendMsg;
	private Button btnAddFriend;
	private Button findFriend;
	
	private View v_divide;
	private View ll_album;
	/**
	 * Matches the three album ImageViews bound in initView, so changing it needs matching ids in
	 * the layout.
	 */
	final int ALBUM_NUM = 3;
	private ImageView[] ivAlbum = new ImageView[ALBUM_NUM];
	private TitleHeaderBar titleBar;

	/**
	 * The following fields are filled only by loadView from the latest successful details response
	 * and stay null until then.
	 */
	private String friendshipId;
	private String friendshipSwitch;
	private String friendId;

	private String friendLat;
	private String friendLng;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_friend_details);
		friendId = getIntent().getStringExtra("friendId");
		// This progress is closed by the initData callbacks, since onResume runs after onCreate
		// and starts the request.
		showWaitingProgress();

		initView();

		setActionBar();
	}

	private void initView()
	{
		btnSendMsg = (Button) findViewById(R.id.btn_sendmsg);
		btnSendMsg.setOnClickListener(threadListener);

		btnAddFriend = (Button) findViewById(R.id.btn_add_to_friend);
		btnAddFriend.setOnClickListener(threadListener);
		findFriend = (Button)findViewById(R.id.btn_find_friend);
		findFriend.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});

		friendLogo = (ImageView) findViewById(R.id.iv_friend_logo);
		ivMale = (ImageView) findViewById(R.id.iv_male);
		ivFemale = (ImageView) findViewById(R.id.iv_female);

		tvUserName = (TextView) findViewById(R.id.tv_user_name);
		tvDistance = (TextView) findViewById(R.id.tv_friend_distance);
		tvRegion = (TextView) findViewById(R.id.tv_friend_region);
		tvCarInfo = (TextView) findViewById(R.id.tv_friend_carinfo);

		v_divide = findViewById(R.id.v_divide);
		ll_album = findViewById(R.id.ll_album);
		ivAlbum[0] = (ImageView) findViewById(R.id.iv_album1);
		ivAlbum[1] = (ImageView) findViewById(R.id.iv_album2);
		ivAlbum[2] = (ImageView) findViewById(R.id.iv_album3);
		titleBar = (TitleHeaderBar) findViewById(R.id.pageHeader);
	}


	/**
	 * The click work is posted to the clicked view, so the switch runs on a later pass of the UI
	 * queue rather than inside the click dispatch. When checkExperience returns true, neither
	 * action runs.
	 */
	OnClickListener threadListener = new OnClickListener() {
		@Override
		public void onClick(final View v)
		{
			v.post(new Runnable() {
				public void run()
				{
					switch (v.getId())
					{
					case R.id.btn_sendmsg:
						if(!checkExperience()){
							sendMsgDialog(friendId);
						}
						break;
					case R.id.btn_add_to_friend:
						if(!checkExperience()){
							// Only the exact value "off" sends straight away with empty content;
							// any other value, including null before the first load, opens the
							// message dialog.
							if("off".equals(friendshipSwitch)){//自动添加好友
								sendFriendCheck("");
							}else{//回答问题
								showAcceptAnswerDialog();
							}
						}
						break;
					default:
					}
				}
			});
		}
	};
	/**
	 * Sends a friend request carrying sendContent, which is empty for a direct add and holds the
	 * dialog text otherwise. The server's description is toasted whether or not the request
	 * succeeds, and only success reloads the details.
	 */
	private void sendFriendCheck(String sendContent){
		if (!HttpAssistant.isNetworkAvailable(this))
		{
			closeProgress();
			toastNetworkNotAvailable();
		}
		else
		{
			showWaitingProgress();
			String userId = getUser_2().getUserId();
			NetworkRequest.sendAddFriend(userId, sendContent, friendId, new Response.Listener<String>() {
				@Override
				public void onResponse(String result)
				{
					closeProgress();
					LOG.e("onScuess:" + result);

					// The raw response is parsed into BaseResponse, and isSuccess decides whether
					// to refresh.
					BaseResponse bs = new BaseResponse();
					bs.parse(result);
					if (bs.isSuccess())
					{
						initData();
						toastShort(bs.getRespDesc());
					}
					else
					{
						toastShort(bs.getRespDesc());
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error)
				{
					closeProgress();
					toastServiceNotAvailable();
					LOG.d("error_B = " + error);
				}
			});

		}
	}
	
	/**
	 * Runs from onResume and after a successful add; both network paths close the progress opened
	 * by the caller.
	 */
	private void initData()
	{
		if (!StringUtil.isEmpty(friendId))
		{
			if (!HttpAssistant.isNetworkAvailable(this))
			{
				closeProgress();
				toastNetworkNotAvailable();
			}
			else
			{
				String userId = getUser_2().getUserId();
				NetworkRequest.getFriendDetails(userId, friendId, new Response.Listener<String>() {
					@Override
					public void onResponse(String result)
					{
						closeProgress();
						LOG.e("onScuess:" + result);
						
						// The whole response is mapped onto FriendInfo; views are touched only
						// when isSuccess holds, otherwise only the server's description is shown.
						FriendInfo friendInfo = JsonParser.deserializeByJson(result, FriendInfo.class);

						if (friendInfo.isSuccess())
						{
							refreshView(friendInfo);
						}
						else
						{
							toastShort(friendInfo.getRespDesc());
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error)
					{
						closeProgress();
						toastServiceNotAvailable();
						LOG.d("error_B = " + error);
					}
				});

			}
		}
	}

	/**
	 * Besides filling the views, this keeps the friendship switch and coordinates for later use by
	 * the click handlers.
	 */
	private void loadView(FriendInfo friendInfo)
	{
		friendshipId = friendInfo.getFriendshipId();
		friendshipSwitch = friendInfo.getFriendshipSwitch();
		friendLat = friendInfo.getLat();
		friendLng = friendInfo.getLng();

		tvUserName.setText(getTexts(friendInfo.getNickName()));
		tvDistance.setText(getTexts(friendInfo.getDistance()));
		tvRegion.setText(getTexts(RegionData.getInstance().getRegion(friendInfo.getRegionCode())));
		tvCarInfo.setText(getTexts(friendInfo.getBrandSeries()));

		// Only the exact strings "male" or "female" show an icon; any other gender value hides
		// both.
		ivMale.setVisibility("male".equals(friendInfo.getGender()) ? View.VISIBLE : View.GONE);
		ivFemale.setVisibility("female".equals(friendInfo.getGender()) ? View.VISIBLE : View.GONE);

		ImageUtil.getImage(friendInfo.getLogoUrl(), friendLogo, R.drawable.ico_default_logo);
	}

	/**
	 * Returns the placeholder "未知" for both null and empty strings, since TextUtils.isEmpty
	 * accepts null.
	 */
	private String getTexts(String txt)
	{
		return TextUtils.isEmpty(txt) ? "未知" : txt;
	}

	/**
	 * A non-friend sees the add button. A friend gets the title-bar right text, loses the add
	 * button, and sees the find button only when hasCarLocal is true.
	 */
	private void loadButtons(FriendInfo friendInfo)
	{
		// 显示按钮
		boolean isMyFriend = friendInfo.isMyFriend();
		if (!isMyFriend)
		{
			btnAddFriend.setVisibility(View.VISIBLE);
		}
		else
		{
			titleBar.setRightText("删除");
			btnAddFriend.setVisibility(View.GONE);
			findFriend.setVisibility(friendInfo.hasCarLocal()? View.VISIBLE:View.GONE);
		}
	}

	private void loadAlbums(FriendInfo friendInfo)
	{
		// 显示相册
		boolean isMyFriend = friendInfo.isMyFriend();

		if (!isMyFriend)
		{
			v_divide.setVisibility(View.GONE);
			ll_album.setVisibility(View.GONE);
		}
		else
		{
			// The list from getPicList is edited in place by the loop below.
			List<String> albumLists = friendInfo.getPicList();
			if (albumLists != null)
			{
				//去除空内容
				for (int i = 0; i < albumLists.size(); i++)
				{
					if (TextUtils.isEmpty(albumLists.get(i)))
					{
						albumLists.remove(i);
						// Stepping i back rechecks the slot the removal shifted into. For example,
						// ["a","","","b"] removes index 1, rechecks index 1, removes again and
						// ends as ["a","b"].
						i--;
					}
				}
				
				// displayCount is above zero exactly when at least one non-empty URL remains.
				int displayCount = albumLists.size() > ALBUM_NUM ? ALBUM_NUM + 1 : albumLists.size();
				if (displayCount > 0)
				{
					v_divide.setVisibility(View.VISIBLE);
					ll_album.setVisibility(View.VISIBLE);

					int count = albumLists.size();
					// Unused slots become INVISIBLE rather than GONE, so the loaded thumbnails
					// keep their positions. Two URLs load slots 0 and 1 and hide slot 2, and more
					// than three URLs show only the first three.
					for (int i = 0; i < ALBUM_NUM; i++)
					{
						if (i < count)
						{
							ivAlbum[i].setVisibility(View.VISIBLE);
							ImageUtil.getImage(albumLists.get(i), ivAlbum[i], R.drawable.found_no_image);
						}
						else
						{
							ivAlbum[i].setVisibility(View.INVISIBLE);
						}
					}

					ll_album.setOnClickListener(new OnClickListener() {
						public void onClick(View arg0)
						{
						}
					});
				}
				else
				{
					v_divide.setVisibility(View.GONE);
					ll_album.setVisibility(View.GONE);
				}
			}
			else
			{
				v_divide.setVisibility(View.GONE);
				ll_album.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * loadView runs first so the fields used by the click handlers are set before the buttons
	 * appear.
	 */
	private void refreshView(FriendInfo friendInfo)
	{
		loadView(friendInfo);
		loadButtons(friendInfo);

	    // 显示相册
		loadAlbums(friendInfo);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// The details are reloaded each time the screen returns to the foreground, not only on
		// first creation.
		initData();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	/**
	 * The RESULT_OK result is set only when needRefreshData is true; the activity finishes in both
	 * cases.
	 */
	@Override
	protected void backKeyCallBack()
	{
		super.backKeyCallBack();
		if (needRefreshData)
		{
			Intent it = new Intent();
			setResult(RESULT_OK, it);
		}
		finish();
	}
	
	boolean needRefreshData = false;

	private void setActionBar() {
		
		// The left bar button goes through backKeyCallBack, so it sets the same result as the back
		// key.
		setBarLeftOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				backKeyCallBack();
			}
		});
		setBarRightOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!checkExperience()){
					
				}
			}
		});
	}

	/**
	 * The context comes from App.getCurrentActivity(), and the extra key matches the one read in
	 * onCreate.
	 */
	public static Intent createIntent(String friendId)
	{
		Intent intent = new Intent(App.getCurrentActivity(), FriendsDetailsAct.class);
		intent.putExtra("friendId", friendId);
		return intent;
	}
	
	//发送私信
	private void sendMsgDialog(final String friendId){
		
		final CustomDialog dialog = new CustomDialog(this, 1, "请输入你想发送的私信内容");
		dialog.setOnDialogButtonListener(new DialogButtonListen() {
			@Override
			public void onClick(View v) {
				againQuest();
				
			}

			//重新请求服务器
			private void againQuest(){
				// The text is read when the button is pressed, and empty content is still sent.
				EditText mEtContent = dialog.getmEtContent();
				String content = mEtContent.getText().toString();
				showWaitingProgress();
				// Without a network, the progress closes and the dialog's text is not sent.
				if (!HttpUtils.isNetworkAvailable(FriendsDetailsAct.this))
				{
					closeProgress();
				}else{
					String userId = getUser_2().getUserId();
					NetworkRequest.sendMsgToFriend(userId, friendId, content, "", new Response.Listener<String>() {
						@Override
						public void onResponse(String result)
						{
							closeProgress();
							// The server's description is toasted for both success and failure
							// responses.
							BaseResult baseResult = JsonParser.deserializeByJson(result, BaseResult.class);
							toast(baseResult.getRespDesc());
							LOG.e("onScuess:" + result);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error)
						{
							closeProgress();
							LOG.d("error_B = " + error);
						}
					});
				}
				
			}
			@Override
			public void onCancel(View v) {

			}

		});
		dialog.show();
	}
	
	private void showAcceptAnswerDialog(){
		final CustomDialog dialog = new CustomDialog(this,2, "你需要发送验证申请，等待对方通过", "说点什么吧...");
		dialog.setOnDialogButtonListener(new DialogButtonListen() {
			@Override
			public void onClick(View v) {
				EditText mEtContent = dialog.getmEtContent();
				String content = mEtContent.getText().toString();
				// The typed text becomes the verification message of the friend request.
				sendFriendCheck(content);
			}

			@Override
			public void onCancel(View v) {

			}

		});
		dialog.show();
	}
}
