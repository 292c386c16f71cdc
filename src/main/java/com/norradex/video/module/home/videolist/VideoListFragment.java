/*
 * Shows one category's videos as a paged, pull-to-refresh list and plays a chosen row in a single
 * floating player that is moved over that row. Pages come through the presenter: loadData asks for
 * a page, and onListLoaded or onLoadFailed receive the outcome, with ad views from the ad loader
 * spliced in among the video rows. Playing runs through several callbacks in turn: onPlayClick
 * records currentVideo and asks for a play URL, onPlayUrlLoaded decodes it (fetching a public key
 * first if none is stored), and startPlay sets the player's source after a 100 ms delay.
 * currentVideo, playingItemView and the float container's translation are shared by the click,
 * scroll, player and orientation code, and stopPlayback returns them to the idle state.
 */
package com.norradex.video.module.home.videolist;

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
import com.norradex.base.util.UrlDecoder;
import com.norradex.base.util.ScreenUtils;
import com.norradex.base.util.ToastUtils;
import com.norradex.base.util.TimeUtils;
import com.norradex.base.common.LoadingState;
import com.norradex.base.common.videoplayer.VideoPlayerView;
import com.norradex.base.common.videoplayer.controller.PlayerController;
import com.norradex.base.common.videoplayer.listener.MediaPlayerListener;
import com.norradex.base.common.videoplayer.util.ViewTranslator;
import com.norradex.base.ui.fragment.BaseFragment;
import com.norradex.base.ui.widget.FunLoadingStateView;
import com.norradex.base.ui.widget.FunRecycleView;
import com.norradex.base.ui.widget.FunRefreshLayout;
import com.norradex.business.common.infoflow.InfoFlowAdLoader;
import com.norradex.business.common.model.CategoryInfo;
import com.norradex.business.common.ui.share.ShareDialog;
import com.norradex.business.core.model.page.PageRecord;
import com.norradex.business.core.db.LocalDataStore;
import com.norradex.business.core.config.AppConfig;
import com.norradex.business.core.http.exception.ApiException;
import com.norradex.business.core.http.exception.ApiExceptionUtils;
import com.norradex.video.presenter.VideoListPresenter;
import com.norradex.video.detail.contract.VideoListContract;
import com.norradex.video.lib.R;
import com.norradex.video.model.AdVideoInfo;
import com.norradex.video.model.FavoriteEvent;
import com.norradex.video.model.VideoInfo;
import com.norradex.video.module.home.adapter.VideoListAdapter;
import com.norradex.video.navigation.VideoDetailLauncher;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the presenter's list view and the ad loader's callback, and is passed to the adapter;
 * onClick expects every clicked view's tag to hold its VideoInfo.
 */
