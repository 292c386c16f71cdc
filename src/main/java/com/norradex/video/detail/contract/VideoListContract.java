package com.norradex.video.detail.contract;

import android.view.View;

import com.norradex.base.mvp.view.BaseView;
import com.norradex.business.core.http.exception.ApiException;
import com.norradex.video.model.VideoInfo;

import java.util.List;

/**
 * Pairs the list presenter with the list view, a BaseView typed on that presenter.
 */
public interface VideoListContract {

    interface ListPresenter {
        void loadVideoList(boolean isRefresh, int categoryId, int page, int readPage);

        void loadPlayUrl(VideoInfo info, View view);

        void loadPublicKey(VideoInfo info, String playUrl, View view);
    }

    interface ListView extends BaseView<ListPresenter> {
        /**
         * Receives one loaded page; isRefresh says whether it answers a refresh or a load-more.
         */
        void onListLoaded(boolean isRefresh, int totalPage, List<VideoInfo> list);

        void onLoadFailed(ApiException e);

        void onPublicKeyFailed(VideoInfo info, String playUrl, View view);

        void onPlayUrlFailed(VideoInfo info, View view);


        void onPlayUrlLoaded(VideoInfo info, String playUrl,View view);

        void onPublicKeyLoaded(VideoInfo info, String publicKey, String playUrl,View view);
    }
}
