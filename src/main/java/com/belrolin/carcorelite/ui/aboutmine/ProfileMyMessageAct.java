/*
 * Lists message categories from two parallel string-array resources, one of display names and one
 * of type keys, and opens the screen for the tapped category. The two arrays must have the same
 * length and order, because the position of a tapped name is used to index the type array. Friend
 * requests and private letters each get their own screen; every other type falls through to the
 * system message list.
 */
package com.belrolin.carcorelite.ui.aboutmine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.belrolin.carcorelite.R;
import com.belrolin.carcorelite.app.AppActivity;

/**
 * 消息中心：按类型(R.array.mymsg_name / mymsg_type)列出，点击进入该类型的消息列表
 */
public class ProfileMyMessageAct extends AppActivity implements AdapterView.OnItemClickListener {
	private static final String TYPE_LETTER = "letter";// 私信
	private static final String TYPE_FRIEND = "friend";// 好友请求

	private String[] mNames;
	private String[] mTypes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_profile_mymessage);
		initActionBar();
		mNames = getResources().getStringArray(R.array.mymsg_name);
		mTypes = getResources().getStringArray(R.array.mymsg_type);
		ListView lvMsg = (ListView) findViewById(R.id.lv_msg);
		lvMsg.setAdapter(new ArrayAdapter<String>(this, R.layout.lv_msg_type, R.id.tv_common_title, mNames));
		lvMsg.setOnItemClickListener(this);
	}

	private void initActionBar() {
		setBarCenterText("我的消息");
		setBarLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backKeyCallBack();
			}
		});
		hideBarRight();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes both arrays, so a name and its type must share the same slot.
		String type = mTypes[position];
		Intent intent;
		if (TYPE_FRIEND.equals(type)) {
			intent = new Intent(this, MsgCheckFriendListAct.class);
		} else if (TYPE_LETTER.equals(type)) {
			intent = new Intent(this, MsgFriendListAct.class);
		} else {
			intent = new Intent(this, MsgSysListAct.class);
		}
		// The type and display name travel as extras so the target screen can tell which category
		// it shows.
		intent.putExtra("type", type);
		intent.putExtra("name", mNames[position]);
		startActivity(intent);
	}

	@Override
	protected void backKeyCallBack() {
		finish();
	}
}
