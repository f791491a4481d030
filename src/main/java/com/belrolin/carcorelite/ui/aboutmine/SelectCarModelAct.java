/*
 * Shows the car models of one brand and series, fetched from the server, and saves the model the
 * user taps into the car's record. onCreate reads the car record and the from-home flag from the
 * Intent that createIntent builds, then builds the list and starts loading. The page object is
 * shared: loadInitData fills it, and the adapter draws its rows from it. A tap sends the whole car
 * record back to the server with only the model id replaced. On success the screen either opens
 * FindObdPositionHint (from home) or returns RESULT_OK to the screen that started it.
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
import com.belrolin.carcorelite.networktools.NetworkRequest;
import com.belrolin.carcorelite.object.BaseResponse;
import com.belrolin.carcorelite.object.CarFileInfo;
import com.belrolin.carcorelite.object.CarModelInfo;
import com.belrolin.carcorelite.ui.abouthome.FindObdPositionHint;
import com.belrolin.carcorelite.utils.DateUtil;

import java.util.List;

public class SelectCarModelAct extends AppActivity {
	private AbsPageListView plvLists;

	private Page<CarModelInfo> page = new Page<CarModelInfo>();
	/**
	 * Car record passed in by the caller; each tap sends its fields back with a new model id.
	 */
	private CarFileInfo myCarFiles;
	private boolean isComeFromHome;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_mycar_brand);
		// The extras must be read before initView, because the row click handlers use myCarFiles
		// and isComeFromHome.
		myCarFiles = (CarFileInfo) getIntent().getSerializableExtra("filesInfo");
		isComeFromHome = getIntent().getBooleanExtra(Const.COME_FROM_HOME, false);
		initView();
		setActionBar();
		// This must run after initView, because every path in loadInitData calls plvLists, which
		// initView assigns.
		loadInitData();
	}

	private void initView() {
		plvLists = (AbsPageListView) findViewById(R.id.lsvMyCarBrand);

		plvLists.setSimpleAdapter(new AbsPageListView.SimpleAdaper<CarModelInfo>() {

			@Override
			public View flateView(final CarModelInfo entry, View convertView, int position) {
				if (convertView == null)
					convertView = App.getLayoutInflater().inflate(R.layout.lv_carmodel, null);

				TextView tvName = (TextView) convertView.findViewById(R.id.tv_carmodel_name);
				TextView tvCc = (TextView) convertView.findViewById(R.id.tv_carmodel_cc);
				TextView tvPublish = (TextView) convertView.findViewById(R.id.tv_carmodel_publish);
				TextView tvKg = (TextView) convertView.findViewById(R.id.tv_carmodel_kg);
				TextView tvTransmission = (TextView) convertView.findViewById(R.id.tv_carmodel_transmission);

				tvName.setText(entry.getModelName());
				tvCc.setText(entry.getDisplacement());
				tvPublish.setText(entry.getPubYear());
				tvKg.setText(entry.getWeight());
				tvTransmission.setText(entry.getGearbox());

				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The network is checked before sending, so no request is made while
						// offline; the user only sees a toast.
						if (!HttpAssistant.isNetworkAvailable(SelectCarModelAct.this)) {
							closeProgress();
							toastNetworkNotAvailable();
						} else {
							showWaitingProgress();
							// 修改汽车信息接口
							String[] fuelTypes = entry.getFuelType().split(",");
							String[] tireTypes = entry.getTireType().split(",");
							// Every field of the stored record is sent back unchanged except the
							// model id, which comes from the tapped entry; date fields go through
							// DateUtil.formatStr first.
							NetworkRequest.getUpdateFilesInfo(myCarFiles.getCarId(), entry.getModelId(), myCarFiles.getEngineNumber(),
									myCarFiles.getBodyColor(), 
									myCarFiles.getPlateNumber(),
									myCarFiles.getOwnerName(), 
									myCarFiles.getOwnerPhone(), 
									DateUtil.formatStr(myCarFiles.getRegistDate()),
									myCarFiles.getChassisNumber(), 
									DateUtil.formatStr(myCarFiles.getInspectDate()), 
									myCarFiles.getInspectValid(), myCarFiles.getInspectUnit(),
									myCarFiles.getInspectOpinion(), myCarFiles.getMaintenanceCycle(), 
									myCarFiles.getPrevMaintenanceMileage(), myCarFiles.getCurrentMileage(), 
									myCarFiles.getInsuranceCompany(), myCarFiles.getCustServicePhone(),
									myCarFiles.getAdjusterName(),
									myCarFiles.getAdjusterPhone(), 
									DateUtil.formatStr(myCarFiles.getPolicyEffectDate()),
									DateUtil.formatStr(myCarFiles.getPolicyExpireDate()),
									new Response.Listener<String>(){

										@Override
										public void onResponse(String response) {
											closeProgress();
											BaseResponse br = new BaseResponse();
											br.parse(response);
											if(br.isSuccess()){
												// From home, this screen hands off to the OBD
												// position hint and sets no result. Otherwise it
												// returns RESULT_OK; SelectCarSetAct finishes itself
												// when it gets that code.
												if(isComeFromHome){
													startActivity(new Intent(SelectCarModelAct.this, FindObdPositionHint.class));
													finish();
												}else{
													Intent it = new Intent();
													setResult(RESULT_OK, it);
													toastShort(br.getRespDesc());
													finish();
												}
											}else{
												// On a failed update the screen stays open, so the
												// user can pick again.
												toastShort(br.getRespDesc());
											}
										}}, new Response.ErrorListener(){

											@Override
											public void onErrorResponse(VolleyError error) {
												closeProgress();
												toastServiceNotAvailable();
											}});
						}
					}
				});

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

	private void setActionBar() {
		setBarCenterText("选择车型");

		setBarLeftOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				backKeyCallBack();
			}
		});
		
		// Only outside the home flow are the three step dots shown with the third one solid, which
		// marks the model step.
		if (!isComeFromHome) {
			ImageView hint1 = (ImageView) findViewById(R.id.hint_image1);
			hint1.setImageResource(R.drawable.hint_circle_hollow);
			ImageView hint2 = (ImageView) findViewById(R.id.hint_image2);
			hint2.setImageResource(R.drawable.hint_circle_hollow);
			ImageView hint3 = (ImageView) findViewById(R.id.hint_image3);
			hint3.setImageResource(R.drawable.hint_circle_solid);
		}
	}

	/**
	 * Each outcome (offline, success, server error, bad response) ends with
	 * plvLists.updateChanged(true), so the list is told to update even when no data came.
	 */
	private void loadInitData() {
		if (!HttpAssistant.isNetworkAvailable(this)) {
			closeProgress();
			toastNetworkNotAvailable();
			plvLists.updateChanged(true);
		} else {
			showWaitingProgress();
			NetworkRequest.getCarModelList(getIntent().getStringExtra("brandId"),
					getIntent().getStringExtra("series"), new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {

							// The try covers parsing of the response body, so a malformed reply is
							// reported as "service not available" instead of crashing the
							// callback.
							try {
								closeProgress();
								CarModelInfo carModelInfo = new CarModelInfo(response);
								if (carModelInfo.isSuccess()) {
									List<CarModelInfo> list = carModelInfo.parseList(response);
									// The page is filled only on success. After a failed refresh
									// the rows already shown stay.
									page.setEntries(list);
								} else {
									toast(carModelInfo.getRespDesc());
								}
								plvLists.updateChanged(true);
							} catch (Exception e) {
								e.printStackTrace();
								toastServiceNotAvailable();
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
	 * The extra keys here must match the ones read in onCreate and in loadInitData ("brandId",
	 * "series", "filesInfo", COME_FROM_HOME). App.getCurrentActivity() serves as the Intent's
	 * context.
	 */
	public static Intent createIntent(String brandId, String series, CarFileInfo myCarFiles, boolean isComeFromHome){
		Intent intent = new Intent(App.getCurrentActivity(), SelectCarModelAct.class);
		intent.putExtra("brandId", brandId);
		intent.putExtra("series", series);
		intent.putExtra("filesInfo", myCarFiles);
		intent.putExtra(Const.COME_FROM_HOME, isComeFromHome);
		return intent;
	}
}
