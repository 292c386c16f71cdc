package com.norradex.video.detail.contract;

import android.view.View;

import com.norradex.base.mvp.view.BaseView;
import com.norradex.business.core.http.exception.ApiException;
import com.norradex.video.model.VideoInfo;

import java.util.List;

/**
 * Pairs a list callback with a presenter interface that extends BaseView typed on that callback.
 */
public interface VideoListContract {

    interface ListCallback {
        void onListUpdated(boolean hasMore, int page, int total, int lastOffset);

        void onVideoClick(VideoInfo info, View view);

        void onVideoAction(VideoInfo info, String actionTitle, View view);
    }

    interface ListPresenter extends BaseView<ListCallback> {
        /**
         * Receives one loaded page; hasMore says whether another page can still be requested.
         */
        void onListLoaded(boolean hasMore, int page, List<VideoInfo> list);

        void onLoadFailed(ApiException e);

        void onItemReport(VideoInfo info, String action, View view);

        void onItemFavorite(VideoInfo info, View view);


        void onItemAction(VideoInfo info, String action,View view);

        void onItemShare(VideoInfo info, String title, String content,View view);
    }
}
