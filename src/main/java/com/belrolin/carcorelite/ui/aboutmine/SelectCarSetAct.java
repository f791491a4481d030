/*
 * Lists the car series of one brand and inserts header rows that group the series by abbreviation.
 * loadInitData fetches the list by the brandId extra, and updateList runs handlerGroupList before
 * it fills the page that the adapter reads. Tapping a series row opens model selection with the
 * brand, the series, the car record and the from-home flag. When the next screen returns
 * RESULT_OK, this screen returns RESULT_OK too and closes, so the selection chain unwinds back to
 * its starting screen.
 */
package com.belrolin.carcorelite.ui.aboutmine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talvotra.android.ui.adapter.Page;
import com.talvotra.android.utils.restful.HttpAssistant;
import com.talvotra.android.widget.jar.AbsPageListView;
import com.belrolin.carcorelite.R;
import com.belrolin.carcorelite.app.App;
import com.belrolin.carcorelite.app.AppActivity;
import com.belrolin.carcorelite.app.Const;
import com.belrolin.carcorelite.app.Navigator;
import com.belrolin.carcorelite.networktools.NetworkRequest;
import com.belrolin.carcorelite.object.CarFileInfo;
import com.belrolin.carcorelite.object.CarSetInfo;
import com.belrolin.carcorelite.object.CarSetInfoList;

import java.util.ArrayList;
import java.util.List;

/**
 * 车系
 */
public class SelectCarSetAct extends AppActivity {

	private AbsPageListView plvLists;

