/*
 * Exercises the home screen through its views under Robolectric. Setup starts the stub server,
 * registers the videos, builds HomeActivity and waits for the feed to fill, so each test begins on
 * a loaded first page. The tests cover paging and refresh with ad rows, the floating player and
 * its overlay controls, and orientation across two feeds. They also cover favourites kept in
 * LocalDataStore and listed on the favourites tab, sharing, opening the detail with a progress
 * extra, playing with the server down, and the history and user centre entries. Overlay controls
 * are found by content description, and every test that stops the server restarts it in a finally
 * block.
 */
package com.norradex.video.module.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norradex.TestSupport;
import com.norradex.base.common.videoplayer.VideoPlayerView;
import com.norradex.base.util.ScreenUtils;
import com.norradex.base.ui.widget.FunRefreshLayout;
import com.norradex.business.common.model.CategoryInfo;
import com.norradex.business.core.db.LocalDataStore;
import com.norradex.stub.server.StubServer;
import com.norradex.video.lib.R;
import com.norradex.video.module.detail.activity.VideoDetailActivity;
import com.norradex.video.module.home.fragment.FavoriteFragment;
import com.norradex.video.module.user.NickNameModifyActivity;
import com.norradex.video.module.user.UserCenterActivity;
import com.norradex.video.module.home.videolist.VideoListFragment;
import com.norradex.video.module.user.VideoHistoryActivity;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * The home screen as a user starts it: the feed, the favourites tab and the entries of the bar.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * Kept beside the activity because rotate pushes configuration changes through it.
     */
    private ActivityController<HomeActivity> controller;
    private HomeActivity activity;
    /**
     * The home feed list, filled during setup before any test runs.
     */
    private RecyclerView feed;

    @Before
    public void start() throws Exception {
        StubServer.start();
        TestSupport.registerVideos();
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        activity = controller.get();
        feed = activity.findViewById(R.id.fun_recycleView);
        TestSupport.await(() -> feed.getAdapter().getItemCount() > 0);
    }

    /**
     * Binds the row at position and reads its title; used on the feed, the favourites list and the
     * history list, which share the title id.
     */
    private String title(RecyclerView list, int position) {
        return ((TextView) TestSupport.row(list, position).findViewById(R.id.tv_video_title)).getText().toString();
    }

    @Test
    public void feedShowsPagesWithAdsLoadsMoreAndRefreshes() {
        // 10 videos of page 1 with ads at 2, 7 and 12
        assertEquals(13, feed.getAdapter().getItemCount());
        assertEquals("城市清晨", title(feed, 0));
        for (int ad : new int[]{2, 7, 12}) {
            assertEquals(1, feed.getAdapter().getItemViewType(ad));
        }
        FunRefreshLayout refresh = activity.findViewById(R.id.fun_refreshLayout);
        // Loading more appends the next page with its own three ads: 13 + 13 = 26 rows, and
        // position 13 is the first video of the new page.
        refresh.autoLoadMore();
        TestSupport.await(() -> feed.getAdapter().getItemCount() == 26);
        assertEquals("草原牧歌", title(feed, 13));
        // Waits for the layout to be idle before refreshing, and asserts autoRefresh's result so
        // that a refused refresh fails here, not as a timeout further on.
        TestSupport.await(() -> refresh.getState() == RefreshState.None);
        assertTrue(refresh.autoRefresh());
        // After the refresh the list holds 32 rows, starts with a different title and still has an
        // ad at 2.
        TestSupport.await(() -> feed.getAdapter().getItemCount() == 32);
        assertEquals("花市一角", title(feed, 0));
        assertEquals(1, feed.getAdapter().getItemViewType(2));
    }

    private View view(RecyclerView list, int position, int id) {
        return TestSupport.row(list, position).findViewById(id);
    }

    @Test
    public void tappedVideoPlaysInTheFloatingPlayerAndStopsWhenScrolledAway() {
        View floatContainer = activity.findViewById(R.id.layout_float_video_container);
        VideoPlayerView player = activity.findViewById(R.id.video_player_view);
        // Tapping row 0's play area starts playback in the floating container; more than four
        // children means the controller's overlay has been added on top.
        view(feed, 0, R.id.rl_playContainer).performClick();
        TestSupport.await(() -> player.isPlaying() && ((ViewGroup) floatContainer).getChildCount() > 4);
        assertEquals(View.VISIBLE, floatContainer.getVisibility());
        // the controller's overlay over the player, with the video's title
        View overlay = ((ViewGroup) floatContainer).getChildAt(((ViewGroup) floatContainer).getChildCount() - 1);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // The played video goes to the front of the history.
        assertTrue(LocalDataStore.getInstance().getHistoryVideos().get(0).contains("城市清晨"));
        ProgressBar progress = activity.findViewById(R.id.video_progress_bar);
        // A progress above zero shows that the controller's bar follows playback.
        TestSupport.await(() -> progress.getProgress() > 0);

        // play_pause toggles: the first tap pauses and the second resumes.
        control(overlay, "play_pause").performClick();
        assertFalse(player.isPlaying());
        control(overlay, "play_pause").performClick();
        assertTrue(player.isPlaying());
        // full_screen requests sensor landscape, and a second tap returns to portrait.
        control(overlay, "full_screen").performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        control(overlay, "full_screen").performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());

        // Scrolling far past row 0 hides the floating container and stops the player, so playback
        // ends once its row leaves the screen.
        feed.scrollBy(0, 5000);
        assertEquals(View.INVISIBLE, floatContainer.getVisibility());
        assertFalse(player.isPlaying());
    }

    /**
     * First view whose content description matches name; on an empty match get(0) throws, so
     * callers that may find nothing use controls instead.
     */
    private static View control(View overlay, String name) {
        return controls(overlay, name).get(0);
    }

    private static ArrayList<View> controls(View overlay, String name) {
        ArrayList<View> found = new ArrayList<>();
        overlay.findViewsWithText(found, name, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return found;
    }

    /**
     * Copies the current configuration, changes only its orientation and hands it to the
     * controller as a configuration change, as a real rotation would.
     */
    private void rotate(int orientation) {
        Configuration config = new Configuration(activity.getResources().getConfiguration());
        config.orientation = orientation;
        controller.configurationChange(config);
    }

    @Test
    public void anotherFeedClosingLeavesThePlayingFeedItsController() {
        ViewGroup container = activity.findViewById(R.id.layout_float_video_container);
        view(feed, 0, R.id.rl_playContainer).performClick();
        // The other fragment is added only once the feed's overlay has its full_screen control.
        TestSupport.await(() -> !controls(container, "full_screen").isEmpty());
        // A second VideoListFragment is added and removed while the feed plays. Full screen and
        // rotation must still size the feed's container to the screen height, so the other feed's
        // teardown must not have taken the controller away.
        Fragment other = VideoListFragment.newInstance(new CategoryInfo(2, ""), true);
        activity.getSupportFragmentManager().beginTransaction().add(R.id.home_container, other).commitNow();
        activity.getSupportFragmentManager().beginTransaction().remove(other).commitNow();
        control(container, "full_screen").performClick();
        rotate(Configuration.ORIENTATION_LANDSCAPE);
        assertEquals(ScreenUtils.getScreenY(), container.getLayoutParams().height);
    }

    @Test
    public void playingFavouriteKeepsItsControlsInFullScreen() {
        // The favourited row 0 becomes row 0 of the favourites list. Its container is found under
        // that list's parent, because the favourites tab has its own floating container and
        // player.
        view(feed, 0, R.id.iv_favorite).performClick();
        activity.findViewById(R.id.tab_favorite).performClick();
        RecyclerView favorites = favoritesList();
        ViewGroup container = ((ViewGroup) favorites.getParent()).findViewById(R.id.layout_float_video_container);
        view(favorites, 0, R.id.rl_playContainer).performClick();
        TestSupport.await(() -> !controls(container, "full_screen").isEmpty());
        control(container, "full_screen").performClick();
        rotate(Configuration.ORIENTATION_LANDSCAPE);
        // Tapping the player in landscape must not drop the controls: full_screen is found again,
        // and tapping it returns to portrait.
        container.findViewById(R.id.video_player_view).performClick();
        control(container, "full_screen").performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }

    /**
     * The first row's video still loads when a tap on the second row fails; it gets its controls.
     * The restarted server has a new key, so this runs once a test.
     */
    private void failedTapWhileAVideoLoads(RecyclerView list, ViewGroup container) throws Exception {
        for (int id = 1; id <= 2; id++) {
            // Both videos get a 60000 ms clip whose rendering start is reported at 3000 ms, so the
            // first video is still loading when the second tap fails.
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(60000, 0);
            info.scheduleInfoAtOffset(3000, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1:8866/media/" + id + ".mp4"), info);
        }
        VideoPlayerView player = container.findViewById(R.id.video_player_view);
        view(list, 0, R.id.rl_playContainer).performClick();
        TestSupport.await(player::isPlaying);
        // With the server down, the second row's play address cannot be fetched and a toast
        // appears; finally restarts the server even if that wait fails.
        StubServer.stop();
        try {
            view(list, 1, R.id.rl_playContainer).performClick();
            TestSupport.await(() -> "获取播放地址失败！".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            StubServer.start();
        }
        // After the failed tap the first video still gets its controls and keeps playing.
        TestSupport.await(() -> !controls(container, "full_screen").isEmpty());
        assertTrue(player.isPlaying());
    }

    @Test
    public void aFailedTapLeavesTheLoadingFeedVideoPlaying() throws Exception {
        failedTapWhileAVideoLoads(feed, activity.findViewById(R.id.layout_float_video_container));
    }

    @Test
    public void aFailedTapLeavesTheLoadingFavouritePlaying() throws Exception {
        // Two favourites give the favourites list the rows 0 and 1 that the helper taps.
        view(feed, 0, R.id.iv_favorite).performClick();
        view(feed, 1, R.id.iv_favorite).performClick();
        activity.findViewById(R.id.tab_favorite).performClick();
        RecyclerView favorites = favoritesList();
        failedTapWhileAVideoLoads(favorites, ((ViewGroup) favorites.getParent()).findViewById(R.id.layout_float_video_container));
    }

    @Test
    public void favouriteTogglesAndReachesTheFavouritesTab() {
        // Row 1 of the feed holds video 2, so the store is checked with that id.
        View favorite = view(feed, 1, R.id.iv_favorite);
        favorite.performClick();
        assertTrue(LocalDataStore.getInstance().isFavorite(2));
        activity.findViewById(R.id.tab_favorite).performClick();
        RecyclerView favorites = favoritesList();
        assertEquals(1, favorites.getAdapter().getItemCount());
        assertEquals("山间小路", title(favorites, 0));

        // The same feed button unfavourites the video, and the favourites list empties without
        // reopening the tab.
        favorite.performClick();
        assertFalse(LocalDataStore.getInstance().isFavorite(2));
        assertEquals(0, favorites.getAdapter().getItemCount());
    }

    /**
     * Looks the fragment up by type among the activity's fragments and fails the test when the tab
     * has not been created.
     */
    private RecyclerView favoritesList() {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof FavoriteFragment) {
                return f.getView().findViewById(R.id.fun_recycleView);
            }
        }
        throw new AssertionError("no favourites tab");
    }

    @Test
    public void shareDialogSharesToAnInstalledClientOnly() {
        // Sharing row 0 opens the dialog; with no client installed, the first target only shows a
        // toast and the dialog stays open.
        view(feed, 0, R.id.iv_share).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.ly_shared_wechat).performClick();
        assertEquals("请先安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        // Installing the target's package in the shadow package manager lets the share through:
        // the dialog closes, and an intent for that package carries text that ends with video 1's
        // share path.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        dialog.findViewById(R.id.ly_shared_qq).performClick();
        assertFalse(dialog.isShowing());
        Intent shared = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mobileqq", shared.getPackage());
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).endsWith("/share/1"));
    }

    @Test
    public void closedAdLosesItsRow() {
        View ad = view(feed, 2, R.id.express_ad_container);
        ((ViewGroup) ((ViewGroup) ad).getChildAt(0)).getChildAt(1).performClick();
        assertEquals(12, feed.getAdapter().getItemCount());
        assertEquals(0, feed.getAdapter().getItemViewType(2));
        assertEquals(1, feed.getAdapter().getItemViewType(6));
    }

    @Test
    public void bottomBarOpensTheDetail() {
        VideoPlayerView player = activity.findViewById(R.id.video_player_view);
        view(feed, 0, R.id.rl_playContainer).performClick();
        // Playback runs until the position passes zero, so there is a progress that could be sent.
        TestSupport.await(() -> player.getCurrentPosition() > 0);
        // another row's detail starts at 0, the playing row's where its video is
        view(feed, 1, R.id.rl_bottom).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("video_id", 0));
        // The -1 default tells a missing extra apart from a 0 that was really sent.
        assertEquals(0, intent.getIntExtra("progress", -1));
        // Row 0 is tapped and awaited again, so the next bar click comes from the row that is
        // playing and carries its position.
        view(feed, 0, R.id.rl_playContainer).performClick();
        TestSupport.await(() -> player.getCurrentPosition() > 0);
        view(feed, 0, R.id.rl_bottom).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getIntExtra("progress", 0) > 0);
    }

    @Test
    public void playFailsWithAToastWhenTheServerIsGone() throws Exception {
        // With the server stopped the play address request fails, and the floating container stays
        // invisible because nothing plays.
        StubServer.stop();
        try {
            view(feed, 0, R.id.rl_playContainer).performClick();
            TestSupport.await(() -> "获取播放地址失败！".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(View.INVISIBLE, activity.findViewById(R.id.layout_float_video_container).getVisibility());
        } finally {
            StubServer.start();
        }
    }

    @Test
    public void favouritesTabPlaysSharesOpensDetailAndUnfavourites() {
        // The favourites list is newest first: video 2, favourited last, is row 0 and the first
        // video is row 1.
        view(feed, 0, R.id.iv_favorite).performClick();
        view(feed, 1, R.id.iv_favorite).performClick();
        activity.findViewById(R.id.tab_favorite).performClick();
        RecyclerView favorites = favoritesList();
        assertEquals("山间小路", title(favorites, 0));
        assertEquals("城市清晨", title(favorites, 1));

        ViewGroup root = (ViewGroup) favorites.getParent();
        // The favourites tab has its own player under the list's parent; playing row 1 there shows
        // that tab's floating container.
        VideoPlayerView player = root.findViewById(R.id.video_player_view);
        view(favorites, 1, R.id.rl_playContainer).performClick();
        TestSupport.await(() -> player.getCurrentPosition() > 0);
        assertEquals(View.VISIBLE, root.findViewById(R.id.layout_float_video_container).getVisibility());

        view(favorites, 0, R.id.iv_share).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // tv_canal dismisses the dialog without sharing.
        dialog.findViewById(R.id.tv_canal).performClick();
        assertFalse(dialog.isShowing());

        // The bar of a row that is not playing opens the detail at progress 0.
        view(favorites, 0, R.id.rl_bottom).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(2, detail.getIntExtra("video_id", 0));
        assertEquals(0, detail.getIntExtra("progress", -1));

        // Unfavouriting from the tab removes the row at once and leaves the other video first.
        view(favorites, 0, R.id.iv_favorite).performClick();
        assertFalse(LocalDataStore.getInstance().isFavorite(2));
        assertEquals(1, favorites.getAdapter().getItemCount());
        assertEquals("城市清晨", title(favorites, 0));
    }

    @Test
    public void leavingATabStopsItsVideo() {
        VideoPlayerView feedPlayer = activity.findViewById(R.id.video_player_view);
        view(feed, 1, R.id.iv_favorite).performClick();
        view(feed, 0, R.id.rl_playContainer).performClick();
        TestSupport.await(feedPlayer::isPlaying);
        // Leaving the home tab stops the feed player, and leaving the favourites tab stops its own
        // player; home shows as selected again afterwards.
        activity.findViewById(R.id.tab_favorite).performClick();
        assertFalse(feedPlayer.isPlaying());

        RecyclerView favorites = favoritesList();
        VideoPlayerView favoritePlayer = ((ViewGroup) favorites.getParent()).findViewById(R.id.video_player_view);
        view(favorites, 0, R.id.rl_playContainer).performClick();
        TestSupport.await(favoritePlayer::isPlaying);
        activity.findViewById(R.id.tab_home).performClick();
        assertFalse(favoritePlayer.isPlaying());
        assertTrue(activity.findViewById(R.id.tab_home).isSelected());
    }

    @Test
    public void entriesOpenTheHistoryAndTheUserCentre() {
        for (int position : new int[]{0, 1}) {
            view(feed, position, R.id.rl_playContainer).performClick();
            // Waiting on the history size after each tap makes the first play recorded before the
            // second starts.
            TestSupport.await(() -> LocalDataStore.getInstance().getHistoryVideos().size() == position + 1);
        }
        activity.findViewById(R.id.entry_history).performClick();
        VideoHistoryActivity history = Robolectric.buildActivity(VideoHistoryActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        RecyclerView played = history.findViewById(R.id.recycler_view);
        // History lists the latest play first.
        assertEquals("山间小路", title(played, 0));
        assertEquals("城市清晨", title(played, 1));

        activity.findViewById(R.id.entry_user_center).performClick();
        Intent[] started = new Intent[1];
        // The next started activity is polled until one appears, and the one-element array lets
        // the lambda hand it out.
        TestSupport.await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class, started[0]).setup().get();
        assertEquals("13800000000", ((TextView) center.findViewById(R.id.tv_phone)).getText().toString());
        // The shown nickname comes from the intent extra; the home tab stays selected because the
        // entry opens an activity rather than a tab.
        assertEquals(started[0].getStringExtra("nick_name"), ((TextView) center.findViewById(R.id.tv_nick_name)).getText().toString());
        assertTrue(activity.findViewById(R.id.tab_home).isSelected());

        center.findViewById(R.id.rl_nick_name).performClick();
        NickNameModifyActivity modify = Robolectric.buildActivity(NickNameModifyActivity.class,
                shadowOf(center).getNextStartedActivity()).setup().get();
        ((EditText) modify.findViewById(R.id.et_nickName)).setText("首页改名");
        ((ViewGroup) modify.findViewById(R.id.titleBar)).getChildAt(2).performClick();
        // The third child of the title bar saves. Once the screen finishes, the next user centre
        // intent must carry the new nickname.
        TestSupport.await(modify::isFinishing);
        activity.findViewById(R.id.entry_user_center).performClick();
        TestSupport.await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals("首页改名", started[0].getStringExtra("nick_name"));
    }
}
