/*
 * Shows the result of a traffic-violation query for one plate. The caller builds the launching
 * Intent with createIntent, which stores a serializable PeccancyResultListInfo under HD_PECCANCY.
 * onCreate reads that object back, binds the views, and then posts a one-second delayed task. That
 * task closes the waiting progress, fills the summary labels for count, points and fine, and
 * attaches PeccancyAdapter. The adapter renders one row per violation from the object's list.
 */
package com.belrolin.carcorelite.ui.aboutmine;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.belrolin.carcorelite.R;
import com.belrolin.carcorelite.app.App;
import com.belrolin.carcorelite.app.AppActivity;
import com.belrolin.carcorelite.object.PeccancyResultInfo;
import com.belrolin.carcorelite.object.PeccancyResultListInfo;
import com.belrolin.carcorelite.utils.ViewHolder;

import java.util.List;

public class PeccancyResultAct extends AppActivity {

    /**
     * The extra key is shared by createIntent, which writes the object, and initData, which reads
     * it back.
     */
    public static final String HD_PECCANCY = "Peccancy";
    PeccancyResultListInfo info;
    private ListView lvList;
    TextView tvCount, tvScore, tvPlateNo,tvPenalty;
    private Button btnBack;
    private Button btnOther;

    @Override
    protected void  onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mine_peccancy_result);
        // initData must run before setData, since setData checks info. initView must also run
        // first, because the delayed task writes into the views it looks up.
        initData();
        initView();
        setData();
        initActionBar();
    }

    private void initActionBar() {

        setBarCenterText("查询结果");

        // The left bar button takes the same path as the back key.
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
        // finish() runs after the base handling, so this screen closes on back.
        super.backKeyCallBack();
        finish();

    }

    private void setData() {

        // When no info arrived in the Intent, nothing is posted and the labels keep their layout
        // defaults.
        if (info != null) {
            // Fill the views after a short delay, then dismiss the waiting progress
            tvPlateNo.postDelayed(new Runnable() {

                @Override
                public void run() {
                    closeProgress();
                    // Concatenating with "" turns any value, numeric or not, into text for
                    // setText.
                    tvPlateNo.setText("" + info.getPlateNumber());
                    tvCount.setText("计违章" + info.getCount() + "次，");
                    tvScore.setText("扣" + info.getTotal_score() + "分，");
                    tvPenalty.setText("罚" + info.getTotal_money() + "元。");

                    // The adapter uses info's list as given. Its getCount calls size(), so the
                    // list is expected to be non-null.
                    lvList.setAdapter(new PeccancyAdapter(info.getList()));

                }
            }, 1000);

        }

    }

    private void initView() {

        tvPlateNo = (TextView) findViewById(R.id.tv_plateNo);
        tvScore = (TextView) findViewById(R.id.tv_score);
        tvCount = (TextView) findViewById(R.id.tv_count);
        tvPenalty = (TextView) findViewById(R.id.tv_penalty);
        lvList = (ListView) findViewById(R.id.lv_peccancyreult_list);

    }

    private void initData() {

        showWaitingProgress();
        // The cast expects the object that createIntent stored under HD_PECCANCY.
        info = (PeccancyResultListInfo) getIntent().getSerializableExtra(HD_PECCANCY);
        Log.e("PeccancyResultListInfo", "" + info);

    }

    public static Intent createIntent(PeccancyResultListInfo info) {

        // The Intent's context comes from App.getCurrentActivity rather than from a parameter.
        Intent intent = new Intent(App.getCurrentActivity(), PeccancyResultAct.class);
        Bundle b = new Bundle();
        b.putSerializable(HD_PECCANCY, info);
        intent.putExtras(b);

        return intent;
    }

    /**
     * Each row is built from the list element at the same position. The row label is that position
     * plus one.
     */
    public class PeccancyAdapter extends BaseAdapter {

        List<PeccancyResultInfo> list;

        public PeccancyAdapter(List<PeccancyResultInfo> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused, and a new row is inflated only when the ListView offers
            // none.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(
                        R.layout.lv_peccancy_result_item, null);
            }

            // Each field view is fetched by id from the row through ViewHolder.get.
            TextView tvNmuber = (TextView) ViewHolder.get(convertView,
                    R.id.tv_peccancyreult_number);
            TextView tvScore = (TextView) ViewHolder.get(convertView,
                    R.id.tv_peccancyreult_score);
            TextView tvMoney = (TextView) ViewHolder.get(convertView,
                    R.id.tv_peccancyreult_money);
            TextView tvOfficer = (TextView) ViewHolder.get(convertView,
                    R.id.tv_peccancyreult_officer);
            TextView tvOccur_date = (TextView) ViewHolder.get(convertView,
                    R.id.tv_peccancyreult_occur_date);
            TextView tvOccur_area = (TextView) ViewHolder.get(convertView,
                    R.id.tv_peccancyreult_occur_area);
            TextView tvInfo = (TextView) ViewHolder.get(convertView,
                    R.id.tv_peccancyreult_info);
            TextView tvCity = (TextView) ViewHolder.get(convertView,
                    R.id.tv_peccancyreult_city);
            TextView tvStatus = (TextView) ViewHolder.get(convertView,
                    R.id.tv_peccancyreult_status);

            // Numbering is one-based, so position 0 shows "1." and position 4 shows "5.".
            tvNmuber.setText((position + 1) + ".");
            tvScore.setText("计" + list.get(position).getFen() + "分，");
            tvMoney.setText("罚款" + list.get(position).getMoney() + "元。");

            tvCity.setText("" + list.get(position).getCity_name());
            tvOfficer.setText("" + list.get(position).getOfficer());
            tvOccur_date.setText("" + list.get(position).getOccur_date());
            tvOccur_area.setText("" + list.get(position).getOccur_area());
            tvInfo.setText("" + list.get(position).getInfo());
            tvStatus.setText("" + list.get(position).getStatus());

            return convertView;
        }

    }
}
