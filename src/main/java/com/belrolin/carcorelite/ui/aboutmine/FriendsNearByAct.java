/*
 * Shows other users near the device on a Baidu map and in a pull-to-refresh list, centred on the
 * device's location. initMap sets up the map and starts the LocationClient held by the application
 * object, which hands each fix to mHander as message 0. The first fix after each start records
 * mLl, asks the server for nearby friends and pans the map, then stops the client; isFirstLoc
 * gates this and is re-armed by the locate button and by pull-to-refresh. Each server response
 * replaces all markers and the list adapter, and tapping a marker opens an info window built from
 * the FriendInfo stored in that marker. onDestroy stops location and unregisters the handler from
 * the application.
 */
package com.belrolin.carcorelite.ui.aboutmine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.belrolin.carcorelite.R;
import com.belrolin.carcorelite.app.App;
import com.belrolin.carcorelite.app.AppActivity;
import com.belrolin.carcorelite.app.CarCoreApplication;
import com.belrolin.carcorelite.app.Const;
import com.belrolin.carcorelite.networktools.HttpUtils;
import com.belrolin.carcorelite.networktools.NetworkRequest;
import com.belrolin.carcorelite.object.FriendInfo;
import com.belrolin.carcorelite.object.NearFriendsInfo;
import com.belrolin.carcorelite.ui.adapter.FriendsNearByAdapter;
import com.belrolin.carcorelite.ui.view.RListView;
import com.belrolin.carcorelite.utils.AnimationHelp;
import com.belrolin.carcorelite.utils.ImageUtil;

import java.util.List;

/**
 * @ClassName: FriendsNearByAct
 * @Description:附近车友
 */
