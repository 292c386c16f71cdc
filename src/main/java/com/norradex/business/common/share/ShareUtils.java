/*
 * Static helpers for sharing a web page through ShareSDK to WeChat friends, WeChat Moments or QQ,
 * and for checking that the target app is present. share maps a platform name to its ShareParams,
 * reports an unknown or unavailable platform to the listener's onError, then fills the params and
 * hands them to the platform with the listener attached. The ensure methods wrap the install
 * checks and show a toast when the app is missing, so callers only need the returned boolean.
 */
package com.norradex.business.common.share;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.norradex.base.AppUtils;
import com.norradex.base.util.ToastUtils;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

public class ShareUtils {


    /**
     * 分享
     */
    public static void share(String platform, String title, String text, String imagePath, String titleUrl, PlatformActionListener l) {
        // Stays null for any name other than the three supported ones, which the check below turns
        // into an error.
        Platform.ShareParams sp = null;
        if (platform.equals(Wechat.NAME)) {
            // 微信好友
            sp = new Wechat.ShareParams();
            sp.setShareType(Platform.SHARE_WEBPAGE);
        } else if (platform.equals(WechatMoments.NAME)) {
            // 微信朋友圈
            sp = new Wechat.ShareParams();
            sp.setShareType(Platform.SHARE_WEBPAGE);
        } else if (platform.equals(QQ.NAME)) {
            sp = new QQ.ShareParams();
            sp.setShareType(Platform.SHARE_WEBPAGE);
        }

        if (sp == null) {
            if (l != null) {
                // The listener is called synchronously with a null platform and action 0; with a
                // null listener the failure is silent.
                l.onError(null, 0, new IllegalStateException("no valid platform!"));
            }
            return;
        }

        Platform plat = ShareSDK.getPlatform(platform);
        if (plat == null) {
            if (l != null) {
                l.onError(null, 0, new IllegalStateException("no valid platform!"));
            }
            return;
        }

        sp.setText(text);
        sp.setTitle(title);
        sp.setTitleUrl(titleUrl); // 标题的超链接
        sp.setImageUrl(imagePath);
        // The same link serves as both the title link and the page URL, so the title and the
        // shared card open the same page.
        sp.setUrl(titleUrl);

        // Set before share so that success, error and cancel all reach the caller's listener.
        plat.setPlatformActionListener(l);
        plat.share(sp);
    }

    /**
     * 判断微信是否可用
     */
    public static boolean isWeChatInstalled() {
        IWXAPI wxApi = WXAPIFactory.createWXAPI(AppUtils.getAppContext(), "YOUR_WECHAT_APP_ID");
        // Requires WeChat to be installed and its supported API level to be at least the SDK's
        // MIN_SDK_INT; an older install counts as unavailable.
        return wxApi.isWXAppInstalled() && wxApi.getWXAppSupportAPI() >= Build.MIN_SDK_INT;
    }


    /**
     * 判断是否安装微信
     */
    public static boolean ensureWeChatInstalled() {
        if (isWeChatInstalled()) {
            return true;
        }
        ToastUtils.show("请先安装微信客户端");
        return false;
    }

    /**
     * 判断QQ是否可用
     */
    public static boolean isQQInstalled() {
        PackageManager manager = AppUtils.getAppContext().getPackageManager();
        List<PackageInfo> pinfo = manager.getInstalledPackages(0);
        if (pinfo != null) {
            // Linear scan over every installed package, matching the QQ package name exactly;
            // returns false when the list is null or has no match.
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * 判断是否安装QQ
     */
    public static boolean ensureQQInstalled() {
        if (isQQInstalled()) {
            return true;
        }
        ToastUtils.show("请先安装QQ客户端");
        return false;
    }


}
