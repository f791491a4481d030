package com.belrolin.carcorelite.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.belrolin.carcorelite.R;
import com.belrolin.carcorelite.app.AppFragment;
import com.belrolin.carcorelite.app.CarCoreApplication;
import com.belrolin.carcorelite.networktools.HttpUtils;
import com.belrolin.carcorelite.networktools.NetworkRequest;
import com.belrolin.carcorelite.object.ATOrder;
import com.belrolin.carcorelite.object.BaseResult;
import com.belrolin.carcorelite.object.CarData;
import com.belrolin.carcorelite.object.RealObdInfo;
import com.belrolin.carcorelite.ui.abouthome.CheckCarActivity;
import com.belrolin.carcorelite.ui.abouthome.TroubleListActivity;
import com.belrolin.carcorelite.ui.elm327.OBDATService;
import com.belrolin.carcorelite.ui.elm327.ObdParse;
import com.belrolin.carcorelite.ui.view.MyProgressBar;
import com.belrolin.carcorelite.utils.AlgorithmUtil;
import com.belrolin.carcorelite.utils.JsonParser;
import com.belrolin.carcorelite.utils.LOG;
import com.belrolin.carcorelite.utils.SharedPreUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class VehicleFm extends AppFragment implements View.OnClickListener {
    private TextView tvVehicleScore, tvScoreDesc, mTvTroubleTips, mTvNoreadMsgNum;
    private RelativeLayout lvCheckCar;
    private Activity mActivity;
    private AnimationDrawable mAnimationDrawable;
    private Gson mGson;
    private ViewGroup mView;
    private LayoutInflater mInflater;
    private String score;
    private final int GET_COMMAN_OBD_DATA_WHAT = 20;

    public VehicleFm() {
        mObdList = new ArrayList<RealObdInfo>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fm_vehicle, null);
        mView = view;
        mInflater = inflater;
        initView(view);

        // 初始化车辆状态信息
        showSystemData(mView, mInflater, OBDATService.isLinkObdMode);

        // 默认发送用户所买车型支持的命令
        sendObdCmd();

        // 获取obd数据
        getLocalOBDData();
        // 修改评分  故障码列表
        setVehicleScore();
        Message msg = new Message();
        msg.what = GET_COMMAN_OBD_DATA_WHAT;
        handler.sendMessageDelayed(msg, 800);
        return view;
    }

    /**
     * 获取咨询未读消息数量
     */
    private void getConsultNoReadMsgNum() {
        if(HttpUtils.isNetworkAvailable(getActivity())) {
            NetworkRequest.getConsultNoReadMsgNum(getUser().getUserId(),
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String result) {
                            LOG.e("onScuess:" + result);
                            BaseResult noRead = JsonParser.deserializeByJson(result, BaseResult.class);
                            if (noRead.getRespCode() == 0 && Integer.valueOf(noRead.getRespDesc()) > 0) {
                                mTvNoreadMsgNum.setVisibility(View.VISIBLE);
                                mTvNoreadMsgNum.setText(noRead.getRespDesc());
                            } else {
                                mTvNoreadMsgNum.setVisibility(View.GONE);
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            LOG.d("error_B = " + error);
                            if (isAdded()) {
                                toast(getString(R.string.network_error));
                            }
                        }
                    });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getConsultNoReadMsgNum();
        MobclickAgent.onPageStart("MainScreen");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainScreen");
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_COMMAN_OBD_DATA_WHAT:
                    showSystemData(mView, mInflater, OBDATService.isLinkObdMode);
                    Message m = new Message();
                    m.what = GET_COMMAN_OBD_DATA_WHAT;
                    handler.sendMessageDelayed(m, 500);
                    break;
                default:
                    break;
            }
        }
    };

    private void setVehicleScore() {
        int troubleNum = (int) ObdParse.values[ObdParse.FAUL_CODE_VALUE];

        if (troubleNum > 0) {
            mTvTroubleTips.setVisibility(View.VISIBLE);
            mTvTroubleTips.setText("故障码数量             " + troubleNum + "个");
            mTvTroubleTips.setOnClickListener(this);
        } else {
            // 在这里进行处理，当故障码数量为0的时候，直接setvisibility
            mTvTroubleTips.setVisibility(View.GONE);
        }
        // 故障码数量存入sharedpreference
        SharedPreUtil.saveCommonInfo(mActivity, SharedPreUtil.SHARED_PRE_KEY, SharedPreUtil.TROUBLE_SCORE_KEY, troubleNum + "");
        tvVehicleScore.setText(AlgorithmUtil.getTroubleScore(troubleNum) + "");
        tvScoreDesc.setText(AlgorithmUtil.getTroubleScoreDesc(troubleNum));
    }

    private void getLocalOBDData() {
        if (ObdParse.values == null) {
            ObdParse.values = new double[ObdParse.MAX_VALUE_NUM];
        }
    }

    /**
     * 蓄电池电压：0
     * 冷却液温度：1
     * 节流门位置：2
     * 转   速：3
     * 消声器第一温度：4
     */
    @SuppressLint("NewApi")
    private void showSystemData(ViewGroup view, LayoutInflater inflater, int isLinkObdMode) {
        setVehicleScore();
        LinearLayout systemDataLayout = (LinearLayout) view.findViewById(R.id.system_data_layout);
        systemDataLayout.removeAllViews();
        String[] systemDataList = this.getResources().getStringArray(R.array.system_data_list);
        this.getResources().getStringArray(R.array.system_list);
        for (int i = 0; i < systemDataList.length; i++) {
            FrameLayout progressLayout = (FrameLayout) LayoutInflater.from(mActivity).inflate(R.layout.text_progress, null);
            TextView nameText = (TextView) progressLayout.findViewById(R.id.name_text);
            TextView currentText = (TextView) progressLayout.findViewById(R.id.current_val);
            TextView valueDesc = (TextView) progressLayout.findViewById(R.id.value_desc);
            progress = (MyProgressBar) progressLayout.findViewById(R.id.progress);
            progress.setId(i);
            progress.setMax(100);
            TextView minText = (TextView) progressLayout.findViewById(R.id.init_text);
            TextView maxText = (TextView) progressLayout.findViewById(R.id.end_text);
            nameText.setText(systemDataList[i]);

            LinearLayout valueLayout = (LinearLayout) progressLayout.findViewById(R.id.value_layout);
            double valtageValue = 0;
            switch (progress.getId()) {
                case 0: // 蓄电池电压
                    progress.setProType(progress, MyProgressBar.SystemDataType.BATTERY_VOLTAGE);
                    minText.setText("8V");
                    maxText.setText("16V");

                    if (Build.VERSION.SDK_INT >= 16) {
                        valueLayout.setBackground(getResources().getDrawable(R.drawable.circle_bg_voltage));
                    } else {
                        valueLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.circle_bg_voltage));
                    }

                    if (ObdParse.more_values.get(ObdParse.commands[43]) != null) {
                        valtageValue = ObdParse.more_values.get(ObdParse.commands[43]);
                        progress.setMyProgress(progress, (int) ((valtageValue - 8) * 100 / 8));
                        currentText.setText(valtageValue + "");
                    }

                    if (valtageValue < 11.5) {
                        valueDesc.setText("偏低");
                    } else {
                        valueDesc.setText("正常");
                    }

                    break;
                case 1: // 冷却液温度
                    minText.setText("-40°C");
                    maxText.setText("215°C");
                    double maxValue = 255;
                    double minValue = 40;

                    progress.setProType(progress, MyProgressBar.SystemDataType.COOLANT_TEMP);

                    if (Build.VERSION.SDK_INT >= 16) {
                        valueLayout.setBackground(getResources().getDrawable(R.drawable.circle_bg_coolant));
                    } else {
                        valueLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.circle_bg_coolant));
                    }

                    double tempValue = 0;
                    if (ObdParse.more_values.get(ObdParse.commands[1]) != null) {
                        tempValue = ObdParse.more_values.get(ObdParse.commands[1]);
                        progress.setMyProgress(progress, (int) ((tempValue + minValue) * 100 / maxValue));
                        currentText.setText(ObdParse.more_values.get(ObdParse.commands[1]).intValue() + "");
                    }
                    if (tempValue > 105) {
                        valueDesc.setText("偏高");
                    } else {
                        valueDesc.setText("正常");
                    }
                    break;
                case 2: // 节流门位置
                    progress.setProType(progress, MyProgressBar.SystemDataType.RESTRICTOR);
                    minText.setText("0%");
                    maxText.setText("100%");
                    minValue = 0;
                    if (Build.VERSION.SDK_INT >= 16) {
                        valueLayout.setBackground(getResources().getDrawable(R.drawable.circle_bg_restrictor));
                    } else {
                        valueLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.circle_bg_restrictor));
                    }

                    valueDesc.setVisibility(View.GONE);
                    if (ObdParse.more_values.get(ObdParse.commands[13]) != null) {
                        progress.setMyProgress(progress, (int) (ObdParse.more_values.get(ObdParse.commands[13]) + minValue));
                        currentText.setText(ObdParse.more_values.get(ObdParse.commands[13]).intValue() + "");
                    }

                    break;
                case 3: // 转  速
                    minText.setText("0 rpm");
                    maxText.setText("8000 rpm");
                    maxValue = 8000;
                    minValue = 0;


                    progress.setProType(progress, MyProgressBar.SystemDataType.ENGINE_SPEED);

                    if (Build.VERSION.SDK_INT >= 16) {
                        valueLayout.setBackground(getResources().getDrawable(R.drawable.circle_bg_speed));
                    } else {
                        valueLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.circle_bg_speed));
                    }

                    valueDesc.setVisibility(View.GONE);
                    if (ObdParse.values != null) {
                        if (ObdParse.values[ObdParse.ENGINE_RPM_VAULE] != 0) {
                            progress.setMyProgress(progress, (int) ((ObdParse.values[ObdParse.ENGINE_RPM_VAULE] + minValue) * 100 / maxValue));
                            currentText.setText((int) ObdParse.values[ObdParse.ENGINE_RPM_VAULE] + "");
                        }
                    }
                    break;
                case 4: // 消声器第一温度/二氧化碳催化转换器第一温度
                    minText.setText("-40°C");
                    maxText.setText("850°C");
                    maxValue = 850;
                    minValue = 40;

                    progress.setProType(progress, MyProgressBar.SystemDataType.CATALYST_ONE);

                    if (Build.VERSION.SDK_INT >= 16) {
                        valueLayout.setBackground(getResources().getDrawable(R.drawable.circle_bg_catalyst));
                    } else {
                        valueLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.circle_bg_catalyst));
                    }

                    double fpVal = 0;
                    if (ObdParse.more_values.get(ObdParse.commands[36]) != null) {
                        fpVal = ObdParse.more_values.get(ObdParse.commands[36]);
                        progress.setMyProgress(progress, (int) ((fpVal + minValue) * 100 / maxValue));
                        currentText.setText((int) fpVal + "");
                    }

                    if (fpVal > 800) {
                        valueDesc.setText("偏高");
                    } else {
                        valueDesc.setText("正常");
                    }
            }
            systemDataLayout.addView(progressLayout);
        }
    }

    @Override
    public void onDestroy() {
        handler.removeMessages(GET_COMMAN_OBD_DATA_WHAT);
        super.onDestroy();
    }

    List<RealObdInfo> mObdList;
    private LinearLayout lvFuel;
    private MyProgressBar progress;

    private void initView(ViewGroup container) {
        // 车辆评分
        tvVehicleScore = (TextView) container.findViewById(R.id.tv_vehicle_score);
        tvScoreDesc = (TextView) container.findViewById(R.id.tv_score_desc);
        // 故障码
        mTvTroubleTips = (TextView) container.findViewById(R.id.tv_trouble_tips);
        mTvNoreadMsgNum = (TextView) container.findViewById(R.id.tv_noread_msg_num);

        // 咨询工程师
        LinearLayout rlConsultEngineer = (LinearLayout) container.findViewById(R.id.rl_consult_engineer);
        LinearLayout rlSelfCheckQuestion = (LinearLayout) container.findViewById(R.id.rl_self_check_question);
        rlConsultEngineer.setOnClickListener(this);
        rlSelfCheckQuestion.setOnClickListener(this);

        mActivity = getActivity();
        mGson = new Gson();

        lvCheckCar = (RelativeLayout) container.findViewById(R.id.lv_check_score);

        // 检测动画开始
        ImageView imgAnimal = (ImageView) container.findViewById(R.id.img_animal);
        final AnimationDrawable mLoadingAinm = (AnimationDrawable) imgAnimal.getDrawable();
        imgAnimal.post(new Runnable() {
            @Override
            public void run() {
                // 动画开始
                mLoadingAinm.start();
            }
        });

        lvCheckCar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 进入自动检测
                Intent intent = new Intent();
                intent.setClass(mActivity, CheckCarActivity.class);
                mActivity.startActivity(intent);
            }
        });

    }

    @SuppressLint("NewApi")
    private void startAnimaition(ImageView imgAnimal) {
        imgAnimal.setBackgroundResource(R.drawable.ani_circle);
        mAnimationDrawable = (AnimationDrawable) imgAnimal.getBackground();
        imgAnimal.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mAnimationDrawable.start();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * 默认发送用户车型支持的命令
     */
    private void sendObdCmd() {
        CarCoreApplication.mSelectCarDatArray.clear();

        int i = 0;
        for (i = 0; i < CarCoreApplication.mDataArray.length; i++) {
            CarData data = new CarData();
            ATOrder order = CarCoreApplication.mDataArray[i];
            if (ObdParse.commands[9].equals(order.getRequest_cmd())
                    || ObdParse.commands[8].equals(order.getRequest_cmd())
                    || ObdParse.commands[12].equals(order.getRequest_cmd())
                    || ObdParse.commands[35].equals(order.getRequest_cmd())
                    || ObdParse.commands[46].equals(order.getRequest_cmd())
                    || ObdParse.commands[43].equals(order.getRequest_cmd()) // 蓄电池电压
                    || ObdParse.commands[1].equals(order.getRequest_cmd()) // 冷却液温度
                    || ObdParse.commands[13].equals(order.getRequest_cmd())
                    || ObdParse.commands[8].equals(order.getRequest_cmd())
                    || ObdParse.commands[36].equals(order.getRequest_cmd())
                    ) { // 二氧化碳催化转换器第一温度
                data.setName(order.getName());
                data.setUnit(order.getUnit());
                data.setValue("0");
                data.setId(order.getID());
                data.setRequest_cmd(order.getRequest_cmd());
                CarCoreApplication.mSelectCarDatArray.add(data);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            // 默认发送用户车型支持的命令
            sendObdCmd();
            // 修改评分  故障码列表
            setVehicleScore();
            // 获取obd数据
            getLocalOBDData();
            // 初始化车辆状态信息
            showSystemData(mView, mInflater, OBDATService.isLinkObdMode);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_consult_engineer:
                Intent intent = new Intent(getActivity(), ConsultActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_self_check_question:
                startActivity(new Intent(getActivity(), QuestSelfCheckActivity.class));
                break;
            case R.id.tv_trouble_tips:
                String troubleCodes = (String) SharedPreUtil.getCommonInfo(getActivity(), SharedPreUtil.SHARED_PRE_KEY,
                        SharedPreUtil.TROUBLE_CODES, "");
                LOG.e("故障码:___" + troubleCodes + "__");
                Intent intent1 = new Intent(getActivity(), TroubleListActivity.class);
                intent1.putExtra("troubleCodes", troubleCodes);
                startActivity(intent1);

                break;
            default:
                break;
        }

    }
}
