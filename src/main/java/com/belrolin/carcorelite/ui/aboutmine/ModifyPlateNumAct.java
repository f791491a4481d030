/*
 * Edits the plate number of a car file passed in as the "filesInfo" extra. initView loads the
 * current plate into EditCarnumView, and the right bar button runs done. done validates the entry,
 * leaves if the plate is unchanged, and otherwise sends the whole car file with the new plate to
 * the server, finishing with RESULT_OK on success. A "plate" string returned from another screen
 * is fed back into the edit view as the region part.
 */
package com.belrolin.carcorelite.ui.aboutmine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talvotra.android.utils.restful.HttpAssistant;
import com.belrolin.carcorelite.R;
import com.belrolin.carcorelite.app.App;
import com.belrolin.carcorelite.app.AppActivity;
import com.belrolin.carcorelite.networktools.NetworkRequest;
import com.belrolin.carcorelite.object.BaseResponse;
import com.belrolin.carcorelite.object.CarFileInfo;
import com.belrolin.carcorelite.ui.widget.EditCarnumView;
import com.belrolin.carcorelite.utils.DateUtil;

public class ModifyPlateNumAct extends AppActivity {
	private EditCarnumView vEditCarnum;
	private CarFileInfo myCarFiles;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_mycar_modify_platenum);

		initView();
		initActionBar();
	}

	protected String getIntentPlateNum() {
		// Stores myCarFiles as a side effect, and done relies on it, so initView must run before
		// any save.
		myCarFiles = (CarFileInfo) getIntent().getSerializableExtra("filesInfo");
		return myCarFiles.getPlateNumber();
	}

	private void initView() {
		vEditCarnum = (EditCarnumView) findViewById(R.id.v_edit_carnum);
		vEditCarnum.setGoTo(true);
		vEditCarnum.initData(getIntentPlateNum());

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
				// done runs only when checkExperience() returns false.
				if (!checkExperience())
					done();
			}
		});
	}

	protected void done() {
		// When checkValue fails nothing further happens here.
		if (vEditCarnum.checkValue()) {
			if (!vEditCarnum.changed()) {
				backKeyCallBack();
			} else {
				if (!HttpAssistant.isNetworkAvailable(this)) {
					closeProgress();
					toastNetworkNotAvailable();
				} else {
					showWaitingProgress();

					String carId = getUser_2().getCarId();

					// Every field except the plate is sent back unchanged from myCarFiles, with
					// the date fields passed through DateUtil.formatStr; only the car number comes
					// from the edit view.
					NetworkRequest.getUpdateFilesInfo(carId,
							myCarFiles.getModelId(), myCarFiles.getEngineNumber(),
							myCarFiles.getBodyColor(), vEditCarnum.getCarNum(),
							myCarFiles.getOwnerName(), myCarFiles.getOwnerPhone(),
							DateUtil.formatStr(myCarFiles.getRegistDate()),
							myCarFiles.getChassisNumber(),
							DateUtil.formatStr(myCarFiles.getInspectDate()),
							myCarFiles.getInspectValid(), myCarFiles.getInspectUnit(),
							myCarFiles.getInspectOpinion(),
							myCarFiles.getMaintenanceCycle(),
							myCarFiles.getPrevMaintenanceMileage(),
							myCarFiles.getCurrentMileage(),
							myCarFiles.getInsuranceCompany(),
							myCarFiles.getCustServicePhone(),
							myCarFiles.getAdjusterName(),
							myCarFiles.getAdjusterPhone(),
							DateUtil.formatStr(myCarFiles.getPolicyEffectDate()),
							DateUtil.formatStr(myCarFiles.getPolicyExpireDate()),
							new Response.Listener<String>() {

								@Override
								public void onResponse(String response) {
									closeProgress();
									BaseResponse br = new BaseResponse();
									br.parse(response);
									// The server's respDesc is toasted on both success and
									// failure, but only success sets RESULT_OK and finishes.
									if (br.isSuccess()) {
										Intent it = new Intent();
										setResult(Activity.RESULT_OK, it);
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
			}
		}
	}

	@Override
	protected void backKeyCallBack() {
		// Only finishes, without calling the base implementation.
		finish();
	}

	public static Intent createIntent(CarFileInfo info) {
		Intent intent = new Intent(App.getCurrentActivity(), ModifyPlateNumAct.class);
		// The CarFileInfo goes in as a Serializable extra, matching the getSerializableExtra call
		// in getIntentPlateNum.
		intent.putExtra("filesInfo", info);
		return intent;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result that carries an intent updates the region part of the plate.
		if (Activity.RESULT_OK == resultCode && data!=null) {
			vEditCarnum.setNewPlateRegionNum(data.getStringExtra("plate"));
		}
	}
}
