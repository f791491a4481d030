/*
 * Runs the "mine" tab, showing the user's name, avatar, stored total mileage and an unread-message
 * badge, above a grid of options that opens other screens. User data is reloaded on creation, on
 * every resume and whenever the fragment is unhidden, and the unread count is fetched on creation
 * and on every resume. Grid taps are routed by position in onItemClick, and the avatar, friends,
 * messages and settings entries are routed by view id in onClick.
 */
package com.belrolin.carcorelite.ui.aboutmine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belrolin.carcorelite.R;
import com.belrolin.carcorelite.app.AppFragment;
import com.belrolin.carcorelite.app.Navigator;
import com.belrolin.carcorelite.networktools.HttpUtils;
import com.belrolin.carcorelite.networktools.NetworkRequest;
import com.belrolin.carcorelite.object.BaseResult;
import com.belrolin.carcorelite.object.UserInfo;
import com.belrolin.carcorelite.ui.abouthome.SubscribeList;
import com.belrolin.carcorelite.ui.aboutjourney.ParkingMemoAct;
import com.belrolin.carcorelite.ui.adapter.OptionAdapter;
import com.belrolin.carcorelite.utils.ImageUtil;
import com.belrolin.carcorelite.utils.JsonParser;
import com.belrolin.carcorelite.utils.LOG;
import com.belrolin.carcorelite.utils.SharedPreUtil;
import com.umeng.analytics.MobclickAgent;

public class MineFm extends AppFragment implements AdapterView.OnItemClickListener, View.OnClickListener {
    private GridView mGvOption; //配置选择器
    private ImageView mIvUserImg; //用户头像
    private TextView mTvMessage; //消息总数
    private TextView mTvMileage; //里程
    private TextView mTvUserName; //用户名
    private LinearLayout mLyLeft; // 好友入口
    private RelativeLayout mLyright; // 消息入口
    
	private Activity mActivity;
	private UserInfo user;
	
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fm_mine, null);
        mActivity = getActivity();
        initActionBar(root);
        initView(root);
        // Fills the header before loadData wires the grid and requests the unread count.
        initUserData();
        loadData();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        initUserData();
        // Page tracking starts here and is paired with onPageEnd in onPause under the same name.
        MobclickAgent.onPageStart("MainScreen");
        getNoReadMsgTotalNum();
    }
    
    @Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}
    
    private void initActionBar(ViewGroup container){
        initBar(container);
        setBarCenterText(getString(R.string.mine_title));
        setBarRightDarwble(R.drawable.mine_set);
        // Gives the settings icon a spoken label for accessibility services.
        container.findViewById(R.id.bar_iv_right).setContentDescription("设置");
        hideBarLeft();
        container.findViewById(R.id.bar_ly_right).setOnClickListener(this);
        
    }

    private void initView(ViewGroup container) {
        mGvOption = (GridView) container.findViewById(R.id.mine_gv_option);
        mTvUserName = (TextView) container.findViewById(R.id.mine_tv_username);
        mIvUserImg = (ImageView) container.findViewById(R.id.iv_user_head);
        mTvMileage = (TextView) container.findViewById(R.id.mine_tv_mileage_value);
        mTvMessage = (TextView) container.findViewById(R.id.mine_tv_message_value);
        mLyLeft = (LinearLayout) container.findViewById(R.id.ly_left);
        mLyright = (RelativeLayout) container.findViewById(R.id.ly_right);
        mGvOption.setSelector(R.color.transparent);
        
        mIvUserImg.setOnClickListener(this);
        mTvMessage.setOnClickListener(this);
        mLyLeft.setOnClickListener(this);
        mLyright.setOnClickListener(this);
    }

    
    private void initUserData() {
        user = getUser();
        mTvUserName.setText(user.getName());
        // Mileage is read from shared preferences and cast to String, then shown as stored.
        String totalMileage = (String) SharedPreUtil.getObjBySharedPre(mActivity, SharedPreUtil.SHARED_PRE_KEY, 
        		SharedPreUtil.TOTAL_MILEAGE);
        mTvMileage.setText(totalMileage);
        ImageUtil.getImage(user.getLogoUrl(), mIvUserImg, 100, R.drawable.ico_default_logo);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Switching fragments with show and hide does not call onResume, so the header is
        // refreshed here when the fragment becomes visible.
        if (!hidden) {
            initUserData();
        }
    }
    
    /**
	 * @Description:  加载数据
	 */
	private void loadData(){
		OptionAdapter adapter = new OptionAdapter(mActivity);
				
		mGvOption.setAdapter(adapter);
		mGvOption.setOnItemClickListener(this);
		
		getNoReadMsgTotalNum();
	}
	
	
	/**
	 * When offline it only closes the progress and leaves the badge as it was.
	 */
	private void getNoReadMsgTotalNum(){
		if (!HttpUtils.isNetworkAvailable(getActivity())) {
			closeProgress();
		} else {
			NetworkRequest.getUnreadMsgTotalNum(getUser().getUserId(),
					new Response.Listener<String>() {
						@Override
						public void onResponse(String result) {
							closeProgress();
							BaseResult baseResult = JsonParser.deserializeByJson(result,
									BaseResult.class);
							LOG.e("获取未读消息数：" + result);
							// The badge shows only when respCode is 0 and the count is above 0, so
							// a result of 3 shows "3", while a count of 0 or any other code hides
							// it.
							if ((baseResult.getRespCode() == 0 && baseResult.getResult() > 0 )) {
								mTvMessage.setVisibility(View.VISIBLE);
								mTvMessage.setText(baseResult.getResult()+"");
							} else {
								mTvMessage.setVisibility(View.GONE);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							closeProgress();
							LOG.d("error_B = " + error);
						}
					});
		}
		
	}
	

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent;
		// The position is the grid index: 0 opens the car file, 1 the subscribe list, 2 the
		// peccancy screen, 3 nearby friends, 4 the ranking list and 5 the parking memo, and any
		// other position is ignored.
		switch (position) {
		case 0:
			intent = new Intent();
			intent.setClass(mActivity, CarFileActivity.class);
			startActivity(intent);
			break;
		case 1:
			Intent i = new Intent();
			i.setClass(mActivity, SubscribeList.class);
			startActivity(i);
			break;
		case 2:
			Navigator.goToPeccancyActivity();
			break;
		case 3:
			Navigator.goToFriendsNearByAct();
			break;
		case 4:
			Navigator.goToRankingListActivity();
			break;
		case 5:
			intent = new Intent();
			intent.setClass(mActivity, ParkingMemoAct.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_user_head:
			Navigator.goToPersonalActivity();
			break;
		case R.id.ly_left:
		    startActivity(new Intent(getActivity(),FriendsListActivity.class));
            break;
		case R.id.ly_right:
            Intent  intent = new Intent();
            intent.setClass(mActivity, ProfileMyMessageAct.class);
            startActivity(intent);
            break;
		case R.id.bar_ly_right:
            Navigator.goToSettingsAct();
            break;
		default:
			break;
		}
	}

	
}
