// Stand-in for the Baidu search SDK (not served by any registry here): place search over stubs/places.properties, answered on the main looper.
package com.baidu.mapapi.search.poi;

import java.util.List;

import android.os.Handler;
import android.os.Looper;

import com.baidu.StubData;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

public class PoiSearch {
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnGetPoiSearchResultListener mListener;

	private PoiSearch() {
	}

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		mListener = listener;
	}

	/** Places of the city whose name contains the keyword, one page; none there but some in other cities gives AMBIGUOUS_KEYWORD with those cities. */
	public boolean searchInCity(PoiCitySearchOption option) {
		final PoiResult result = new PoiResult();
		// A null city or keyword is not checked here; the Baidu SDK throws
		// IllegalArgumentException for it.
		List<PoiInfo> found = StubData.find(option.mCity, option.mKeyword);
		int from = option.mPageNum * option.mPageCapacity;
		if (from < found.size()) {
			result.mPois.addAll(found.subList(from, Math.min(found.size(), from + option.mPageCapacity)));
			result.error = SearchResult.ERRORNO.NO_ERROR;
		} else {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
			if (found.isEmpty()) {
				for (PoiInfo poi : StubData.find(null, option.mKeyword)) {
					if (!hasCity(result.mSuggestCities, poi.city)) {
						CityInfo city = new CityInfo();
						city.city = poi.city;
						result.mSuggestCities.add(city);
						result.error = SearchResult.ERRORNO.AMBIGUOUS_KEYWORD;
					}
				}
			}
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onGetPoiResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		mListener = null;
		mHandler.removeCallbacksAndMessages(null);
	}

	private static boolean hasCity(List<CityInfo> cities, String name) {
		for (CityInfo c : cities) {
			if (c.city.equals(name)) {
				return true;
			}
		}
		return false;
	}
}
