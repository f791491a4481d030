/*
 * Lets the user set up a route subscription: a start and end address, a reminder time and the
 * weekdays it repeats on. Each address field opens BaiduMapPoiSearchResult, and onActivityResult
 * copies the returned "map_address" into the field. The time and weekday choices are made in
 * bottom popups: the time lands in mCurHour/mCurMinute and mToastTextView, and the weekdays land
 * in mWeekMap and the mLoopStr summary. Submitting stores the trimmed addresses in
 * mStartStr/mEndStr and starts an asynchronous Baidu driving route search within
 * CarCoreApplication.cityName. Only a NO_ERROR driving result saves a SubscribeInfo to the
 * database, then resets the form and closes the screen.
 */
package com.belrolin.carcorelite.ui.abouthome;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.belrolin.carcorelite.R;
import com.belrolin.carcorelite.app.CarCoreApplication;
import com.belrolin.carcorelite.db.DBUtil;
import com.belrolin.carcorelite.object.SubscribeInfo;
import com.belrolin.carcorelite.ui.BaseActivity;
import com.belrolin.carcorelite.ui.widget.NumericWheelAdapter;
import com.belrolin.carcorelite.ui.widget.WheelView;
import com.belrolin.carcorelite.utils.DateUtil;
import com.belrolin.carcorelite.utils.LOG;
import com.belrolin.carcorelite.utils.ProgressUtil;
import com.belrolin.carcorelite.utils.SharedPreUtil;
import com.belrolin.carcorelite.utils.StringTools;
import com.belrolin.carcorelite.utils.StringUtil;
import com.belrolin.carcorelite.utils.Util;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;

/**
 * 预定时间
 */
