/*
 * Shows a driving route between two place names on a Baidu map with the traffic layer on. onCreate
 * reads the start and end names from the launching Intent, prepares the map and the hidden
 * pre/next buttons, and registers this activity as the route-search listener. If both names are
 * non-empty it starts an asynchronous driving search. The result arrives in
 * onGetDrivingRouteResult, which draws the first route line with MyDrivingRouteOverlay. That
 * overlay reads the activity's useDefaultIcon flag each time it picks the start and end markers,
 * and changeRouteIcon flips the flag and redraws. Lifecycle calls are forwarded to the MapView,
 * and the search object is destroyed with the activity.
 */
package com.belrolin.carcorelite.ui.abouthome;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.belrolin.carcorelite.R;
import com.belrolin.carcorelite.app.CarCoreApplication;
import com.belrolin.carcorelite.ui.BaseActivity;

public class SubscribeDetailActivity extends BaseActivity implements
		BaiduMap.OnMapClickListener, OnGetRoutePlanResultListener {

	/**
	 * Root view returned by setBaseContentView; the map and buttons are looked up through it.
	 */
	private View mView;
	private String startNode, endNode;

	Button mBtnPre = null;
	Button mBtnNext = null;

	/**
	 * Reset to -1 on every successful result, and route is set to the first returned route line.
	 */
	int nodeIndex = -1;
	RouteLine route = null;
	/**
	 * Null until the first successful result, so changeRouteIcon does nothing before a route is
	 * drawn.
	 */
	OverlayManager routeOverlay = null;
	/**
	 * Starts false, so on the first drawing both marker getters return null.
	 */
	boolean useDefaultIcon = false;
	private TextView popupText = null;

	MapView mMapView = null;
	BaiduMap mBaidumap = null;
	RoutePlanSearch mSearch = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mView = setBaseContentView(R.layout.subscribe_detail_act_layout);

		setTitleStyle();
		// Must run before the empty-name check further down, which reads startNode and endNode.
		getPlanNode();

		mMapView = (MapView) mView.findViewById(R.id.mapview);
		// 地图初始化
		mBaidumap = mMapView.getMap();
		// 开启交通图
		mBaidumap.setTrafficEnabled(true);
		mBtnPre = (Button) mView.findViewById(R.id.pre);
		mBtnNext = (Button) mView.findViewById(R.id.next);
		// Both buttons stay hidden until a route result arrives.
		mBtnPre.setVisibility(View.INVISIBLE);
		mBtnNext.setVisibility(View.INVISIBLE);
		mBaidumap.setOnMapClickListener(this);
		// 初始化搜索模块，注册事件监听
		mSearch = RoutePlanSearch.newInstance();
		// The listener is registered before any drivingSearch call, so every result reaches
		// onGetDrivingRouteResult.
		mSearch.setOnGetRoutePlanResultListener(this);

		// A null or empty name on either end only shows a toast; no search is made and the map
		// stays without a route.
		if (startNode == null || startNode.equals("") || endNode == null
				|| endNode.equals("")) {
			Toast.makeText(this, "起终点位置错误", Toast.LENGTH_LONG).show();
		} else {
			SearchButtonProcess();
		}

	}

	/**
	 * 获取起点终点信息
	 */
	private void getPlanNode() {
		Intent intent = getIntent();
		startNode = intent.getStringExtra("start_location");
		endNode = intent.getStringExtra("end_location");
	}

	private void setTitleStyle() {
		setTitle("路况订阅详情");
		mRightImg.setVisibility(View.GONE);
		mRightText.setVisibility(View.GONE);
	}

	/**
	 * 发起路线规划搜索
	 * 
	 */
	public void SearchButtonProcess() {
		// The old route and all map overlays are dropped before the new request, so nothing stale
		// stays drawn while the search is pending.
		route = null;
		mBtnPre.setVisibility(View.INVISIBLE);
		mBtnNext.setVisibility(View.INVISIBLE);
		mBaidumap.clear();
		// Both nodes use the same CarCoreApplication.cityName, so both place names are looked up
		// within that one city.
		PlanNode stNode = PlanNode.withCityNameAndPlaceName(
				CarCoreApplication.cityName, startNode);
		PlanNode enNode = PlanNode.withCityNameAndPlaceName(
				CarCoreApplication.cityName, endNode);

		// Asynchronous; the result is delivered to onGetDrivingRouteResult.
		mSearch.drivingSearch((new DrivingRoutePlanOption()).from(stNode).to(
				enNode));

	}

	/**
	 * 切换路线图标，刷新地图使其生效
	 */
	public void changeRouteIcon(View v) {
		if (routeOverlay == null) {
			return;
		}
		if (useDefaultIcon) {
			((Button) v).setText("自定义起终点图标");
			Toast.makeText(this, "将使用系统起终点图标", Toast.LENGTH_SHORT).show();

		} else {
			((Button) v).setText("系统起终点图标");
			Toast.makeText(this, "将使用自定义起终点图标", Toast.LENGTH_SHORT).show();

		}
		// The flag is flipped before removeFromMap and addToMap, so the redraw asks the overlay
		// for markers under the new value.
		useDefaultIcon = !useDefaultIcon;
		routeOverlay.removeFromMap();
		routeOverlay.addToMap();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	// 定制Driving路线规划节点样式
	private class MyDrivingRouteOverlay extends DrivingRouteOverlay {

		public MyDrivingRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public BitmapDescriptor getStartMarker() {
			// Returns the bundled icon only while the flag is true; otherwise null, which leaves
			// the marker choice to DrivingRouteOverlay.
			if (useDefaultIcon) {
				return BitmapDescriptorFactory
						.fromResource(R.drawable.icon_st);
			}
			return null;
		}

		@Override
		public BitmapDescriptor getTerminalMarker() {
			if (useDefaultIcon) {
				return BitmapDescriptorFactory
						.fromResource(R.drawable.icon_en);
			}
			return null;
		}

	}

	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {

		// A null result or any error code other than NO_ERROR ends here with a toast.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
			return;
		}
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			// 起终点或途经点地址有岐义
			return;
		}
		if (result.error != SearchResult.ERRORNO.NO_ERROR) {
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			nodeIndex = -1;
			mBtnPre.setVisibility(View.VISIBLE);
			mBtnNext.setVisibility(View.VISIBLE);
			// Only the first of the returned route lines is kept and drawn.
			route = result.getRouteLines().get(0);
			DrivingRouteOverlay overlay = new MyDrivingRouteOverlay(mBaidumap);
			routeOverlay = overlay;
			// The overlay also receives marker clicks on the map.
			mBaidumap.setOnMarkerClickListener(overlay);
			overlay.setData(result.getRouteLines().get(0));
			overlay.addToMap();
			// Moves and zooms the camera so the whole route fits on screen.
			overlay.zoomToSpan();

		}
	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {
	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
	}

	@Override
	public void onMapClick(LatLng point) {
		// Tapping the map hides any open info window.
		mBaidumap.hideInfoWindow();
	}

	@Override
	public boolean onMapPoiClick(MapPoi poi) {
		// Returns false, so POI taps are not consumed here.
		return false;
	}

	@Override
	protected void onPause() {
		// The MapView must get the activity's pause, resume and destroy calls to manage its own
		// rendering.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// The search instance is released before the map view is destroyed.
		mSearch.destroy();
		mMapView.onDestroy();
		super.onDestroy();
	}
}
