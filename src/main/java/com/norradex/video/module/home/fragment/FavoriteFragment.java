/*
 * Shows the locally stored favorite videos in a list and plays one at a time inline, in a single
 * floating player laid over the tapped item. loadData fills videoList from the stored favorite
 * JSON strings, FavoriteEvent posts keep that list in step, and item taps go to play, share,
 * unfavorite or open details. To play, it asks the presenter for a play URL, may fetch a public
 * key, decodes the URL and starts the player after a short delay. currentVideo is the shared
 * marker that the scroll listener, the URL error path and stopPlayback clear to cancel playback.
 * The scroll listener and orientation changes move and resize floatContainer so it tracks its item
 * in portrait or fills the screen in landscape.
 */
package com.norradex.video.module.home.fragment;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.norradex.base.util.Logger;
import com.norradex.base.util.ScreenUtils;
import com.norradex.base.util.ToastUtils;
import com.norradex.base.util.UrlDecoder;
import com.norradex.base.common.LoadingState;
import com.norradex.base.common.videoplayer.VideoPlayerView;
import com.norradex.base.common.videoplayer.controller.PlayerController;
import com.norradex.base.common.videoplayer.listener.MediaPlayerListener;
import com.norradex.base.common.videoplayer.util.ViewTranslator;
import com.norradex.base.ui.fragment.BaseFragment;
import com.norradex.base.ui.widget.FunLoadingStateView;
import com.norradex.base.ui.widget.FunRecycleView;
import com.norradex.base.ui.widget.TitleBar;
import com.norradex.business.common.ui.share.ShareDialog;
import com.norradex.business.core.db.LocalDataStore;
import com.norradex.business.core.config.AppConfig;
import com.norradex.business.core.http.exception.ApiException;
import com.norradex.video.presenter.VideoListPresenter;
import com.norradex.video.detail.contract.VideoListContract;
import com.norradex.video.lib.R;
import com.norradex.video.model.FavoriteEvent;
import com.norradex.video.model.VideoInfo;
import com.norradex.video.module.home.adapter.FavoriteAdapter;
import com.norradex.video.navigation.VideoDetailLauncher;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registered on the default EventBus from onCreate to onDestroy and given to FavoriteAdapter as
 * its click listener; onClick expects each clicked item view to carry its VideoInfo as the view
 * tag.
 */
public class FavoriteFragment extends BaseFragment implements View.OnClickListener, VideoListContract.ListView {

    private TitleBar titleBar;
    private FunLoadingStateView loadingStateView;
    private FunRecycleView recyclerView;
    private LinearLayoutManager layoutManager;
    private RelativeLayout floatContainer;
    private VideoPlayerView videoPlayer;
    private View loadingProgress;
    private ProgressBar progressBar;
    private ImageView playMask;
    /**
     * Baseline vertical offset of floatContainer. It is set to the gap between the play area and
     * the container when playback starts, refreshed whenever scrolling goes idle, and restored on
     * return to portrait.
     */
    private float savedTranslationY;
    private ShareDialog shareDialog;

    /**
     * Video being loaded or played, where null means nothing should play. The delayed start, the
     * URL callbacks and the controller title all check it, and stopPlayback and showPlayUrlError
     * clear it.
     */
    private volatile VideoInfo currentVideo = null;
    private PlayerController playerController;
    /**
     * Item view the floating player covers; it is made unclickable and hidden while its video
     * plays, and restored when playback ends, fails or stops.
     */
    private View currentPlayArea;
    /**
     * Negative of the distance scrolled since the list last went idle; updateFloatPosition adds it
     * to savedTranslationY so the player follows its item.
     */
    private float scrollOffset;

    private FavoriteAdapter adapter;

