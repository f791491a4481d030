/*
 * Lets the user pick a car brand from a list supplied by the caller and returns the choice as the
 * activity result. The list arrives as a serializable extra and feeds the adapter. A row tap
 * stores the brand name in shared preferences and also returns it as "select_brand" with
 * RESULT_OK. The left bar action returns RESULT_CANCELED.
 */
package com.belrolin.carcorelite.ui.aboutmine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.belrolin.carcorelite.R;
import com.belrolin.carcorelite.object.CarBrandInfo;
import com.belrolin.carcorelite.ui.BaseActivity;
import com.belrolin.carcorelite.ui.adapter.CarBrandListAdapter;
import com.belrolin.carcorelite.utils.SharedPreUtil;

import java.util.ArrayList;

public class CarBrandListActivity extends BaseActivity implements
		OnItemClickListener {
	private ListView mListView;
	private CarBrandListAdapter mAdapter;
	private CarBrandInfo mData;
	private ArrayList<String> mImageSdcardPathList;
	private View mView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addActivity(this);
		mView = setBaseContentView(R.layout.act_select_brand);
		setTitle(getString(R.string.brand_select_title));
		init();
	}

	private void init() {
		// The caller must put "car_brand_list" in the intent, because init reads its results
		// straight away to build the adapter.
		mData = (CarBrandInfo) getIntent()
				.getSerializableExtra("car_brand_list");
		mListView = (ListView) mView.findViewById(R.id.brand_list);
		mListView.setOnItemClickListener(this);
		mAdapter = new CarBrandListAdapter(this, mListView, mData.getResults());
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void doLeftAction() {
		setResult(RESULT_CANCELED);
		finish();
		super.doLeftAction();
	}

	@Override
	protected void onDestroy() {
		removeActivity(this);
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		// The tapped position indexes the same results list the adapter was built from, so each
		// row maps to its brand.
		String brand = mData.getResults().get(position).getBrandName();
		intent.putExtra("select_brand", brand);
		SharedPreUtil.saveCommonInfo(this, SharedPreUtil.SHARED_PRE_KEY,
				SharedPreUtil.BEAND_KEY, brand);
		setResult(RESULT_OK, intent);
		finish();
	}

}
