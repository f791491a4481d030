/*
 * Edits one field of a car's record and saves the whole record to the server. The caller passes
 * the record (CarFileInfo) and a FilesInfo whose class name matches a public field of that record.
 * initView picks the input mode from that name, and date fields open a DatePickerDialog through
 * showDialog and onCreateDialog. The right bar button calls done(), which writes the input into
 * the field by reflection and sends every record field in one update request; on success the
 * activity returns RESULT_OK and finishes.
 */
package com.belrolin.carcorelite.ui.aboutmine;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talvotra.android.utils.restful.HttpAssistant;
import com.talvotra.utils.StringTools;
import com.belrolin.carcorelite.R;
import com.belrolin.carcorelite.app.App;
import com.belrolin.carcorelite.app.AppActivity;
import com.belrolin.carcorelite.networktools.NetworkRequest;
import com.belrolin.carcorelite.object.BaseResponse;
import com.belrolin.carcorelite.object.CarFileInfo;
import com.belrolin.carcorelite.object.FilesInfo;
import com.belrolin.carcorelite.utils.DateUtil;

import java.lang.reflect.Field;
import java.util.Calendar;

public class MyCarFilesEditAct extends AppActivity {

	/**
	 * Its class name drives both the input mode in initView and the reflective write in done().
	 */
	private FilesInfo mCurrInfo;
	/**
	 * done() changes this record in place and then sends all of its fields, so the fields not
	 * being edited go back to the server with their current values.
	 */
	private CarFileInfo myCarFiles;

