/*
 * Checks the More tab of the home screen. Setup starts the stub server, opens the home screen,
 * switches to the tab, finds its list by fragment type and waits for its five rows. The tests open
 * pages in the in-app WebActivity and the about screen, empty the cache through a confirm dialog,
 * and run the version check for both a newer and a current version.
 */
package com.norradex.video.module.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import com.norradex.TestSupport;
import com.norradex.business.common.router.WebActivity;
import com.norradex.stub.server.StubServer;
import com.norradex.video.lib.R;
import com.norradex.video.module.home.fragment.MoreFragment;
import com.norradex.video.module.user.AboutUsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/**
 * The More tab of the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreTabTest {

    private HomeActivity activity;
    private RecyclerView grid;

    @Before
    public void start() throws Exception {
        StubServer.start();
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        activity.findViewById(R.id.tab_more).performClick();
        grid = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MoreFragment) {
                grid = f.getView().findViewById(R.id.fun_recycleView);
            }
        }
        // Five rows, in the order the first test asserts; that order fixes the positions 1 to 4
        // that the tests click.
        TestSupport.await(() -> grid.getAdapter().getItemCount() == 5);
    }

    private String title(int position) {
        return ((TextView) TestSupport.row(grid, position).findViewById(R.id.tv_more_title)).getText().toString();
    }

    @Test
    public void showsTheServersPagesBeforeTheFixedItemsAndOpensThemInTheApp() {
        String[] titles = {"用户协议", "隐私政策", "清除缓存", "版本检测", "关于我们"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], title(i));
        }
        // Row 1 opens WebActivity, whose web view loads that row's page.
        TestSupport.row(grid, 1).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        WebActivity web = Robolectric.buildActivity(WebActivity.class, page).setup().get();
        assertEquals("http://127.0.0.1:8866/about/privacy.html",
                shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());

        // Row 4 opens the about screen, which shows the installed version.
        TestSupport.row(grid, 4).performClick();
        Intent about = shadowOf(activity).getNextStartedActivity();
        AboutUsActivity aboutUs = Robolectric.buildActivity(AboutUsActivity.class, about).setup().get();
        assertEquals("版本 1.0.0", ((TextView) aboutUs.findViewById(R.id.tv_app_version)).getText().toString());
    }

    @Test
    public void clearCacheEmptiesTheCache() throws Exception {
        // A 2048-byte file in a nested folder makes the dialog report 2.00 KB (2048 / 1024) and
        // shows that subfolders are counted and removed too.
        File cached = new File(activity.getCacheDir(), "a/b.bin");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[2048]);
        TestSupport.row(grid, 2).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("缓存大小：2.00 KB"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the confirm posted before the cache directory is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, activity.getCacheDir().listFiles().length);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void versionCheckOffersANewerVersionAndReportsTheSame() {
        TestSupport.row(grid, 3).performClick();
        // The check answers later, so the dialog is waited for before it is read.
        TestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本 1.1.0", shadowOf(offer).getTitle().toString());
        // Confirming starts an activity whose data is the download address of the newer version.
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://127.0.0.1:8866/download/video-1.1.0.apk", download.getDataString());

        PackageInfo installed = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
        // With the installed versionCode raised to 2, the same check reports that the app is up to
        // date.
        installed.versionCode = 2;
        TestSupport.row(grid, 3).performClick();
        TestSupport.await(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
    }
}
