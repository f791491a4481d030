/*
 * Shows an editable share preview. onCreate puts the given text in an edit box under the title
 * and, when a map URL was given, loads that image into an image view. Both buttons dismiss the
 * dialog. The caller reads isClickShare and getShareText afterwards to learn the outcome, as
 * ShareDialog does from its dismiss listener.
 */
package com.belrolin.carcorelite.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrolin.carcorelite.R;
import com.belrolin.carcorelite.utils.ImageUtil;

public class ShareContentDialog extends Dialog {

    private Context context;

    private TextView tvCancel, tvShare;
    private EditText etShareText;

    private ImageView ivContent;
    private String shareText, mapUrl;
    private String title;
    /**
     * Becomes true only when the share button closed the dialog. Dismissing by touch or back
     * leaves it as it was.
     */
    private boolean clickShare = false;
    private TextView tvTitle;

    public ShareContentDialog(Context context, String shareText, String title) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.title = title;
        this.shareText = shareText;
        this.context = context;
    }

    public ShareContentDialog(Context context, String shareText, String title, String mapUrl) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.title = title;
        this.shareText = shareText;
        this.context = context;
        this.mapUrl = mapUrl;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share_content);
        etShareText = (EditText) findViewById(R.id.et_content);
        etShareText.setText(shareText);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText(title);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel also clears the text, so getShareText returns null after a cancel.
                clickShare = false;
                shareText = null;
                dismiss();
            }
        });

        tvShare = (TextView) findViewById(R.id.tv_submit);
        tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Captures the edited text rather than the original before dismissing, so a
                // dismiss listener sees the user's version.
                shareText = etShareText.getText().toString();
                clickShare = true;
                dismiss();
            }
        });

        ivContent = (ImageView) findViewById(R.id.iv_content);
        // With a null or empty map URL, the image view is removed from the layout. Otherwise
        // ImageUtil loads the URL into it, with the default map drawable passed in.
        if (!TextUtils.isEmpty(mapUrl)) {
            ivContent.setVisibility(View.VISIBLE);
            ImageUtil.getImage(mapUrl, ivContent, R.drawable.ico_trip_default_map);
        } else {
            ivContent.setVisibility(View.GONE);
        }
    }

    public String getShareText() {
        return shareText;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    public boolean isClickShare() {
        return clickShare;
    }

    public void setClickShare(boolean clickShare) {
        this.clickShare = clickShare;
    }
}
