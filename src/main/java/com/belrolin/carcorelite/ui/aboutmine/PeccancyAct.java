/*
 * Traffic violation query form. Picking a city, from the plate prefix or the bar button, opens a
 * selection screen whose CityInfo comes back in onActivityResult. updatedata then shows, hides and
 * length-limits the frame-number and engine-number inputs by what that city needs. The query
 * button saves the frame number when the full one is required, then loadData checks plate, city,
 * frame number, engine number and car type before posting them. A successful result opens the
 * result screen with the plate attached; the car type starts at id 2 and can be changed in a
 * SipnnerDialog.
 */
package com.belrolin.carcorelite.ui.aboutmine;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belrolin.carcorelite.R;
import com.belrolin.carcorelite.app.App;
import com.belrolin.carcorelite.app.AppActivity;
import com.belrolin.carcorelite.app.Const;
import com.belrolin.carcorelite.app.Navigator;
import com.belrolin.carcorelite.networktools.HttpUtils;
import com.belrolin.carcorelite.networktools.NetworkRequest;
import com.belrolin.carcorelite.object.CityInfo;
import com.belrolin.carcorelite.object.PeccancyResultListInfo;
import com.belrolin.carcorelite.object.PeccancySubmitInfo;
import com.belrolin.carcorelite.object.Tpyeinfo;
import com.belrolin.carcorelite.ui.dialog.SipnnerDialog;
import com.belrolin.carcorelite.ui.view.utils.ResultClickListener;

public class PeccancyAct extends AppActivity implements View.OnClickListener {

