/*
 * Plate entry made of a prefix TextView and an EditText for the rest of the plate. initData splits
 * a stored plate into the two parts, and getCarNum joins them back. changed compares that joined
 * value with the stored plate. checkValue shows a toast for the first problem it finds and returns
 * false.
 */
package com.belrolin.carcorelite.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrolin.carcorelite.R;
import com.belrolin.carcorelite.app.Navigator;

/**
 * 车牌号输入: 左边是号牌前缀(如"闽D", 可点击去选择), 右边输入其余 5~6 位字母数字
 */
public class EditCarnumView extends LinearLayout {
	private TextView tvCarnum;
	private EditText etCarnum;
	/**
	 * Set by setGoTo. While it is false, tapping the prefix does nothing.
	 */
	private boolean goTo;
	private String oldCarNum = "";

	public EditCarnumView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		LayoutInflater.from(context).inflate(R.layout.view_edit_carnum, this, true);
		tvCarnum = (TextView) findViewById(R.id.tv_carnum);
		etCarnum = (EditText) findViewById(R.id.et_carnum);
		tvCarnum.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (goTo) {
					Navigator.goToSelectPlateAct();
				}
			}
		});
	}

	public void setGoTo(boolean goTo) {
		this.goTo = goTo;
	}

	public void initData(String plate) {
		// Worked example: "闽D12345" puts "闽D" in the prefix and "12345" in the field. A null
		// plate, or one shorter than two characters after trimming, clears both.
		oldCarNum = plate == null ? "" : plate.trim();
		if (oldCarNum.length() >= 2) {
			tvCarnum.setText(oldCarNum.substring(0, 2));
			etCarnum.setText(oldCarNum.substring(2));
		} else {
			tvCarnum.setText("");
			etCarnum.setText("");
		}
	}

	public void setNewPlateRegionNum(String prefix) {
		tvCarnum.setText(prefix);
	}

	public String getCarNum() {
		// Only the typed part is upper-cased, so prefix "闽D" and input "ab123" give "闽DAB123".
		return tvCarnum.getText().toString().trim() + etCarnum.getText().toString().trim().toUpperCase();
	}

	public boolean changed() {
		return !getCarNum().equals(oldCarNum);
	}

	public boolean checkValue() {
		String number = etCarnum.getText().toString().trim().toUpperCase();
		String msg = null;
		if (TextUtils.isEmpty(tvCarnum.getText().toString().trim())) {
			msg = "请选择车牌照";
		} else if (TextUtils.isEmpty(number)) {
			msg = "请输入车牌号";
		} else if (!number.matches("[A-Z0-9]{5,6}")) {
			msg = "车牌号有误，请修改";
		}
		if (msg != null) {
			Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
}
