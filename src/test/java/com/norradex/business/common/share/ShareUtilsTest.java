/*
 * Exercises the sharing helper under Robolectric. The first test shares to each supported
 * platform. For each one it expects a completion callback naming the platform and a started
 * activity aimed at that platform's client package, with the content and link as text. For an
 * unknown platform it expects an error callback with no platform and no started activity. The
 * second test checks that the client checks fail with a toast while no client is installed, and
 * that the QQ check passes once its package is installed.
 */
package com.norradex.business.common.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class ShareUtilsTest {

    /**
     * Collects callback results as text; each case clears it first, so one assertion sees only one
     * share's outcome.
     */
    private final StringBuilder outcome = new StringBuilder();
    private final PlatformActionListener listener = new PlatformActionListener() {
        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
            outcome.append("complete:").append(platform.getName());
        }

        @Override
        public void onError(Platform platform, int action, Throwable throwable) {
            // The platform can be null, as in the unknown-platform case, which records error:null.
            outcome.append("error:").append(platform == null ? null : platform.getName());
        }

        @Override
        public void onCancel(Platform platform, int action) {
            outcome.append("cancel");
        }
    };

    @Test
    public void sharesToEachPlatformItsClient() {
        Application app = RuntimeEnvironment.getApplication();
        ShareSDK.initSDK(app);
        // Each row pairs a platform name with the client package its share intent must target;
        // both WeChat variants use the same client.
        String[][] cases = {{Wechat.NAME, "com.tencent.mm"}, {WechatMoments.NAME, "com.tencent.mm"}, {QQ.NAME, "com.tencent.mobileqq"}};
        for (String[] c : cases) {
            outcome.setLength(0);
            ShareUtils.share(c[0], "标题", "内容", "http://127.0.0.1/i.jpg", "http://127.0.0.1/s/1", listener);
            assertEquals("complete:" + c[0], outcome.toString());
            Intent sent = shadowOf(app).getNextStartedActivity();
            assertEquals(c[1], sent.getPackage());
            // The shared text is the content, a space and the link; neither the title nor the
            // image appears in it.
            assertEquals("内容 http://127.0.0.1/s/1", sent.getStringExtra(Intent.EXTRA_TEXT));
        }
        outcome.setLength(0);
        ShareUtils.share("Weibo", "标题", "内容", null, null, listener);
        assertEquals("error:null", outcome.toString());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void clientChecksFollowInstalledPackages() {
        // No client package is installed at this point, so both checks fail and each shows its own
        // toast.
        assertFalse(ShareUtils.ensureQQInstalled());
        assertEquals("请先安装QQ客户端", ShadowToast.getTextOfLatestToast());
        assertFalse(ShareUtils.ensureWeChatInstalled());
        assertEquals("请先安装微信客户端", ShadowToast.getTextOfLatestToast());
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        assertTrue(ShareUtils.isQQInstalled());
    }
}
