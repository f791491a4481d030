/*
 * First step of choosing a car. It loads the brand list and forwards the tapped brand, together
 * with the car file and home-origin flag this screen was started with, to the series selection
 * screen. loadInitData runs at start and on each pull-to-refresh; it fills the Page and then calls
 * updateChanged(true) on the paged list in every outcome, whether success, server error, request
 * failure or offline. When a later step returns RESULT_OK, this screen passes RESULT_OK up and
 * closes, so the selection chain unwinds.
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
import com.belrolin.carcorelite.object.BaseResponse;
import com.belrolin.carcorelite.object.CarBrandInfo;
import com.belrolin.carcorelite.object.CarFileInfo;
import com.belrolin.carcorelite.utils.ImageUtil;
import com.belrolin.carcorelite.utils.JsonParser;

/**
 * 品牌(选车第一步)，选中后进入车系
 */
public class SelectCarBrandAct extends AppActivity {

	private AbsPageListView plvLists;

	/**
	 * The list view is given page.getEntries() once in initView; loadInitData later calls
	 * page.setEntries and then updateChanged to refresh it.
	 */
	private Page<CarBrandInfo.Brand> page = new Page<CarBrandInfo.Brand>();
	private CarFileInfo myCarFiles;
	private boolean isComeFromHome;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_mycar_brand);
		// Both extras are only passed on to the next step. createIntent sets only "filesInfo", so
		// isComeFromHome stays false unless the caller adds Const.COME_FROM_HOME.
		myCarFiles = (CarFileInfo) getIntent().getSerializableExtra("filesInfo");
		isComeFromHome = getIntent().getBooleanExtra(Const.COME_FROM_HOME, false);

		initView();

		setActionBar();

		loadInitData();
	}

	private void initView() {
		plvLists = (AbsPageListView) findViewById(R.id.lsvMyCarBrand);

		plvLists.setSimpleAdapter(new AbsPageListView.SimpleAdaper<CarBrandInfo.Brand>() {

			@Override
			public View flateView(final CarBrandInfo.Brand entry, View convertView, int position) {
				if (convertView == null)
					convertView = App.getLayoutInflater().inflate(R.layout.adapter_brandlist_item, null);
				TextView name = (TextView) convertView.findViewById(R.id.brand_name);
				name.setText(entry.getBrandName());
				ImageView logo = (ImageView) convertView.findViewById(R.id.brand_logo);
				ImageUtil.getImage(entry.getLogo(), logo, R.drawable.car_logo_default);
				// The click listener is set again on each bind, so a recycled row opens the brand
				// it now shows, not the one it was first created for.
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Navigator.goToSelectCarSetAct(entry.getBrandId(), myCarFiles, isComeFromHome);
					}
				});
				return convertView;
			}

		}, page.getEntries());

		plvLists.setHeaderRefreshListener(new AbsPageListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				loadInitData();
			}
		});
	}

	private void setActionBar() {
		setBarCenterText(getString(R.string.brand_select_title));

		setBarLeftOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				backKeyCallBack();
			}
		});

		// Step indicator: the first dot is filled and the other two are hollow, marking this as
		// the first of three steps.
		ImageView hint1 = (ImageView) findViewById(R.id.hint_image1);
		hint1.setImageResource(R.drawable.hint_circle_solid);
		ImageView hint2 = (ImageView) findViewById(R.id.hint_image2);
		hint2.setImageResource(R.drawable.hint_circle_hollow);
		ImageView hint3 = (ImageView) findViewById(R.id.hint_image3);
		hint3.setImageResource(R.drawable.hint_circle_hollow);
	}

	private void loadInitData() {
		if (!HttpAssistant.isNetworkAvailable(this)) {
			// The offline path makes no request but still closes any progress dialog and calls
			// updateChanged, as the other outcomes do.
			closeProgress();
			toastNetworkNotAvailable();
			plvLists.updateChanged(true);
		} else {
			showWaitingProgress();
			NetworkRequest.getCarBrandList(new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					closeProgress();
					BaseResponse info = new BaseResponse();
					// The reply is parsed twice: first as a BaseResponse for the status, then,
					// only on success, as a CarBrandInfo for the brands.
					info.parse(response);
					if (info.isSuccess()) {
						CarBrandInfo brandInfo = JsonParser.deserializeByJson(response, CarBrandInfo.class);
						page.setEntries(brandInfo.getResults());
					} else {
						toast(info.getRespDesc());
					}
					plvLists.updateChanged(true);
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any request code counts; a RESULT_OK from a later step is passed up with an empty
		// intent, and this screen closes.
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK, new Intent());
			finish();
		}
	}

	@Override
	protected void backKeyCallBack() {
		finish();
	}

	public static Intent createIntent(CarFileInfo myCarFiles) {
		Intent intent = new Intent(App.getCurrentActivity(), SelectCarBrandAct.class);
		intent.putExtra("filesInfo", myCarFiles);
		return intent;
	}
}
