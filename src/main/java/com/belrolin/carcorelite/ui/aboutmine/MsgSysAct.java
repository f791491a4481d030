/*
 * Base activity for message lists. onCreate sets the layout, and initData reads the "type" and
 * "name" extras, sets the bar title and back action, shows progress and requests the current
 * user's messages of that type. The response is parsed into mListData and a new MsgAdapter is
 * attached, which builds each row through the subclass's abstract getView. Subclasses call
 * setHasRead from row clicks. It reports the read to the server and, on success, flags the entry
 * locally and calls the overridable doAfterReadSuccess with the row view.
 */
package com.belrolin.carcorelite.ui.aboutmine;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talvotra.android.ui.adapter.Page;
import com.talvotra.android.utils.restful.HttpAssistant;
import com.belrolin.carcorelite.R;
import com.belrolin.carcorelite.app.AppActivity;
import com.belrolin.carcorelite.networktools.NetworkRequest;
import com.belrolin.carcorelite.object.BaseResponse;
import com.belrolin.carcorelite.object.MsgInfo;
import com.belrolin.carcorelite.object.MsgList;
import com.belrolin.carcorelite.utils.JsonParser;
import com.belrolin.carcorelite.utils.LOG;

/**
 * 
 * 系统消息
 * <p>
 * 
 */
public abstract class MsgSysAct extends AppActivity {

    protected String type;
    protected String name;
    // 是否隐藏了页脚
    protected boolean hidefooter = true;
    protected Page<MsgInfo> page = new Page<MsgInfo>();
    /**
     * Starts as an empty list and is replaced as a whole by each parsed response.
     */
    protected MsgList mListData = new MsgList();
    protected ListView mPlvLists;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_sys);
        initData();
    }

    protected void initData() {
        // The type extra selects which messages userMsg requests, and the name extra becomes the
        // bar title.
        type = getIntent().getStringExtra("type");
        name = getIntent().getStringExtra("name");
        initActionBar();
        showWaitingProgress();
        loadData(type, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * A new adapter is attached each time this runs, and it runs from the load response.
     */
    private void initListView() {
        mPlvLists = (ListView) findViewById(R.id.plv_data);
        mPlvLists.setAdapter(new MsgAdapter());

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.msg_sys, menu);
        return true;
    }

    private void initActionBar() {
        setBarCenterText(name);
        setBarLeftOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

    }

    /**
     * The hardware back key and the bar's left button both close the activity.
     */
    @Override
    protected void backKeyCallBack() {
        super.backKeyCallBack();
        finish();
    }

    /**
     * <p>
     * 加载数据
     */
    private void loadData(String type, boolean isFirst) {
        // With no network the progress indicator closes, a toast is shown and no list is attached.
        if (!HttpAssistant.isNetworkAvailable(this)) {
            closeProgress();
            toastNetworkNotAvailable();
        } else {
            NetworkRequest.userMsg(getUser_2().getUserId(), type, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    LOG.e("___________onSucess:_____________" + response);
                    closeProgress();
                    // The list is replaced before the adapter is attached, so the adapter reads
                    // the new data.
                    mListData = JsonParser.deserializeByJson(response, MsgList.class);
                    initListView();
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError arg0) {
                    closeProgress();
                    LOG.d("error_B = " + arg0);
                    toast(arg0.toString());
                }
            });
        }

    }

    protected class MsgAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null results list gives zero rows.
            return mListData.getResults() != null ? mListData.getResults().size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Items are not exposed through the adapter, and rows come only from getView by
            // position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return MsgSysAct.this.getView(mListData.getResults().get(position), convertView);
        }

    }

    /**
     * The default only clears tv_title's drawable, and subclasses with other row layouts override
     * it.
     */
    protected void doAfterReadSuccess(View v, final MsgInfo entry) {
        TextView title = (TextView) v.findViewById(R.id.tv_title);
        title.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }

    /** 未读消息设置为已读 */
    protected void setHasRead(final View v, final MsgInfo entry) {
        // The network check runs before the read flag is tested, so going offline shows the toast
        // even for an entry that is already read.
        if (!HttpAssistant.isNetworkAvailable(this)) {
            closeProgress();
            toastNetworkNotAvailable();
        } else {
            // An entry that is already read sends no request and doesn't call doAfterReadSuccess.
            if (!entry.isRead()) {
                NetworkRequest.readMsg(entry.getImailId(), new Response.Listener<String>() {

                    @Override
                    public void onResponse(String result) {
                        LOG.e("设置为已读:  " + result);
                        closeProgress();
                        // The entry becomes read locally only when the parsed response reports
                        // success, so a failed call leaves the row unread.
                        BaseResponse info = new BaseResponse();
                        info.parse(result);
                        if (info.isSuccess()) {
                            entry.updateRead();
                            doAfterReadSuccess(v, entry);
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        closeProgress();
                        toastServiceNotAvailable();
                    }
                });
            }

        }
    }

    protected abstract View getView(MsgInfo entry, View convertView);

}