public class VideoListFragment extends BaseFragment implements View.OnClickListener,
        InfoFlowAdLoader.AdCallback, VideoListContract.ListView {
    private CategoryInfo category;
    /**
     * Read from the arguments in onCreate; shouldLoad consumes it once.
     */
    private boolean pullRefresh;
    private VideoListAdapter adapter;
    private FunRecycleView recyclerView;
    private FunRefreshLayout refreshLayout;
    /**
     * Set by loadData and cleared only in onListLoaded and onLoadFailed.
     */
    private boolean loadingMore = false;
    private FunLoadingStateView loadingStateView;
    private LinearLayoutManager layoutManager;

    /**
     * This instance's controller. initPlayerController replaces it on each rendering start and
     * onDestroy clears it.
     */
    private PlayerController playerController;
    private RelativeLayout floatContainer;
    private VideoPlayerView videoPlayer;

    // 浮动窗口的基准位移
    private float floatTranslationY;

    //滚动或下拉时的偏移
    private float scrollOffset;

    /**
     * Null until onAdLoaded; insertAds picks from it in turn using adIndex.
     */
    private List<NativeExpressADView> adList;
    private InfoFlowAdLoader adLoader;

    private View loadingIndicator;
    /**
     * Row view hidden under the floating player. It is made non-clickable while it plays and is
     * made visible and clickable again whenever playback ends or moves to another row.
     */
    private View playingItemView;
    private ImageView maskImage;
    private ProgressBar progressBar;

    /**
     * Page sent to the server. initPageState resets it to 1 on a new day, and each non-empty page
     * increments it.
     */
    private int currentPage = 1;
    /**
     * Second counter sent with each request. It wraps to 1 once it passes totalPageCount, and it
     * is saved together with currentPage in a PageRecord per category.
     */
    private int readPage = 1;

    // 当前播放的视频
    private volatile VideoInfo currentVideo = null;

    /**
     * Assigned only through setBinder.
     */
    private VideoListContract.ListPresenter presenter;

    private int totalPageCount;

    /**
     * Holds both video rows and ad rows. Once it is non-empty, shouldLoad skips loading and the
     * loading-state view stays hidden.
     */
    private ArrayList<AdVideoInfo> videoList = new ArrayList<>();

    /**
     * onCreate reads the category and the pullRefresh flag back from these arguments under the
     * same keys.
     */
    public static VideoListFragment newInstance(CategoryInfo category, boolean pullRefresh) {
        VideoListFragment fragment = new VideoListFragment();
        Bundle args = new Bundle();
        args.putSerializable("category", category);
        args.putBoolean("pullRefresh", pullRefresh);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A true pullRefresh flag forces one load and is then cleared. After that, cached items block
     * loading, and otherwise the base class decides. For example, a fragment created with
     * pullRefresh true that already holds items loads once, then returns false on the next call.
     */
    @Override
    protected boolean shouldLoad() {
        if (pullRefresh) {
            pullRefresh = false;
            return true;
        }

        // 如果已经有缓存数据了，不再请求
        if (videoList.size() > 0) {
            return false;
        }

        return super.shouldLoad();
    }

    /**
     * 停止刷新
     */
    public void stopRefreshing() {
        // Does nothing before initView has found the refresh layout, so it can be called early.
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
    }

    /**
     * 订阅者方法，接收收藏状态改变的事件，反映到UI上进行刷新
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFavoriteChanged(FavoriteEvent event) {
        // Events with source 0 are ignored. onFavoriteClick posts with source 0 and has already
        // updated the icon itself, so this list does not redraw for its own toggles.
        if (event == null || event.source == 0) {
            return;
        }
        // 列表显示的当前条目是否收藏
        int position = -1;
        // Linear search by id. A match redraws the whole list; an id that is not in the list
        // causes nothing.
        for (int i = 0; i < videoList.size(); i++) {
            VideoInfo videoInfo = videoList.get(i);
            if (videoInfo.getId() == event.videoInfo.getId()) {
                position = i;
                break;
            }
        }
        if (position >= 0) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so favorite events reach this fragment
        // for its whole lifetime.
        EventBus.getDefault().register(this);
        Bundle bundle = getArguments();
        category = (CategoryInfo) bundle.getSerializable("category");
        pullRefresh = bundle.getBoolean("pullRefresh");
        // 初始页码信息
        initPageState();

        // Ads are requested only when a channel id is configured; otherwise adList stays null and
        // insertAds adds nothing.
        String posId = AppConfig.getGDTChannelId();
        if (!TextUtils.isEmpty(posId)) {
            adLoader = new InfoFlowAdLoader(getActivity(), posId, this);
            adLoader.loadAd();
        }
    }

    /**
     * Restores this category's saved counters. A readPage of 0 or less becomes 1. currentPage
     * keeps the saved page only when the stored date, parsed as a long, is today according to
     * TimeUtils; an empty date or another day starts from page 1, and a non-numeric date makes
     * Long.parseLong throw.
     */
    protected void initPageState() {
        PageRecord pageBean = LocalDataStore.getInstance().getPageRecord(category.getCategory_id());
        readPage = pageBean.getReadPage();
        if (readPage <= 0) {
            readPage = 1;
        }
        if (!TextUtils.isEmpty(pageBean.getDate())) {
            if (!TimeUtils.isToday(Long.parseLong(pageBean.getDate()))) {
                // 如果不是今天，初始化页码currentPage=1
                currentPage = 1;
            } else {
                currentPage = pageBean.getPage();
            }
        } else {
            currentPage = 1;
        }

        Logger.debug("FunVideo", "get video page by category id:"+ category.getCategory_id() + "---" +
                " init page:" + currentPage);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // 手动进行presenter的绑定
        VideoListPresenter presenter = new VideoListPresenter(this);
        presenter.bindView(view);

        // 加载状态提示View
        loadingStateView = view.findViewById(R.id.loading_state_view);

        // 列表View
        recyclerView = view.findViewById(R.id.fun_recycleView);
        // 列表刷新控件
        refreshLayout = view.findViewById(R.id.fun_refreshLayout);
        //加载更多监听
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // While full-screen playback is on, both gestures are finished at once so the list
                // does not page under the player.
                if (playerCallback.isFullScreen()) {
                    // 横屏下不允许上拉
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();
                    return;
                }
                // When a request is already in flight, this gesture just ends. loadData(false)
                // appends the next page at the end.
                if (!loadingMore) {
                    loadData(false);
                } else {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }
            }
        });
        //下拉偏移监听
        refreshLayout.setFunRefreshListener(new FunRefreshLayout.RefreshListener() {
            @Override
            public void onPulling(float percent, int offset, int height, int extendHeight) {
                // Since clicked is false, the player sits at floatTranslationY plus this header
                // offset and moves down with the pulled content.
                scrollOffset = offset;
                updateFloatPosition(false);
            }

            @Override
            public void onReleasing(float percent, int offset, int height, int extendHeight) {
                scrollOffset = offset;
                updateFloatPosition(false);
            }

            @Override
            public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {

            }
        });
        //刷新监听
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                if (playerCallback.isFullScreen()) {
                    // 横屏下不允许下拉
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();
                    return;
                }
                // loadData(true) does not replace the list; onListLoaded inserts the new page at
                // the top.
                if (!loadingMore) {
                    loadData(true);
                } else {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }
            }
        });

        floatContainer = view.findViewById(R.id.layout_float_video_container);
        videoPlayer = view.findViewById(R.id.video_player_view);
        videoPlayer.setIsSmallScreen(true);
        loadingIndicator = view.findViewById(R.id.video_progress_loading);
        progressBar = view.findViewById(R.id.video_progress_bar);
        maskImage = view.findViewById(R.id.video_player_mask);


        // Keeps the float aligned with its row and stops playback once the playing row scrolls out
        // of view.
        recyclerView.addOnScrollListener(scrollListener);

        videoPlayer.setMediaPlayerListener(new MediaPlayerListener() {
            // Playback starts as soon as the source is ready. The mask and loading indicator stay
            // up until onInfo reports the first rendered frame.
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                videoPlayer.start();
                floatContainer.setVisibility(View.VISIBLE);
                videoPlayer.setVisibility(View.VISIBLE);
                loadingIndicator.setVisibility(View.VISIBLE);
                maskImage.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                if (playingItemView != null) {
                    playingItemView.setClickable(true);
                }
                // 重置视频并显示遮罩层
                floatContainer.setVisibility(View.INVISIBLE);
                playingItemView.setVisibility(View.VISIBLE);

                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                // 复位
                ViewTranslator.of(floatContainer).translateY(0);
                progressBar.setVisibility(View.GONE);
                mainHandler.removeCallbacks(progressUpdater);
            }

            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                getActivity().setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                if (playingItemView != null) {
                    playingItemView.setClickable(true);
                    // 重置视频并显示遮罩层
                    playingItemView.setVisibility(View.VISIBLE);
                }
                floatContainer.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.GONE);
                mainHandler.removeCallbacks(progressUpdater);
                return true;
            }

            @Override
            public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                if (MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START == what) { // 开始渲染
                    progressBar.setVisibility(View.VISIBLE);
                    // Posting the progress task starts its one-second loop. Completion, error and
                    // onDestroy remove it.
                    mainHandler.post(progressUpdater);
                    videoPlayer.setVisibility(View.VISIBLE);
                    loadingIndicator.setVisibility(View.GONE);
                    maskImage.setVisibility(View.GONE);
                    // The controller is rebuilt on every rendering start and takes the title from
                    // currentVideo, left empty when showPlayUrlError has cleared it meanwhile.
                    initPlayerController();
                    playerController.show();
                    playerController.setTitle(currentVideo == null ? null : currentVideo.getTitle());
                } else if (MediaPlayer.MEDIA_INFO_BUFFERING_START == what) {
                    loadingIndicator.setVisibility(View.VISIBLE);
                } else if (MediaPlayer.MEDIA_INFO_BUFFERING_END == what) {
                    loadingIndicator.setVisibility(View.GONE);
                }
                return false;
            }
        });

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new VideoListAdapter(this, this, videoList);
        recyclerView.setAdapter(adapter);

        // When the view is rebuilt while the fragment still holds its items, the loading state is
        // skipped.
        if (videoList.size() <= 0) {
            loadingStateView.setState(LoadingState.LOADING, "");
            loadingStateView.setVisibility(View.VISIBLE);
        } else {
            loadingStateView.setVisibility(View.GONE);
        }
    }

    /**
     * The field may still hold a controller from an earlier video, so that one is hidden before it
     * is replaced.
     */
    private void initPlayerController() {
        if (playerController != null) {
            playerController.hide();
            playerController = null;
        }
        // The controller is built on floatContainer, so it overlays the floating player and drives
        // it through playerCallback.
        playerController = new PlayerController.PlayerBuilder(getActivity(), playerCallback)
                .setTitle(currentVideo == null ? null : currentVideo.getTitle())
                .setPlayerView(videoPlayer)
                .setFullScreenEnabled(true)
                .setPlayEnabled(true)
                .setPauseEnabled(true)
                .setBackIcon(R.drawable.video_top_back)    // 设置返回按钮
                .setPauseIcon(R.drawable.ic_media_pause)  // 设置暂停按钮
                .setPlayIcon(R.drawable.ic_media_play) // 设置播放按钮
                .setFullScreenIcon(R.drawable.ic_media_fullscreen_stretch)   // 设置全屏按钮
                .build(floatContainer);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only pauses here. The player keeps its source, and the controller's play action resumes
        // it through playerCallback.start.
        if (videoPlayer != null) {
            videoPlayer.pause();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Before the float or a controller exists, only the base handling runs.
        if (null == floatContainer || null == playerController) {
            super.onConfigurationChanged(newConfig);
            return;
        }
        ViewGroup.LayoutParams lp = floatContainer.getLayoutParams();
        playerController.hide();
        // Portrait brings back the fixed video height and the resting offset and turns list
        // scrolling back on. Landscape sizes the float to the whole screen, pins it at the top,
        // sets the window to full screen and locks list scrolling.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            lp.height = (int) getResources().getDimension(R.dimen.video_height);
            lp.width = ScreenUtils.getScreenX();
            ViewTranslator.of(floatContainer).translateY(floatTranslationY);

            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            recyclerView.setEnableScroll(true);
        } else {
            lp.height = ScreenUtils.getScreenY();
            lp.width = ScreenUtils.getScreenX();
            ViewTranslator.of(floatContainer).translateY(0);

            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            recyclerView.setEnableScroll(false);
        }
        floatContainer.setLayoutParams(lp);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        // The progress loop is removed and the player released so nothing keeps updating views
        // after destruction. With playerController null, progressUpdater also returns at once.
        super.onDestroy();
        if (shareDialog != null) {
            shareDialog.dismissDialog();
        }
        EventBus.getDefault().unregister(this);
        mainHandler.removeCallbacks(progressUpdater);
        if (videoPlayer != null) {
            videoPlayer.release();
        }
        playerController = null;
    }

    /**
     * Bridges the controller to videoPlayer. Here full screen means that the activity has
     * requested a landscape orientation.
     */
    private PlayerController.PlayerCallback playerCallback = new PlayerController.PlayerCallback() {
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
            return false;
        }

        @Override
        public int getBufferPercentage() {
            return videoPlayer.getBufferPercentage();
        }

        @Override
        public boolean isFullScreen() {
            // Reads the requested orientation rather than the current one, so a device that is
            // simply rotated while portrait is requested still counts as not full screen.
            return (getActivity().getRequestedOrientation() ==
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) ||
                    (getActivity().getRequestedOrientation() ==
                            ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        @Override
        public void toggleFullScreen() {
            if (isFullScreen()) {
                getActivity().setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                // Sensor landscape allows either landscape direction; plain landscape is used only
                // below the Gingerbread SDK level.
                getActivity().setRequestedOrientation(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD ?
                        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        }

        @Override
        public void exitFullScreen() {
            if (isFullScreen()) {
                getActivity().setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    };


    /**
     * 点击事件响应
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Views without a VideoInfo tag are ignored.
        VideoInfo videoInfo = (VideoInfo) v.getTag();
        if (videoInfo == null) {
            return;
        }
        int id = v.getId();
        // Dispatches on the id of the clicked child view: the play area, share, favorite, or the
        // bottom bar, which opens the detail screen.
        if (id == R.id.rl_playContainer) {
            onPlayClick(videoInfo, v);
        } else if (id == R.id.iv_share) {
            onShareClick(videoInfo, v);
        } else if (id == R.id.iv_favorite) {
            onFavoriteClick(videoInfo, v);
        } else if (id == R.id.rl_bottom) {
            // The playing item's position is read before stopPlayback releases the player, so the
            // detail screen can continue from the same point; another item's starts at 0.
            VideoDetailLauncher.startVideoDetail(getActivity(), videoInfo.getId(),
                    currentVideo != null && currentVideo.getId() == videoInfo.getId() ? playerCallback.getCurrentPosition() : 0);
            stopPlayback();
        }
    }

    protected void onPlayClick(VideoInfo videoInfo, View v) {
        // currentVideo is set before the URL request so that later callbacks can tell whether this
        // video is still the one wanted. A click on another row replaces it, and onPlayUrlFailed
        // then ignores the first video's failure.
        currentVideo = videoInfo;
        presenter.loadPlayUrl(videoInfo, v);
    }

    /**
     * Holds only the most recently created dialog; onDestroy dismisses it.
     */
    private ShareDialog shareDialog;

    protected void onShareClick(VideoInfo videoInfo, View v) {
        shareDialog = new ShareDialog(getActivity());
        ShareDialog.ShareData shareData = new ShareDialog.ShareData(videoInfo.getShareTitle(),
                videoInfo.getShareContent(), videoInfo.getShareImagUrl(), videoInfo.getShareUrl());
        shareDialog.setShareData(shareData);
        shareDialog.show();
    }

    protected void onFavoriteClick(VideoInfo videoInfo, View v) {
        // The clicked view is the favorite icon itself. The flag and the icon change only when the
        // store returns a result above 0; with 0 or less, both stay as they were. Added favorites
        // are stored as the video's JSON.
        ImageView favoriteIcon = (ImageView) v;
        if (videoInfo.isFavorite()) {
            long result = LocalDataStore.getInstance().removeFavorite(videoInfo.getId());
            if (result > 0) {
                videoInfo.setFavorite(false);
                favoriteIcon.setImageResource(R.mipmap.tab_favorite_unselected);
                //通知收藏状态改变
                EventBus.getDefault().post(new FavoriteEvent(videoInfo, false, 0));
            }
        } else {
            long result = LocalDataStore.getInstance().addFavorite(videoInfo.getId(), JSON.toJSONString(videoInfo));
            if (result > 0) {
                videoInfo.setFavorite(true);
                favoriteIcon.setImageResource(R.mipmap.tab_favorite_selected);
                //通知收藏状态改变
                EventBus.getDefault().post(new FavoriteEvent(videoInfo, true, 0));
            }
        }
    }

    @Override
    protected void loadData(boolean isRefreshing) {
        // The loading state appears only while the list is empty.
        if (videoList.size() <= 0) {
            loadingStateView.setState(LoadingState.LOADING, "");
            loadingStateView.setVisibility(View.VISIBLE);
        } else {
            loadingStateView.setVisibility(View.GONE);
        }

        this.loadingMore = true;
        // Sends both page counters with the refresh flag. loadingMore stays true until a result or
        // failure arrives.
        this.presenter.loadVideoList(isRefreshing, category.getCategory_id(), currentPage, readPage);
    }

    @Override
    public void setBinder(VideoListContract.ListPresenter binder) {
        this.presenter = binder;
    }

    @Override
    public void onListLoaded(boolean isRefresh, int totalPage, List<VideoInfo> videoInfoList) {
        this.totalPageCount = totalPage;
        if (videoList.size() <= 0) {
           if (videoInfoList.size() <= 0) {
               loadingStateView.setState(LoadingState.NO_DATA, "");
               loadingStateView.setVisibility(View.VISIBLE);
               this.loadingMore = false;
               refreshLayout.finishRefresh(true);
               refreshLayout.finishLoadMore(true);
               return;
           } else {
               loadingStateView.setState(LoadingState.SUCCESS, "");
               loadingStateView.setVisibility(View.GONE);
           }
        }
        // Counters are saved before they advance. For example, with currentPage 3, readPage 5 and
        // totalPage 5, the record stores 3 and 5, then currentPage becomes 4 and readPage wraps to
        // 1.
        if ((null != videoInfoList) && (videoInfoList.size() > 0)) {
            Logger.debug("FunVideo", "showVideoListSuccess mCurrentPage:" + currentPage
                    + "----mReadPage:" + readPage);

            //将更新的页码信息保存
            LocalDataStore.getInstance().savePageRecord(new PageRecord(category.getCategory_id(),
                    currentPage, readPage));
            //加载了下一页则页码+1
            currentPage++;
            //获取下一页中不同页的内容更新当前页码
            readPage++;
            //下一页不能大于所有页数
            if (readPage > totalPageCount) {
                readPage = 1;
            }
        }

        // Playback stops before rows change, because rows inserted at the top would leave the
        // float over the wrong row.
        stopPlayback();

        // Videos are wrapped as type 0 and ads are added to this page alone before it goes to the
        // top on refresh or to the end on load more.
        List<AdVideoInfo> tempList = new ArrayList<>();
        for (VideoInfo videoInfo : videoInfoList) {
            AdVideoInfo videoInfoAndAd = AdVideoInfo.fromVideoInfo(0, videoInfo);
            tempList.add(videoInfoAndAd);
        }
        insertAds(tempList);

        if (isRefresh) {
            videoList.addAll(0, tempList);
        } else {
            videoList.addAll(tempList);
        }
        adapter.notifyDataSetChanged();

        this.loadingMore = false;
        refreshLayout.finishRefresh(true);
        refreshLayout.finishLoadMore(true);
    }

    @Override
    public void onLoadFailed(ApiException e) {
        int length = videoList.size();
        if (length <= 0) {
            if (ApiExceptionUtils.isNetworkError(e)) {
                loadingStateView.setState(LoadingState.NET_ERROR, "");
            } else {
                loadingStateView.setState(LoadingState.SERVER_ERROR, e.message);
            }
            loadingStateView.setVisibility(View.VISIBLE);
        } else {
            loadingStateView.setVisibility(View.GONE);
        }

        this.loadingMore = false;
        refreshLayout.finishRefresh(false);
        refreshLayout.finishLoadMore(false);
    }

    @Override
    public void onPlayUrlLoaded(VideoInfo vi, String srcUrl, View v) {
        String publicKey = AppConfig.getPublicKey();
        if (TextUtils.isEmpty(publicKey)) {
            this.presenter.loadPublicKey(vi, srcUrl, v);
        } else {
            String playUrl = UrlDecoder.decode(publicKey, srcUrl);
            if (TextUtils.isEmpty(playUrl)) {
                showPlayUrlError();
            } else {
                startPlay(vi, v, playUrl);
            }
        }
    }

    /**
     * The history entry and the cover in the mask are set before the row checks, so they happen
     * even when the same row is tapped again.
     */
    private void startPlay(final VideoInfo videoInfo, final View v, final String playUrl) {
        LocalDataStore.getInstance().saveHistory(videoInfo.getId(), JSON.toJSONString(videoInfo));
        Glide.with(getActivity()).load(videoInfo.getImage())
                .placeholder(R.drawable.ic_default_small).centerCrop()
                .crossFade().into(maskImage);

        // Tapping the row that is already playing while the float is visible returns without
        // replaying. Tapping another row first gives the old row back.
        if (playingItemView != null) {
            if (playingItemView != v) {
                playingItemView.setClickable(true);
                playingItemView.setVisibility(View.VISIBLE);
                // 播放新的Item
                playingItemView = v;
            } else if (floatContainer.getVisibility() == View.VISIBLE) {
                // 正在播放
                return;
            }
        } else {
            // 播放新的Item
            playingItemView = v;
        }

        playingItemView.setClickable(false);
        // 延迟100ms后再播放
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // When currentVideo has been cleared in the meantime, the row is only restored and
                // nothing plays.
                if (currentVideo == null) {
                    Logger.debug("FunVideo", "---playVideo---delay play but " +
                            "mCurrentPlayVideoInfo is Released");
                    if (null != playingItemView) {
                        playingItemView.setClickable(true);
                        playingItemView.setVisibility(View.VISIBLE);
                    }
                } else {
                    synchronized (currentVideo) {
                        v.setVisibility(View.INVISIBLE);
                        if (null != playerController) {
                            playerController.hide();
                            playerController.reset();
                        }
                        floatContainer.setVisibility(View.VISIBLE);
                        maskImage.setVisibility(View.VISIBLE);
                        // updateFloatPosition acts only on a visible float, which the lines above
                        // ensure.
                        updateFloatPosition(true);
                        loadingIndicator.setVisibility(View.VISIBLE);
                        videoPlayer.setVisibility(View.VISIBLE);
                        videoPlayer.setVideoPath(playUrl);
                    }
                }
            }
        }, 100);
    }

    @Override
    public void onPlayUrlFailed(VideoInfo vi, View v) {
        // Only a failure for the video that is still wanted shows the error; a stale failure is
        // dropped.
        if (currentVideo != null && currentVideo.getId() == vi.getId()) {
            showPlayUrlError();
        }
    }

    @Override
    public void onPublicKeyLoaded(VideoInfo vi, String publicKey, String srcUrl, View v) {
        String playUrl = UrlDecoder.decode(publicKey, srcUrl);
        if (TextUtils.isEmpty(playUrl)) {
            showPlayUrlError();
        } else {
            startPlay(vi, v, playUrl);
        }
    }

    @Override
    public void onPublicKeyFailed(VideoInfo vi, String srcUrl, View v) {
        showPlayUrlError();
    }

    /**
     * Clearing currentVideo first makes a pending delayed play task back out. The row is then
     * returned and the player hidden and released. Detail launches, every loaded page and
     * scrolling the row out of view all call this.
     */
    public void stopPlayback() {
        Logger.debug("FunVideo", "----stopPlaybackImmediately----");
        currentVideo = null;
        if (null != playingItemView) {
            playingItemView.setClickable(true);
        }
        floatContainer.setVisibility(View.INVISIBLE);
        if (null != playingItemView) {
            playingItemView.setVisibility(View.VISIBLE);
        }
        loadingIndicator.setVisibility(View.GONE);
        videoPlayer.setVisibility(View.INVISIBLE);
        videoPlayer.release();
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        // Sum of dy since the last idle state; negated, it becomes scrollOffset.
        int totalDy;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // At rest the current translation becomes the new base and the sum restarts. For
                // example, base -60 plus a 40 px upward scroll gives -100, which becomes the new
                // base.
                floatTranslationY = floatContainer.getTranslationY();
                totalDy = 0;
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // In full screen the float is pinned at 0, so scrolling must not move it.
            if (playerCallback.isFullScreen()) {
                return;
            }
            totalDy += dy;
            scrollOffset = -totalDy;
            // 更新浮动窗口位置
            updateFloatPosition(false);

            // Playback stops when the video's stored position falls outside the visible range, for
            // example position 3 while rows 5 to 9 are visible.
            if (currentVideo != null) {
                int position = currentVideo.getPosition();
                int viewFirst = layoutManager.findFirstVisibleItemPosition();
                int viewLast = layoutManager.findLastVisibleItemPosition();
                if ((position < viewFirst) || (position > viewLast)) {
                    stopPlayback();
                }
            }
        }
    };

    /**
     * Moves only a visible float. On a click, the float is first reset to 0 so that its screen
     * location is untranslated; the row's screen Y minus the float's then becomes both the
     * translation and the new base. For example, a row at y 900 and a float at y 300 give 600.
     * Otherwise the base plus scrollOffset is used.
     */
    private void updateFloatPosition(boolean clicked) {
        if (floatContainer.getVisibility() == View.VISIBLE) {
            float translationY = 0;
            if (clicked) {
                ViewTranslator.of(floatContainer).translateY(translationY);

                int[] itemPosition = new int[2];
                int[] containerPosition = new int[2];
                playingItemView.getLocationOnScreen(itemPosition);

                floatContainer.getLocationOnScreen(containerPosition);
                translationY = itemPosition[1] - containerPosition[1];
                floatTranslationY = translationY;
            } else {
                // 下拉瞬时
                translationY = scrollOffset;
            }
            translationY += (clicked ? 0 : floatTranslationY);
            ViewTranslator.of(floatContainer).translateY(translationY);
        }
    }

    /**
     * Ads go at indices 2, 7 and 12 of the given list, each only when the list is at least that
     * long after the earlier inserts; a page of 8 items gets two ads. The index is advanced before
     * the first pick, so with three ads and adIndex 0 the picks are 1, then 2, then 0.
     */
    private void insertAds(List<AdVideoInfo> items) {
        if ((adList != null) && (adList.size() > 0)) {
            advanceAdIndex();
            if (items.size() >= 2) {
                NativeExpressADView nativeExpressADView = adList.get(adIndex);
                AdVideoInfo ad = createAdItem(nativeExpressADView);
                items.add(2, ad);
                advanceAdIndex();
                if (items.size() >= 7) {
                    nativeExpressADView = adList.get(adIndex);
                    ad = createAdItem(nativeExpressADView);
                    items.add(7, ad);
                    advanceAdIndex();
                    if (items.size() >= 12) {
                        nativeExpressADView = adList.get(adIndex);
                        ad = createAdItem(nativeExpressADView);
                        items.add(12, ad);
                        advanceAdIndex();
                    }
                }
            }
        }
    }

    private AdVideoInfo createAdItem(NativeExpressADView nativeExpressADView) {
        AdVideoInfo ad =  new AdVideoInfo();
        ad.setAdView(nativeExpressADView);
        // Type 1 marks an ad row, as against type 0 for the videos wrapped in onListLoaded.
        ad.setType(1);
        return ad;
    }

    private int adIndex = 0;
    /**
     * Wraps to 0 at the end of adList. Its callers check first that adList is non-empty.
     */
    private void advanceAdIndex() {
        adIndex++;
        if (adIndex >= adList.size()) {
            adIndex = 0;
        }
    }

    @Override
    public void onAdLoaded(List<NativeExpressADView> adList) {
        this.adList = adList;

        if (videoList.size() > 0) {
            insertAds(videoList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAdClosed(NativeExpressADView nativeExpressADView) {
        // The adapter is null until initView runs, so a close event before then is ignored.
        if (adapter != null) {
            adapter.removeAdView(nativeExpressADView);
        }
    }

    private void showPlayUrlError() {
        // Clearing currentVideo makes a pending play task back out and leaves a later controller
        // title empty.
        currentVideo = null;
        ToastUtils.show("获取播放地址失败！");
    }

    // 处理进度条更新任务
    private final Runnable progressUpdater = new Runnable() {

        @Override
        public void run() {
            if (null == playerController || null == playerCallback) {
                return;
            }

            // The bar is shown only while the controller reports that it is not playing.
            if (playerController.isPlaying()) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
            }
            int position = playerCallback.getCurrentPosition();
            int duration = playerCallback.getDuration();
            if (0 != duration) {
                long pos = 1000L * position / duration;
                // progressBar支持二级进度条
                int percentage = playerCallback.getBufferPercentage() * 10;
                progressBar.setProgress((int) pos);
                progressBar.setSecondaryProgress(percentage);
                mainHandler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Main-looper handler for the play delay and the progress loop, so the views are updated on
     * the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
}
