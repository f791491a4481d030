/*
 * Lists system, fault and report messages, where each row shows a red dot while unread along with
 * the content and the send time. A tap, unless checkExperience returns true, goes through
 * doAferClickItem to the base setHasRead. When that succeeds, doAfterReadSuccess hides the red dot
 * on the tapped row.
 */
package com.belrolin.carcorelite.ui.aboutmine;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrolin.carcorelite.R;
import com.belrolin.carcorelite.object.MsgInfo;
import com.belrolin.carcorelite.utils.LOG;

/**
 * 系统消息、故障、上报
 * <p>
 * 
 */
public class MsgSysListAct extends MsgSysAct {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LOG.e("MsgSysAct child__");
    }

    /**
     * The description text is set through this hook in getView, so a subclass can change it.
     */
    protected void setContent(TextView desc, MsgInfo entry) {
        desc.setText(entry.getContent());
    }

    protected void doAferClickItem(View v, MsgInfo entry) {
        setHasRead(v,entry);
    }
    
    @Override
    protected void doAfterReadSuccess(View v,final MsgInfo entry) {
        // In this layout the unread marker is iv_red_logo, not the base class's tv_title.
        v.findViewById(R.id.iv_red_logo).setVisibility(View.GONE);
    }

    @Override
    protected View getView(final MsgInfo entry, View convertView) {
        if (convertView == null) {
            convertView = getLayoutInflater().inflate(R.layout.lv_msg_content_sys, null);
        }
        ImageView redLogo = (ImageView) convertView.findViewById(R.id.iv_red_logo);
        TextView desc = (TextView) convertView.findViewById(R.id.tv_desc);
        TextView time = (TextView) convertView.findViewById(R.id.tv_time);
        // Both states are set because recycled rows may carry the old visibility.
        if (entry.isRead()) {
            redLogo.setVisibility(View.GONE);
        } else {
            redLogo.setVisibility(View.VISIBLE);
        }
        setContent(desc, entry);
        time.setText(entry.getSendTime());
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                if (!checkExperience()) {
                    // Clicks go through doAferClickItem, so an override can change what a tap
                    // does.
                    doAferClickItem(v, entry);
                    String fault = getResources().getString(R.string.fault);
                    String report = getResources().getString(R.string.report);
                    if (entry.getTitle().equals(fault)) {
                    } else if (entry.getTitle().equals(report)) {
                    }
                }
            }
        });

        return convertView;
    }

}
