/*
 * Shows one video's detail screen. It reads a video id and start position from the launching
 * intent, asks a presenter for the detail, fills the header texts and related-video list, then
 * requests a play url, decodes it with a public key and hands it to an embedded player. The
 * presenter reports back through the DetailView callbacks, so the detail, url and key lookups each
 * end in a loaded or failed method here. currentVideoInfo is the state these steps share: it is
 * built from the loaded detail, read by the favorite, play and controller code, and set to null
 * when no play url can be obtained. Player events drive the mask, spinners, progress bar and a
 * fresh PlayerController, orientation changes resize the player container, and loaded ads are
 * spliced into the related list at fixed slots.
 */
package com.norradex.video.module.detail.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.norradex.base.util.Logger;
import com.norradex.base.util.UrlDecoder;
import com.norradex.base.util.ScreenUtils;
import com.norradex.base.util.ToastUtils;
import com.norradex.base.common.LoadingState;
import com.norradex.base.common.videoplayer.VideoPlayerView;
import com.norradex.base.common.videoplayer.controller.PlayerController;
import com.norradex.base.common.videoplayer.listener.MediaPlayerListener;
import com.norradex.base.common.videoplayer.util.ViewTranslator;
import com.norradex.base.ui.activity.BaseActivity;
import com.norradex.base.ui.adapter.listener.ItemListener;
import com.norradex.base.ui.widget.FunLoadingStateView;
import com.norradex.base.ui.widget.FunRecycleView;
import com.norradex.base.ui.widget.TitleBar;
import com.norradex.business.common.infoflow.InfoFlowAdLoader;
import com.norradex.business.common.ui.share.ShareDialog;
import com.norradex.business.core.db.LocalDataStore;
import com.norradex.business.core.config.AppConfig;
import com.norradex.business.core.http.exception.ApiException;
import com.norradex.business.core.http.exception.ApiExceptionUtils;
import com.norradex.video.detail.contract.VideoDetailContract;
import com.norradex.video.lib.R;
import com.norradex.video.model.AdDetailItem;
import com.norradex.video.model.FavoriteEvent;
import com.norradex.video.model.VideoDetail;
import com.norradex.video.model.VideoDetailItem;
import com.norradex.video.model.VideoInfo;
import com.norradex.video.module.detail.adapter.VideoDetailAdapter;
import com.norradex.video.navigation.VideoDetailLauncher;
import com.norradex.video.presenter.VideoDetailPresenter;
import com.qq.e.ads.nativ.NativeExpressADView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as its own click listener for the favorite, share and play icons, as the ad loader's
 * callback, and as the presenter's view.
 */
public class VideoDetailActivity extends BaseActivity implements View.OnClickListener, InfoFlowAdLoader.AdCallback, VideoDetailContract.DetailView {
    /**
     * Null until onDetailLoaded builds it, and reset to null by showPlayUrlError; favorite and
     * play clicks and startPlayback do nothing while it is null.
     */
    private volatile VideoInfo currentVideoInfo = null;
    /**
     * Bound to the main looper, so progressUpdater always runs on the UI thread and may touch
     * views.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Millisecond offset from the intent's "progress" extra; onPrepared seeks to it once and then
     * zeroes it.
     */
    private int startProgress;
    private TitleBar titleBar;
    private FunRecycleView recyclerView;
    private ImageView maskImage;
    private LinearLayoutManager layoutManager;
    private PlayerController playerController;

    // 定义一个进度更新程序进行发展与缓冲更新
    private final Runnable progressUpdater = new Runnable() {

        // Reposts itself every second while the duration is known; it is first posted when
        // rendering starts and removed on completion, error and destroy.
        @Override
        public void run() {
            // Stops the loop without reposting while playerController is still null, that is
            // before the first rendering start.
            if (playerControlListener != null && playerController != null) {
                // The thin progress bar is shown only while the controller overlay is hidden, so
                // the two never show at once.
                if (playerController.isShowing()) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
                int position = playerControlListener.getCurrentPosition();
                int duration = playerControlListener.getDuration();

                // A zero duration would divide by zero, so the update is skipped and the loop ends
                // until the next rendering start posts it again.
                if (duration != 0) {
                    // Converts the position to thousandths of the duration, e.g. 30000 ms of
                    // 120000 ms gives 250; the long multiply keeps 1000 * position from
                    // overflowing an int.
                    long pos = 1000L * position / duration;
                    // Scales the 0–100 buffer percentage to the same thousandths scale, e.g. 40%
                    // becomes 400, so both bars share one range.
                    int percent = playerControlListener.getBufferPercentage() * 10;
                    progressBar.setProgress((int) pos);
                    progressBar.setSecondaryProgress(percent);
                    handler.postDelayed(this, 1000);
                }
            }
        }
    };
    private VideoDetailAdapter adapter;