public class SubscribeActivity extends BaseActivity implements OnGetRoutePlanResultListener,
        OnItemSelectedListener {

    /**
     * Shows the weekday summary that setLoopText builds.
     */
    private TextView mLoopTextView;

    /**
     * Shows the reminder time as "HH:mm". The driving-result callback reads the saved time from
     * this text, not from mCurHour/mCurMinute.
     */
    private TextView mToastTextView;

    private EditText mStartEdit;

    private EditText mEndEdit;

    /**
     * Set by onSubmitClick and read later by onGetDrivingRouteResult, so the saved address is the
     * one submitted even if the field changes while the search runs.
     */
    private String mEndStr;

    /**
     * Weekday labels from the week_list array, indexed by the keys in mWeekMap. The array needs at
     * least seven entries, because keys run from 0 to 6.
     */
    private String[] mWeekList;

    private ProgressDialog mProgressDialog;

    private View mView;

    private String mStartStr;

    private ArrayAdapter<String> mAdapter;

    /**
     * Change only when the time popup's OK is tapped, or when the form is reset. Scrolling the
     * wheels alone leaves them unchanged.
     */
    private int mCurHour;

    private int mCurMinute;

    /**
     * Maps a day index (0–6) to whether that day is selected. A missing key counts as not
     * selected. It starts empty, so no day is selected at first.
     */
    private HashMap<Integer, Boolean> mWeekMap = null;

    /**
     * Identity table from each day view to its key: Monday uses mWeek[0] and the last view
     * (R.id.weekday) uses mWeek[6].
     */
    private int[] mWeek = { 0, 1, 2, 3, 4, 5, 6 };

    /**
     * Comma-joined labels of the selected days, or the mon_to_fri text when none is selected. The
     * driving-result callback compares it with that text to choose the saved week string.
     */
    private String mLoopStr;

    /**
     * Request codes that tell onActivityResult which field the returned address belongs to.
     */
    public static final int REQUEST_FOR_START_ADDRESS = 1;

    public static final int REQUEST_FOR_END_ADDRESS = 2;

    /**
     * Created and given this activity as its listener in init(), and released in onDestroy.
     */
    RoutePlanSearch mSearch = null; // 搜索模块

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.addActivity(this);
        // init() looks up every field inside mView and anchors the popups to it, so mView has to
        // be set before init() runs.
        mView = setBaseContentView(R.layout.subscribe_act_layout);
        setTitleStyle();
        init();
    }

    /**
     * 设置标题栏风格
     */
    private void setTitleStyle() {
        setTitle(getString(R.string.subcribe_title));
        // Hides the title bar's right-hand image and text, so this screen has no right-side
        // action.
        mRightImg.setVisibility(View.GONE);
        mRightText.setVisibility(View.GONE);
    }

    /**
     * 初始化参数
     */
    private void init() {
        mWeekList = getResources().getStringArray(R.array.week_list);
        // Shown and hidden around submission. setCanceledOnTouchOutside(false) stops a tap outside
        // from closing it.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setCanceledOnTouchOutside(false);
        // A fresh empty map on each creation. Weekday choices saved to shared preferences are not
        // loaded back here.
        mWeekMap = new HashMap<Integer, Boolean>();
        LinearLayout startLayout = (LinearLayout) mView.findViewById(R.id.start_layout);
        ((ImageView) startLayout.findViewById(R.id.img_label)).setImageResource(R.drawable.icon_start);
        mStartEdit = (EditText) startLayout.findViewById(R.id.content);
        mStartEdit.setHint(R.string.enter_start_place);
        // Not focusable, so a tap does not bring up the keyboard. The click listener opens the POI
        // search instead, and the address comes back through onActivityResult.
        mStartEdit.setFocusable(false);
        mStartEdit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SubscribeActivity.this, BaiduMapPoiSearchResult.class);
                startActivityForResult(intent, REQUEST_FOR_START_ADDRESS);
            }
        });
        LinearLayout endLayout = (LinearLayout) mView.findViewById(R.id.end_layout);
        ((ImageView) endLayout.findViewById(R.id.img_label)).setImageResource(R.drawable.icon_end);
        mEndEdit = (EditText) endLayout.findViewById(R.id.content);
        mEndEdit.setHint(R.string.enter_end_place);
        mEndEdit.setFocusable(false);
        mEndEdit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SubscribeActivity.this, BaiduMapPoiSearchResult.class);
                startActivityForResult(intent, REQUEST_FOR_END_ADDRESS);
            }
        });

        LinearLayout toastLayout = (LinearLayout) mView.findViewById(R.id.toast_time_layout);
        ((TextView) toastLayout.findViewById(R.id.label)).setText(R.string.toast_time);
        mToastTextView = (TextView) toastLayout.findViewById(R.id.content);
        // The reminder time starts at 00:00, not at the current time, until the user confirms a
        // value in the picker.
        mCurHour = 0;
        mCurMinute = 0;
        mToastTextView.setText(getTimeStyle(mCurHour, mCurMinute));

        toastLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showDateTimePicker();
            }
        });

        LinearLayout loopLayout = (LinearLayout) mView.findViewById(R.id.loop_layout);
        ((TextView) loopLayout.findViewById(R.id.label)).setText(R.string.toast_loop);
        mLoopTextView = (TextView) loopLayout.findViewById(R.id.content);
        // This text is replaced at once by setLoopText() below, which gives the same text when no
        // day is selected.
        mLoopTextView.setText(R.string.mon_to_fri);
        loopLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showDateDialog();
            }
        });

        // With the map still empty, this shows the mon_to_fri text and sets mLoopStr to it.
        setLoopText();

        // 初始化搜索模块，注册事件监听
        mSearch = RoutePlanSearch.newInstance();
        mSearch.setOnGetRoutePlanResultListener(this);

    }

    /**
     * Pads each part to two digits and puts ':' between them. For example, hour 7 and minute 5
     * give "07" and "05", while 13 and 45 stay "13" and "45".
     */
    private String getTimeStyle(int hour, int minute) {
        String hourStr = null;
        String minuteStr = null;
        if (hour < 10) {
            hourStr = "0"+hour;
        } else {
            hourStr = hour + "";
        }
        if (minute < 10) {
            minuteStr = "0"+minute;
        } else {
            minuteStr = minute + "";
        }
        return StringTools.appendString(hourStr, ":", minuteStr);
    }

    @Override
    protected void doLeftAction() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Releases the route search before the activity goes away. No driving result is delivered
        // to this screen after this point.
        mSearch.destroy();
        // Pairs with addActivity in onCreate, so BaseActivity's record of open activities is kept
        // in step.
        this.removeActivity(this);
        super.onDestroy();
    }

    /**
     * 提交预定数据
     * 
     * @param view
     */
    public void onSubmitClick(View view) {
        // The dialog is shown first and dismissed on each path: on either validation toast, or
        // right after the search request is sent. It is not kept open until the result arrives.
        ProgressUtil.showProgressDialog(mProgressDialog, getString(R.string.submitting));
        mStartStr = mStartEdit.getText().toString().trim();
        // Checks the start address first. If both are empty, only the start-address message is
        // shown.
        if (StringTools.isEmpty(mStartStr)) {
            ProgressUtil.dismissProgressDialog(mProgressDialog);
            Util.showToast(this, getString(R.string.no_start_addr), false);
        } else {
            mEndStr = mEndEdit.getText().toString().trim();
            if (StringTools.isEmpty(mEndStr)) {
                ProgressUtil.dismissProgressDialog(mProgressDialog);
                Util.showToast(this, getString(R.string.no_end_addr), false);
            } else {
                long endTime = System.currentTimeMillis();
                DateUtil.getTimeByLong("yyyyMMddHHmmss", endTime);
                LOG.d("subsrcirbe cityName =" + CarCoreApplication.cityName + " mStartStr=" + mStartStr
                        + " mEndStr=" + mEndStr);
                // Both route nodes use the same city, CarCoreApplication.cityName, so the two
                // addresses are looked up as places in that one city.
                PlanNode stNode = PlanNode.withCityNameAndPlaceName(CarCoreApplication.cityName, mStartStr);
                PlanNode enNode = PlanNode.withCityNameAndPlaceName(CarCoreApplication.cityName, mEndStr);

                // The route search works as an address check. Only a NO_ERROR answer in
                // onGetDrivingRouteResult leads to a saved subscription.
                mSearch.drivingSearch(new DrivingRoutePlanOption().from(stNode).to(enNode));
                ProgressUtil.dismissProgressDialog(mProgressDialog);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 如果返回的resultCode是RESULT_OK
        if (resultCode == RESULT_OK) {
            String startAddress = null;
            String endAddress = null;
            switch (requestCode) {
            case REQUEST_FOR_START_ADDRESS:// 查询起点返回的地址信息
                startAddress = data.getExtras().getString("map_address");
                mStartEdit.setText(startAddress);
                break;
            case REQUEST_FOR_END_ADDRESS:// 查询终点返回的地址信息
                endAddress = data.getExtras().getString("map_address");
                mEndEdit.setText(endAddress);
                break;
            default:
                break;
            }
        }
    }

    /**
     * 显示时间
     */
    private void showDateTimePicker() {
        // The wheels start at the current system time, even when an earlier time was already
        // confirmed.
        final Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = mLayoutInflater.inflate(R.layout.time_layout, null);
        TextView titleText = (TextView) view.findViewById(R.id.menu_title);
        titleText.setText(R.string.toast_time);
        final PopupWindow menuWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        // A background drawable is set so that a touch outside, allowed by
        // setOutsideTouchable(true), can dismiss the popup.
        menuWindow.setBackgroundDrawable(new BitmapDrawable());
        menuWindow.update();
        menuWindow.setTouchable(true);
        menuWindow.setFocusable(true);
        menuWindow.setOutsideTouchable(true);

        final WheelView wv_hours = (WheelView) view.findViewById(R.id.hour);
        // The hour wheel runs from 0 to 23 and wraps around because it is cyclic. Both ranges
        // start at 0, so a wheel's current index equals the value it shows.
        NumericWheelAdapter hourAdapter = new NumericWheelAdapter(0, 23);
        wv_hours.setAdapter(hourAdapter);
        wv_hours.setCyclic(true);
        wv_hours.setCurrentItem(hour);
        wv_hours.setLabel(getString(R.string.hour));

        final WheelView wv_mins = (WheelView) view.findViewById(R.id.mins);
        // The minute wheel runs from 0 to 59, formatted with "%02d" so that 5 shows as "05".
        wv_mins.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
        wv_mins.setCyclic(true);
        wv_mins.setLabel(getString(R.string.minute));
        wv_mins.setCurrentItem(minute);
        int textSize = 50;
        // TEXT_SIZE is static, so setting it to 50 affects every WheelView, not only the two in
        // this popup.
        WheelView.TEXT_SIZE = textSize;
        // 显示窗口
        menuWindow.setAnimationStyle(R.style.PopupAnimation);
        menuWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0); // 设置layout在PopupWindow中显示的位置

        ImageView leftImage = (ImageView) view.findViewById(R.id.cancel_img);
        // 取消按钮返回
        leftImage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                menuWindow.dismiss();
            }
        });

        ImageView rightImage = (ImageView) view.findViewById(R.id.ok_img);
        // 完成按钮返回
        rightImage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reads the wheel indexes as values: index 8 on the hour wheel means 08 o'clock.
                mCurHour = wv_hours.getCurrentItem();
                mCurMinute = wv_mins.getCurrentItem();
                menuWindow.dismiss();
                mToastTextView.setText(getTimeStyle(mCurHour, mCurMinute));
            }
        });
    }

    /**
     * Flips a day between selected and not selected. The view's tag ("true"/"false") holds the
     * state shown on screen, and mWeekMap is written to match. Each call puts an explicit entry,
     * so a day switched off stays in the map with false.
     */
    private void setWeekStatue(TextView textView, int index) {
        // A tag of "false", or any other tag, is treated as not selected on the screen, so this
        // branch selects the day.
        if ("false".equals(textView.getTag())) {
            textView.setTag("true");
            Util.setTextDrawable(SubscribeActivity.this, R.drawable.icon_choice, 0, 0,
                    0, textView);
            mWeekMap.put(index, true);
        } else {
            textView.setTag("false");
            Util.setTextDrawable(SubscribeActivity.this, R.drawable.icon_no_choice, 0,
                    0, 0, textView);
            mWeekMap.put(index, false);
        }
    }

    /**
     * Sets a day view's tag and check icon from mWeekMap before the user touches it, so
     * setWeekStatue starts from the right state. A missing key shows as not selected.
     */
    private void initWeekText(TextView textView, int key) {

        if (mWeekMap == null || !mWeekMap.containsKey(key)) {
            textView.setTag("false");
            Util.setTextDrawable(SubscribeActivity.this, R.drawable.icon_no_choice, 0, 0, 0,
                    textView);
        } else {
            boolean status = mWeekMap.get(key);
            if (status) {
                textView.setTag("true");
                Util.setTextDrawable(SubscribeActivity.this, R.drawable.icon_choice, 0, 0, 0,
                        textView);
            } else {
                textView.setTag("false");
                Util.setTextDrawable(SubscribeActivity.this, R.drawable.icon_no_choice, 0,
                        0, 0, textView);
            }
        }
    }

    /**
     * 显示重复日期选择
     */
    private void showDateDialog() {

        // A copy taken before any toggles. Cancel puts this copy back as mWeekMap, which undoes
        // the toggles made while the popup was open.
        final HashMap<Integer, Boolean> shownWeekMap = new HashMap<Integer, Boolean>(mWeekMap);
        LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = mLayoutInflater.inflate(R.layout.date_picker_layout, null);
        TextView titleText = (TextView) view.findViewById(R.id.menu_title);
        titleText.setText(R.string.toast_loop);
        final PopupWindow menuWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        menuWindow.setBackgroundDrawable(new BitmapDrawable());
        menuWindow.update();
        menuWindow.setTouchable(true);
        menuWindow.setFocusable(true);
        menuWindow.setOutsideTouchable(true);
        // 显示窗口
        menuWindow.setAnimationStyle(R.style.PopupAnimation);
        menuWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0); // 设置layout在PopupWindow中显示的位置

        final TextView mondayText = (TextView) view.findViewById(R.id.monday);
        // Each day view is set up from mWeekMap and, when clicked, toggles the same mWeek key, so
        // view and map stay in step.
        initWeekText(mondayText, mWeek[0]);
        mondayText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                setWeekStatue(mondayText, mWeek[0]);
            }
        });
        final TextView tuesday = (TextView) view.findViewById(R.id.tuesday);
        initWeekText(tuesday, mWeek[1]);
        tuesday.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                setWeekStatue(tuesday, mWeek[1]);
            }
        });

        final TextView wednesday = (TextView) view.findViewById(R.id.wednesday);
        initWeekText(wednesday, mWeek[2]);
        wednesday.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                setWeekStatue(wednesday, mWeek[2]);
            }

        });

        final TextView thursday = (TextView) view.findViewById(R.id.thursday);
        initWeekText(thursday, mWeek[3]);
        thursday.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                setWeekStatue(thursday, mWeek[3]);
            }

        });

        final TextView friday = (TextView) view.findViewById(R.id.friday);
        initWeekText(friday, mWeek[4]);
        friday.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                setWeekStatue(friday, mWeek[4]);
            }

        });

        final TextView saturday = (TextView) view.findViewById(R.id.saturday);
        initWeekText(saturday, mWeek[5]);
        saturday.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                setWeekStatue(saturday, mWeek[5]);
            }

        });

        final TextView weekday = (TextView) view.findViewById(R.id.weekday);
        initWeekText(weekday, mWeek[6]);
        weekday.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                setWeekStatue(weekday, mWeek[6]);
            }

        });

        ImageView leftImage = (ImageView) view.findViewById(R.id.cancel_img);
        // 取消按钮返回
        leftImage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Swaps the map for the copy taken before editing. The summary text needs no
                // refresh, because it was built from that same state.
                mWeekMap = shownWeekMap;
                menuWindow.dismiss();
            }
        });

        ImageView rightImage = (ImageView) view.findViewById(R.id.ok_img);
        // 完成按钮返回
        rightImage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Writes the current selection to shared preferences under WEEK_CHOICE_KEY. This
                // class writes the value but never reads it back.
                SharedPreUtil.saveSharedPreObj(SubscribeActivity.this,
                        SharedPreUtil.SHARED_PRE_KEY, SharedPreUtil.WEEK_CHOICE_KEY, mWeekMap);
                menuWindow.dismiss();
                // Rebuilds the summary text from the confirmed map.
                setLoopText();
            }
        });
    }

    /**
     * 设置重复日期文本
     */
    private void setLoopText() {
        // Builds the summary from the entries whose value is true. For example, {0:true, 1:false,
        // 2:true} gives "label0,label2,", and the trailing comma is then cut off.
        mLoopStr = "";
        int key = 0;
        boolean isChoice = false;
        boolean isHas = false;
        Iterator<Entry<Integer, Boolean>> iter = mWeekMap.entrySet().iterator();
        while (iter.hasNext()) {
            Entry<Integer, Boolean> entry = iter.next();
            key = entry.getKey();
            isChoice = entry.getValue();
            if (isChoice) {
                isHas = true;
                mLoopStr += mWeekList[key] + ',';
            }
        }

        // When no entry is true, including an empty map, the mon_to_fri text is used instead,
        // which is why an empty mLoopStr is never shown from here.
        if (!isHas) {
            mLoopStr = getString(R.string.mon_to_fri);
        } else {
            // Drops the last character, which is the trailing comma added after the final label.
            mLoopStr = mLoopStr.substring(0, mLoopStr.length() - 1);
        }

        mLoopTextView.setText(mLoopStr);
    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult result) {
        // result is dereferenced straight away here, unlike in the transit and walking callbacks,
        // which check for null first.
        LOG.d("subsrcirbe onGetDrivingRouteResult =" + result + " result.error=" + result.error);
        // For an ambiguous address the user is asked to revise it and nothing is saved. Other
        // error codes only produce the log line above.
        if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            // 起终点或途经点地址有岐义
            Util.showToast(this, "起终点地址有岐义，请修订地址", false);

        }
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            SubscribeInfo info = new SubscribeInfo();
            info.setStartAddr(mStartStr);
            info.setEndAddr(mEndStr);
            info.setTime(mToastTextView.getText().toString().trim());
            // With no explicit choice (an empty summary after a reset, or the mon_to_fri text),
            // days 0 to 4 are saved. Otherwise the map is serialised by
            // StringUtil.transMapToString, with false entries included.
            if (StringTools.isEmpty(mLoopStr)
                    || mLoopStr.equals(getString(R.string.mon_to_fri))) {
                info.setWeekString("0,1,2,3,4");
            } else {
                info.setWeekString(StringUtil.transMapToString(mWeekMap));
            }
            // The record is written with mStartStr and mEndStr captured at submit time, together
            // with the time string currently shown.
            DBUtil.insertSubscribeInfo(this, info);
            toast("订阅成功!");
            // The form is reset before finish(), which leaves mWeekMap empty and the summary text
            // blank.
            initSubscribeData();
            finish();
        }
    }

    /**
     * Brings the form back to its starting values: empty addresses, no days selected, a blank
     * summary text and 00:00. The blank summary differs from the mon_to_fri text that init()
     * shows, but the callback treats both the same way.
     */
    private void initSubscribeData() {
        mStartEdit.setText("");
        mEndEdit.setText("");
        mWeekMap.clear();
        mLoopStr = "";
        mLoopTextView.setText(mLoopStr);
        mCurHour = 0;
        mCurMinute = 0;
        mToastTextView.setText(getTimeStyle(mCurHour, mCurMinute));
        
    }

    /**
     * This class only starts driving searches, so this callback and the walking one do not save
     * anything. If the result is null or carries an error, they show the no_result toast and log
     * the suggested addresses.
     */
    @Override
    public void onGetTransitRouteResult(TransitRouteResult result) {
        // The toast is shown before the null check, so a null result still gives the message and
        // then returns.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Util.showToast(this, getString(R.string.no_result), false);
        }
        if (result == null) {
            return;
        }
        LOG.i("sugest addr_B == " + result.getSuggestAddrInfo());
        if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            // 起终点或途经点地址有岐义
            return;
        }
    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult result) {
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Util.showToast(this, getString(R.string.no_result), false);
        }
        if (result == null) {
            return;
        }
        LOG.i("sugest addr_C == " + result.getSuggestAddrInfo());
        if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            // 起终点或途经点地址有岐义
            return;
        }

    }

    /**
     * The selection-listener methods have empty bodies, so any selection event they receive has no
     * effect.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

}
