package com.norradex.video.detail.contract;

import android.view.View;

import com.norradex.base.mvp.view.BaseView;
import com.norradex.business.core.http.exception.ApiException;
import com.norradex.video.model.VideoDetail;
import com.norradex.video.model.VideoInfo;

/**
 * Detail-screen counterpart of VideoListContract; DetailPresenter extends BaseView typed on
 * DetailCallback.
 */
public interface VideoDetailContract {

    interface DetailCallback {

        /**
         * Progress is reported as an item index, not as a time.
         */
        void onProgress(int itemIndex);

        void onVideoClick(VideoInfo info, View view);

        void onVideoAction(VideoInfo info, String actionTitle, View view);
    }

    interface DetailPresenter extends BaseView<DetailCallback> {
        void onDetailLoaded(VideoDetail videoDetail);

        void onLoadFailed(ApiException e);

        void onRelatedClick(VideoInfo info, View view);

        void onRelatedAction(VideoInfo info, String actionTitle, View view);

        void onRelatedShare(VideoInfo info, String title, String content,View view);

        void onRelatedReport(VideoInfo info, String action, View view);
    }
}
