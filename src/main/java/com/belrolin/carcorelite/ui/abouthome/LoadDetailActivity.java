/*
 * Shows locally stored load-detail records in a list and offers a header button that opens the
 * subscription screen. onCreate inflates the layout through BaseActivity and then calls init,
 * which depends on that view and on the inherited title and right-image widgets. The left header
 * action closes the screen.
 */
package com.belrolin.carcorelite.ui.abouthome;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.belrolin.carcorelite.R;
import com.belrolin.carcorelite.db.DBUtil;
import com.belrolin.carcorelite.object.LoadDetailInfo;
import com.belrolin.carcorelite.ui.BaseActivity;
import com.belrolin.carcorelite.ui.adapter.LoadDetailAdapter;

import java.util.ArrayList;

public class LoadDetailActivity extends BaseActivity{
	private ListView mListView;
	private View mView;
	private ArrayList<LoadDetailInfo> mLoadDetailList;
	private LoadDetailAdapter mAdapter;
	private int mCurrentPage = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The inflated view is kept because init looks up the list inside it, so this has to run
		// before init.
		mView = setBaseContentView(R.layout.load_detail_activity);
		init();
	}
	private void init(){
		mTitleText.setText(R.string.load_status_push);
		mRightImg.setImageResource(R.drawable.add_subscribe_selector);
		mRightImg.setContentDescription("添加");
		mListView = (ListView) mView.findViewById(R.id.load_detail_list);
		// The records are read once here and the adapter is built over this same list.
		mLoadDetailList = DBUtil.queryLoadDetail(this, null);
		mAdapter = new LoadDetailAdapter(this, mLoadDetailList);
		mListView.setAdapter(mAdapter);
	}
	@Override
	protected void doLeftAction() {
		finish();
	}
	@Override
	protected void doRightImgAction() {
		Intent intent = new Intent();
		intent.setClass(this, SubscribeActivity.class);
		startActivity(intent);
	}
}