	private LinearLayout lyClassNo;
	private LinearLayout lyEngineNo;
	private TextView tvCarPlate;
	private TextView tvCarType;
	private EditText etCarPlate;
	private EditText etEngineNo;
	private EditText etClassNo;
	/**
	 * Opened in private mode; holds the saved frame number used to prefill the input.
	 */
	private SharedPreferences shareCarInfo;
	int tpyeId;
	int city_id;
	/**
	 * classno and engineno stay 0 until a city arrives. 0 hides the input and -1 asks for the full
	 * number. A positive n asks for the last n frame-number characters, or caps the engine number
	 * at n.
	 */
	private int classno;
	private int engineno;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_mine_peccancy);
		initData();
		initActionBar();
		initView();
	}

	private void initData() {
		shareCarInfo=getSharedPreferences(Const.SHARE_CAR_INFO, 0);
	}

	private void initView() {
		tvCarPlate = (TextView) findViewById(R.id.peccancy_tv_carPlate);
		tvCarPlate.setOnClickListener(this);
		tvCarType = (TextView) findViewById(R.id.peccancy_tv_cartype);
		tvCarType.setText("小型车");
		// Sets a default car type, so the type check in loadData passes without opening the
		// dialog.
		setTpyeId(2);
		findViewById(R.id.peccancy_tv_cartype).setOnClickListener(this);
		findViewById(R.id.peccancy_btn_query).setOnClickListener(this);
		etCarPlate = (EditText) findViewById(R.id.peccancy_et_carPlate);
		etEngineNo = (EditText) findViewById(R.id.peccancy_et_engineNo);
		etClassNo = (EditText) findViewById(R.id.peccancy_et_classNo);
		lyClassNo = (LinearLayout) findViewById(R.id.peccancy_ly_classNo);
		lyEngineNo = (LinearLayout) findViewById(R.id.peccancy_ly_engineNo);
	}

	private void initActionBar() {
		setBarCenterText("违章查询");
		setBarLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backKeyCallBack();
			}
		});
		setBarRightText("城市");
		setBarRightOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!HttpUtils.isNetworkAvailable(PeccancyAct.this)) {
					toastNetWorkError();
				} else {
					Navigator.goToSelectCityPlateAct(true);
				}
			}
		});
	}

	public int getTpyeId() {
		return tpyeId;
	}

	public void setTpyeId(int tpyeId) {
		this.tpyeId = tpyeId;
	}

	public int getCityId() {
		return city_id;
	}

	public void setCity_id(int city_id) {
		this.city_id = city_id;
	}

	@Override
	protected void backKeyCallBack() {
		finish();
	}

	public static Intent createIntent() {
		Intent intent = new Intent(App.getCurrentActivity(), PeccancyAct.class);
		return intent;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result that carries data updates the form; a cancelled selection keeps
		// the previous city.
		if (resultCode == RESULT_OK) {
			if (data != null) {
				CityInfo info = (CityInfo) data.getSerializableExtra("citysInfo");
				updatedata(info);
			}
		}
	}

	private void updatedata(CityInfo info) {
		classno = info.getClassno();
		engineno = info.getEngineno();
		String vinCode=shareCarInfo.getString(Const.KEY_CAR_VIN_CODE, "");
		
		// 0不需要，其他值为需要填写的车架号后几位
		switch (classno) {

		// 返回写-1，表示需要填写完整车架号（即17位）
		case -1:
			lyClassNo.setVisibility(View.VISIBLE);
			InputFilter[]  filters = { new InputFilter.LengthFilter(17) };
			etClassNo.setFilters(filters);
			// The saved full frame number is prefilled if there is one; otherwise only a hint is
			// shown.
			if ("".equals(vinCode)) {
				etClassNo.setHint("请输入完整的车架号");
			} else {
				etClassNo.setText(vinCode);
			}
			break;
		case 0:
			lyClassNo.setVisibility(View.GONE);
			break;
		default:
			lyClassNo.setVisibility(View.VISIBLE);
			if ("".equals(vinCode)) {
				etClassNo.setHint("请输入车架号后" + classno + "位数");
			} else {
				// Takes the last classno characters. With a 17-character saved number and classno
				// 6 this is substring(11). Math.max keeps a saved value shorter than classno whole
				// instead of giving a negative index.
				etClassNo.setText(vinCode.substring(Math.max(0, vinCode.length() - classno)));
			}
			InputFilter[]  filters1 = { new InputFilter.LengthFilter(classno) };
			etClassNo.setFilters(filters1);
			break;
		}

		switch (engineno) {

		// 返回写-1，表示需要填写完整发动机号
		case -1:
			lyEngineNo.setVisibility(View.VISIBLE);
			etEngineNo.setHint("请输入完整的发动机号");
			InputFilter[] filters = {new InputFilter.LengthFilter(17)};
			etEngineNo.setFilters(filters);
			break;
		case 0:
			lyEngineNo.setVisibility(View.GONE);
			break;
		default:
			lyEngineNo.setVisibility(View.VISIBLE);
			// A positive engine count leaves the field optional; only -1 is enforced as non-empty
			// in loadData.
			etEngineNo.setHint("请输入发动机号(选填)");
			InputFilter[] filters1 = {new InputFilter.LengthFilter(engineno)};
			etEngineNo.setFilters(filters1);
			break;
		}

		// The plate prefix is replaced only when isCityCut is set.
		if (info.isCityCut()) {
			tvCarPlate.setText(info.getCar_head());
		}
		setCity_id(info.getCity_id());
		setBarRightText(info.getCity_name());

	}

	protected void loadData() {
		// Every early return below closes this progress again.
		showWaitingProgress();

		String classNo = etClassNo.getText().toString();
		String engineNo = etEngineNo.getText().toString();

		if (!HttpUtils.isNetworkAvailable(this)) {
			closeProgress();
			toastNetWorkError();
		} else {
			// 得到车牌号
			final String plateNumber=tvCarPlate.getText().toString()+etCarPlate.getText().toString();
			if (TextUtils.isEmpty(plateNumber)) {
				toast("请选择车牌照");
				closeProgress();
				return;
			}
			
			if (TextUtils.isEmpty(plateNumber)) {
				toast("请输入车牌号");
				closeProgress();
				return;
			}
			
			if (plateNumber.length()<6) {
				toast("车牌号有误，请修改");
				closeProgress();
				return;
			}
			
			// city_id is 0 until updatedata runs, so this blocks a query before any city is
			// chosen.
			if (getCityId()==0) {
				toast("请设置正确车牌号");
				closeProgress();
				return;
			}
			
			// 得到车架号
			switch (classno) {
			case -1:
				if (classNo.length() < 17) {
					toast("请输入完整的车架号");
					closeProgress();
					return;
				}
				break;
			default:
				// With classno 0 the hidden input always passes, since no length is below 0.
				if (classNo.length() < classno) {
					toast("车架号少于" + classno + "位");
					closeProgress();
					return;
				}
			}
			
			// 得到发动机号
			if (engineno == -1 && engineNo.length()==0) {
				toast("请输入完整的发动机号");
				closeProgress();
				return;
			}
			// An empty optional engine number is sent as a fixed non-empty text.
			if (engineNo.length()==0) {
				engineNo = "abcdefg";
			}

			// 得到车型
			if (getTpyeId()==0) {
				toast("请选择车型");
				closeProgress();
				return;
			}

			int city_id = getCityId();
			int car_type = getTpyeId();

			// 将获得的参数，进行网络请求
			PeccancySubmitInfo info = new PeccancySubmitInfo();
			info.setHphm(plateNumber);
			info.setEngineno(engineNo);
			info.setClassno(classNo);
			info.setCar_type(car_type);
			info.setCity_id(city_id);
			Log.e("PeccancySubmitInfo",""+info.toString());
			NetworkRequest.postPeccancyResult(info, new Response.Listener<String>() {
				@Override
				public void onResponse(String result) {
					closeProgress();
					PeccancyResultListInfo pInfo = new PeccancyResultListInfo(result);

					if (!pInfo.isSuccess()) {
						toast(pInfo.getRetrunInfo());
					} else {
						// The plate built above is attached to the parsed result before the result
						// screen opens.
						pInfo.setPlateNumber(plateNumber);
						Navigator.goToPeccancyResultAct(pInfo);
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					closeProgress();
					toast(error.toString());
				}
			});

		}

	}
	
	public void saveCarVinCode() {
		SharedPreferences.Editor editor = shareCarInfo.edit();
		editor.putString(Const.KEY_CAR_VIN_CODE, etClassNo.getText().toString().trim());
		// commit writes synchronously, so the value is stored before the query starts.
		editor.commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.peccancy_tv_carPlate:
			if (!HttpUtils.isNetworkAvailable(this)) {
				toastNetWorkError();
			} else {
				Navigator.goToSelectCityPlateAct(true);
			}
			break;

		case R.id.peccancy_tv_cartype:
			SipnnerDialog dialog = new SipnnerDialog(this);
			dialog.getWindow().setWindowAnimations(android.R.anim.fade_in);
			dialog.show();
			dialog.setOnTypeClickListener(new ResultClickListener() {
				@Override
				public void onTypeClick(Tpyeinfo info) {
					// Both the label and the id change, and the id is what loadData sends as
					// car_type.
					tvCarType.setText(info.tpye_name);
					setTpyeId(info.tpye_id);
				}

				@Override
				public void onTypeClick(String str) {

				}
			});

			break;

		case R.id.peccancy_btn_query:
			// Only a full frame number is stored, and it is saved before loadData checks its
			// length, so updatedata can later cut any suffix length from it.
			if (classno == -1) {
				saveCarVinCode();
			}
			loadData();

			break;

		default:
			break;
		}
	}
}
