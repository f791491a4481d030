/*
 * Collects a four-part pairing code for a Bluetooth device in a dialog of four single-entry fields
 * with OK and Cancel buttons. The constructor inflates the content, sizes the dialog, sets the
 * title and wires the listeners through init. A shared TextWatcher moves focus forward after each
 * edit. OK checks that all four fields are filled and shows a toast if any is blank, and Cancel
 * dismisses the dialog.
 */
package com.belrolin.carcorelite.ui.view;

import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.belrolin.carcorelite.R;
import com.belrolin.carcorelite.app.CarCoreApplication;
import com.belrolin.carcorelite.app.MainFragmentAct;
import com.belrolin.carcorelite.utils.LOG;
import com.belrolin.carcorelite.utils.StringTools;
import com.belrolin.carcorelite.utils.Util;

public class PairBlueToothDialog extends Dialog {

	private EditText mOneEdit;
	private EditText mTwoEdit;
	private EditText mThreeEdit;
	private EditText mForthEdit;

	private BluetoothDevice mDevice;

	private Button mOkBtn;
	private Button mCancelBtn;
	private View mView;

	private Context mContext;

	/**
	 * Public constant holding the name "OBDII"; nothing in this class reads it.
	 */
	public static final String OBD_CARCORE_NAME = "OBDII";

	/**
	 * Content has to be set before init, because init looks up every field and button in mView.
	 */
	public PairBlueToothDialog(Context context, BluetoothDevice device) {
		super(context);

		setCustomDialog();
		mContext = context;

		// Width is 80% of the stored screen width, so 1080 px gives 864 px; height wraps the
		// content.
		Util.setDialogSize(context, this, (int) (CarCoreApplication.mScreenWidth * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);

		setTitle(R.string.pair_dialog_title);
		this.mDevice = device;
		init();
	}

	/**
	 * This constructor only applies the theme and leaves content, fields and listeners unset.
	 */
	public PairBlueToothDialog(Context context, int theme) {
		super(context, theme);

	}

	private void setCustomDialog() {
		// Uses getContext() because mContext is assigned only after this runs.
		mView = LayoutInflater.from(getContext()).inflate(R.layout.pair_bluetooth_layout, null);
		super.setContentView(mView);
	}

	private void init() {
		// Touching outside does not close the dialog, so Cancel or back is the way out.
		this.setCanceledOnTouchOutside(false);

		mOneEdit = (EditText) mView.findViewById(R.id.blue_pw_edit_one);
		mTwoEdit = (EditText) mView.findViewById(R.id.blue_pw_edit_two);
		mThreeEdit = (EditText) mView.findViewById(R.id.blue_pw_edit_three);
		mForthEdit = (EditText) mView.findViewById(R.id.blue_pw_edit_forth);
		// The four fields share one watcher, which decides where focus goes next from whichever
		// field has focus.
		mOneEdit.addTextChangedListener(textWatcher);
		mTwoEdit.addTextChangedListener(textWatcher);
		mThreeEdit.addTextChangedListener(textWatcher);
		mForthEdit.addTextChangedListener(textWatcher);

		mOkBtn = (Button) mView.findViewById(R.id.ok_btn);
		mCancelBtn = (Button) mView.findViewById(R.id.cancel_btn);

		mOkBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LOG.d("");
				// Trimming first means input made only of spaces counts as empty.
				final String oneStr = mOneEdit.getText().toString().trim();
				final String twoStr = mTwoEdit.getText().toString().trim();
				final String threeStr = mThreeEdit.getText().toString().trim();
				final String forthStr = mForthEdit.getText().toString().trim();

				// One blank field is enough to stop here with the incomplete-password toast.
				if (StringTools.isEmpty(oneStr) || StringTools.isEmpty(twoStr) || StringTools.isEmpty(threeStr)
						|| StringTools.isEmpty(forthStr)) {
					Util.showToast(mContext, mContext.getString(R.string.uncomplete_pair_password), false);
					return;
				}

				StringTools.appendString(oneStr, twoStr, threeStr, forthStr);
				LOG.i("mContext instanceof MainFragmentAct == " + (mContext instanceof MainFragmentAct) );
				

				if (mContext instanceof MainFragmentAct) {
					MainFragmentAct act = ((MainFragmentAct) mContext);
				}
			}
		});

		mCancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// dismissDiloag checks isShowing first, so a second tap is harmless.
				dismissDiloag();
			}
		});
	}

	public void dismissDiloag() {
		if (this.isShowing()) {
			this.dismiss();
		}
	}

	// 输入后焦点自动移到下一个输入框
	TextWatcher textWatcher = new TextWatcher() {

		// Any change, including a deletion, moves focus one field forward, and a change in the
		// fourth field wraps back to the first.
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Any exception from moving focus is caught and ignored, so typing goes on.
			try {
				if (mOneEdit.isFocused()) {
					mTwoEdit.requestFocus();
				} else if (mTwoEdit.isFocused()) {
					mThreeEdit.requestFocus();
				} else if (mThreeEdit.isFocused()) {
					mForthEdit.requestFocus();
				} else {
					mOneEdit.requestFocus();
				}
			} catch (Exception e) {

			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

}
