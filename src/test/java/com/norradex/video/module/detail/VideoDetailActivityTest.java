/*
 * Drives the video detail screen end to end under Robolectric. Each test starts the stub server,
 * registers the videos and builds a home activity, then opens the detail through the intent the
 * launcher builds, so the extras are the ones the app sends. Most tests wait on the related list
 * or the player before asserting. The tests cover the header texts, ad rows in the related list
 * and their removal, and the favourite toggle as the home favourites tab sees it. They also cover
 * sharing, switching to a related video and the two error paths.
 */
package com.norradex.video.module.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norradex.TestSupport;
import com.norradex.base.common.videoplayer.VideoPlayerView;
import com.norradex.business.core.db.LocalDataStore;
import com.norradex.stub.server.StubServer;
import com.norradex.video.lib.R;
import com.norradex.video.model.AdDetailItem;
import com.norradex.video.module.detail.activity.VideoDetailActivity;
import com.norradex.video.module.detail.adapter.VideoDetailAdapter;
import com.norradex.video.module.home.HomeActivity;
import com.norradex.video.module.home.fragment.FavoriteFragment;
import com.norradex.video.navigation.VideoDetailLauncher;
import com.qq.e.ads.nativ.NativeExpressADView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * The detail screen, started with the intent that VideoDetailLauncher builds.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoDetailActivityTest {

    /**
     * Host activity the launcher starts from: open reads its recorded next-started intent, and the
     * favourite test checks its favourites tab.
     */
    private HomeActivity home;

    @Before
    public void start() throws Exception {
        // Server and registered videos come first, so every activity built afterwards finds them
        // in place.
        StubServer.start();
        TestSupport.registerVideos();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /**
     * Goes through VideoDetailLauncher instead of a hand-made intent, takes the intent it started
     * from the home shadow and builds and sets up the detail with it. progress is in the unit
     * getCurrentPosition reports, as the first test compares the two directly.
     */
    private VideoDetailActivity open(int videoId, int progress) {
        VideoDetailLauncher.startVideoDetail(home, videoId, progress);
        Intent intent = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int icon(Activity activity, int id) {
        // Tells icons apart by the resource id Robolectric recorded when it created the drawable,
        // which is how the selected and unselected favourite icons are compared.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsTheDetailWithAdsAndPlaysFromProgress() {
        VideoDetailActivity detail = open(3, 5000);
        RecyclerView related = detail.findViewById(R.id.recycler_view);
        VideoPlayerView player = detail.findViewById(R.id.video_player_view);
        // Both conditions are needed: the header texts and list rows need the detail loaded, and
        // the position check needs playback started.
        TestSupport.await(() -> related.getAdapter().getItemCount() > 0 && player.isPlaying());
        assertEquals("海边日落", text(detail, R.id.tv_video_title));
        assertEquals("视频源4", text(detail, R.id.tv_video_source));
        assertEquals("211", text(detail, R.id.tv_video_play_count));
        assertEquals("9", text(detail, R.id.tv_favorite_count));
        assertEquals("6", text(detail, R.id.tv_share_count));
        // 10 related videos, ads at 2 and 7
        assertEquals(12, related.getAdapter().getItemCount());
        // View type 1 marks an ad row and 0 a video row, the same split the home feed test relies
        // on.
        assertEquals(1, related.getAdapter().getItemViewType(2));
        assertEquals(1, related.getAdapter().getItemViewType(7));
        // Row 0 is a video row whose source and play count share one text view, so the label and
        // the four spaces are part of the expected text.
        assertEquals("来源：视频源2    137次播放",
                ((TextView) TestSupport.row(related, 0).findViewById(R.id.tv_video_source_play_time)).getText().toString());
        assertEquals("02:07", ((TextView) TestSupport.row(related, 0).findViewById(R.id.tv_video_duration)).getText().toString());
        // Started from 5000, the position can only be at or past it if the progress extra reached
        // the player.
        assertTrue(player.getCurrentPosition() >= 5000);
        // Opening the detail records the video at the front of the history list.
        assertTrue(LocalDataStore.getInstance().getHistoryVideos().get(0).contains("海边日落"));

        // Clicking the second child of the ad view in row 7 removes that ad: the count drops from
        // 12 to 11 and position 7 now holds the video that followed it.
        ViewGroup ad = (ViewGroup) ((ViewGroup) TestSupport.row(related, 7).findViewById(R.id.express_ad_container)).getChildAt(0);
        ad.getChildAt(1).performClick();
        assertEquals(11, related.getAdapter().getItemCount());
        assertEquals(0, related.getAdapter().getItemViewType(7));
    }

    /**
     * Returns the NativeExpressADView placed as the first child of the ad container in the row at
     * position.
     */
    private static NativeExpressADView adAt(RecyclerView list, int position) {
        return (NativeExpressADView) ((ViewGroup) TestSupport.row(list, position).findViewById(R.id.express_ad_container)).getChildAt(0);
    }

    @Test
    public void removingAnAdRebindsTheAdOnTheLastRow() {
        VideoDetailActivity detail = open(3, 0);
        RecyclerView related = detail.findViewById(R.id.recycler_view);
        TestSupport.await(() -> related.getAdapter().getItemCount() > 0);
        // ad, video, ad: when the first ad goes, the one on the last row moves up and is closed next
        ArrayList<AdDetailItem> items = new ArrayList<>();
        // The ad views are taken from the real list's rows 2 and 7, and null builds the video item
        // in the middle; the type follows the view, 1 for an ad and 0 for null.
        for (NativeExpressADView view : new NativeExpressADView[]{adAt(related, 2), null, adAt(related, 7)}) {
            AdDetailItem item = new AdDetailItem();
            item.setType(view == null ? 0 : 1);
            item.setAdView(view);
            items.add(item);
        }
        // A fresh adapter over just these three items replaces the loaded one, so the positions
        // below are 0, 1 and 2.
        VideoDetailAdapter adapter = new VideoDetailAdapter(detail, items);
        related.setAdapter(adapter);
        // The returned row is unused; the call only makes row 2 go through the list before the
        // first removal.
        TestSupport.row(related, 2);
        // After this removal items.get(1) holds the former last ad, which shows that removeAd
        // takes the item out of the same list passed to the adapter.
        adapter.removeAd(items.get(0).getAdView());
        NativeExpressADView last = items.get(1).getAdView();
        TestSupport.row(related, 1);
        // Closing the ad that moved up leaves only the video item: one row, of type 0.
        adapter.removeAd(last);
        assertEquals(1, adapter.getItemCount());
        assertEquals(0, adapter.getItemViewType(0));
    }

    @Test
    public void favouriteTogglesIconStoreAndFavourites() {
        // The favourites tab is opened first so that its fragment and list exist while the detail
        // toggles the favourite.
        home.findViewById(R.id.tab_favorite).performClick();
        VideoDetailActivity detail = open(5, 0);
        TestSupport.await(() -> ((RecyclerView) detail.findViewById(R.id.recycler_view)).getAdapter().getItemCount() > 0);
        assertEquals(R.mipmap.tab_favorite_unselected, icon(detail, R.id.iv_favorite));
        detail.findViewById(R.id.iv_favorite).performClick();
        assertEquals(R.mipmap.tab_favorite_selected, icon(detail, R.id.iv_favorite));
        // One click changes the icon, the store and the home favourites list together, without
        // reopening the tab.
        assertTrue(LocalDataStore.getInstance().isFavorite(5));
        RecyclerView favorites = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof FavoriteFragment) {
                favorites = f.getView().findViewById(R.id.fun_recycleView);
            }
        }
        assertEquals(1, favorites.getAdapter().getItemCount());
        // A second click reverts all three.
        detail.findViewById(R.id.iv_favorite).performClick();
        assertEquals(R.mipmap.tab_favorite_unselected, icon(detail, R.id.iv_favorite));
        assertFalse(LocalDataStore.getInstance().isFavorite(5));
        assertEquals(0, favorites.getAdapter().getItemCount());
    }

    @Test
    public void shareOpensTheDialogAndARelatedVideoReplacesTheScreen() {
        VideoDetailActivity detail = open(3, 0);
        RecyclerView related = detail.findViewById(R.id.recycler_view);
        TestSupport.await(() -> related.getAdapter().getItemCount() > 0);
        detail.findViewById(R.id.iv_share).performClick();
        // The share dialog is left open while the related row is clicked.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Row 1 is a video row, since the ads sit at 2 and 7. Clicking it starts a new detail for
        // video 2 and finishes this one instead of stacking screens.
        TestSupport.row(related, 1).performClick();
        assertEquals(2, shadowOf(detail).getNextStartedActivity().getIntExtra("video_id", 0));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void badIdClosesAndServerErrorShows() {
        // Id 0 finishes the screen at once with no wait. Id 999 reaches the server, which answers
        // that the video does not exist.
        assertTrue(open(0, 0).isFinishing());
        VideoDetailActivity missing = open(999, 0);
        // The failure shows up twice: as a toast, and as the server's message in the loading state
        // view, which stays visible.
        TestSupport.await(() -> "获取视频详情失败！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("服务器错误：视频不存在", text(missing, R.id.loading_state_view));
        assertEquals(View.VISIBLE, missing.findViewById(R.id.loading_state_view).getVisibility());
    }
}
