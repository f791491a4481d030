/*
 * Lets the user look up a car owner by phone number, or open the list of nearby owners. onCreate
 * wires the search and nearby buttons to onClick. A search checks the field and the network, shows
 * the waiting dialog, then calls NetworkRequest.searchFriend; both its success and error callbacks
 * close the dialog before reacting. A hit opens FriendsDetailsAct with the first result's
 * friendId, and the nearby button starts FriendsNearByAct with ADD_FRIEND_STYLE set to 3.
 */
package com.belrolin.carcorelite;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belrolin.carcorelite.app.AppActivity;
import com.belrolin.carcorelite.app.Const;
import com.belrolin.carcorelite.networktools.HttpUtils;
import com.belrolin.carcorelite.networktools.NetworkRequest;
import com.belrolin.carcorelite.object.BaseFriendInfo;
import com.belrolin.carcorelite.ui.aboutmine.FriendsDetailsAct;
import com.belrolin.carcorelite.ui.aboutmine.FriendsNearByAct;
import com.belrolin.carcorelite.utils.JsonParser;
import com.belrolin.carcorelite.utils.LOG;

/**
 * 添加好友：按手机号查找车友并打开其详情；或查看附近车友(仅列表)
 */
public class AddFriendActivity extends AppActivity implements View.OnClickListener {
	/**
	 * Phone-number field; it is read and trimmed on each search.
	 */
	private EditText etSearch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_friend);
		initActionBar();
		etSearch = (EditText) findViewById(R.id.et_content);
		findViewById(R.id.tv_search).setOnClickListener(this);
		findViewById(R.id.tv_findfriend_near).setOnClickListener(this);
	}

	private void initActionBar() {
		setBarCenterText("添加好友");
		setBarLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backKeyCallBack();
			}
		});
		// This screen has no right-hand bar action, so the whole right area is hidden.
		hideBarRight();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_search:
			searchFriend();
			break;
		case R.id.tv_findfriend_near:
			Intent intent = new Intent(this, FriendsNearByAct.class);
			// The value 3 is handed on as is, for FriendsNearByAct to read under this key.
			intent.putExtra(Const.ADD_FRIEND_STYLE, 3);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private void searchFriend() {
		String phone = etSearch.getText().toString().trim();
		// Trimming first means input such as "   " is rejected with a toast and no request is
		// made.
		if (TextUtils.isEmpty(phone)) {
			toastShort(getString(R.string.null_phone_num));
			return;
		}
		// The offline check comes before showWaitingProgress, so no dialog is left open when
		// nothing is sent.
		if (!HttpUtils.isNetworkAvailable(this)) {
			toastNetworkNotAvailable();
			return;
		}
		showWaitingProgress();
		// getUser_2 reloads the user from SessionManager on each call, so the search uses the
		// current session's id.
		NetworkRequest.searchFriend(getUser_2().getUserId(), phone, new Response.Listener<String>() {

			@Override
			public void onResponse(String result) {
				LOG.e("onScuess:" + result);
				// The dialog is closed before the answer is examined, so it goes away whatever the
				// outcome.
				closeProgress();
				BaseFriendInfo info = JsonParser.deserializeByJson(result, BaseFriendInfo.class);
				// A non-zero respCode shows the server's text as a long toast. A zero code with
				// null or empty results shows the not-found toast. Otherwise only the first match
				// is opened, even if there are several.
				if (info.getRespCode() != 0) {
					toast(info.getRespDesc());
				} else if (info.getResults() == null || info.getResults().isEmpty()) {
					toastShort("未找到该用户");
				} else {
					Intent intent = new Intent(AddFriendActivity.this, FriendsDetailsAct.class);
					intent.putExtra("friendId", info.getResults().get(0).getFriendId());
					startActivity(intent);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Volley reports network and server failures here; the dialog is closed and a
				// generic service toast is shown.
				closeProgress();
				LOG.d("error_B = " + error);
				toastServiceNotAvailable();
			}
		});
	}

	@Override
	protected void backKeyCallBack() {
		finish();
	}
}
