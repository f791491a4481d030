/*
 * Fetches the car's trouble-code history grouped by day and lists it, with one row per day and one
 * child view per code. getTroubleHistory stores the parsed response in mHistoryStat. The inner
 * adapter has no data of its own and reads that field directly, so the list stays empty until a
 * response arrives. Without a network connection the request is skipped and a toast is shown
 * instead.
 */
package com.belrolin.carcorelite.ui.aboutjourney;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belrolin.carcorelite.R;
import com.belrolin.carcorelite.app.AppActivity;
import com.belrolin.carcorelite.networktools.HttpUtils;
import com.belrolin.carcorelite.networktools.NetworkRequest;
import com.belrolin.carcorelite.object.TroubleHistoryStat;
import com.belrolin.carcorelite.ui.view.HistoryTroubleView;
import com.belrolin.carcorelite.utils.JsonParser;
import com.belrolin.carcorelite.utils.LOG;

public class HistoryTroubleActivity extends AppActivity {
	private TroubleHistoryStat mHistoryStat;
	private ListView lvTrobleHistory;
	private TroubleHistoryAdaper mTroubleHistoryAdaper;
	private TextView mTvNoneData;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history_trouble);
		
		initActionBar();
		initView();
		getTroubleHistory();
	}
	
	private void initView(){
		mTvNoneData = (TextView) findViewById(R.id.tv_none_data);
		lvTrobleHistory = (ListView) findViewById(R.id.lv_trouble_history);
		// The adapter reads mHistoryStat directly, so replacing that field plus
		// notifyDataSetChanged is all a refresh needs.
		mTroubleHistoryAdaper = new TroubleHistoryAdaper();
		lvTrobleHistory.setAdapter(mTroubleHistoryAdaper);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.history_trouble, menu);
		return true;
	}
	private void initActionBar() {
		setBarCenterText(getString(R.string.trouble_record));
		setBarLeftOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				backKeyCallBack();
			}
		});

		hideBarRight();
	}
	@Override
	protected void backKeyCallBack() {
		super.backKeyCallBack();
		finish();
	}
	
	private void getTroubleHistory(){
		// The dialog opens before the connectivity check, so every path below closes it.
		showWaitingProgress();
		if(!HttpUtils.isNetworkAvailable(HistoryTroubleActivity.this)){
			closeProgress();
			toastNetworkNotAvailable();
		}else{
			NetworkRequest.getTroubleHistory(getUser_2().getCarId(), new Response.Listener<String>() {

				@Override
				public void onResponse(String result) {
					closeProgress();
					Log.e("result: ", result);
					// The field is replaced before respCode is checked, and respCode is compared
					// here as a number.
					mHistoryStat = JsonParser.deserializeByJson(result, TroubleHistoryStat.class);
					if (mHistoryStat.getRespCode() == 0) {
						// An empty result list shows the no-data text in place of the list.
						// Otherwise the list is shown and refreshed from the new data.
						if (mHistoryStat.getResults().size() == 0) {
							mTvNoneData.setVisibility(View.VISIBLE);
							lvTrobleHistory.setVisibility(View.GONE);
						}else {
							lvTrobleHistory.setVisibility(View.VISIBLE);
							mTvNoneData.setVisibility(View.GONE);
							mTroubleHistoryAdaper.notifyDataSetChanged();
						}
						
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
	}
	
	class TroubleHistoryAdaper extends BaseAdapter{

		@Override
		public int getCount() {
			// Returns 0 until the first response sets mHistoryStat, so getView never runs on a
			// null field.
			return mHistoryStat != null ? mHistoryStat.getResults().size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Rows are built from the position alone, so getItem and getItemId return
			// placeholders.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is ignored. Because of this, the
			// code views added below never pile up on a recycled row.
			final View view = getLayoutInflater().inflate(R.layout.lv_trouble_history, null);
			TextView tvDate = (TextView) view.findViewById(R.id.tv_date);
			LinearLayout llTroubleDetail = (LinearLayout) view.findViewById(R.id.ll_trouble_detail);
			// Adds one HistoryTroubleView per code for that day. For example, a day with three
			// codes gets three child views, each showing the code and its definition.
			for (int i = 0; i < mHistoryStat.getResults().get(position).getCodes().size(); i++) {
				TroubleHistoryStat.TroubleHistStatDate troubleHistStatDate = mHistoryStat.getResults().get(position).getCodes().get(i);
				HistoryTroubleView troubleView = new HistoryTroubleView(HistoryTroubleActivity.this);
				troubleView.setmTvTroubleCode(troubleHistStatDate.getCode());
				troubleView.setmTvTroubleDetail(troubleHistStatDate.getChDefinition());
				llTroubleDetail.addView(troubleView);
			}
			tvDate.setText(mHistoryStat.getResults().get(position).getDay());
		    return view;
		}

	}
}
