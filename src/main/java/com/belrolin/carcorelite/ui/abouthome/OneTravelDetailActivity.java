/*
 * Shows one recorded trip. The trip id arrives as an intent extra, its detail is fetched over the
 * network and parsed with Gson into mData, and initData then fills the event counters, score,
 * duration, distance and fuel cost before drawing the route on the Baidu map. Route points come as
 * one semicolon-separated string: getLatLngArrayByStr turns each entry into a LatLng, and
 * initOverlay places start and end markers and a polyline. The share button snapshots the map,
 * saves and uploads the image, and on response code 0 opens a one-key share panel using the
 * response description as the link. A stored flag decides whether a first-use score hint is shown
 * and whether map pause and resume are forwarded.
 */
package com.belrolin.carcorelite.ui.abouthome;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.SnapshotReadyCallback;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.belrolin.carcorelite.R;
import com.belrolin.carcorelite.app.Const;
import com.belrolin.carcorelite.networktools.HttpUtils;
import com.belrolin.carcorelite.networktools.NetworkRequest;
import com.belrolin.carcorelite.object.BaseResponse;
import com.belrolin.carcorelite.object.OneTravelDetail;
import com.belrolin.carcorelite.ui.BaseActivity;
import com.belrolin.carcorelite.utils.LOG;
import com.belrolin.carcorelite.utils.PictureFileUtils;
import com.belrolin.carcorelite.utils.SharedPreUtil;
import com.belrolin.carcorelite.utils.StringTools;
import com.belrolin.carcorelite.utils.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OneTravelDetailActivity extends BaseActivity {

    private View mView;
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    /**
     * Trip id read from the "travel_id" intent extra; the detail request is only sent when it is
     * non-null and non-empty.
     */
    private String travel_id;
    /**
     * Set only by the detail request callback, and read by initData, the score row click handler
     * and the share text.
     */
    private OneTravelDetail mData;
    private LinearLayout llScore;
    private TextView tvDuration;
    private TextView tvDistance;
    /**
     * Fuel cost with one decimal, computed in initData and reused in the share text.
     */
    private String mFuelCost;
    private TextView tvDurationUnit;
    private TextView tvDistanceUnit;
    private TextView tvPrice;
    private TextView tvPriceUnit;
    /**
     * 拼接好的经纬度数组
     */
    private String[] mLatLngArray;
    private TextView tvScore;
    private ImageView scoreHintImage;
    private MapStatusUpdate mStatusUp;
    /**
     * True while the score hint is still pending. It is read from preferences with true as the
     * default and cleared when the hint is tapped, and onPause and onResume forward to the map
     * view only when it is false.
     */
    private boolean needGuide;
    private SharedPreferences shareCarInfo;
    private TextView speedUpCountTv;
    private TextView speedDownCountTv;
    private TextView turnCountTv;
    private TextView daisuCountTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Order matters: initView creates the views that checkIfNeedGuide and initData write to,
        // and getTravelId must set travel_id before the request is sent. Any exception is printed
        // rather than rethrown.
        try {
            super.onCreate(savedInstanceState);
            addActivity(this);
            mView = setBaseContentView(R.layout.act_one_travel_detail);
            initView();
            getTravelId();
            getOneTravelDetail();
            checkIfNeedGuide();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkIfNeedGuide() {
        shareCarInfo = getSharedPreferences(Const.SHARE_CAR_INFO, MODE_PRIVATE);
        // Defaults to true, so on a first open with no stored value the hint is shown.
        needGuide = shareCarInfo.getBoolean(Const.TRAVEL_NEED_GUIDE, true);
        if (needGuide) {
            scoreHintImage.setVisibility(View.VISIBLE);
        }
    }

    private void getTravelId() {
        travel_id = getIntent().getStringExtra("travel_id");
    }

    private void getOneTravelDetail() {
        // With a missing or empty id no request is made and the views keep their layout defaults.
        if (travel_id != null && !travel_id.equals("")) {
            NetworkRequest.getOneTravelDetail(travel_id,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            System.out
                                    .println("--------------getOneTravelDetail response="
                                            + response);
                            Gson gson = new Gson();
                            // Gson maps the raw JSON body straight onto OneTravelDetail; initData
                            // runs only when this yields an object.
                            mData = gson.fromJson(response,
                                    OneTravelDetail.class);
                            if (mData != null) {
                                initData();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A failed request only shows a toast, and nothing else on the screen
                            // is updated.
                            Util.showToast(OneTravelDetailActivity.this, "获取行程数据失败", false);
                        }
                    });
        }
    }

    private void initView() {
        llScore = (LinearLayout) mView.findViewById(R.id.ll_score);
        // Opens the detailed trip data screen, passing whatever mData holds at tap time as the
        // trackInfo extra.
        llScore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(OneTravelDetailActivity.this,
                        MyCarTripDataDetailAct.class);
                intent.putExtra("trackInfo", mData);
                startActivity(intent);
            }
        });
        tvScore = (TextView) mView.findViewById(R.id.tv_score);
        mMapView = (MapView) mView.findViewById(R.id.mapview);
        mBaiduMap = mMapView.getMap();
        hideZoomView(mMapView);
        // Initial zoom of 14 is set first; initLocation then recenters on the last stored position
        // without changing it.
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
        mBaiduMap.setMapStatus(msu);
        initLocation();

        // The right-hand title image becomes the share button handled in doRightImgAction.
        mRightImg.setImageResource(R.drawable.ic_share);
        mRightImg.setContentDescription("分享");
        mTitleText.setGravity(Gravity.CENTER_HORIZONTAL);
        mTitleText.setText("行程详情");

        // speed up
        RelativeLayout speedUpLayout = (RelativeLayout) mView
                .findViewById(R.id.speed_up_layout);
        ((ImageView) speedUpLayout.findViewById(R.id.icon_action))
                .setImageResource(R.drawable.travel_speedup);
        ((TextView) speedUpLayout.findViewById(R.id.action_name))
                .setText(R.string.speed_up);
        speedUpCountTv = (TextView) mView
                .findViewById(R.id.action_count);
        speedUpCountTv.setTextColor(Color.parseColor("#f44a4a"));
        // speed down
        RelativeLayout speedDownLayout = (RelativeLayout) mView
                .findViewById(R.id.speeddown_layout);
        ((ImageView) speedDownLayout.findViewById(R.id.icon_action))
                .setImageResource(R.drawable.travel_sharpshutdown);
        ((TextView) speedDownLayout.findViewById(R.id.action_name))
                .setText(R.string.speed_down);
        // The four event rows share the same child ids, so this lookup is scoped to
        // speedDownLayout to reach this row's counter.
        speedDownCountTv = (TextView) speedDownLayout
                .findViewById(R.id.action_count);
        speedDownCountTv.setTextColor(Color.parseColor("#0fd29d"));
        // turn
        RelativeLayout turnLayout = (RelativeLayout) mView
                .findViewById(R.id.turn_layout);
        ((ImageView) turnLayout.findViewById(R.id.icon_action))
                .setImageResource(R.drawable.travel_turn);
        ((TextView) turnLayout.findViewById(R.id.action_name))
                .setText(R.string.turn);
        turnCountTv = (TextView) turnLayout.findViewById(R.id.action_count);
        turnCountTv.setTextColor(Color.parseColor("#21b0f2"));
        // daisu time
        RelativeLayout daisuTimeLayout = (RelativeLayout) mView
                .findViewById(R.id.daisu_layout);
        ((ImageView) daisuTimeLayout.findViewById(R.id.icon_action))
                .setImageResource(R.drawable.travel_taisu);
        ((TextView) daisuTimeLayout.findViewById(R.id.action_name))
                .setText(R.string.stop_time);
        daisuCountTv = (TextView) daisuTimeLayout
                .findViewById(R.id.action_count);
        daisuCountTv.setTextColor(Color.parseColor("#f8954c"));
        tvDuration = (TextView) mView.findViewById(R.id.tv_duration);
        tvDistance = (TextView) mView.findViewById(R.id.tv_distance);
        tvPrice = (TextView) mView.findViewById(R.id.tv_price);
        tvDurationUnit = (TextView) mView.findViewById(R.id.tv_duration_unit);
        tvDistanceUnit = (TextView) mView.findViewById(R.id.tv_distance_unit);
        tvPriceUnit = (TextView) mView.findViewById(R.id.tv_price_unit);
        scoreHintImage = (ImageView) mView.findViewById(R.id.img_score_hint);
        // Tapping the hint hides it for good: the flag is written to the same preferences file
        // checkIfNeedGuide reads, and commit stores it synchronously.
        scoreHintImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                needGuide = false;
                scoreHintImage.setVisibility(View.GONE);
                Editor edit = shareCarInfo.edit();
                edit.putBoolean(Const.TRAVEL_NEED_GUIDE, needGuide);
                edit.commit();
            }
        });
    }

    private void initLocation() {
        // Both coordinates default to 0 when a part is missing from the stored string.
        double mLocLat = 0;
        double mLocLong = 0;
        // The stored value is a "lat,long" string, so "31.2,121.4" animates the map to
        // LatLng(31.2, 121.4). An empty value leaves the map centre unchanged.
        String localLatLongStr = (String) SharedPreUtil.getCommonInfo(
                OneTravelDetailActivity.this, SharedPreUtil.SHARED_PRE_KEY,
                SharedPreUtil.LOCATION_LAG_KEY, "");
        if (!StringTools.isEmpty(localLatLongStr)) {
            String[] strArray = localLatLongStr.split(",");
            if (strArray != null) {
                int len = strArray.length;
                if (len > 0) {
                    mLocLat = Double.parseDouble(strArray[0]);
                }
                if (len > 1) {
                    mLocLong = Double.parseDouble(strArray[1]);
                }
            }
            LatLng mLl = new LatLng(mLocLat, mLocLong);
            if (mLl != null) {
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(mLl);
                mBaiduMap.animateMapStatus(u);
            }
        }
    }

    /**
     * Fills every view from mData; it is called only from the response callback, after mData has
     * been checked for null.
     */
    private void initData() {
        // speed up
        String speedUpCount = mData.getHeavyAccelTimes();
        speedUpCountTv.setText(speedUpCount);

        // speed down
        String speedDownCount = mData.getBrakesTimes();
        speedDownCountTv.setText(speedDownCount);

        // turn
        String turnCountStr = mData.getSharpTurnTimes();
        turnCountTv.setText(turnCountStr);

        // daisu time
        daisuCountTv.setText(mData.getZeroDriveTime());
        tvScore.setText(mData.getDriveScore());
        // Element 0 of the split array goes to the value view and element 1 to the unit view.
        tvDuration.setText(StringTools.getNumericSplitArray(mData
                .getDuration())[0]);
        tvDurationUnit.setText(StringTools.getNumericSplitArray(mData
                .getDuration())[1]);
        tvDistance.setText(StringTools.getNumericSplitArray(mData.getMileage())[0]);
        tvDistanceUnit.setText(StringTools.getNumericSplitArray(mData
                .getMileage())[1]);
        // Cost is the numeric part of the fuel amount times the fuel price, rounded to one
        // decimal. For example, fuel "3.25" at price 7.6 gives "24.7".
        double fuel = Double.parseDouble(StringTools.getNumericSplitArray(mData
                .getFuel())[0]);
        mFuelCost = String.format("%.1f", fuel * mData.getFuelPrice());
        tvPrice.setText(mFuelCost);
        tvPriceUnit.setText("元");
        // LatLngs的值
        String latLngStr = mData.getLatlngs();
        // Route entries are separated by semicolons. An empty string becomes null, which
        // initOverlay reports as no trip data.
        mLatLngArray = StringTools.isEmpty(latLngStr) ? null : latLngStr
                .split(";");
        if (mBaiduMap != null) {
            initOverlay(mLatLngArray);
        }
    }

    /**
     * Converts each route entry to a LatLng at the same index. A labelled form with 经度:
     * (longitude) before 纬度: (latitude) is accepted, and so is a plain "lat,lng" pair. Empty
     * entries stay null in the result, and initOverlay skips them.
     */
    public LatLng[] getLatLngArrayByStr(String[] latlngArray) {
        int len = latlngArray.length;
        LatLng[] latLngArray = new LatLng[len];
        for (int i = 0; i < len; i++) {
            String latlngStr = latlngArray[i];
            if (!StringTools.isEmpty(latlngStr)) {
                if (latlngStr.contains("经度:")
                        && latlngStr.contains("纬度:")) {
                    String lngLabel = "经度:";
                    String latLabel = "纬度:";
                    // Longitude is the text between the two labels and latitude is everything
                    // after the second. For example, "经度:121.4纬度:31.2" gives lng 121.4 and lat
                    // 31.2, which relies on the longitude label coming first.
                    int startIndex = latlngStr.indexOf(lngLabel);
                    int endIndex = latlngStr.indexOf(latLabel);
                    String lngStr = latlngStr.substring(startIndex
                            + lngLabel.length(), endIndex);
                    String latStr = latlngStr.substring(
                            endIndex + latLabel.length(), latlngStr.length());
                    double lat = Double.parseDouble(latStr);
                    double lng = Double.parseDouble(lngStr);
                    LatLng ll = new LatLng(lat, lng);
                    latLngArray[i] = ll;
                } else {
                    // The plain form puts latitude first, and a missing part stays "0". So "31.2"
                    // alone gives LatLng(31.2, 0).
                    String[] l = latlngStr.split(",");
                    String latStr = "0";
                    String lngStr = "0";
                    if (l != null) {
                        int size = l.length;
                        if (size > 0) {
                            latStr = l[0];
                        }
                        if (size > 1) {
                            lngStr = l[1];
                        }
                    }
                    double lat = Double.parseDouble(latStr);
                    double lng = Double.parseDouble(lngStr);
                    LatLng ll = new LatLng(lat, lng);
                    latLngArray[i] = ll;
                }
            }
        }
        return latLngArray;
    }

    /**
     * marker数组
     */
    private Marker[] markerArray;

    private InfoWindow mInfoWindow;
    /**
     * Polyline vertices; the list is cleared at the start of each initOverlay call so a later call
     * does not append to the old route.
     */
    private List<LatLng> points = new ArrayList<LatLng>();

    BitmapDescriptor bd = BitmapDescriptorFactory
            .fromResource(R.drawable.travel_taisu);
    /**
     * Icons for the first and last route points, created once per activity instance.
     */
    BitmapDescriptor iconStart = BitmapDescriptorFactory
            .fromResource(R.drawable.icon_st);
    BitmapDescriptor iconStop = BitmapDescriptorFactory
            .fromResource(R.drawable.icon_en);

    /**
     * 经纬度数组初始化Overlay
     */
    public void initOverlay(String[] latlngArray) {
        // For null or empty input, a toast reports no trip data and nothing is drawn.
        if (latlngArray == null || latlngArray.length <= 0) {
            Util.showToast(this, "没有行程数据", true);
            return;
        }
        LatLng[] llArray = getLatLngArrayByStr(latlngArray);
        int len = llArray.length;
        markerArray = new Marker[len];
        points.clear();
        int i = 0;
        for (LatLng ll : llArray) {
            // Only index 0 gets the start marker and the camera move. If the first entry is null,
            // neither happens.
            if (i == 0 && ll != null) {
                OverlayOptions optionStart = new MarkerOptions().position(ll)
                        .icon(iconStart).zIndex(9).draggable(false);
                mBaiduMap.addOverlay(optionStart);
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                mBaiduMap.animateMapStatus(u);
            }
            // At most 10000 points are kept, and null entries are skipped. For example, entries
            // [A, null, B] produce a line joining A and B.
            if (points.size() < 10000 && ll != null) {
                points.add(ll);
            }
            // The end marker needs the last entry to be non-null; a null last entry leaves the
            // route without one.
            if (i == len - 1 && ll != null) {
                OverlayOptions optionEnd = new MarkerOptions().position(ll)
                        .icon(iconStop).zIndex(9).draggable(false);
                mBaiduMap.addOverlay(optionEnd);
            }
            i++;
        }
        // The polyline is built only from two or more points. With fewer, a toast is shown and
        // only the markers remain.
        if (points.size() < 2) {
            Util.showToast(this, getString(R.string.no_latlng), false);
            return;
        }
        OverlayOptions ooPolyline = new PolylineOptions().width(5)
                .color(0xFF0087DE).points(points);
        mBaiduMap.addOverlay(ooPolyline);
    }

    @Override
    protected void doLeftAction() {
        finish();
        super.doLeftAction();
    }

    @Override
    protected void doRightImgAction() {
        super.doRightImgAction();

        // The snapshot arrives asynchronously. The bitmap is saved under the name
        // shareTravelRecord, and its path starts the upload-then-share chain.
        mBaiduMap.snapshot(new SnapshotReadyCallback() {
            public void onSnapshotReady(Bitmap b) {
                String bitmapPath = PictureFileUtils
                        .saveBitmap(b,
                                "shareTravelRecord");
                showShare(bitmapPath);
            }
        });
    }

    public Bitmap myShot(Activity activity) {

        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        int w = display.getWidth();
        int h = display.getHeight();
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

        View decorview = getWindow().getDecorView();
        decorview.setDrawingCacheEnabled(true);
        bmp = decorview.getDrawingCache();
        return bmp;

    }

    /**
     * 分享
     */
    private void showShare(String bitmapPath) {
        // The saved snapshot is uploaded first, and sharing starts only from the upload's success
        // callback.
        File file = new File(bitmapPath);
        uploadPhoto(file, bitmapPath);
    }

    /**
     * Builds and shows the one-key share panel. shareClickUrl serves as both the title link and
     * the content link, the snapshot path is the image, and the text repeats distance, duration,
     * fuel cost and score from mData.
     */
    private void Toshare(String shareClickUrl, String bitmapPath) {
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题，微信、QQ和QQ空间等平台使用
        oks.setTitle("CarCore Air，记录我的1趟路程");
        // titleUrl QQ和QQ空间跳转链接
        oks.setTitleUrl(shareClickUrl);
        // text是分享文本，所有平台都需要这个字段
        oks.setText("行程"
                + StringTools.getNumericSplitArray(mData.getMileage())[0]
                + "Km，用时"
                + StringTools.getNumericSplitArray(mData.getDuration())[0]
                + "分钟，耗费" + mFuelCost + "元，综合驾评得分"
                + mData.getDriveScore() + "分。" + " http://app.example");

        // imagePath是图片的本地路径，Linked-In以外的平台都支持此参数
        oks.setImagePath(bitmapPath);// 确保SDcard下面存在此张图片
        LOG.e("分享后的Url:" + shareClickUrl);
        // url在微信、微博，Facebook等平台中使用
        oks.setUrl(shareClickUrl);

        // 启动分享GUI
        oks.show(this);
    }

    /**
     * Shows a progress dialog, then uploads the snapshot file. Each callback closes the dialog: a
     * network error also shows a toast, and a success response is parsed into BaseResponse.
     */
    private void uploadPhoto(File file, final String bitmapPath) {

        showProgress("", "加载中…");
        if (!HttpUtils.isNetworkAvailable(OneTravelDetailActivity.this)) {

            closeProgress();
        }

        NetworkRequest.getUpdateShowImg(file,
                new Listener<String>() {

                    @Override
                    public void onResponse(String result) {

                        Log.e("返回结果: ", result);
                        closeProgress();
                        BaseResponse info = new BaseResponse();
                        info.parse(result);
                        String respCode = info.getRespCode();
                        // Only code 0 leads to sharing, with the response description passed on as
                        // the share link; any other code ends here.
                        if (Integer.valueOf(respCode) == 0) {
                            Toshare(info.getRespDesc(), bitmapPath);
                        }
                    }
                }, new ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        closeProgress();
                        toast(getString(R.string.network_error));

                    }
                });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Map lifecycle calls are forwarded only after the hint has been dismissed, with needGuide
        // checked again at each pause and resume.
        if (!needGuide) {
            if (mMapView != null) {
                mMapView.onPause();
            }
        }
    }

    @Override
    protected void onResume() {
        if (!needGuide) {
            if (mMapView != null) {
                mMapView.onResume();
            }
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Destroys the map view and recycles the bd descriptor before removeActivity undoes the
        // addActivity call made in onCreate.
        mMapView.onDestroy();
        bd.recycle();
        removeActivity(this);
        super.onDestroy();
    }

}
