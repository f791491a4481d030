/*
 * Lets the user pick one fuel type from the list carried in the "fuel_type_price" extra and save
 * it. Tapping a row marks only that entry checked and refreshes the adapter. The save button
 * uploads the chosen type for the user's car, stores it in shared preferences and returns it as
 * "select_fuel_type" with RESULT_OK, while the back button returns RESULT_CANCELED.
 */
package com.belrolin.carcorelite.ui.abouthome;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.belrolin.carcorelite.R;
import com.belrolin.carcorelite.networktools.NetworkRequest;
import com.belrolin.carcorelite.object.BaseResponse;
import com.belrolin.carcorelite.object.FuelTypePrice;
import com.belrolin.carcorelite.object.FuelTypePrice.FuelTypeResult.FuelType;
import com.belrolin.carcorelite.ui.BaseActivity;
import com.belrolin.carcorelite.ui.adapter.FuelPriceAdapter;
import com.belrolin.carcorelite.utils.SharedPreUtil;

import java.util.ArrayList;

public class ReferenceFuelPriceActivity extends BaseActivity implements
		OnItemClickListener {

	private View mView;
	private ListView mListView;
	private FuelPriceAdapter mAdapter;
	private ArrayList<FuelType> mList;
	/**
	 * The last tapped entry; it stays null until a row is clicked, and save checks it first.
	 */
	public FuelType mFuelType;
	private FuelTypePrice mFuelTypePrice;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mView = setBaseContentView(R.layout.reference_fuel_act);

		init();
	}

	private void init() {
		mTitleText.setText(R.string.choice_fuel_type);
		mRightImg.setImageResource(R.drawable.icon_save_fuel);
		mRightImg.setContentDescription("保存");

		mListView = (ListView) mView.findViewById(R.id.fuel_price_list);
		mListView.setOnItemClickListener(this);

		Intent i = getIntent();
		// The list comes from this extra and is handed to the adapter as is, so check flags set in
		// onItemClick change the very objects the adapter draws.
		mFuelTypePrice = (FuelTypePrice) i.getSerializableExtra("fuel_type_price");
		mList = mFuelTypePrice.getResult().getFuelType();
		mAdapter = new FuelPriceAdapter(this, mList);
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void doLeftAction() {
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	protected void doRightImgAction() {
		if(mFuelType == null){
			toast("请选择燃油类型。");
		}else{
			// The upload runs asynchronously while the preference save and finish happen right
			// away, so its result toast can appear after this screen has closed.
			NetworkRequest.uploadFuelPrice(getUser_2().getCarId(), mFuelType.getType(),
					new Listener<String>() {

						@Override
						public void onResponse(String response) {

							BaseResponse info = new BaseResponse();
							info.parse(response);
							toast(info.getRespDesc());
						}
					}, new ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							toast(getString(R.string.network_error));
						}
					});
			SharedPreUtil.saveSharedPreObj(this,SharedPreUtil.SHARED_PRE_KEY,
					SharedPreUtil.FUEL_PRICE_TYPE_KEY, mFuelType);
			

			Intent i = new Intent();
			Bundle b = new Bundle();
			b.putSerializable("select_fuel_type", mFuelType);
			i.putExtras(b);
			setResult(RESULT_OK, i);
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Clears every flag and sets only the tapped one, so exactly one entry stays checked. For
		// example, tapping position 2 unchecks all others.
		for (int i = 0; i < mList.size(); i++) {
			FuelType data = mList.get(i);
			data.setCheck(false);
			if (i == position) {
				mFuelType = data;
				data.setCheck(true);
			}
		}
		
		mAdapter.notifyDataSetChanged();
	}
}
