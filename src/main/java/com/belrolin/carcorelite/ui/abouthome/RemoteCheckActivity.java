/*
 * Screen where the user types a problem description and sends it. The intent's title goes along as
 * the consult title and, when the intent asks for it, so does the selected car data as JSON.
 * submit checks the text, posts it through NetworkRequest, and closes the screen when respCode is
 * 0. The activity registers itself with addActivity on create and removes itself on destroy.
 */
package com.belrolin.carcorelite.ui.abouthome;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belrolin.carcorelite.R;
import com.belrolin.carcorelite.app.CarCoreApplication;
import com.belrolin.carcorelite.app.Const;
import com.belrolin.carcorelite.networktools.NetworkRequest;
import com.belrolin.carcorelite.object.BaseResult;
import com.belrolin.carcorelite.ui.BaseActivity;
import com.belrolin.carcorelite.utils.JsonParser;
import com.belrolin.carcorelite.utils.LOG;
import com.belrolin.carcorelite.utils.StringTools;
import com.google.gson.Gson;

/**
 * 远程诊断/咨询技师: 把问题描述(和选中的OBD数据)提交给服务器
 */
public class RemoteCheckActivity extends BaseActivity {

	private View mView;
	private EditText mContentEdit;
	private String mTitle;
	/**
	 * Read from the Const.IF_CONTAIN_OBD_DATA extra; false when the extra is absent.
	 */
	private boolean mContainObdData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addActivity(this);
		mView = setBaseContentView(R.layout.act_remote_check);
		// Used both as the bar title and as the title sent to the server.
		mTitle = getIntent().getStringExtra("consult_title");
		mContainObdData = getIntent().getBooleanExtra(Const.IF_CONTAIN_OBD_DATA, false);
		setTitle(mTitle);
		setRightLayoutVisible(View.INVISIBLE);

		mContentEdit = (EditText) mView.findViewById(R.id.et_content);
		mView.findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	private void submit() {
		// Trimmed first, so text made only of spaces counts as empty and nothing is sent.
		String content = mContentEdit.getText().toString().trim();
		if (StringTools.isEmpty(content)) {
			toastShort("请输入问题描述");
			return;
		}
		// Serialized at submit time from the shared CarCoreApplication.mSelectCarDatArray; when
		// not requested, an empty string is sent instead.
		String carData = mContainObdData ? new Gson().toJson(CarCoreApplication.mSelectCarDatArray) : "";
		showProgress(null, getString(R.string.submitting));
		NetworkRequest.submitConsult(getUser_2().getUserId(), mTitle, content, carData,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						LOG.d("submitConsult response == " + response);
						closeProgress();
						BaseResult result = JsonParser.deserializeByJson(response, BaseResult.class);
						// Success needs a parsed result with respCode 0; if parsing gives null,
						// the network error text is shown.
						if (result != null && result.getRespCode() == 0) {
							toastShort("提交成功");
							finish();
						} else {
							toastShort(result == null ? getString(R.string.network_error) : result.getRespDesc());
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						LOG.e("submitConsult error == " + error);
						closeProgress();
						toastShort(getString(R.string.network_error));
					}
				});
	}

	@Override
	protected void onDestroy() {
		// Matches the addActivity call in onCreate, made before the base class tears down.
		removeActivity(this);
		super.onDestroy();
	}
}
