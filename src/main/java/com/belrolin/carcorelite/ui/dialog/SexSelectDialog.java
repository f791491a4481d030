/*
 * Shows a list dialog of the personal_sex string array entries. onCreate copies the array into
 * mList and then builds a ListView over it. Tapping an entry turns it into the string male or
 * female, passes that to the ResultClickListener and dismisses the dialog. Item taps go through
 * the list's own listener rather than the dialog's onClick.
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
import com.belrolin.carcorelite.ui.view.utils.ResultClickListener;

import java.util.ArrayList;
import java.util.List;

public class SexSelectDialog extends Dialog implements View.OnClickListener{

	Context context;
	private List<String> mList;
	private TextView tvTitle;
	public ResultClickListener listener;
	
	public SexSelectDialog(Context context) {
		super(context, R.style.spinner_dialog);
		this.context = context;		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_spinner);
		// initData has to run before initView, because the adapter's count and rows read mList.
		initData();
		initView();
		
	}
	
	private void initData() {
		mList = new ArrayList<String>();
		String[] sex = context.getResources().getStringArray(R.array.personal_sex);
		for(int i = 0; i <sex.length; i++){
			mList.add(sex[i]);
		}
	}
	
	private void initView(){

		ListView listView = (ListView) findViewById(R.id.lv_sipnner);
		tvTitle = (TextView) findViewById(R.id.hint_title);
		tvTitle.setText("选择性别");
		// Rows are built from mList by position. getItem and getItemId return fixed values, and
		// the click listener reads mList directly instead of using them.
		listView.setAdapter(new BaseAdapter() {
			@Override
			public long getItemId(int arg0) {
				return 0;
			}
			@Override
			public Object getItem(int arg0) {
				return null;
			}
			@Override
			public int getCount() {
				return mList.size();
			}
			@Override
			public View getView(int postion, View contentView, ViewGroup arg2) {
				View view = LayoutInflater.from(context).inflate(R.layout.sp_item, null);
				TextView tv = (TextView) view.findViewById(R.id.tv_item);
				tv.setText(mList.get(postion));
				return view;
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				String mSex;
					// Only an entry exactly equal to this literal maps to male. Every other entry
					// maps to female, including any extra entries in the array.
					if(mList.get(position).equals("男")){
						mSex = "male";
					}else{
						mSex = "female";
					}
				// The listener has to be set before an item is tapped, and it runs before the
				// dialog dismisses.
				listener.onTypeClick(mSex);
				dismiss();
			}
		});
	}
	
	
	
	public void setOnTypeClickListener(ResultClickListener s){
		this.listener = s;
	}
	
	
	@Override
	public void onClick(View arg0) {
		
	}


}
