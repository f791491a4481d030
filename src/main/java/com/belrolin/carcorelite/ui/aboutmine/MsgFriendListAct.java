/*
 * Lists private messages, where each row shows the sender logo, the content and the send time, and
 * makes tv_title visible only for unread entries. Tapping a row, unless checkExperience returns
 * true, marks it read through the base class and opens a reply dialog whose hint names the sender.
 * The reply sends the typed text together with the current user id, the original sender id and the
 * original message id, then toasts the server's description. This class does not override
 * doAfterReadSuccess, so after a successful read the base version clears tv_title's drawable.
 */
package com.belrolin.carcorelite.ui.aboutmine;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belrolin.carcorelite.R;
import com.belrolin.carcorelite.networktools.HttpUtils;
import com.belrolin.carcorelite.networktools.NetworkRequest;
import com.belrolin.carcorelite.object.BaseResult;
import com.belrolin.carcorelite.object.MsgInfo;
import com.belrolin.carcorelite.ui.dialog.CustomDialog;
import com.belrolin.carcorelite.ui.view.utils.DialogButtonListen;
import com.belrolin.carcorelite.utils.ImageUtil;
import com.belrolin.carcorelite.utils.JsonParser;
import com.belrolin.carcorelite.utils.LOG;

/**
 * 私信
 * <p>
 * 
 */
public class MsgFriendListAct extends MsgSysAct {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected View getView(final MsgInfo entry, View convertView) {
        if (convertView == null) {
            convertView = getLayoutInflater().inflate(R.layout.lv_msg_content_friend, null);
        }
        TextView title = (TextView) convertView.findViewById(R.id.tv_title);
        TextView desc = (TextView) convertView.findViewById(R.id.tv_desc);
        TextView time = (TextView) convertView.findViewById(R.id.tv_time);
        LOG.e("是否阅读过：" + entry.isRead());
        // Visibility is set in both branches because a recycled row may carry the other state.
        if (entry.isRead()) {
            title.setVisibility(View.GONE);
        } else {
            title.setVisibility(View.VISIBLE);
        }
        ImageView view = (ImageView) convertView.findViewById(R.id.iv_common_logo);
        ImageUtil.getImage(entry.getLogoUrl(), view, 100, R.drawable.ico_default_logo);
        desc.setText(entry.getContent());
        time.setText(entry.getSendTime());
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                if (!checkExperience()) {
                    setHasRead(v, entry);
                    // The reply dialog is posted so it opens after the click handling finishes,
                    // and it opens for read and unread entries alike.
                    v.post(new Runnable() {

                        @Override
                        public void run() {
                            String hint = "回复:[" + entry.getSenderName() + "]的私信";
                            sendMsgDialog(hint, entry);
                        }
                    });
                }
            }
        });

        return convertView;
    }

    /** 回复消息框 */
    private void sendMsgDialog(String hint, final MsgInfo entry) {
        // The dialog owns the EditText that againQuest reads when the send button is pressed.
        final CustomDialog dialog = new CustomDialog(MsgFriendListAct.this, 1, hint);
        dialog.setOnDialogButtonListener(new DialogButtonListen() {

            @Override
            public void onClick(View v) {
                againQuest(v);

            }

            // Cancelling sends nothing.
            @Override
            public void onCancel(View v) {

            }

            /** 发送回复内容 */
            private void againQuest(View v) {
                EditText mEtContent = dialog.getmEtContent();
                // The text is read at send time and sent as it is, including an empty string.
                String content = mEtContent.getText().toString();
                // The progress indicator is shown before the network check, so each branch below
                // has to close it.
                showWaitingProgress();
                if (!HttpUtils.isNetworkAvailable(MsgFriendListAct.this)) {
                    // With no network the progress indicator closes and nothing is sent, with no
                    // toast.
                    closeProgress();
                } else {
                    // The current user is the sender and the original sender is the recipient, and
                    // the original message id is passed along with the reply.
                    NetworkRequest.sendMsgToFriend(getUser_2().getUserId(), entry.getSenderId(),
                            content,entry.getImailId(), new Response.Listener<String>() {

                                @Override
                                public void onResponse(String result) {
                                    closeProgress();
                                    BaseResult baseResult = JsonParser.deserializeByJson(result,
                                            BaseResult.class);
                                    // The description is toasted whatever the response code is.
                                    toast(baseResult.getRespDesc());
                                    LOG.e("onScuess:" + result);
                                }
                            }, new Response.ErrorListener() {

                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    closeProgress();
                                    toastServiceNotAvailable();
                                    LOG.d("error_B = " + error);
                                }
                            });
                }
            }
        });
        dialog.show();
    }

}
