/*
 * Lists the trouble codes given as the comma-separated "troubleCodes" extra, one row per code. A
 * tap on a row opens TroubleDetailActivity with the chosen code. The inner adapter reads
 * mTroubleNums directly, so initData must fill it before initListview attaches the adapter.
 */
package com.belrolin.carcorelite.ui.abouthome;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belrolin.carcorelite.R;
import com.belrolin.carcorelite.app.AppActivity;

/**
 * 故障码列表界面
 *
 */
public class TroubleListActivity extends AppActivity implements AdapterView.OnItemClickListener{

	private String[] mTroubleNums;
	private TroubleLvAdapter mTroubleLvAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trouble_list);
		initActionBar();
		initData();
		initListview();
	}
	
	
	private void initData(){
		// split drops trailing empty parts, for example "A1,B2," gives two codes, while an empty
		// string gives one empty entry.
		mTroubleNums = getIntent().getStringExtra("troubleCodes").split(",");
	}
	
	private void initListview(){
		ListView lvTroubleNum = (ListView)findViewById(R.id.lv_trouble_num);
		mTroubleLvAdapter = new TroubleLvAdapter();
		lvTroubleNum.setAdapter(mTroubleLvAdapter);
		lvTroubleNum.setOnItemClickListener(this);
	}
	


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.trouble_list, menu);
		return true;
	}

	private void initActionBar() {
		
		setBarCenterText(getString(R.string.trouble_list_title));
		setBarLeftOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				backKeyCallBack();
			}
		});
		hideBarRight();

	}
	
	@Override
	protected void backKeyCallBack() {
		super.backKeyCallBack();
		finish();
	}
	

	class TroubleLvAdapter extends BaseAdapter{


		@Override
		public int getCount() {
			// One row per parsed code.
			return mTroubleNums.length;
		}

		@Override
		public Object getItem(int position) {
			// No item objects or ids are used; onItemClick indexes mTroubleNums by position
			// instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row view is inflated on every call, and convertView is not used.
			View view = getLayoutInflater().inflate(R.layout.lv_trouble_num, null);
			
			TextView tvTroubleNum = (TextView)view.findViewById(R.id.tv_trouble_num);
			tvTroubleNum.setText(mTroubleNums[position]);
			return view;
		}
		
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		//跳转到故障码详情
		Intent intent = new Intent(this, TroubleDetailActivity.class);
		// Passes the tapped code under the key that TroubleDetailActivity reads.
		intent.putExtra("trouble_num", mTroubleNums[position]);
		startActivity(intent);
	}
}
