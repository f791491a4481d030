/*
 * Lists the saved traffic subscriptions from the local database in a swipe-menu list, where each
 * row has one red delete item. The subList instance is shared with the adapter. refreshView
 * reloads it completely from DBUtil on every onResume, so a subscription added through the
 * right-image button appears when this screen comes back. A delete removes the record from the
 * database and then from the list. A hint image is shown until it is tapped once, and that
 * dismissal is stored in SharedPreferences.
 */
package com.belrolin.carcorelite.ui.abouthome;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.belrolin.carcorelite.R;
import com.belrolin.carcorelite.app.Const;
import com.belrolin.carcorelite.db.DBUtil;
import com.belrolin.carcorelite.object.SubscribeInfo;
import com.belrolin.carcorelite.ui.BaseActivity;
import com.belrolin.carcorelite.ui.adapter.SubscribeListAdapter;
import com.belrolin.carcorelite.utils.ScreenUtils;

import java.util.ArrayList;

/**
 * 路况订阅列表页面
 */
public class SubscribeList extends BaseActivity {

	private View mView;

	private SubscribeListAdapter adapter;
	private SwipeMenuListView listview;
	private Resources mResources;
	private ArrayList<SubscribeInfo> subList;
	private ImageView hintImage;

	private SharedPreferences shareCarInfo;
	private boolean needGuide;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addActivity(this);
		mView = setBaseContentView(R.layout.subscribe_list);
		mResources = getResources();
		subList = new ArrayList<SubscribeInfo>();
		setTitleStyle();

		// Must run before checkIfNeedGuide, because hintImage is assigned here and used there.
		init();

		checkIfNeedGuide();
	}

	private void checkIfNeedGuide() {
		shareCarInfo = getSharedPreferences(Const.SHARE_CAR_INFO,
				Context.MODE_PRIVATE);
		// Defaults to true, so the hint appears on first use until the tap listener writes false.
		needGuide = shareCarInfo.getBoolean(Const.SUBSCRIBE_NEED_GUIDE, true);
		if (needGuide) {
			hintImage.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshView();
	}

	/**
	 * 刷新界面数据
	 * 
	 */
	private void refreshView() {
		// The list given to the adapter in init is refilled in place rather than replaced by a new
		// object.
		subList.clear();
		subList.addAll(DBUtil.queryAllSubscribeInfo(this));
		listview.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	private void setTitleStyle() {
		setTitle(getString(R.string.subcribe_list_title));
		setRightImage(R.drawable.add_subscribe_selector);
		mRightImg.setContentDescription("添加");
		mRightImg.setVisibility(View.VISIBLE);
		mRightText.setVisibility(View.GONE);
	}

	@Override
	protected void doRightImgAction() {
		super.doRightImgAction();
		// Opens SubscribeActivity; when the user returns, onResume reloads the list from the
		// database.
		Intent intent = new Intent(this, SubscribeActivity.class);
		startActivity(intent);
	}

	private void init() {
		listview = (SwipeMenuListView) mView
				.findViewById(R.id.subscribe_listview);
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				deleteItem.setBackground(new ColorDrawable(mResources
						.getColor(R.color.red)));

				// Width of 70 dp and text size of 9 dp are both converted to pixels for the
				// current screen density.
				deleteItem.setWidth(ScreenUtils.dip2px(SubscribeList.this,
						70f));
				deleteItem.setTitle("删 除");
				deleteItem.setTitleSize(ScreenUtils.dip2px(
						SubscribeList.this, 9f));
				deleteItem.setTitleColor(mResources.getColor(R.color.white));
				menu.addMenuItem(deleteItem);
			}
		};
		listview.setMenuCreator(creator);
		adapter = new SubscribeListAdapter(this, subList);
		listview.setAdapter(adapter);
		listview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu,
					int index) {
				// The record is deleted from the database before it is removed from the list,
				// while position still points at the same item.
				DBUtil.deleteSubscribeInfo(SubscribeList.this,
						subList.get(position));
				subList.remove(position);
				adapter.notifyDataSetChanged();
				return false;
			}
		});
		listview.setEmptyView(mView.findViewById(R.id.empty_view));
		
		hintImage = (ImageView)mView.findViewById(R.id.img_hint);
		hintImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// One tap hides the hint and stores false, so checkIfNeedGuide keeps it hidden on
				// later launches; commit writes synchronously.
				needGuide = false;
				hintImage.setVisibility(View.GONE);
				SharedPreferences.Editor edit = shareCarInfo.edit();
				edit.putBoolean(Const.SUBSCRIBE_NEED_GUIDE, needGuide);
				edit.commit();
			}
		});
	}

	@Override
	protected void onDestroy() {
		removeActivity(this);
		super.onDestroy();
	}
}
