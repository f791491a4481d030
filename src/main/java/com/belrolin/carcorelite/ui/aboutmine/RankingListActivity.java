/*
 * Shows a leaderboard ranked either by mileage or by driving score, switched by two tab buttons.
 * loadData records the requested type in mType, moves the underline to the matching tab and
 * requests the list for the current user. The reply is parsed into RankList, and a fresh
 * RankAdapter is set only if the type still matches mType, so a late reply for a tab the user has
 * left is dropped. The adapter picks its row layout from the type; in mileage mode it scales each
 * bar against the largest mileage in the list.
 */
package com.belrolin.carcorelite.ui.aboutmine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belrolin.carcorelite.R;
import com.belrolin.carcorelite.app.App;
import com.belrolin.carcorelite.app.AppActivity;
import com.belrolin.carcorelite.networktools.HttpUtils;
import com.belrolin.carcorelite.networktools.NetworkRequest;
import com.belrolin.carcorelite.utils.JsonParser;
import com.belrolin.carcorelite.utils.LOG;

import java.util.ArrayList;

/**
 * 排行榜：里程排行 / 驾驶评分排行
 */
public class RankingListActivity extends AppActivity implements View.OnClickListener {
	private static final String TYPE_MILEAGE = "mileage";
	private static final String TYPE_SCORE = "score";

	private ListView mLvRank;
	private View mKmRankLine;
	private View mKmPjLine;
	/**
	 * Holds the most recently requested tab; each reply's type is compared against it to discard
	 * stale results.
	 */
	private String mType = TYPE_MILEAGE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ranking_list);
		initActionBar();
		initView();
		loadData(TYPE_MILEAGE);
	}

	private void initActionBar() {
		setBarCenterText("排行榜");
		setBarLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backKeyCallBack();
			}
		});
		hideBarRight();
	}

	private void initView() {
		mLvRank = (ListView) findViewById(R.id.lv_rank_list);
		mKmRankLine = findViewById(R.id.view_km_rank_line);
		mKmPjLine = findViewById(R.id.view_km_pj_line);
		findViewById(R.id.btn_km_rank).setOnClickListener(this);
		findViewById(R.id.btn_km_pj).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_km_rank:
			loadData(TYPE_MILEAGE);
			break;
		case R.id.btn_km_pj:
			loadData(TYPE_SCORE);
			break;
		default:
			break;
		}
	}

	private void loadData(final String type) {
		// Set before the network check, so the tab underline switches even when offline while the
		// old list stays shown.
		mType = type;
		mKmRankLine.setVisibility(TYPE_MILEAGE.equals(type) ? View.VISIBLE : View.INVISIBLE);
		mKmPjLine.setVisibility(TYPE_SCORE.equals(type) ? View.VISIBLE : View.INVISIBLE);
		if (!HttpUtils.isNetworkAvailable(this)) {
			toastNetworkNotAvailable();
			return;
		}
		showWaitingProgress();
		NetworkRequest.getRankingList(getUser_2().getUserId(), type, new Response.Listener<String>() {

			@Override
			public void onResponse(String result) {
				LOG.e("排行榜：" + result);
				closeProgress();
				RankList rankList = JsonParser.deserializeByJson(result, RankList.class);
				// A non-zero code is treated as failure: only the server's description is shown
				// and the list is left as it was.
				if (rankList.respCode != 0) {
					toast(rankList.respDesc);
				} else if (type.equals(mType)) {
					mLvRank.setAdapter(new RankAdapter(type,
							rankList.results == null ? new ArrayList<RankItem>() : rankList.results));
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				closeProgress();
				LOG.d("error_B = " + error);
				toastNetWorkError();
			}
		});
	}

	@Override
	protected void backKeyCallBack() {
		finish();
	}

	/**
	 * Builds the intent against whichever activity App reports as current.
	 */
	public static Intent createIntent() {
		return new Intent(App.getCurrentActivity(), RankingListActivity.class);
	}

	private class RankAdapter extends BaseAdapter {
		private String type;
		private ArrayList<RankItem> items;
		/**
		 * Starts at 0 and ends as the largest mileage in the list; the progress bars scale against
		 * it.
		 */
		private double maxMileage;

		RankAdapter(String type, ArrayList<RankItem> items) {
			this.type = type;
			this.items = items;
			for (RankItem item : items) {
				maxMileage = Math.max(maxMileage, item.mileage);
			}
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The adapter's type decides both which layout is inflated and which fields are
			// filled.
			boolean mileage = TYPE_MILEAGE.equals(type);
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						mileage ? R.layout.rank_km_list_item : R.layout.lv_rank_driver_list, parent, false);
			}
			RankItem item = items.get(position);
			((TextView) convertView.findViewById(R.id.tv_rank_num)).setText(String.valueOf(item.rank));
			((TextView) convertView.findViewById(R.id.tv_nick_name)).setText(item.nickName);
			if (mileage) {
				((TextView) convertView.findViewById(R.id.tv_km_num)).setText(item.mileage + "km");
				ProgressBar bar = (ProgressBar) convertView.findViewById(R.id.prb_num);
				// Percentage of the top mileage: with a maximum of 250 km, a 100 km row gets
				// 100*100/250 = 40. A maximum of 0, from an empty or all-zero list, gives 0
				// instead of dividing by zero.
				bar.setProgress(maxMileage > 0 ? (int) (item.mileage * 100 / maxMileage) : 0);
			} else {
				((TextView) convertView.findViewById(R.id.tv_driver_score)).setText(item.driveScore + "分");
			}
			return convertView;
		}
	}

	/** 排行榜返回 {respCode, respDesc, results:[{rank, nickName, mileage, driveScore}]} */
	private static class RankList {
		int respCode;
		String respDesc;
		ArrayList<RankItem> results;
	}

	/**
	 * One leaderboard row; rank and nickName are shown in both modes, mileage only in the mileage
	 * view and driveScore only in the score view.
	 */
	private static class RankItem {
		int rank;
		String nickName;
		double mileage;
		int driveScore;
	}
}
