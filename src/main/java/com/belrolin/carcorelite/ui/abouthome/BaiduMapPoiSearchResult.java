/*
 * Lets the user pick a place by name. Each non-empty edit of the search box starts a Baidu city
 * POI search. The asynchronous reply refills the list through onGetPoiResult, and tapping a row
 * returns that POI's name to the caller and closes the screen. The result list is shared with the
 * adapter, so it is cleared and refilled in place rather than replaced. The PoiSearch created in
 * onCreate is released in onDestroy.
 */
package com.belrolin.carcorelite.ui.abouthome;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.belrolin.carcorelite.R;
import com.belrolin.carcorelite.app.CarCoreApplication;
import com.belrolin.carcorelite.ui.BaseActivity;
import com.belrolin.carcorelite.utils.StringTools;

import java.util.ArrayList;

public class BaiduMapPoiSearchResult extends BaseActivity implements
		OnGetPoiSearchResultListener {
	private ProgressBar progressBar;
	private PoiSearch mPoiSearch = null;
	private ListView resultListView;
	private MapResultAdapter mapAdapter;
	private int load_Index = 0;
	private EditText edSearch;
	private View mView;
	/**
	 * Shared by reference with mapAdapter; emptied when a query is sent and filled when a
	 * successful reply arrives.
	 */
	private ArrayList<PoiInfo> allPoiInfoList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		mView = setBaseContentView(R.layout.baidumap_search_result);
		initView();
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);
	}

	private void initView() {
		edSearch = (EditText) mView.findViewById(R.id.content);
		resultListView = (ListView) mView.findViewById(R.id.result_list);
		edSearch.addTextChangedListener(textWatcher);
		allPoiInfoList = new ArrayList<PoiInfo>();

		mapAdapter = new MapResultAdapter(BaiduMapPoiSearchResult.this, allPoiInfoList);
		resultListView.setAdapter(mapAdapter);
		resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent it = new Intent();
				// The caller reads the chosen name from the "map_address" extra of the RESULT_OK
				// intent.
				it.putExtra("map_address", mapAdapter.getItem(position).name);
				setResult(RESULT_OK, it);
				finish();
			}
		});
		progressBar = (ProgressBar) mView.findViewById(R.id.progress_bar);
		progressBar.setVisibility(View.GONE);
	}

	private void initActionBar() {
		mTitleText.setText("列表");
		setRightLayoutVisible(View.INVISIBLE);
	}

	

	@Override
	public void onGetPoiDetailResult(PoiDetailResult arg0) {

	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		progressBar.setVisibility(View.GONE);
		if (result == null
				|| result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			Toast.makeText(this, "未找到结果", Toast.LENGTH_LONG).show();
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			allPoiInfoList.clear();
			allPoiInfoList.addAll(result.getAllPoi());
			mapAdapter.setmList(allPoiInfoList);
			mapAdapter.notifyDataSetChanged();
		} else if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
			// Builds a hint from the suggested cities, trailing comma included; e.g. suggestions A
			// and B give "在A,B,找到结果".
			String strInfo = "在";
			for (CityInfo cityInfo : result.getSuggestCityList()) {
				strInfo += cityInfo.city;
				strInfo += ",";
			}
			strInfo += "找到结果";
			Toast.makeText(this, strInfo, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onDestroy() {
		mPoiSearch.destroy();
		super.onDestroy();
	}

	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Empty text sends no query, so clearing the box keeps the last results on screen.
			if (s.length() > 0) {
				// Falls back to a fixed city when the application holds no current city name.
				String cityName = StringTools
						.isEmpty(CarCoreApplication.cityName) ? "厦门"
						: CarCoreApplication.cityName;
				// Requests page load_Index, which stays 0 in this class, with up to 30 POIs per
				// page.
				mPoiSearch.searchInCity((new PoiCitySearchOption())
						.city(cityName).keyword(s.toString()).pageCapacity(30)
						.pageNum(load_Index));
				// Clearing before the reply arrives removes stale rows while the query is pending;
				// each keystroke sends its own query, and each successful reply replaces the list.
				allPoiInfoList.clear();
				mapAdapter.notifyDataSetChanged();
				progressBar.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

}