    /**
     * Adapter the PlayerController calls back into; each playback call is forwarded to
     * videoPlayerView, and full-screen state is read from and written to the requested
     * orientation.
     */
    private PlayerController.PlayerCallback playerControlListener = new PlayerController.PlayerCallback() {
        @Override
        public void start() {
            videoPlayerView.start();
        }

        @Override
        public void pause() {
            videoPlayerView.pause();
        }

        @Override
        public int getDuration() {
            return videoPlayerView.getDuration();
        }

        @Override
        public int getCurrentPosition() {
            return videoPlayerView.getCurrentPosition();
        }

        @Override
        public void seekTo(int pos) {
            videoPlayerView.seekTo(pos);
        }

        @Override
        public boolean isPlaying() {
            return videoPlayerView.isPlaying();
        }

        // Locking is never reported, so the controller always treats the player as unlocked.
        @Override
        public boolean isLocked() {
            return false;
        }

        @Override
        public int getBufferPercentage() {
            return videoPlayerView.getBufferPercentage();
        }

        // Full screen means a requested landscape orientation, either fixed or sensor-driven; the
        // actual screen size is adjusted in onConfigurationChanged.
        @Override
        public boolean isFullScreen() {
            return getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        }

        @Override
        public void toggleFullScreen() {
            if (isFullScreen()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                // Devices below GINGERBREAD get plain landscape and newer ones sensor landscape,
                // which lets the screen follow either landscape side.
                setRequestedOrientation(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD
                        ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        }

        // Unlike toggleFullScreen this only ever goes back to portrait, and does nothing when
        // already in portrait.
        @Override
        public void exitFullScreen() {
            if (isFullScreen()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    };

    @Override
    protected void initData() {

    }

    /**
     * The screen is kept awake only while the activity is in the foreground, and onPause clears
     * the flag again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onPause() {
        super.onPause();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Playback is paused on leaving the foreground; nothing here resumes it, so the user
        // restarts it from the controller.
        videoPlayerView.pause();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View v = LayoutInflater.from(this).inflate(R.layout.activity_video_detail, null);
        setContentView(v);
        Intent intent = getIntent();
        // Without an intent there is no video id, so the screen closes before any view is set up.
        if (intent == null) {
            finish();
            return;
        }
        videoId = intent.getIntExtra("video_id", -1);
        startProgress = intent.getIntExtra("progress", 0);
        // A missing extra defaults to -1, so both an absent and a non-positive id close the
        // screen.
        if (videoId <= 0) {
            finish();
            return;
        }
        // Ads are requested only when an ad position id is configured; the loader may answer
        // before or after the detail arrives, and insertAdsIntoList copes with either order.
        String posId = AppConfig.getGDTPlayId();
        if (!TextUtils.isEmpty(posId)) {
            adLoader = new InfoFlowAdLoader(this, posId, this);
            adLoader.loadAd();
        }
        initViews(v);
    }

    private void initViews(View v) {

        // The presenter field is set only through setBinder, and loadDetail at the end of
        // initViews relies on it being set by then.
        new VideoDetailPresenter(this).bindView(v);

        titleBar = findViewById(R.id.titleBar);
        titleBar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        loadingStateView = findViewById(R.id.loading_state_view);
        titleText = findViewById(R.id.tv_video_title);
        sourceText = findViewById(R.id.tv_video_source);
        playCountText = findViewById(R.id.tv_video_play_count);
        favoriteCountText = findViewById(R.id.tv_favorite_count);
        shareCountText = findViewById(R.id.tv_share_count);
        favoriteIcon = findViewById(R.id.iv_favorite);
        shareIcon = findViewById(R.id.iv_share);
        playIcon = findViewById(R.id.iv_play);
        recyclerView = v.findViewById(R.id.recycler_view);
        floatContainer = v.findViewById(R.id.layout_float_video_container);
        videoPlayerView = v.findViewById(R.id.video_player_view);
        // The player starts in its small, inline mode inside floatContainer.
        videoPlayerView.setIsSmallScreen(true);
        loadingProgress = v.findViewById(R.id.video_progress_loading);
        progressBar = v.findViewById(R.id.video_progress_bar);


        maskImage = v.findViewById(R.id.video_player_mask);
        videoPlayerView.setMediaPlayerListener(new MediaPlayerListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // A positive start position is applied before start, so playback resumes from
                // where the launcher asked.
                if (startProgress > 0) {
                    Logger.debug("VideoDetail", "-onPrepared- currentProgress:" + startProgress);
                    videoPlayerView.seekTo(startProgress);
                    // Only the first prepare continues from the given position.
                    startProgress = 0;
                }
                videoPlayerView.start();
                // 播放开始后隐藏遮罩
                maskImage.setVisibility(View.GONE);
            }

            @Override
            public void onCompletion(MediaPlayer mp) {
                // Completion restores the pre-play look: play icon and cover mask visible,
                // spinners hidden, portrait, container moved back to its resting offset and the
                // progress loop stopped.
                playIcon.setVisibility(View.VISIBLE);
                maskImage.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                loadingProgress.setVisibility(View.GONE);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                ViewTranslator.of(floatContainer).translateY(0.0F);
                handler.removeCallbacks(progressUpdater);
            }

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                progressBar.setVisibility(View.GONE);
                loadingProgress.setVisibility(View.GONE);
                handler.removeCallbacks(progressUpdater);
                playIcon.setVisibility(View.VISIBLE);
                maskImage.setVisibility(View.VISIBLE);
                return true;
            }

            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // First frame drawn: the progress loop starts, the buffering spinner hides and the
                // controller overlay is rebuilt and shown.
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    progressBar.setVisibility(View.VISIBLE);
                    handler.post(progressUpdater);
                    loadingProgress.setVisibility(View.GONE);
                    // A new controller is built on every rendering start. Its title stays empty when
                    // showPlayUrlError has cleared currentVideoInfo meanwhile.
                    initPlayerController();
                    playerController.show();
                    playerController.setTitle(currentVideoInfo == null ? null : currentVideoInfo.getTitle());
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    loadingProgress.setVisibility(View.VISIBLE);
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    loadingProgress.setVisibility(View.GONE);
                }

                // Returning false leaves the info event unconsumed for any other handler.
                return false;
            }
        });
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // listItems is passed to the adapter, and each change made to it in this class is followed
        // by notifyDataSetChanged.
        adapter = new VideoDetailAdapter(this, listItems);
        adapter.setItemListener(new ItemListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // Opens the tapped related item as a new detail screen from position 0 and closes
                // this one, so the back stack does not grow with each hop.
                VideoDetailLauncher.startVideoDetail(VideoDetailActivity.this, listItems.get(pos).getId(), 0);
                finish();
            }

            @Override
            public void onItemLongClick(View view, int pos) {

            }
        });
        recyclerView.setAdapter(adapter);

        playIcon.setOnClickListener(this);
        shareIcon.setOnClickListener(this);
        favoriteIcon.setOnClickListener(this);
        maskImage.setVisibility(View.VISIBLE);
        // The favorite state comes from the local store at start and is afterwards changed only by
        // clicks on the favorite icon.
        isFavorite = LocalDataStore.getInstance().isFavorite(videoId);
        favoriteIcon.setImageResource(isFavorite ? R.mipmap.tab_favorite_selected
                : R.mipmap.tab_favorite_unselected);
        floatContainer.setVisibility(View.VISIBLE);
        // The loading view stays in LOADING until onDetailLoaded or onLoadFailed replaces the
        // state.
        loadingStateView.setState(LoadingState.LOADING, "");
        presenter.loadDetail(videoId);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_favorite) {
            // Needs the info built from the detail, since the favorite is stored as its JSON;
            // clicks before the detail loads or after a play-url error are ignored.
            if (currentVideoInfo == null) {
                return;
            }
            if (isFavorite) {
                // A count above zero from the store means the change took; otherwise the icon and
                // flag keep their old state and only a toast is shown.
                long rs = LocalDataStore.getInstance().removeFavorite(videoId);
                if (rs > 0) {
                    ToastUtils.show("取消收藏成功!");
                    isFavorite = false;
                    favoriteIcon.setImageResource(R.mipmap.tab_favorite_unselected);
                    // Other screens learn of the change through the event bus; the event carries
                    // the video info, the new favorite state and the value 2.
                    EventBus.getDefault().post(new FavoriteEvent(currentVideoInfo, false, 2));
                } else {
                    ToastUtils.show("取消收藏失败!");

                }
            } else {
                long rs = LocalDataStore.getInstance().addFavorite(videoId, JSON.toJSONString(currentVideoInfo));
                if (rs > 0) {
                    ToastUtils.show("收藏成功!");
                    isFavorite = true;
                    favoriteIcon.setImageResource(R.mipmap.tab_favorite_selected);
                    EventBus.getDefault().post(new FavoriteEvent(currentVideoInfo, true, 2));
                } else {
                    ToastUtils.show("收藏失败!");
                }
            }

        } else if (id == R.id.iv_share) {
            // Sharing uses the share fields of the full detail, so it is ignored until the detail
            // has loaded.
            if (videoDetail == null)
                return;
            shareDialog = new ShareDialog(VideoDetailActivity.this);
            shareDialog.setShareData(new ShareDialog.ShareData(videoDetail.getShareTitle(), videoDetail.getShareContent(), videoDetail.getShareImagUrl(), videoDetail.getShareUrl()));
            shareDialog.show();
        } else if (id == R.id.iv_play) {
            if (currentVideoInfo == null) {
                return;
            }
            // Requests a play url again, passing the play icon so startPlayback can hide it once a
            // url is ready.
            presenter.loadPlayUrl(currentVideoInfo, v);

        }
    }

    private void initPlayerController() {
        // Hides and drops the previous controller before building a new one, so only one overlay
        // is attached to floatContainer at a time.
        if (playerController != null) {
            playerController.hide();
            playerController = null;
        }
        // The controller gets the title from currentVideoInfo, the back button off and full
        // screen, play and pause on, and is built into floatContainer.
        playerController = new PlayerController
                .PlayerBuilder(this, playerControlListener)
                .setTitle(currentVideoInfo == null ? null : currentVideoInfo.getTitle())
                .setPlayerView(videoPlayerView)
                .setFullScreenEnabled(true)
                .setPlayEnabled(true)
                .setPauseEnabled(true)
                .setBackIcon(R.drawable.video_top_back)
                .setPauseIcon(R.drawable.ic_media_pause)
                .setPlayIcon(R.drawable.ic_media_play)
                .setFullScreenIcon(R.drawable.ic_media_fullscreen_stretch)
                .setBackEnabled(false)
                .build(floatContainer);
    }

    /**
     * 悬浮视频的父容器
     */
    private RelativeLayout floatContainer;

    /**
     * 视频播放控件
     */
    private VideoPlayerView videoPlayerView;

    /**
     * 播放进度条
     */
    private ProgressBar progressBar;

    /**
     * 加载中
     */
    private View loadingProgress;
    /**
     * Shows the LOADING, NO_DATA, NET_ERROR, SERVER_ERROR or SUCCESS state of the detail request.
     */
    private FunLoadingStateView loadingStateView;

    private TextView titleText, sourceText, playCountText, favoriteCountText, shareCountText;

    private ImageView favoriteIcon, shareIcon, playIcon;


    /**
     * Mirrors the local store's favorite flag for videoId and picks the favorite icon image.
     */
    private boolean isFavorite = false;
    private int videoId;
    private VideoDetail videoDetail;
    /**
     * Ad views from the last onAdLoaded; null until the loader answers.
     */
    private List<NativeExpressADView> adViews;
    /**
     * Related items plus wrapped ad items in display order, the data behind the adapter.
     */
    private ArrayList<AdDetailItem> listItems = new ArrayList<>();
    private InfoFlowAdLoader adLoader;
    private ShareDialog shareDialog;


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the progress loop so it no longer runs after the activity is gone, then frees the
        // player and closes any open share dialog.
        handler.removeCallbacks(progressUpdater);
        if (videoPlayerView != null) {
            videoPlayerView.release();
        }
        if (shareDialog != null)
            shareDialog.dismissDialog();
    }

    private VideoDetailContract.DetailPresenter presenter;

    /**
     * Called by the presenter to register itself; every later load request goes through this
     * reference.
     */
    @Override
    public void setBinder(VideoDetailContract.DetailPresenter binder) {
        this.presenter = binder;
    }

    @Override
    public void onDetailLoaded(VideoDetail data) {
        // A null detail shows the empty state and leaves currentVideoInfo null, so favorite and
        // play stay disabled.
        if (data == null) {
            loadingStateView.setState(LoadingState.NO_DATA, "");
            return;
        }
        loadingStateView.setState(LoadingState.SUCCESS, "");
        loadingStateView.setVisibility(View.GONE);
        videoDetail = data;
        titleText.setText(data.getTitle());
        // An empty source name shows the fixed label "网络" instead.
        sourceText.setText(TextUtils.isEmpty(data.getSource_name()) ? "网络" : data.getSource_name());
        Glide.with(this).load(data.getImage()).placeholder(R.drawable.ic_default_small).centerCrop().crossFade().into(maskImage);
        // Each count text is hidden when its value is empty rather than showing a blank.
        if (!TextUtils.isEmpty(data.getVideoFavoriteCount())) {
            favoriteCountText.setText(data.getVideoFavoriteCount());
        } else {
            favoriteCountText.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(data.getVideoPlayCount())) {
            playCountText.setText(data.getVideoPlayCount());
        } else {
            playCountText.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(data.getVideoShareCount())) {
            shareCountText.setText(data.getVideoShareCount());
        } else {
            shareCountText.setVisibility(View.GONE);
        }

        // A fresh VideoInfo holding only image, title, id and source name; this is what history,
        // favorites and the player title use.
        currentVideoInfo = new VideoInfo();
        currentVideoInfo.setImage(data.getImage());
        currentVideoInfo.setTitle(data.getTitle());
        currentVideoInfo.setId(data.getId());
        currentVideoInfo.setSource_name(data.getSource_name());


        // The list is rebuilt only when there are related items; ads can be spliced in only once
        // items exist.
        if (data.getRelist() != null && data.getRelist().size() > 0) {
            for (VideoDetailItem item : data.getRelist()) {
                listItems.add(AdDetailItem.fromDetailItem(0, item));
            }
            insertAdsIntoList();
            adapter.notifyDataSetChanged();
        }
        // Playback starts right after the detail loads, with the play icon as the view to hide.
        presenter.loadPlayUrl(currentVideoInfo, playIcon);
    }

    /**
     * Returns true whenever ads exist, even if the list was too short to take any, so callers
     * refresh the adapter in that case as well.
     */
    private boolean insertAdsIntoList() {
        if (adViews != null && adViews.size() > 0) {
            // Locks listItems while ad items are inserted into it.
            synchronized (listItems) {
                for (int i = 0; i < adViews.size(); i++) {
                    AdDetailItem ad = wrapAdAsItem(adViews.get(i));
                    if (i == 0) {
                        // With fewer than two items there is no slot 2 for the first ad, so no ad
                        // is inserted at all.
                        if (listItems.size() < 2) {
                            return true;
                        }
                        listItems.add(2, ad);
                    } else {
                        // Reduces to 5*i + 2: ads go to indices 2, 7, 12, 17, so after each insert
                        // four content items sit between neighbouring ads.
                        int pos = i * 4 + 2 + 1 + i - 1;
                        // Requiring pos below the size means an ad is never appended at the very
                        // end; e.g. with 9 items the second ad at index 7 fits, and a third at 12
                        // is skipped.
                        if (pos >= listItems.size()) {//当数据不够的时候直接就不插广告了
                            return true;
                        }
                        listItems.add(pos, ad);
                    }
                }
            }
            return true;
        }
        return false;
    }

    private AdDetailItem wrapAdAsItem(NativeExpressADView view) {
        AdDetailItem ad = new AdDetailItem();
        ad.setAdView(view);
        // Type 1 marks the item as an ad, while related videos are created with type 0 in
        // onDetailLoaded.
        ad.setType(1);
        return ad;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Before the first rendering start there is no controller, and the layout is not changed.
        if (floatContainer == null || playerController == null) {
            super.onConfigurationChanged(newConfig);
            return;
        }
        ViewGroup.LayoutParams videoParams = floatContainer.getLayoutParams();
        playerController.hide();
        // Any non-portrait orientation fills the screen: title bar hidden, container set to the
        // full screen size, window full screen and list scrolling disabled behind the player.
        if (newConfig.orientation != Configuration.ORIENTATION_PORTRAIT) {
            titleBar.setVisibility(View.GONE);
            videoParams.height = ScreenUtils.getScreenY();
            videoParams.width = ScreenUtils.getScreenX();
            ViewTranslator.of(floatContainer).translateY(0.0F);

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            recyclerView.setEnableScroll(false);

        } else {
            // Back in portrait the container returns to the video_height dimension at full width,
            // and the title bar, window decor and list scrolling return.
            titleBar.setVisibility(View.VISIBLE);
            videoParams.height = (int) this.getResources().getDimension(R.dimen.video_height);
            videoParams.width = ScreenUtils.getScreenX();
            ViewTranslator.of(floatContainer).translateY(0.0F);

            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            recyclerView.setEnableScroll(true);
        }
        floatContainer.setLayoutParams(videoParams);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onLoadFailed(ApiException e) {
        // Network errors get their own state; any other failure shows the server state with the
        // exception's message.
        if (ApiExceptionUtils.isNetworkError(e)) {
            loadingStateView.setState(LoadingState.NET_ERROR, "");
        } else {
            loadingStateView.setState(LoadingState.SERVER_ERROR, e.message);
        }
        ToastUtils.show("获取视频详情失败！");
    }

    @Override
    public void onPlayUrlLoaded(VideoInfo videoInfo, String url, View v) {
        String publicKey = AppConfig.getPublicKey();
        // With no stored key the presenter fetches one first. Otherwise the url is decoded
        // locally, and an empty result counts as failure.
        if (TextUtils.isEmpty(publicKey)) {
            presenter.loadPublicKey(videoInfo, url, v);
            return;
        }
        url = UrlDecoder.decode(publicKey, url);
        if (TextUtils.isEmpty(url)) {
            showPlayUrlError();
            return;
        }
        startPlayback(videoInfo, v, url);
    }

    @Override
    public void onPlayUrlFailed(VideoInfo videoInfo, View v) {
        // Only a failure for the video currently shown reports an error; answers for another or
        // already cleared video are ignored.
        if (currentVideoInfo != null && currentVideoInfo.getId() == videoInfo.getId()) {
            showPlayUrlError();
        }
    }

    @Override
    public void onPublicKeyLoaded(VideoInfo videoInfo, String publicKey, String url, View v) {
        // Decodes with the key just fetched, the same way onPlayUrlLoaded does with the stored
        // one.
        url = UrlDecoder.decode(publicKey, url);
        if (TextUtils.isEmpty(url)) {
            showPlayUrlError();
            return;
        }
        startPlayback(videoInfo, v, url);
    }

    /**
     * Without a key the url cannot be decoded, so this counts as a play-url failure.
     */
    @Override
    public void onPublicKeyFailed(VideoInfo videoInfo, String url, View v) {
        showPlayUrlError();
    }

    private void startPlayback(VideoInfo videoInfo, View v, String url) {

        // 保存视频信息
        LocalDataStore.getInstance().saveHistory(videoInfo.getId(),
                JSON.toJSONString(videoInfo));

        // History is saved before this check, so a video is recorded even when showPlayUrlError
        // has already cleared the current info and playback is dropped.
        if (currentVideoInfo == null) {
            Logger.debug("VideoDetail", "---playVideo---delay play but mCurrentPlayVideoInfo is Released");
            return;
        }
        // 对当前视频信息加锁后切换播放
        synchronized (currentVideoInfo) {

            // Hides the view that triggered playback and shows the cover mask and spinner until
            // onPrepared and the first rendered frame replace them.
            v.setVisibility(View.INVISIBLE);
            if (playerController != null) {
                playerController.hide();
            }
            maskImage.setVisibility(View.VISIBLE);
            loadingProgress.setVisibility(View.VISIBLE);
            videoPlayerView.setVisibility(View.VISIBLE);
            // Setting a path starts the prepare; onPrepared then seeks if needed and starts
            // playback.
            videoPlayerView.setVideoPath(url);
        }
    }

    @Override
    public void onBackPressed() {
        // In landscape, back first returns to portrait instead of leaving the screen.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onAdLoaded(List<NativeExpressADView> list) {
        // Kept so onDetailLoaded can still insert these ads if the related list arrives later.
        adViews = list;
        if (insertAdsIntoList()) {
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAdClosed(NativeExpressADView adView) {
        // The adapter is null only if the callback runs before initViews has created it.
        if (adapter != null)
            adapter.removeAd(adView);
    }

    private void showPlayUrlError() {
        // Clearing the current info disables favorite and play clicks and stops any pending
        // startPlayback until a new detail is loaded.
        currentVideoInfo = null;
        ToastUtils.show("获取播放地址失败！");
    }
}
