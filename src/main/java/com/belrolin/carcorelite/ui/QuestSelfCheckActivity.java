/*
 * Shows a two-pane self-check browser: the left list holds trouble categories fetched from the
 * network, and the right list holds the faults of the selected category. Both lists read the
 * shared mTroubleTitle through the inner adapter class, which switches on its type. onCreate
 * builds both adapters while the data is still null and then starts the request. The response
 * fills mTroubleTitle and notifies the adapters. A category click records the position for
 * highlighting and swaps in a new right-hand adapter, and a fault click opens the detail screen
 * with that fault's ID.
 */
package com.belrolin.carcorelite.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belrolin.carcorelite.R;
import com.belrolin.carcorelite.app.AppActivity;
import com.belrolin.carcorelite.networktools.HttpUtils;
import com.belrolin.carcorelite.networktools.NetworkRequest;
import com.belrolin.carcorelite.object.SelfCheckClassify;
import com.belrolin.carcorelite.utils.JsonParser;
import com.belrolin.carcorelite.utils.LOG;

import java.util.ArrayList;

public class QuestSelfCheckActivity extends AppActivity implements
		AdapterView.OnItemClickListener {
	private ListView mLvQuest_title;
	private ListView mLvQuest_subtitle;
	/**
	 * Renders the category list. mSubTitleAdapter is only the first right-hand adapter, since each
	 * category click replaces it on the list.
	 */
	private lvAdaper mLvQuestTitleAdaper;
	private lvAdaper mSubTitleAdapter;
	private ArrayList<SelfCheckClassify.TroubleTitle> mTroubleTitle;
	/**
	 * These constants tell lvAdaper whether to render categories or the faults of one category.
	 */
	private final int TYPE_QUEST_TITLE = 1; //问题单元项
	private final int TYPE_QUEST_SUB_TITLE = 2;
	/**
	 * Starts at 0, so the first category is highlighted before any click, matching the right-hand
	 * adapter built for position 0.
	 */
	private int mClickPostion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quest_self_check);
		
		// Must run before the request so that both adapters exist when the response callback
		// notifies them.
		initView();
		getTroubleTitleUrl();
	}

	private void initActionBar() {
		setBarCenterText(getString(R.string.quest_self_check));
		setBarLeftOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				backKeyCallBack();

			}
		});

		hideBarRight();
	}

	protected void backKeyCallBack() {
		super.backKeyCallBack();
				finish();
		
	}

	private void initView() {
		initActionBar();
		mLvQuest_title = (ListView) findViewById(R.id.lv_quest_title);
		mLvQuest_subtitle = (ListView) findViewById(R.id.lv_quest_subtitle);

		mLvQuestTitleAdaper = new lvAdaper(TYPE_QUEST_TITLE);
		// Pinned to category 0, so once data arrives the right pane lists the first category's
		// faults.
		mSubTitleAdapter = new lvAdaper(TYPE_QUEST_SUB_TITLE, 0);
		mLvQuest_subtitle.setAdapter(mSubTitleAdapter);
		mLvQuest_title.setAdapter(mLvQuestTitleAdaper);
		mLvQuest_title.setOnItemClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.quest_self_check, menu);
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		mClickPostion = position;
		// Redraws the left list so getView moves the highlight to the new mClickPostion.
		mLvQuestTitleAdaper.notifyDataSetChanged();
		// A new adapter is needed because titlePosition is fixed at construction.
		mLvQuest_subtitle.setAdapter(new lvAdaper(TYPE_QUEST_SUB_TITLE,
				position));

	}


	private void getTroubleTitleUrl() {
		showWaitingProgress();
		// When offline, no request is sent and mTroubleTitle stays null, so both lists report a
		// count of 0.
		if (!HttpUtils.isNetworkAvailable(this)) {
			closeProgress();
		} else {
			NetworkRequest
					.getSelfCheckClassify(new Response.Listener<String>() {

						@Override
						public void onResponse(String result) {
							closeProgress();
							SelfCheckClassify selfCheckClassify = JsonParser
									.deserializeByJson(result,
											SelfCheckClassify.class);
							// Replaces the shared list that both adapters read; the notifications
							// below make them re-query getCount.
							mTroubleTitle= selfCheckClassify.getResults();
							mLvQuestTitleAdaper.notifyDataSetChanged();
							mSubTitleAdapter.notifyDataSetChanged();

						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							closeProgress();
							LOG.d("error_B = " + error);
							toast(error.toString());
						}
					});

		}
	}

	
	/**
	 * With TYPE_QUEST_TITLE it shows every category; with any other type it shows the fault list
	 * of the category at titlePosition.
	 */
	class lvAdaper extends BaseAdapter {
		private int type;
		private int titlePosition;

		public lvAdaper(int type) {
			this.type = type;
		}

		public lvAdaper(int type, int position) {
			this.type = type;
			this.titlePosition = position;
		}

		@Override
		public int getCount() {
			int count = 0;
			if (type == TYPE_QUEST_TITLE) {
				if (mTroubleTitle != null) {
				count =	mTroubleTitle.size();
				}
			} else {
				
				// The bounds check keeps the count at 0 when titlePosition has no category, for
				// example when the results list is empty and position 0 is not below size 0.
				if (mTroubleTitle != null && titlePosition < mTroubleTitle.size()) {
				count =	mTroubleTitle.get(titlePosition).getFaultList().size();
				}
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view = getLayoutInflater().inflate(R.layout.lv_self_check_item, null);
			TextView textView = (TextView) view
					.findViewById(R.id.tv_trouble_title);
			if (type == TYPE_QUEST_TITLE) {
			
				
				textView.setText(mTroubleTitle.get(position).getSystemName());
				// Converts 100dp to pixels, and the +0.5f rounds to nearest. For example, density
				// 2.0 gives 200.5, which truncates to 200px.
				int height = (int) (100 * (getResources().getDisplayMetrics().density) + 0.5f);
				textView.setHeight(height);
				// Only the row at mClickPostion gets the selection drawable; every other category
				// row is gray-white.
				if (mClickPostion != position ) {
					view.setBackgroundColor(getResources().getColor(R.color.gray_white)); 
				}else {
					view.setBackgroundResource(R.drawable.bg_self_check);
				}
			} else {
				int height = (int) (60 * (getResources().getDisplayMetrics().density) + 0.5f);
				textView.setHeight(height);
				LOG.e("titlePosition:" + titlePosition + "  position:"
						+ position);
				view.setBackgroundColor(getResources().getColor(R.color.white));
				textView.setText(mTroubleTitle.get(titlePosition).getFaultList().get(position).getFaultDescription());
				// The click is set on the text view. position and titlePosition are read at click
				// time to look up the FaultID passed to the detail screen.
				textView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(QuestSelfCheckActivity.this, SelfCheckDetailActivity.class);
						intent.putExtra("FaultID", mTroubleTitle.get(titlePosition).getFaultList().get(position).getFaultID());
						startActivity(intent);
					}
				});

			}

			return view;
		}

	}
}
