/*
 * Base class for the tab fragments. getUser re-reads the session on each call. The title-bar
 * helpers search inside the root passed to initBar, so initBar must run before any bar helper, or
 * mBarRoot is null and they throw. mProgressDialog is protected so subclasses can create it;
 * closeProgress dismisses it and clears the field.
 */
package com.belrolin.carcorelite.app;

import android.app.ProgressDialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belrolin.carcorelite.R;
import com.belrolin.carcorelite.object.UserInfo;

/**
 * Base of the main screen's tab fragments: current user, title bar inside the fragment's root, toasts.
 */
public class AppFragment extends Fragment {
	protected ProgressDialog mProgressDialog;
	/**
	 * The view the bar ids are looked up in; it is set only by initBar.
	 */
	private View mBarRoot;

	protected UserInfo getUser() {
		// Requires the fragment to be attached, because getActivity() returns null otherwise.
		return SessionManager.getInstance(getActivity()).getUser(getActivity());
	}

	protected void initBar(ViewGroup root) {
		mBarRoot = root;
	}

	protected void setBarCenterText(String text) {
		((TextView) mBarRoot.findViewById(R.id.bar_tv_title)).setText(text);
	}

	protected void setBarRightDarwble(int resId) {
		mBarRoot.findViewById(R.id.bar_ly_right).setVisibility(View.VISIBLE);
		mBarRoot.findViewById(R.id.bar_tv_right).setVisibility(View.GONE);
		ImageView right = (ImageView) mBarRoot.findViewById(R.id.bar_iv_right);
		right.setVisibility(View.VISIBLE);
		right.setImageResource(resId);
	}

	protected void hideBarLeft() {
		mBarRoot.findViewById(R.id.bar_iv_left).setVisibility(View.GONE);
	}

	protected void closeProgress() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	protected void toast(String msg) {
		Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
	}
}
