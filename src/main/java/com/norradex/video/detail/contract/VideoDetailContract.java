/*
 * Declares the detail-screen MVP contract: the presenter loads a video's detail, a play URL and
 * then a public key, and the view gets each result or failure through its matching callback.
 */
package com.norradex.video.detail.contract;

import android.view.View;

import com.norradex.base.mvp.view.BaseView;
import com.norradex.business.core.http.exception.ApiException;
import com.norradex.video.model.VideoDetail;
import com.norradex.video.model.VideoInfo;

/**
 * Detail-screen counterpart of VideoListContract; DetailView extends BaseView typed on
 * DetailPresenter.
 */
public interface VideoDetailContract {

    interface DetailPresenter {

        void loadDetail(int videoId);

        void loadPlayUrl(VideoInfo info, View view);

        /**
         * Needs a play URL from an earlier onPlayUrlLoaded; the info and view reappear in the
         * callbacks, tying each result to its item.
         */
        void loadPublicKey(VideoInfo info, String playUrl, View view);
    }

    interface DetailView extends BaseView<DetailPresenter> {
        void onDetailLoaded(VideoDetail videoDetail);

        void onLoadFailed(ApiException e);

        void onPlayUrlFailed(VideoInfo info, View view);

        void onPlayUrlLoaded(VideoInfo info, String playUrl, View view);

        void onPublicKeyLoaded(VideoInfo info, String publicKey, String playUrl,View view);

        void onPublicKeyFailed(VideoInfo info, String playUrl, View view);
    }
}
