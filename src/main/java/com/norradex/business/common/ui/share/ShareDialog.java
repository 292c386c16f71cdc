/*
 * Shows a share dialog with WeChat, WeChat Moments, QQ and cancel entries, and shares the data
 * given to setShareData. A click on a share entry checks that the target app is installed, shares
 * through ShareUtils with this object as the ShareSDK listener, then dismisses the dialog. The
 * listener callbacks only show a toast for success, failure or cancel. setShareData must be called
 * before a share entry is clicked; otherwise the click only dismisses the dialog.
 */
package com.norradex.business.common.ui.share;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.norradex.base.util.ToastUtils;
import com.norradex.base.ui.widget.CommonDialog;
import com.norradex.business.R;
import com.norradex.business.common.share.ShareUtils;
import com.mob.MobSDK;

import java.util.HashMap;

public class ShareDialog implements View.OnClickListener, PlatformActionListener {


    private ShareData shareData;//分享的数据来源
    private final Context context;
    /**
     * Built once in the constructor from the inflated layout and reused on every show.
     */
    private CommonDialog dialog;

    public static class ShareData {
        public String title;
        public String text;
        public String imageUrl;
        public String url;

        public ShareData(String title, String text, String imageUrl, String url) {
            this.title = title;
            this.text = text;
            this.imageUrl = imageUrl;
            this.url = url;
        }
    }

    public ShareDialog(Activity context) {
        this.context = context;
        initView(context);
    }

    private void initView(Activity context) {

        /*父容器*/
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_dailog_share, null);
        rootView.findViewById(R.id.ly_shared_wechat).setOnClickListener(this);
        rootView.findViewById(R.id.ly_shared_wechatmoment).setOnClickListener(this);
        rootView.findViewById(R.id.ly_shared_qq).setOnClickListener(this);
        rootView.findViewById(R.id.tv_canal).setOnClickListener(this);
        dialog = new CommonDialog.Builder(context).setView(rootView).create();
    }

    /**
     * 显示
     */
    public void show() {
        dialog.show();
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        // When the app is missing, ensureWeChatInstalled shows its toast and the dialog stays
        // open, so another entry can still be picked.
        if (id == R.id.ly_shared_wechat) {
            if (ShareUtils.ensureWeChatInstalled()) {
                shareToPlatform(Wechat.NAME);
                dismissDialog();
            }
        } else if (id == R.id.ly_shared_wechatmoment) {
            if (ShareUtils.ensureWeChatInstalled()) {
                shareToPlatform(WechatMoments.NAME);
                dismissDialog();
            }
        } else if (id == R.id.ly_shared_qq) {
            if (ShareUtils.ensureQQInstalled()) {
                shareToPlatform(QQ.NAME);
                dismissDialog();
            }
        } else if (id == R.id.tv_canal) {
            dismissDialog();
        }
    }


    /**
     * 设置数据
     */
    public void setShareData(ShareData shareData) {
        this.shareData = shareData;

    }


    /**
     * 隐藏Dialog
     */
    public void dismissDialog() {
        // Only dismisses a dialog that is showing, so calling it twice or before show does
        // nothing.
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 分享到指定平台
     */
    private void shareToPlatform(String platform) {
        // Without data nothing is shared and no toast appears, yet onClick still dismisses the
        // dialog.
        if (shareData != null) {
            // Both SDK init calls run on every share, before ShareUtils.share looks up the
            // platform.
            MobSDK.init(context.getApplicationContext());
            ShareSDK.initSDK(context);

            // Passing this registers onComplete, onError and onCancel below, so the failure toast
            // also appears for the platform errors ShareUtils reports itself.
            ShareUtils.share(platform, shareData.title, shareData.text, shareData.imageUrl, shareData.url, this);
        }
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        ToastUtils.show("分享成功");
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        ToastUtils.show("分享失败");
    }

    @Override
    public void onCancel(Platform platform, int i) {
        ToastUtils.show("分享取消");
    }
}
