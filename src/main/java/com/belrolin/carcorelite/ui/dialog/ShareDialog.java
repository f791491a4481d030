/*
 * Offers a panel of share targets built on ShareSDK. onCreate initialises the SDK, binds the
 * target buttons to onClick and creates one PlatformActionListener that every platform call uses.
 * The Weibo target first opens a ShareContentDialog and shares only if the user confirmed there,
 * using their edited text; the other targets share shareText straight away. Platform errors are
 * reposted to the main looper with what set to 2. handleMessage then closes any progress dialog,
 * dismisses this panel and shows a toast.
 */
package com.belrolin.carcorelite.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.belrolin.carcorelite.R;
import com.belrolin.carcorelite.app.App;

import java.util.HashMap;

public class ShareDialog extends Dialog implements View.OnClickListener, Handler.Callback {

    /**
     * Shared by every share call. Its errors come back through handleMessage on the main thread.
     */
    private PlatformActionListener pal;
    private String userName;
    private String shareText;
    /**
     * The progress dialog currently showing, or null; only shareSina opens one.
     */
    private Dialog mProgressDialog;

    Context context;

    public ShareDialog(Context context, String shareText, String userName) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.shareText = shareText;
        this.userName = userName;
        this.context = context;
    }

    public ShareDialog(Context context, String shareText, String userName, boolean showMailSms) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.shareText = shareText;
        this.userName = userName;
        this.context = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share);
        // The SDK is set up with the application context before the click handlers fetch any
        // platform.
        ShareSDK.initSDK(getContext().getApplicationContext());
        initCancel();
        findViewById(R.id.share_wx_friend).setOnClickListener(this);
        findViewById(R.id.share_weixin).setOnClickListener(this);
        findViewById(R.id.share_weibo).setOnClickListener(this);
        findViewById(R.id.share_qq).setOnClickListener(this);

        pal = new PlatformActionListener() {

            @Override
            public void onError(Platform arg0, int arg1, Throwable t) {
                // The error is posted to a main-looper Handler with this dialog as its callback.
                // That way the UI work in handleMessage runs on the main thread, whatever thread
                // onError is called on.
                Message msg = new Message();
                msg.what = 2;
                msg.obj = t;
                new Handler(Looper.getMainLooper(), ShareDialog.this).sendMessage(msg);
            }

            @Override
            public void onComplete(Platform arg0, int action, HashMap<String, Object> arg2) {

            }

            @Override
            public void onCancel(Platform arg0, int arg1) {
            }

        };

        LinearLayout other = (LinearLayout) findViewById(R.id.layout_other);
        other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dismiss();
            }
        });
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_weixin:
                wxFriend();
                break;
            case R.id.share_weibo:
                // Weibo goes through an editable preview first. The dismiss listener shares only
                // when the preview closed through its share button, and it uses the edited text.
                final ShareContentDialog sinaDialog = new ShareContentDialog(context, shareText, "分享到新浪微博");
                sinaDialog.show();
                sinaDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (sinaDialog.isClickShare()) {
                            shareSina(sinaDialog.getShareText());
                        }
                    }
                });
                break;
            case R.id.share_qq:
                wxMoments();
                break;
        }
    }


    private void shareSina(String shareText) {
        // Only this path shows a progress dialog before sharing.
        Platform weibo = ShareSDK.getPlatform(getContext(), SinaWeibo.NAME);
        if (weibo != null) {
            weibo.setPlatformActionListener(pal);
            Platform.ShareParams sp = new Platform.ShareParams();
            sp.text = shareText;
            showProgress();
            weibo.share(sp);
        }
    }

    private void wxFriend() {
        Platform wxF = ShareSDK.getPlatform(getContext(), Wechat.NAME);
        if (wxF != null) {
            wxF.setPlatformActionListener(pal);
            Wechat.ShareParams sp = new Wechat.ShareParams();
            // A fixed title, this panel's text and share type 1 are sent, the same as in
            // wxMoments.
            sp.title = "Carcore";
            sp.text = shareText;
            sp.shareType = 1;
            wxF.share(sp);
        }
    }

    private void wxMoments() {
        Platform moments = ShareSDK.getPlatform(getContext(), WechatMoments.NAME);
        if (moments != null) {
            moments.setPlatformActionListener(pal);
            WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
            sp.title = "Carcore";
            sp.text = shareText;
            sp.shareType = 1;

            moments.share(sp);
        }
    }

    @SuppressWarnings("deprecation")
    private void initCancel() {
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void showProgress() {
        // No progress dialog opens once this panel has closed. Any existing one is closed first,
        // so at most one is tracked.
        if (isShowing()) {
            if (mProgressDialog != null)
                closeProgress();

            mProgressDialog = android.app.ProgressDialog.show(App.getCurrentActivity(), "正在请求数据",
                    App.getCurrentActivity().getString(R.string.system_waiting), true, true);
            // The progress dialog can be cancelled with back but not by touching outside it.
            mProgressDialog.setCanceledOnTouchOutside(false);
        }
    }

    private void closeProgress() {
        // The null check and reset let this run several times per message without effect after the
        // first.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // closeProgress runs both here and inside each case; the later calls find null and do
        // nothing.
        closeProgress();
        switch (msg.what) {
            case 1:
                closeProgress();
                dismiss();
                App.toast("分享成功");
                break;
            case 2:
                closeProgress();
                dismiss();
                // The failure toast is skipped when the throwable's simple class name is one of
                // these two WeChat exceptions, so those errors dismiss silently. A null obj, or
                // any other error, still shows it.
                if (!(msg.obj != null
                        && ("WechatClientNotExistException".equals(msg.obj.getClass().getSimpleName()) || "WechatTimelineNotSupportedException"
                        .equals(msg.obj.getClass().getSimpleName()))))
                    App.toast("分享失败,内容重复,请稍后再试");
                break;
            case 3:
                closeProgress();
                dismiss();
                App.toast("分享取消");
                break;
        }
        // Returning false lets the Handler's own handleMessage run as well, which for a plain
        // Handler does nothing.
        return false;
    }

}
