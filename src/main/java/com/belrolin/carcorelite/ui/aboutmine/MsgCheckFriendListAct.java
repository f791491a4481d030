/*
 * Shows the friend-request review list, where each row has the sender's logo, the message text and
 * a status badge built from the entry's read flag and handle status. Tapping a row runs the base
 * class's setHasRead, and a "pending" entry then opens a dialog to accept or refuse. The dialog
 * sends "approve" or "refuge" to the server. On response code 0 it closes, marks the entry read,
 * stores the status the server returned and redraws the badge on the tapped row. Rows and
 * post-read updates both draw the badge through handlerView, so the rules stay the same.
 */
package com.belrolin.carcorelite.ui.aboutmine;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talvotra.android.utils.restful.HttpAssistant;
import com.belrolin.carcorelite.R;
import com.belrolin.carcorelite.networktools.NetworkRequest;
import com.belrolin.carcorelite.object.HandMsg;
import com.belrolin.carcorelite.object.MsgInfo;
import com.belrolin.carcorelite.utils.ImageUtil;
import com.belrolin.carcorelite.utils.JsonParser;
import com.belrolin.carcorelite.utils.LOG;

/**
 * <p>
 * 用户关系审核
 *
 */
public class MsgCheckFriendListAct extends MsgSysAct {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LOG.e("MsgCheckFriendListAct child__");
    }

    protected void setContent(TextView desc, MsgInfo entry) {
        desc.setText(entry.getContent());
    }

    @Override
    protected void doAfterReadSuccess(View v, MsgInfo entry) {
        // The base version clears a drawable on tv_title, so this override redraws the iv_no_read
        // badge from the entry that setHasRead has just marked read.
        handlerView((TextView) v.findViewById(R.id.iv_no_read), entry);
    }

    @Override
    protected View getView(final MsgInfo entry, View convertView) {
        // The ListView may hand back a recycled row, so the layout is inflated only when none is
        // given, and every widget below is rebound because it may still show an older entry.
        if (convertView == null) {
            convertView = getLayoutInflater().inflate(R.layout.lv_msg_content_friendcheck, null);
        }
        ImageView logo = (ImageView) convertView.findViewById(R.id.iv_friend_logo);
        TextView desc = (TextView) convertView.findViewById(R.id.tv_desc);
        TextView read = (TextView) convertView.findViewById(R.id.iv_no_read);
        // A null logo URL makes no image request and shows the default logo directly.
        if (entry.getLogoUrl() != null) {
            ImageUtil.getImage(entry.getLogoUrl(), logo, 100, R.drawable.ico_default_logo);
        } else {
            logo.setImageResource(R.drawable.ico_default_logo);
        }

        handlerView(read, entry);
        desc.setText(entry.getContent());
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // setHasRead only contacts the server when the entry is unread, and it marks the
                // entry read only after a successful reply, so the dialog can open before the row
                // is updated.
                if (!checkExperience()) {
                    setHasRead(v, entry);
                    if ("pending".equals(entry.getHandleStatus())) {
                        // Posting to the row's queue opens the dialog after the current click has
                        // been handled, not inside it.
                        v.post(new Runnable() {

                            @Override
                            public void run() {
                                new CheckFriendDialog(MsgCheckFriendListAct.this, v, entry).show();
                            }
                        });
                    }
                }
            }
        });
        return convertView;
    }

    /**
     * Checks run in order and the first match wins: unread shows the red dot whatever the status,
     * a read "approve" shows accept, a read "refuge" or "delete" shows refuse, and anything else,
     * for example a read "pending", clears the badge.
     */
    private void handlerView(TextView read, MsgInfo entry) {
        LOG.e("哈哈哈哈" + entry.toString());
        if (!entry.isRead()) {
            read.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ico_red_logo), null, null, null);
            read.setText("");
        } else if ("approve".equals(entry.getHandleStatus())) {
            read.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ico_check_accept), null, null, null);
            read.setText(R.string.profile_msg_friend_accept);
        } else if ("refuge".equals(entry.getHandleStatus()) || "delete".equals(entry.getHandleStatus())) {
            read.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ico_check_refuse), null, null, null);
            read.setText(R.string.profile_msg_friend_refuse);
        } else {
            // Icon and text are both cleared so that a recycled row keeps no badge from its
            // previous entry.
            read.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            read.setText("");
        }
    }

    /** 好友申请审核 */
    public class CheckFriendDialog extends Dialog {

        /**
         * The message id is copied at construction and sent with the decision in submit.
         */
        private String imailId;
        private MsgInfo info;
        /**
         * This is the tapped row view, kept so its badge can be redrawn once the server answers.
         */
        private View v;

        public CheckFriendDialog(Context context, View v, MsgInfo info) {
            super(context, android.R.style.Theme_Translucent_NoTitleBar);
            this.imailId = info.getImailId();
            this.v = v;
            this.info = info;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.dialog_check_friend);
            findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    closeProgress();
                    dismiss();
                }
            });
            findViewById(R.id.tv_accept).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Each button checks checkExperience again, and when it returns true nothing
                    // is sent.
                    if (!checkExperience()) {
                        submit("approve");
                    }

                }
            });
            findViewById(R.id.tv_refuse).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!checkExperience()) {
                        submit("refuge");
                    }

                }
            });
        }

        /**
         * With no network it only closes the progress indicator and toasts, and the dialog stays
         * open. Otherwise it sends the message id with the chosen type.
         */
        private void submit(String type) {
            if (!HttpAssistant.isNetworkAvailable(MsgCheckFriendListAct.this)) {
                closeProgress();
                toastNetworkNotAvailable();
            } else {
                NetworkRequest.handleMsg(imailId, type, new Response.Listener<String>() {

                    @Override
                    public void onResponse(String result) {
                        LOG.e("处理：：：：" + result);
                        closeProgress();
                        // The stored status comes from the response, not from the type that was
                        // submitted.
                        HandMsg info = JsonParser.deserializeByJson(result, HandMsg.class);
                        String status = info.getHandleStatus();
                        // The server's description is toasted for any code, and the dialog stays
                        // open unless the code is 0.
                        toast(info.getRespDesc());
                        if (info.getRespCode() == 0) {// 成功
                            dismiss();
                            // The entry is marked read before handlerView runs, because
                            // handlerView tests isRead first and an unread entry would show only
                            // the red dot and hide the new status.
                            CheckFriendDialog.this.info.updateRead();
                            CheckFriendDialog.this.info.setHandleStatus(status);
                            TextView read = (TextView) v.findViewById(R.id.iv_no_read);
                             handlerView(read ,CheckFriendDialog.this.info);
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
}
