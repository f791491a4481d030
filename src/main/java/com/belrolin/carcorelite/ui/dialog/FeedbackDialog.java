/*
 * Shows a feedback form in a dialog. submit trims the text and stops with a toast when it is empty
 * or no network is available. Otherwise it sends the text with the current user's ID through
 * NetworkRequest.submitFeedback. The dialog closes only when the parsed reply reports success, so
 * a failed or rejected send leaves the text in place for another try.
 */
package com.belrolin.carcorelite.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belrolin.carcorelite.R;
import com.belrolin.carcorelite.app.SessionManager;
import com.belrolin.carcorelite.networktools.HttpUtils;
import com.belrolin.carcorelite.networktools.NetworkRequest;
import com.belrolin.carcorelite.object.BaseResponse;
import com.belrolin.carcorelite.utils.LOG;

/**
 * 意见反馈：输入内容后提交到服务器，内容为空不提交
 */
public class FeedbackDialog extends Dialog implements View.OnClickListener {
	private Context context;
	private EditText etContent;

	public FeedbackDialog(Context context, String text) {
		super(context, R.style.custom_dialog);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_dialog);
		((TextView) findViewById(R.id.hint_title)).setText("意见反馈");
		etContent = (EditText) findViewById(R.id.et_content);
		findViewById(R.id.tv_submit).setOnClickListener(this);
		findViewById(R.id.tv_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_submit:
			submit();
			break;
		case R.id.tv_cancel:
			dismiss();
			break;
		default:
			break;
		}
	}

	private void submit() {
		String content = etContent.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			toast("请输入反馈内容");
			return;
		}
		if (!HttpUtils.isNetworkAvailable(context)) {
			toast(context.getString(R.string.toast_network_of_error));
			return;
		}
		// Requires SessionManager to return a user here, because its ID is read directly.
		String userId = SessionManager.getInstance(context).getUser(context).getUserId();
		NetworkRequest.submitFeedback(userId, content, new Response.Listener<String>() {

			@Override
			public void onResponse(String result) {
				LOG.e("feedback: " + result);
				BaseResponse info = new BaseResponse();
				info.parse(result);
				// The server's description is toasted for both successful and rejected replies.
				toast(info.getRespDesc());
				if (info.isSuccess()) {
					dismiss();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				LOG.d("error_B = " + error);
				// A network error only shows a toast; the dialog stays open.
				toast(context.getString(R.string.network_error));
			}
		});
	}

	private void toast(String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