    /**
     * Main-thread handler for the delayed start in playVideo and for the progressUpdater loop.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private ArrayList<VideoInfo> videoList = new ArrayList<VideoInfo>();

    /**
     * Lets PlayerController drive videoPlayer and the activity orientation. Here full screen is
     * only a landscape orientation request, and onConfigurationChanged then turns it into a
     * full-size container.
     */
    private PlayerController.PlayerCallback playerControl = new PlayerController.PlayerCallback() {
        @Override
        public void start() {
            videoPlayer.start();
        }

        @Override
        public void pause() {
            videoPlayer.pause();
        }

        @Override
        public int getDuration() {
            return videoPlayer.getDuration();
        }

        @Override
        public int getCurrentPosition() {
            return videoPlayer.getCurrentPosition();
        }

        @Override
        public void seekTo(int pos) {
            videoPlayer.seekTo(pos);
        }

        @Override
        public boolean isPlaying() {
            return videoPlayer.isPlaying();
        }

        @Override
        public boolean isLocked() {
            // Locking is never reported, so the controller never sees a locked state.
            return false;
        }

        @Override
        public int getBufferPercentage() {
            return videoPlayer.getBufferPercentage();
        }

        @Override
        public boolean isFullScreen() {
            // Full screen is judged from the requested orientation, not from the current
            // configuration, so either kind of landscape request counts.
            return getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    || getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        }

        @Override
        public void toggleFullScreen() {
            if (isFullScreen()) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                // Below Gingerbread only fixed landscape is requested, otherwise sensor landscape.
                getActivity().setRequestedOrientation(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD
                        ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                        : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        }

        @Override
        public void exitFullScreen() {
            if (isFullScreen()) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    };

    /**
     * Tracks scrolling in portrait so the floating player follows its item, and stops playback
     * once the playing item leaves the visible range.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        // Sum of dy since the last idle state; scrolling down 30 px and then 20 px gives 50, so
        // scrollOffset is -50 and the player sits 50 px above its baseline.
        int totalDy;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // On idle the current translation becomes the new baseline and the running total
                // restarts, so the next scroll is added to where the player is now instead of
                // counting old movement twice.
                savedTranslationY = floatContainer.getTranslationY();
                totalDy = 0;
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Ignored in landscape, where list scrolling is disabled and the player fills the
            // screen.
            if (!playerControl.isFullScreen()) {
                totalDy = totalDy + dy;
                scrollOffset = -totalDy;
                updateFloatPosition(false);
                if (currentVideo != null) {
                    int playableItemPosition = currentVideo.getPosition();
                    // Moving past either the first or the last visible position in either
                    // direction stops playback.
                    if (playableItemPosition < layoutManager.findFirstVisibleItemPosition()
                            || playableItemPosition > layoutManager.findLastVisibleItemPosition()) {
                        stopPlayback();
                    }
                }
            }
        }
    };


    public static FavoriteFragment newInstance() {
        return new FavoriteFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_favorite;
    }

    /**
     * Keeps videoList in step with favorite changes, including the ones this fragment posts from
     * toggleFavorite. A removal drops the first item with a matching id, and an addition is
     * inserted at index 0 and hides the state view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFavoriteChanged(FavoriteEvent event) {

        if (event == null) {
            return;
        }

        if (!event.isFavorite) {
            int index = -1;
            for (int i = 0; i < videoList.size(); i++) {
                VideoInfo item = videoList.get(i);
                if (item.getId() == event.videoInfo.getId()) {
                    index = i;
                    break;
                }
            }

            if (index >= 0) {
                videoList.remove(index);
                adapter.notifyDataSetChanged();
            }

            // Checked even when no match was found, so an empty list always ends in the no-data
            // state.
            if (videoList.size() <= 0) {
                loadingStateView.setVisibility(View.VISIBLE);
                loadingStateView.setState(LoadingState.NO_DATA, "");
            }
            return;
        }

        videoList.add(0, event.videoInfo);
        adapter.notifyDataSetChanged();

        loadingStateView.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy, so events are received from creation to
        // destruction, not only while the fragment is visible.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);

        titleBar = view.findViewById(R.id.titleBar);
        titleBar.setCenterTitle("收藏");
        titleBar.setCenterTitleColor(R.color.titlebar_center);

        // 创建 presenter
        VideoListPresenter presenter = new VideoListPresenter(this);
        // The presenter is kept only in a local variable here; the presenter field used by
        // startPlay is assigned only through setBinder.
        presenter.bindView(view);

        loadingStateView = view.findViewById(R.id.loading_state_view);
        recyclerView = view.findViewById(R.id.fun_recycleView);
        floatContainer = view.findViewById(R.id.layout_float_video_container);
        videoPlayer = view.findViewById(R.id.video_player_view);
        // The player starts in its small, in-list mode.
        videoPlayer.setIsSmallScreen(true);
        loadingProgress = view.findViewById(R.id.video_progress_loading);
        progressBar = view.findViewById(R.id.video_progress_bar);
        playMask = view.findViewById(R.id.video_player_mask);
        recyclerView.addOnScrollListener(scrollListener);
        // Player events drive the overlay. Prepared starts playback with the spinner and cover
        // mask showing. The first rendered frame swaps those for the controller and progress bar.
        // Completion or error hides the player and gives the item back.
        videoPlayer.setMediaPlayerListener(new MediaPlayerListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                videoPlayer.start();
                floatContainer.setVisibility(View.VISIBLE);
                videoPlayer.setVisibility(View.VISIBLE);
                loadingProgress.setVisibility(View.VISIBLE);
                playMask.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCompletion(MediaPlayer mp) {
                if (currentPlayArea != null) {
                    currentPlayArea.setClickable(true);
                }
                floatContainer.setVisibility(View.INVISIBLE);
                currentPlayArea.setVisibility(View.VISIBLE);
                // Completion returns to portrait, resets the container translation to 0 and ends
                // the progress loop.
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                ViewTranslator.of(floatContainer).translateY(0.0f);
                progressBar.setVisibility(View.GONE);
                handler.removeCallbacks(progressUpdater);
            }

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // The error path does the same cleanup as completion, but it checks
                // currentPlayArea for null before touching it.
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                if (currentPlayArea != null) {
                    currentPlayArea.setClickable(true);
                    currentPlayArea.setVisibility(View.VISIBLE);
                }
                floatContainer.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.GONE);
                handler.removeCallbacks(progressUpdater);
                return true;
            }

            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // The controller is built only once frames render. Its title stays empty when
                // showPlayUrlError has cleared currentVideo meanwhile.
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    progressBar.setVisibility(View.VISIBLE);
                    // Starts the progress loop, which then reposts itself every second.
                    handler.post(progressUpdater);
                    videoPlayer.setVisibility(View.VISIBLE);
                    loadingProgress.setVisibility(View.GONE);
                    playMask.setVisibility(View.GONE);
                    // A new controller is built on every rendering start, so a replay gets a fresh
                    // one bound to the current title.
                    initPlayerController();
                    playerController.show();
                    playerController.setTitle(currentVideo == null ? null : currentVideo.getTitle());
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    loadingProgress.setVisibility(View.VISIBLE);
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    loadingProgress.setVisibility(View.GONE);
                }
                return false;
            }
        });
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new FavoriteAdapter(this, this, videoList);
        recyclerView.setAdapter(adapter);

        // Loads from local storage right away, with no network request.
        loadData(false);
    }

    @Override
    protected boolean isEmpty() {
        // Reports empty only when no favorites are loaded and the base class also considers the
        // fragment empty.
        return videoList.size() <= 0 && super.isEmpty();
    }

    /**
     * Builds a controller over floatContainer that is driven through playerControl, with play,
     * pause and full-screen buttons and the current video's title.
     */
    private void initPlayerController() {
        // The previous controller is released before a new one attaches to floatContainer.
        if (playerController != null) {
            playerController.release();
            playerController = null;
        }
        playerController = new PlayerController.PlayerBuilder(getActivity(), playerControl)
                .setTitle(currentVideo == null ? null : currentVideo.getTitle())
                .setPlayerView(videoPlayer)
                .setFullScreenEnabled(true)
                .setPlayEnabled(true)
                .setPauseEnabled(true)
                .setBackIcon(R.drawable.video_top_back)
                .setPauseIcon(R.drawable.ic_media_pause)
                .setPlayIcon(R.drawable.ic_media_play)
                .setFullScreenIcon(R.drawable.ic_media_fullscreen_stretch)
                .build(floatContainer);
    }

    /**
     * Cancels any pending or running playback. Clearing currentVideo makes a pending delayed start
     * in playVideo give up, then the item view is restored and the player released. It neither
     * removes progressUpdater nor changes orientation.
     */
    public void stopPlayback() {
        Logger.debug("FavoriteVideo", "----stopPlaybackImmediately----");
        currentVideo = null;
        if (currentPlayArea != null) {
            currentPlayArea.setClickable(true);
        }

        floatContainer.setVisibility(View.INVISIBLE);

        if (currentPlayArea != null) {
            currentPlayArea.setVisibility(View.VISIBLE);
        }
        loadingProgress.setVisibility(View.GONE);
        videoPlayer.setVisibility(View.INVISIBLE);
        videoPlayer.release();
    }

    /**
     * Resizes the floating container on rotation. Portrait restores the list height and the saved
     * offset and re-enables scrolling. Landscape fills the screen at offset 0, hides the title bar
     * and locks the list. With no container or no controller, only the base handler runs.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (floatContainer == null || playerController == null) {
            super.onConfigurationChanged(newConfig);
            return;
        }

        ViewGroup.LayoutParams params = floatContainer.getLayoutParams();
        // The controller is hidden on every orientation change; a tap on the player shows it at the
        // new size.
        playerController.hide();
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 竖屏
            params.height = (int) getResources().getDimension(R.dimen.video_height);
            params.width = ScreenUtils.getScreenX();
            // The list cannot scroll in landscape, so savedTranslationY still matches the item's
            // place and the player lands back over it.
            ViewTranslator.of(floatContainer).translateY(savedTranslationY);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            recyclerView.setEnableScroll(true);
            titleBar.setVisibility(View.VISIBLE);
        } else {
            // 横屏
            titleBar.setVisibility(View.GONE);
            params.height = ScreenUtils.getScreenY();
            params.width = ScreenUtils.getScreenX();
            ViewTranslator.of(floatContainer).translateY(0.0f);
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            recyclerView.setEnableScroll(false);
        }
        // Params are applied once, after either branch has edited them.
        floatContainer.setLayoutParams(params);
        super.onConfigurationChanged(newConfig);
    }


    @Override
    public void onPause() {
        super.onPause();
        // Null until initView has run.
        if (videoPlayer != null) {
            videoPlayer.pause();
        }
    }

    /**
     * Dismisses the share dialog, stops the progress loop, unregisters from EventBus and releases
     * the player; the controller reference is only dropped.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (shareDialog != null) shareDialog.dismissDialog();
        handler.removeCallbacks(progressUpdater);
        EventBus.getDefault().unregister(this);
        if (videoPlayer != null) {
            videoPlayer.release();
        }
        playerController = null;
    }

    /**
     * Routes a tap by the clicked view's id, using the VideoInfo stored as the view's tag; views
     * with no tag are ignored.
     */
    @Override
    public void onClick(View view) {
        VideoInfo videoInfo = (VideoInfo) view.getTag();
        if (videoInfo == null) {
            return;
        }

        int viewId = view.getId();
        if (viewId == R.id.rl_playContainer) {
            startPlay(videoInfo, view);
        } else if (viewId == R.id.iv_share) {
            share(videoInfo, view);
        } else if (viewId == R.id.iv_favorite) {
            toggleFavorite(videoInfo, view);
        } else if (viewId == R.id.rl_bottom) {
            // The playing item's position is read before stopPlayback releases the player, so the
            // detail screen can resume from it; another item's detail starts at 0.
            VideoDetailLauncher.startVideoDetail(getActivity(), videoInfo.getId(),
                    currentVideo != null && currentVideo.getId() == videoInfo.getId() ? playerControl.getCurrentPosition() : 0);
            stopPlayback();
        }
    }

    /**
     * Marks the video as current before the asynchronous URL request, so the later callbacks can
     * check that it is still wanted.
     */
    protected void startPlay(VideoInfo videoInfo, View view) {
        currentVideo = videoInfo;
        presenter.loadPlayUrl(videoInfo, view);
    }

    /**
     * A new dialog is made for each share and kept only so onDestroy can dismiss it.
     */
    protected void share(VideoInfo videoInfo, View view) {
        shareDialog = new ShareDialog(getActivity());
        ShareDialog.ShareData shareData =
                new ShareDialog.ShareData(videoInfo.getShareTitle(), videoInfo.getShareContent(), videoInfo.getShareImagUrl(), videoInfo.getShareUrl());
        shareDialog.setShareData(shareData);
        shareDialog.show();
    }

    /**
     * Only removes. When the store reports at least one row removed, an unfavorite event is posted
     * and this fragment's own onFavoriteChanged drops the item from the list; when nothing was
     * removed, nothing happens.
     */
    protected void toggleFavorite(VideoInfo videoInfo, View view) {
        boolean ok = LocalDataStore.getInstance().removeFavorite(videoInfo.getId()) > 0;
        if (ok) {
            // 通知界面更新，发广播
            adapter.notifyDataSetChanged();
            EventBus.getDefault().post(new FavoriteEvent(videoInfo, false, 1));
        }
    }

    @Override
    protected void loadData(boolean isRefreshing) {
        loadingStateView.setVisibility(View.VISIBLE);
        loadingStateView.setState(LoadingState.LOADING, "");
        videoList.clear();
        List<String> allFavoriteVideos = LocalDataStore.getInstance().getAllFavorites();
        if (allFavoriteVideos != null && allFavoriteVideos.size() > 0) {
            for (String jsonData : allFavoriteVideos) {
                VideoInfo item = JSON.parseObject(jsonData, VideoInfo.class);
                videoList.add(item);
            }
            adapter.notifyDataSetChanged();
        }

        if (videoList.size() <= 0) {
            loadingStateView.setVisibility(View.VISIBLE);
            loadingStateView.setState(LoadingState.NO_DATA, "");
        } else {
            loadingStateView.setState(LoadingState.SUCCESS, "");
            loadingStateView.setVisibility(View.GONE);
        }
    }

    // ----------------- MVP 绑定 ---------------------

    private VideoListContract.ListPresenter presenter;

    /**
     * The only place presenter is assigned; startPlay and onPlayUrlLoaded need it set first.
     */
    @Override
    public void setBinder(VideoListContract.ListPresenter binder) {
        this.presenter = binder;
    }

    @Override
    public void onListLoaded(boolean isRefresh, int totalCount, List<VideoInfo> list) {
        // 不处理
    }

    @Override
    public void onLoadFailed(ApiException e) {
        // 不处理
    }

    /**
     * Runs after the presenter returns a play URL. With a stored key it decodes the URL and plays
     * at once; onPublicKeyLoaded decodes its urlSecret in the same way.
     */
    @Override
    public void onPlayUrlLoaded(VideoInfo videoInfo, String playUrl, View view) {
        String publicKey = AppConfig.getPublicKey();
        // With no public key the URL is handed back to the presenter undecoded. Otherwise an
        // empty decode result counts as a failed play URL.
        if (TextUtils.isEmpty(publicKey)) {
            presenter.loadPublicKey(videoInfo, playUrl, view);
            return;
        }
        // 链接处理
        playUrl = UrlDecoder.decode(publicKey, playUrl);
        if (TextUtils.isEmpty(playUrl)) {
            showPlayUrlError();
        } else {
            playVideo(videoInfo, view, playUrl);
        }
    }

    /**
     * Calls addFavorite with the video's current JSON, loads its cover into the mask and moves the
     * tap block to the new item. After 100 ms it shows the floating player over the item and sets
     * the path, and onPrepared then starts playback. Tapping the item that is already playing
     * while the player is visible does nothing.
     */
    private void playVideo(VideoInfo videoInfo, View view, String playUrl) {
        LocalDataStore.getInstance().addFavorite(videoInfo.getId(), JSON.toJSONString(videoInfo));
        Glide.with(getActivity()).load(videoInfo.getImage())
                .placeholder(R.drawable.ic_default_small)
                .centerCrop()
                .crossFade()
                .into(playMask);
        if (currentPlayArea != null) {
            if (currentPlayArea != view) {
                currentPlayArea.setClickable(true);
                currentPlayArea.setVisibility(View.VISIBLE);
                currentPlayArea = view;
            } else {
                if (floatContainer.getVisibility() == View.VISIBLE) {
                    return;
                }
            }
        } else {
            currentPlayArea = view;
        }

        // The item cannot be tapped again while its start is pending or its video is playing.
        currentPlayArea.setClickable(false);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // currentVideo may be cleared during the 100 ms by stopPlayback or a URL error;
                // then the item is given back and nothing plays.
                if (currentVideo == null) {
                    Logger.debug("FavoriteVideo", "---playVideo---delay play but mCurrentPlayVideoInfo is Released");
                    if (currentPlayArea != null) {
                        currentPlayArea.setClickable(true);
                        currentPlayArea.setVisibility(View.VISIBLE);
                    }
                } else {
                    synchronized (currentVideo) {
                        view.setVisibility(View.INVISIBLE);
                        if (playerController != null) {
                            playerController.release();
                        }
                        floatContainer.setVisibility(View.VISIBLE);
                        playMask.setVisibility(View.VISIBLE);

                        // The container must be visible first, because updateFloatPosition returns
                        // early when it is not.
                        updateFloatPosition(true);

                        loadingProgress.setVisibility(View.VISIBLE);
                        videoPlayer.setVisibility(View.VISIBLE);
                        videoPlayer.setVideoPath(playUrl);
                    }
                }
            }
        }, 100);
    }

    /**
     * Only reports an error when the failure is for the video that is still current; failures for
     * an earlier tap are ignored.
     */
    @Override
    public void onPlayUrlFailed(VideoInfo videoInfo, View view) {
        if (currentVideo != null && currentVideo.getId() == videoInfo.getId()) {
            showPlayUrlError();
        }
    }

    @Override
    public void onPublicKeyLoaded(VideoInfo videoInfo, String publicKey, String urlSecret, View view) {
        String playUrl = UrlDecoder.decode(publicKey, urlSecret);
        if (TextUtils.isEmpty(playUrl)) {
            showPlayUrlError();
        } else {
            playVideo(videoInfo, view, playUrl);
        }
    }

    @Override
    public void onPublicKeyFailed(VideoInfo videoInfo, String url, View view) {
        // Also clears currentVideo, so a pending start is abandoned.
        showPlayUrlError();
    }

    /**
     * Has two modes. With isCalcDistance it measures how far the play area sits below the
     * container's untranslated top, moves there and stores that as the baseline. Otherwise it
     * places the container at the baseline plus scrollOffset. For example, a play area at y=600
     * and a container at y=200 give 400; after scrolling 50 px down, scrollOffset is -50 and the
     * container sits at 350. A hidden container is not moved.
     */
    private void updateFloatPosition(boolean isCalcDistance) {
        float distance = 0;
        if (floatContainer.getVisibility() != View.VISIBLE) {
            return;
        }
        if (isCalcDistance) {
            // Resetting to 0 first makes getLocationOnScreen report the untranslated top rather
            // than the previous offset.
            ViewTranslator.of(floatContainer).translateY(0.0f);
            int[] locations = new int[2];
            int[] playAreaLocations = new int[2];
            currentPlayArea.getLocationOnScreen(playAreaLocations);
            floatContainer.getLocationOnScreen(locations);

            distance = playAreaLocations[1] - locations[1];
            savedTranslationY = distance;
        }

        // In calc mode translationY would count the offset twice, since savedTranslationY already
        // equals distance, so distance is used alone there.
        distance = isCalcDistance ? distance : scrollOffset;
        float translationY = distance + savedTranslationY;
        ViewTranslator.of(floatContainer).translateY(isCalcDistance ? distance : translationY);
    }

    /**
     * Clearing currentVideo makes a pending delayed start give up and leaves the controller title
     * empty.
     */
    private void showPlayUrlError() {
        currentVideo = null;
        ToastUtils.show("获取播放地址失败！");
    }

    /**
     * Shows the bar only while the video is not playing and maps progress onto a 0–1000 scale. For
     * example, 30 s of 120 s gives 1000*30000/120000 = 250, and a 45% buffer times 10 gives 450.
     * It reposts itself every second only while the duration is nonzero, so a zero duration ends
     * the loop.
     */
    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (playerControl == null || playerController == null) {
                return;
            }
            if (playerController.isPlaying()) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
            }
            int position = playerControl.getCurrentPosition();
            int duration = playerControl.getDuration();
            if (duration != 0) {
                // The 1000L keeps the product in long, so large positions cannot overflow int.
                long pos = 1000L * position / duration;
                int percent = playerControl.getBufferPercentage() * 10;
                progressBar.setProgress((int) pos);
                progressBar.setSecondaryProgress(percent);

                handler.postDelayed(this, 1000);
            }
        }
    };


}
