/*
 * Shows a dialog that lists type names from a string-array resource and reports the one the user
 * taps. onCreate sets the layout, fills mTpyelist, then binds a ListView adapter and a click
 * handler to that same list, so each row position equals its list index. A tap passes the matching
 * Tpyeinfo to the ResultClickListener set through setOnTypeClickListener, then closes the dialog.
 */
package com.belrolin.carcorelite.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belrolin.carcorelite.R;
import com.belrolin.carcorelite.object.Tpyeinfo;
import com.belrolin.carcorelite.ui.view.utils.ResultClickListener;

import java.util.ArrayList;
import java.util.List;

public class SipnnerDialog extends Dialog implements
		android.view.View.OnClickListener {
	private List<Tpyeinfo> mTpyelist;
	public ResultClickListener listener;
	Context context;

	public SipnnerDialog(Context context) {
		super(context, R.style.spinner_dialog);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_spinner);
		// setContentView must run first so findViewById can find lv_sipnner. The list must exist
		// before initView, because the adapter's getCount and getView read it.
		initData();
		initView();
	}

	private void initData() {
		mTpyelist = new ArrayList<>();
		String[] hpzl = context.getResources().getStringArray(
				R.array.mycar_hpzl_type);
		String[] car = hpzl[0].split(",");
		String[] id = hpzl[1].split(",");
		// Element 0 holds comma-separated names and element 1 the matching ids, paired by index.
		// For example "A,B" with "1,2" gives (A,1) and (B,2). The loop counts ids, so a shorter
		// name list or a non-numeric id throws.
		for (int i = 0; i < id.length; i++) {
			mTpyelist.add(new Tpyeinfo(car[i], Integer.valueOf(id[i])));
		}
	}

	private void initView() {
		ListView listView = (ListView) this.findViewById(R.id.lv_sipnner);
		listView.setAdapter(new BaseAdapter() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = LayoutInflater.from(context).inflate(
						R.layout.sp_item, null);
				TextView tv = (TextView) view.findViewById(R.id.tv_item);
				tv.setText(mTpyelist.get(position).tpye_name);
				return view;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public int getCount() {
				return mTpyelist.size();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Tpyeinfo info = mTpyelist.get(position);
				// The listener must be set before any tap, or this throws NullPointerException.
				// The item is read by position because the adapter's getItem returns null.
				listener.onTypeClick(info);
				SipnnerDialog.this.dismiss();
			}
		});
	}

	@Override
	public void onClick(View v) {

	}

	public void setOnTypeClickListener(ResultClickListener s) {
		listener = s;
	}
}