	/**
	 * Holds the grouped list, header rows included, so a row position counts headers as well.
	 */
	private Page<CarSetInfo> page = new Page<CarSetInfo>();
	private CarFileInfo myCarFiles;
	private boolean isComeFromHome;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_mycar_brand);
		myCarFiles = (CarFileInfo) getIntent().getSerializableExtra("filesInfo");
		isComeFromHome = getIntent().getBooleanExtra(Const.COME_FROM_HOME, false);
		
		initView();

		setActionBar();

		loadInitData();
	}

	private void initView() {
		plvLists = (AbsPageListView) findViewById(R.id.lsvMyCarBrand);

		plvLists.setSimpleAdapter(new AbsPageListView.SimpleAdaper<CarSetInfo>() {

			@Override
			public View flateView(final CarSetInfo entry, View convertView, int position) {

				if (convertView == null)
					convertView = App.getLayoutInflater().inflate(R.layout.lv_group_carsets, null);
				View view = convertView.findViewById(R.id.ll_group_content);
				// The listener sits on the content view, which header rows hide, so only series
				// rows respond to taps.
				view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Navigator.goToSelectCarModelAct(
								getIntent().getStringExtra("brandId"), 
								entry.getSeries(), 
								myCarFiles,
								isComeFromHome);
					}
				});
				View viewTip = convertView.findViewById(R.id.ll_group_tip);
				View lineP = convertView.findViewById(R.id.v_line_p);
				if (entry.isGroup()) {
					viewTip.setVisibility(View.VISIBLE);
					TextView groupKey = (TextView) convertView.findViewById(R.id.tv_group_key);
					groupKey.setText(entry.getSeriesAbbr());
					view.setVisibility(View.GONE);
				} else {
					viewTip.setVisibility(View.GONE);
					view.setVisibility(View.VISIBLE);
					TextView name = (TextView) convertView.findViewById(R.id.tv_carset_name);
					name.setText(entry.getSeries());
					TextView num = (TextView) convertView.findViewById(R.id.tv_carset_num);
					num.setText(entry.getSeriesInfo());
					// The divider is hidden after the last series of a group, which
					// handlerGroupList marks with changeNext, and after the final row of the whole
					// list.
					if (entry.isChangeNext()) {
						lineP.setVisibility(View.GONE);
					}else{
						lineP.setVisibility(View.VISIBLE);
					}
					if (page.getEntries().size() == (position + 1)){
						lineP.setVisibility(View.GONE);
					}
				}
				return convertView;
			}

		}, page.getEntries());

		plvLists.setHeaderRefreshListener(new AbsPageListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				refreshData();
			}
		});
	}

	private void refreshData() {
		loadInitData();
	}

	private void updateList(List<CarSetInfo> list) {
		List<CarSetInfo> results = handlerGroupList(list);
		page.setEntries(results);
		plvLists.updateChanged(true);
	}

	/**
	 * Adjacent entries with the same abbreviation share one header. For example, abbreviations [A,
	 * A, B] give [header A, A1, A2 (changeNext), header B, B1]. A null or empty input gives an
	 * empty list.
	 */
	private List<CarSetInfo> handlerGroupList(List<CarSetInfo> results) {
		List<CarSetInfo> change = new ArrayList<CarSetInfo>();
		if (results != null && results.size() > 0) {
			String groupKey = results.get(0).getSeriesAbbr();
			CarSetInfo nInfo = new CarSetInfo();
			nInfo.setSeriesAbbr(groupKey);
			nInfo.setGroup(true);
			change.add(nInfo);
			// last starts at the first entry. The first iteration never differs from groupKey, so
			// last only gets changeNext once a real run has ended.
			CarSetInfo last = results.get(0);
			for (CarSetInfo info : results) {
				// Only adjacent changes are detected, so an abbreviation that shows up again after
				// a different one gets a second header.
				if (!groupKey.equals(info.getSeriesAbbr())) {
					groupKey = info.getSeriesAbbr();
					CarSetInfo mInfo = new CarSetInfo();
					mInfo.setSeriesAbbr(groupKey);
					mInfo.setGroup(true);
					last.setChangeNext(true);
					change.add(mInfo);
				}
				last = info;
				info.setGroup(false);
				change.add(info);
			}
		}
		return change;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			Intent it = new Intent();
			setResult(RESULT_OK, it);
			finish();
		}
	}

	private void setActionBar() {
		setBarCenterText("选择车系");

		setBarLeftOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				backKeyCallBack();
			}
		});
		
		// Outside the home flow, the second of the three step dots is made solid to mark the
		// series step.
		if (!isComeFromHome) {
			ImageView hint1 = (ImageView) findViewById(R.id.hint_image1);
			hint1.setImageResource(R.drawable.hint_circle_hollow);
			ImageView hint2 = (ImageView) findViewById(R.id.hint_image2);
			hint2.setImageResource(R.drawable.hint_circle_solid);
			ImageView hint3 = (ImageView) findViewById(R.id.hint_image3);
			hint3.setImageResource(R.drawable.hint_circle_hollow);
		}
	}

	private void loadInitData() {
		if (!HttpAssistant.isNetworkAvailable(this)) {
			closeProgress();
			toastNetworkNotAvailable();
			plvLists.updateChanged(true);
		} else {
			showWaitingProgress();
			NetworkRequest.getCarSetList(getIntent().getStringExtra("brandId"), new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					closeProgress();
					CarSetInfoList carsetInfoList = new CarSetInfoList(response);
					if (carsetInfoList.isSuccess()) {
						// updateList calls updateChanged itself, so only the failure branch below
						// needs its own call.
						updateList(carsetInfoList.parseList(response));
					} else {
						toast(carsetInfoList.getRespDesc());
						plvLists.updateChanged(true);
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					closeProgress();
					toastServiceNotAvailable();
					plvLists.updateChanged(true);
				}
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void backKeyCallBack() {
		finish();
	}
	
	/**
	 * The Intent carries no series extra; the series is chosen on this screen and passed on when a
	 * row is tapped.
	 */
	public static Intent createIntent(String brandId, CarFileInfo myCarFiles, boolean isComeFromHome){
		Intent intent = new Intent(App.getCurrentActivity(), SelectCarSetAct.class);
		intent.putExtra("brandId", brandId);
		intent.putExtra("filesInfo", myCarFiles);
		intent.putExtra(Const.COME_FROM_HOME, isComeFromHome);
		return intent;
	}

}