	private TextView txtTitle;
	private EditText editData;
	private Calendar c;
	private static final int DATE_DIALOG = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_mycar_files_edit);
		mCurrInfo = (FilesInfo) getIntent().getSerializableExtra("currInfo");
		myCarFiles = (CarFileInfo) getIntent().getSerializableExtra("filesInfo");
		initView();
		initActionBar();
	}

	private void initView() {
		txtTitle = (TextView) findViewById(R.id.txtFilesTitle);
		editData = (EditText) findViewById(R.id.etFilesData);
		txtTitle.setText(mCurrInfo.getTitle());
		editData.setText(mCurrInfo.getData());
		
		TextView iv_unit = (TextView) findViewById(R.id.iv_unit);

		// Names containing "Date", plus inspectValid, are edited only through the date picker;
		// making the EditText non-focusable stops typing, so the text stays in the year-month-day
		// form the picker writes.
		if (mCurrInfo.getClassName().contains("Date") || mCurrInfo.getClassName().equals("inspectValid")) {
			editData.setFocusable(false);
			editData.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					showDialog(DATE_DIALOG); // 显示日期选择对话框
				}
			});
		} else if (mCurrInfo.getClassName().equals("maintenanceCycle")) {
			editData.setInputType(InputType.TYPE_CLASS_TEXT);
			// The three numeric fields show the record's value cut to an int, replacing the text
			// set above; for example 1234.9 is shown as 1234.
			editData.setText(String.valueOf((int) myCarFiles.getMaintenanceCycle()));
			iv_unit.setVisibility(View.VISIBLE);
		} else if (mCurrInfo.getClassName().equals("currentMileage")) {
			editData.setInputType(InputType.TYPE_CLASS_TEXT);
			editData.setText(String.valueOf((int) myCarFiles.getCurrentMileage()));
			iv_unit.setVisibility(View.VISIBLE);
		}  else if (mCurrInfo.getClassName().equals("prevMaintenanceMileage")) {
			editData.setInputType(InputType.TYPE_CLASS_TEXT);
			editData.setText(String.valueOf((int) myCarFiles.getPrevMaintenanceMileage()));
			iv_unit.setVisibility(View.VISIBLE);
		} else {
			editData.setInputType(InputType.TYPE_CLASS_TEXT);
		}
	}

	/**
	 * Android's managed dialogs call this only the first time an id is shown and reuse the dialog
	 * afterwards, so the starting date comes from the text at that first opening.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DATE_DIALOG:
			c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);
			// Starts from today unless the text splits into three dash parts; "2020-3-7" gives
			// year 2020, zero-based month 2 and day 7.
			if (!StringTools.isEmpty(String.valueOf(editData.getText()))) {
				String[] date = String.valueOf(editData.getText()).split("-");
				if (date.length == 3) {
					year = Integer.parseInt(date[0]);
					month = Integer.parseInt(date[1]) - 1;
					day = Integer.parseInt(date[2]);
				}
			}
			dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {// 日期选择回调函数
						// 更新日期
						public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
							// Writes the date without zero padding, with the month made one-based
							// again, so picking 7 March 2020 gives "2020-3-7", which the split
							// above reads back.
							editData.setText(new StringBuilder().append(year).append("-").append((month + 1))
									.append("-").append(dayOfMonth));
						}
					}, year, month, day);
			break;
		default:
			break;
		}
		return dialog;

	}

	/**
	 * getField finds only public fields, so a class name with no matching public field ends in the
	 * format-error toast and nothing is sent.
	 */
	private void done() {
		if (!HttpAssistant.isNetworkAvailable(this)) {
			closeProgress();
			toastNetworkNotAvailable();
			return;
		}
		Class<CarFileInfo> carFileClass = CarFileInfo.class;
		try {
			Field dField = carFileClass.getField(mCurrInfo.getClassName());
			// "Mileage" matches currentMileage and prevMaintenanceMileage; these and
			// maintenanceCycle are stored as a parsed double, and every other field as the raw
			// text.
			if (mCurrInfo.getClassName().contains("Mileage") || mCurrInfo.getClassName().equals("maintenanceCycle")) {
				String inputStr = String.valueOf(editData.getText());
				// Rejects input with more than one dot; for example "12.3.4" splits into three
				// parts.
				if(inputStr.contains(".")){
					String tempStr[] =  inputStr.split("\\.");
					if(tempStr.length>2){
						Toast.makeText(this, "格式错误", Toast.LENGTH_SHORT).show();
						return;
					}
				}
				dField.set(myCarFiles, Double.parseDouble(editData.getText().toString()));
			}else{
				dField.set(myCarFiles, String.valueOf(editData.getText()));
			}
			
		} catch (SecurityException e) {
			e.printStackTrace();
			Toast.makeText(this, "格式错误", Toast.LENGTH_SHORT).show();
			return;
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
			Toast.makeText(this, "格式错误", Toast.LENGTH_SHORT).show();
			return;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			Toast.makeText(this, "格式错误", Toast.LENGTH_SHORT).show();
			return;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			Toast.makeText(this, "格式错误", Toast.LENGTH_SHORT).show();
			return;
		}

		// Whichever of the two Volley listeners runs closes this progress.
		showWaitingProgress();
		String carId = getUser_2().getCarId();// 当前车辆ID
		NetworkRequest.getUpdateFilesInfo(carId, myCarFiles.getModelId(), myCarFiles.getEngineNumber(),
				myCarFiles.getBodyColor(), myCarFiles.getPlateNumber(), // 车辆基本信息
				myCarFiles.getOwnerName(), myCarFiles.getOwnerPhone(), DateUtil.formatStr(myCarFiles.getRegistDate()),
				// 车主信息
				myCarFiles.getChassisNumber(), DateUtil.formatStr(myCarFiles.getInspectDate()),
				myCarFiles.getInspectValid(), myCarFiles.getInspectUnit(), myCarFiles.getInspectOpinion(),// 车辆审验信息
				myCarFiles.getMaintenanceCycle(), myCarFiles.getPrevMaintenanceMileage(),
				myCarFiles.getCurrentMileage(),// 车辆维保信息
				myCarFiles.getInsuranceCompany(), myCarFiles.getCustServicePhone(), myCarFiles.getAdjusterName(),
				myCarFiles.getAdjusterPhone(), DateUtil.formatStr(myCarFiles.getPolicyEffectDate()),
				DateUtil.formatStr(myCarFiles.getPolicyExpireDate()), new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						closeProgress();
						BaseResponse br = new BaseResponse();
						br.parse(response);
						if (br.isSuccess()) {
							Intent it = new Intent();
							// The result intent carries no data, only RESULT_OK; the server's
							// description is toasted whether the update succeeded or not.
							MyCarFilesEditAct.this.setResult(RESULT_OK, it);
							finish();
						}
						toastShort(br.getRespDesc());
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						closeProgress();
						toastServiceNotAvailable();
					}
				});
	}

	private void initActionBar() {
		setBarLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				backKeyCallBack();
			}
		});

		setBarRightOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// done() runs only when checkExperience() returns false.
				if (!checkExperience()) {
					done();
				}
			}
		});
	}

	@Override
	protected void backKeyCallBack() {
		finish();
	}

	/**
	 * The extra keys must match the ones read in onCreate; the intent's context is
	 * App.getCurrentActivity().
	 */
	public static Intent createIntent(CarFileInfo entry, FilesInfo currInfo ) {
		Intent intent = new Intent(App.getCurrentActivity(), MyCarFilesEditAct.class);
		intent.putExtra("filesInfo", entry);
		intent.putExtra("currInfo", currInfo);
		return intent;
	}
}
