/*
 * Loads the current user's friends and shows them in a ListView sorted by the pinyin first letter
 * of each nickname, with a letter side bar that jumps to a section. Views are wired in initViews
 * only after a response with code 0, so the adapter and side bar exist only after that. A tap
 * opens FriendsDetailsAct for the friend's id. A long press asks for confirmation, deletes the
 * friend and, on success, reloads the whole list, which builds a new adapter.
 */
package com.belrolin.carcorelite.ui.aboutmine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belrolin.carcorelite.AddFriendActivity;
import com.belrolin.carcorelite.R;
import com.belrolin.carcorelite.app.AppActivity;
import com.belrolin.carcorelite.networktools.HttpUtils;
import com.belrolin.carcorelite.networktools.NetworkRequest;
import com.belrolin.carcorelite.object.BaseFriendInfo;
import com.belrolin.carcorelite.object.FriendInfo;
import com.belrolin.carcorelite.object.SortModel;
import com.belrolin.carcorelite.ui.adapter.SortAdapter;
import com.belrolin.carcorelite.ui.dialog.CustomDialog;
import com.belrolin.carcorelite.ui.view.SideBar;
import com.belrolin.carcorelite.ui.view.utils.DialogButtonListen;
import com.belrolin.carcorelite.utils.CharacterParser;
import com.belrolin.carcorelite.utils.JsonParser;
import com.belrolin.carcorelite.utils.LOG;
import com.belrolin.carcorelite.utils.PinyinComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FriendsListActivity extends AppActivity implements OnItemLongClickListener,OnItemClickListener {

	private ListView sortListView;
	private SideBar sideBar;
	private SortAdapter adapter;
	private CharacterParser characterParser;
	/**
	 * Holds the sorted rows that back the adapter; it is rebuilt on each successful load.
	 */
	private List<SortModel> SourceDateList;
	private ArrayList<FriendInfo> mFriendsData;
	/**
	 * 根据拼音来排列ListView里面的数据类
	 */
	private PinyinComparator pinyinComparator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friends_list);
		// Only the request starts here; the list and side bar are wired later in the success
		// callback.
		getFriendsListData();
		setActionBar();
	}

	@Override
	protected void backKeyCallBack() {
		super.backKeyCallBack();
		finish();
	}

	private void setActionBar() {
		
		this.setBarCenterText("好友列表");
		setBarLeftOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				backKeyCallBack();
			}
		});
		this.setBarRightDarwble(R.drawable.ico_friend_search);
		findViewById(R.id.bar_iv_right).setContentDescription("加好友");
		this.setBarRightOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The list loads only in onCreate and after a delete, so coming back from this
				// screen does not refresh it.
				Intent intent = new Intent(FriendsListActivity.this,AddFriendActivity.class);
				startActivity(intent);
			}
		});
	}
	
	//获取好友列表数据
	private void getFriendsListData(){
		
		showWaitingProgress();
		if (!HttpUtils.isNetworkAvailable(this))
		{
			closeProgress();
		}else{
			NetworkRequest.getFriendsListData(getUser_2().getUserId(), new Response.Listener<String>() {
				@Override
				public void onResponse(String result)
				{
					closeProgress();
					LOG.e("onScuess:" + result);
					
					BaseFriendInfo baseFriendInfo = JsonParser.deserializeByJson(result,BaseFriendInfo.class);
					// Code 0 counts as success; any other code only toasts the description and
					// leaves the list as it was.
					if(baseFriendInfo.getRespCode() == 0){
						mFriendsData =  baseFriendInfo.getResults();
						initViews();
					}else{
						toast(baseFriendInfo.getRespDesc());
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error)
				{
					closeProgress();
					LOG.d("error_B = " + error);
					toast(error.toString());
				}
			});
		}
	}

	private void initViews() {
		// 实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();

		pinyinComparator = new PinyinComparator();

		sideBar = (SideBar) findViewById(R.id.sidrbar);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				// -1 means no row starts with the touched letter, so the list stays where it is.
				if (position != -1) {
					sortListView.setSelection(position);
				}

			}
		});

		sortListView = (ListView) findViewById(R.id.country_lvcountry);
		sortListView.setOnItemLongClickListener(this);
		sortListView.setOnItemClickListener(this);

		SourceDateList = filledData(mFriendsData);

		// 根据a-z进行排序源数据
		Collections.sort(SourceDateList, pinyinComparator);
		adapter = new SortAdapter(this, SourceDateList);
		sortListView.setAdapter(adapter);
	}

	/**
	 * Each row's sort key is the uppercased first character of the nickname's pinyin spelling,
	 * kept when it is A–Z and replaced by "#" otherwise. For example, a spelling starting with "z"
	 * gives "Z", and one starting with "9" gives "#".
	 */
	private List<SortModel> filledData(ArrayList<FriendInfo> date) {
		List<SortModel> mSortList = new ArrayList<SortModel>();
		for (int i = 0; i < date.size(); i++) {
			SortModel sortModel = new SortModel();
			sortModel.setName(date.get(i).getNickName());
			sortModel.setFriendId(date.get(i).getFriendId());
			sortModel.setLogoUrl(date.get(i).getLogoUrl());
			// 汉字转换成拼音
			String sortString = characterParser.getSelling(date.get(i).getNickName())
					.substring(0, 1).toUpperCase();

			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}

			mSortList.add(sortModel);
		}
		return mSortList;

	}

	/**
	 * long click 长按点击删除朋友
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View view, int position, long arg3) {
		// The position indexes the sorted list held by the adapter, so it matches the row on
		// screen.
		final String friendId = ((SortModel) adapter.getItem(position)).getFriendId();
		showDeleteFriendDialog(friendId);
		// Returning true consumes the long press, so onItemClick does not also fire.
		return true;
	}
	/**
	 * 设置自动去删除该朋友的dialog提示
	 */
	private void showDeleteFriendDialog(final String friendId){
		final CustomDialog dialog = new CustomDialog(this, "你确定删除该好友吗？");
		dialog.setOnDialogButtonListener(new DialogButtonListen() {
			@Override
			public void onClick(View v) {
				deleteFriend(friendId);
			}
			@Override
			public void onCancel(View v) {

			}

		});
		dialog.show();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		Intent intent = new Intent(this,FriendsDetailsAct.class);
		// The extra key matches the one FriendsDetailsAct reads in onCreate.
		intent.putExtra("friendId", ((SortModel) adapter.getItem(position)).getFriendId());
		startActivity(intent);
	}
	//删除好友
	private void deleteFriend(final String friendId){
		showWaitingProgress();
		if (!HttpUtils.isNetworkAvailable(this))
		{
			closeProgress();
		}else{
			// Only the friend's id is sent, not the current user's id.
			NetworkRequest.deleteFriend(friendId, new Response.Listener<String>() {
				@Override
				public void onResponse(String result)
				{
					closeProgress();
					LOG.e("onScuess:" + result);
					BaseFriendInfo baseFriendInfo = JsonParser.deserializeByJson(result,BaseFriendInfo.class);
					if(baseFriendInfo.getRespCode() == 0){
						// A successful delete reloads the full list, and initViews then replaces
						// the adapter.
						getFriendsListData();
					}
					// The server's description is shown for both success and failure codes.
					toast(baseFriendInfo.getRespDesc());
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error)
				{
					closeProgress();
					LOG.d("error_B = " + error);
					toast(error.toString());
				}
			});
		}
	}
}