public class FriendsNearByAct extends AppActivity implements View.OnClickListener, RListView.RListViewListener,
        BaiduMap.OnMarkerClickListener {

    private RListView mRlvFriends;
    private View mLyLayout;
    private ImageView mIvMyLoc;
    private ImageView mIvZoom;
    private ImageView mIvRefresh;
    /**
     * Value of the Const.ADD_FRIEND_STYLE extra, 0 when the extra is absent; only 3 changes
     * behaviour, hiding the map so only the list shows.
     */
    private int mStyleAdd;

    CarCoreApplication app;
    MapView mMapView;
    BaiduMap mBaiduMap;
    private LocationClient mLocClient;
    /**
     * Last location fix, null until the first message 0 arrives; it is both the query position
     * sent to the server and the point the map pans to.
     */
    private LatLng mLl;
    /**
     * Map status with a -20 overlook and zoom 15, built in initMap and applied once when location
     * starts.
     */
    private MapStatusUpdate mStatusUp;
    boolean isFirstLoc = true;// 是否首次定位

    /**
     * Registered with the application through postHander, so fixes arrive here as Message objects;
     * only what == 0 is handled, and its obj must be a BDLocation.
     */
    Handler mHander = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    BDLocation location = (BDLocation) msg.obj;
                    // Accuracy comes from the fix radius and sets the size of the accuracy circle,
                    // while the direction is fixed at 100 rather than taken from the fix.
                    MyLocationData locData = new MyLocationData.Builder()
                            .accuracy(location.getRadius())
                            // 此处设置开发者获取到的方向信息，顺时针0-360
                            .direction(100).latitude(location.getLatitude())
                            .longitude(location.getLongitude()).build();
                    mBaiduMap.setMyLocationData(locData);
                    mLl = new LatLng(location.getLatitude(), location.getLongitude());
                    // 首次定位只移动一次
                    if (isFirstLoc) {
                        // Cleared before loadData so a further fix arriving before the client is
                        // stopped cannot send a second request and clear the markers again.
                        isFirstLoc = false;
                        loadData(mLl);
                        setGpsLocationForMap();
                    }
                    break;
                default:
                    break;
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mine_friend_nearby);
        // Read before initView, which uses it to decide whether to hide the map.
        mStyleAdd = getIntent().getIntExtra(Const.ADD_FRIEND_STYLE, 0);
        initActionBar();
        initMap();
        initView();
    }

    /**
     * Builds the query from the user id and mLl as "lat,lng", e.g. 31.2 and 121.5 give
     * "31.2,121.5". When offline it closes the progress opened in initMap and returns. On success
     * it toasts when the total count is 0 but still calls showFriends, so old markers are cleared
     * even when nothing is found.
     */
    private void loadData(final LatLng ll) {
        String userId = getUser_2().getUserId();
        String latlng = mLl.latitude + "," + mLl.longitude;
        
        if (!HttpUtils.isNetworkAvailable(this)) {
            closeProgress();
            toastNetWorkError();
            return;
        }

        NetworkRequest.getNearbyFriend(userId, latlng, new Response.Listener<String>() {
            
            @Override
            public void onResponse(String response) {
                closeProgress();
                
                NearFriendsInfo info = new NearFriendsInfo(response);
                if (info.getTotalCount() == 0) {
                    toast(getString(R.string.toast_no_friend));
                }
                showFriends(ll, info);
            }
        }, new Response.ErrorListener() {

            
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the raw VolleyError text is shown to the user.
                toast(error.toString());
                closeProgress();
            }
        });
    }
    
    
    /**
     * Removes every existing overlay before drawing the new list, then installs a fresh adapter
     * rather than updating the old one.
     */
    private void showFriends(LatLng ll, NearFriendsInfo info) {
        // 清除覆盖物
        mBaiduMap.clear();
        initOverlay(info.getFriends());
        
        FriendsNearByAdapter adapter = new FriendsNearByAdapter(this, info.getFriends());
        mRlvFriends.setAdapter(adapter);
        
    }

    /**
     * Adds one marker per friend at its coordinates. The icon alternates by list position, ico_men
     * for even and ico_falmen for odd indexes, so three friends give men, falmen, men. The zIndex
     * equals the index, so later markers draw above earlier ones.
     */
    private void initOverlay(List<FriendInfo> list) {
        showWaitingProgress();
        for (int i = 0; i < list.size(); i++) {
            FriendInfo friendInfo = list.get(i);
            MarkerOptions options = new MarkerOptions();
            LatLng newll = new LatLng(
                    friendInfo.getDoubleLat(),
                    friendInfo.getDoubleLng());
            System.out.println("坐标" + newll.latitude + ":" + newll.longitude);
            options.position(newll);
            BitmapDescriptor bd = null;
            if (i % 2 == 0) {
                bd = BitmapDescriptorFactory.fromResource(R.drawable.ico_men);
            } else {
                bd = BitmapDescriptorFactory.fromResource(R.drawable.ico_falmen);
            }
            options.icon(bd);
            options.zIndex(i);
            Marker marker = (Marker) mBaiduMap.addOverlay(options);
            Bundle bundle = new Bundle();
            // The key "friendInfo" must match the one onMarkerClick reads back.
            bundle.putSerializable("friendInfo", friendInfo);
            marker.setExtraInfo(bundle);
            
        }
        closeProgress();
    }

    private void initActionBar() {
        setBarCenterText("附近车友");
        setBarLeftOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                backKeyCallBack();
            }
        });
        hideBarRight();
    }

    private void initView() {
        View vCommonLine = findViewById(R.id.v_common_line);
        RelativeLayout nearbyLyRel = (RelativeLayout) findViewById(R.id.nearby_ly_rel);
        mIvMyLoc = (ImageView) findViewById(R.id.nearby_iv_myloc);
        mIvZoom = (ImageView) findViewById(R.id.nearby_iv_arrows);
        mIvRefresh = (ImageView) findViewById(R.id.nearby_iv_refresh);
        mLyLayout = findViewById(R.id.nearby_ly_list);
        mRlvFriends = (RListView) findViewById(R.id.nearby_lv_friends);
        mIvMyLoc.setOnClickListener(this);
        mIvZoom.setOnClickListener(this);
        mIvRefresh.setOnClickListener(this);
        mRlvFriends.setRListViewListener(this);
        
        // 仅显示列表，隐藏地图
        if (mStyleAdd == 3) {
            // In mode 3 the divider line, the controls row and the map are hidden, and the list is
            // stretched to fill its parent.
            vCommonLine.setVisibility(View.GONE);
            
            nearbyLyRel.setVisibility(View.GONE);
            
            mMapView.setVisibility(View.GONE);
            
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            
            mRlvFriends.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected void backKeyCallBack() {
        super.backKeyCallBack();
        finish();
    }

    /**
     * Carries no extras, so a screen opened this way sees mStyleAdd as 0 and shows the map.
     */
    public static Intent createIntent() {
        Intent it = new Intent(App.getCurrentActivity(), FriendsNearByAct.class);

        return it;
    }

    private void initMap() {
        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        hideZoomView(mMapView);// 隐藏缩放控件
        mBaiduMap.setOnMarkerClickListener(this);
        if (mBaiduMap != null) {
            mBaiduMap.setMyLocationEnabled(true);
            MapStatus ms = new MapStatus.Builder(mBaiduMap.getMapStatus()).overlook(-20).zoom(15)
                    .build();
            mStatusUp = MapStatusUpdateFactory.newMapStatus(ms);

            // 定位初始化
            InitLocation();

            // The progress opened here is closed by loadData, either on its offline path or in its
            // response callbacks.
            showWaitingProgress("正在定位中...", "请稍等片刻");
        }
    }

    /**
     * 初始化定位
     */
    private void InitLocation() {
        // The LocationClient comes from the application object. Its options are GPS on, bd09ll
        // coordinates to match the Baidu map, a fix every 5000 ms, and full address data.
        app = (CarCoreApplication) getApplication();
        app.postHander(mHander);
        mLocClient = app.mLocClient;
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setScanSpan(5000);
        option.setAddrType("all");
        mLocClient.setLocOption(option);
        mLocClient.start();
        // Applies the zoom and overlook before the first fix arrives, so the later pan keeps that
        // zoom.
        mBaiduMap.animateMapStatus(mStatusUp);
    }

    @Override
    public void onRefresh() {
        // Re-arming isFirstLoc and restarting the client makes the next fix reload the friends;
        // the list's refresh indicator is stopped at once, before any data arrives.
        isFirstLoc = true;
        mLocClient.start();
        mRlvFriends.stopRefresh();
    }

    @Override
    public void onLoadMore() {
    }

    /**
     * 设置gps定位到的位置在地图中
     */
    private void setGpsLocationForMap() {
        // 更新地图状态
        if (mLl != null) {
            // Pans to mLl at the current zoom, then stops the client, so no further fixes arrive
            // until the locate button or a refresh starts it again.
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(mLl);
            mBaiduMap.animateMapStatus(u);
            mLocClient.stop();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nearby_iv_myloc:
                // Works like pull-to-refresh but also shows the locating progress dialog.
                isFirstLoc = true;
                mLocClient.start();
                showWaitingProgress("正在定位中...", "请稍等片刻");
                break;
            case R.id.nearby_iv_arrows:

                // A selected arrow means the list is hidden, so clicking it shows the list again,
                // and clicking an unselected arrow hides it.
                if (mIvZoom.isSelected()) {
                    setZoom(false, View.VISIBLE, AnimationHelp.getNearByBottomToShow());
                } else {
                    setZoom(true, View.GONE, AnimationHelp.getNearByBottomToHide());
                }
                break;

            default:
                break;
        }

    }

    /**
     * Plays the slide animation on the container, then after 500 ms sets the visibility of the
     * list and clears the animation, so the list stays visible while a hide animation runs.
     */
    private void setZoom(final boolean selected, final int state, TranslateAnimation animation) {
        mIvZoom.setSelected(selected);
        mLyLayout.startAnimation(animation);
        mLyLayout.postDelayed(new Runnable() {

            @Override
            public void run() {
                mRlvFriends.setVisibility(state);
                mLyLayout.clearAnimation();
            }
        }, 500);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Reads back the FriendInfo that initOverlay stored in the marker.
        FriendInfo friendInfo = (FriendInfo) marker.getExtraInfo().get("friendInfo");
        View contentView = App.getLayoutInflater().inflate(R.layout.view_map_pop, null);
        ImageView carLogo = (ImageView) contentView.findViewById(R.id.iv_pop_car_logo);
        ImageView isFriend = (ImageView) contentView.findViewById(R.id.iv_pop_is_friend);
        ImageView female = (ImageView) contentView.findViewById(R.id.iv_pop_female);
        ImageView male = (ImageView) contentView.findViewById(R.id.iv_pop_male);
        TextView name = (TextView) contentView.findViewById(R.id.tv_pop_user_name);
        TextView plateNumber = (TextView) contentView.findViewById(R.id.tv_pop_car_num);
        ImageUtil.getImage(friendInfo.getLogoUrl(), carLogo, R.drawable.ico_default_logo);
        isFriend.setVisibility(View.VISIBLE);
        male.setVisibility(View.VISIBLE);
        name.setText(friendInfo.getNickName());
        plateNumber.setText(friendInfo.getCarPlate());
        
        LatLng ll = marker.getPosition();
        
        // The window is drawn from the inflated view at the marker position with a y offset of
        // -30, and tapping it hides it.
        InfoWindow mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(contentView),
                ll, -30, new InfoWindow.OnInfoWindowClickListener() {
                    
                    @Override
                    public void onInfoWindowClick() {
                        mBaiduMap.hideInfoWindow();
                    }
                });
        // 显示InfoWindow
        mBaiduMap.showInfoWindow(mInfoWindow);
        // Returning true consumes the marker click.
        return true;
    }

    @Override
    protected void onDestroy() {
        // 退出时停止定位
        mLocClient.stop();
        // Unregistering the handler stops fixes from being delivered to this activity after it is
        // gone.
        app.postHander(null);
        super.onDestroy();
    }

}
