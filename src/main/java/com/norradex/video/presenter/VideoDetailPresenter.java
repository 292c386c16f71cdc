/*
 * Loads a video's detail, its play URL and a public key for the detail screen, and reports each
 * outcome to the DetailView. The constructor creates the DetailApi and PlayApi clients and a
 * ViewLifecycle, and registers itself with the view through setBinder; bindView ties the lifecycle
 * to an Android View. Every callback checks lifecycle.isDestroyed before touching the view, so
 * results that arrive after that point are dropped. loadPublicKey also stores a non-empty key in
 * AppConfig before reporting it.
 */
package com.norradex.video.presenter;

import android.text.TextUtils;
import android.view.View;

import com.norradex.base.lifecycle.ViewLifecycle;
import com.norradex.business.common.api.PlayApi;
import com.norradex.business.core.config.AppConfig;
import com.norradex.business.core.http.HttpCallback;
import com.norradex.business.core.http.exception.ApiException;
import com.norradex.business.core.http.response.BaseResponse;
import com.norradex.video.api.DetailApi;
import com.norradex.video.detail.contract.VideoDetailContract;
import com.norradex.video.model.VideoDetail;
import com.norradex.video.model.VideoInfo;

public class VideoDetailPresenter implements VideoDetailContract.DetailPresenter {

    private final DetailApi detailApi;
    private final PlayApi playApi;
    private ViewLifecycle lifecycle;
    private VideoDetailContract.DetailView view;

    public VideoDetailPresenter(VideoDetailContract.DetailView view) {
        this.detailApi = new DetailApi();
        this.playApi = new PlayApi();
        this.lifecycle = new ViewLifecycle();
        this.view = view;
        // setBinder hands this presenter to the view so the view can call back into it.
        this.view.setBinder(this);
    }

    public void bindView(View view) {
        // The isDestroyed checks in every callback below consult this lifecycle.
        lifecycle.bind(view);
    }

    @Override
    public void loadDetail(int id) {
        detailApi.loadDetail(id, new HttpCallback<BaseResponse<VideoDetail>>() {
            @Override
            public void onSuccess(BaseResponse<VideoDetail> videoDetailBaseResponse) {
                // This check runs first, so a response that arrives after the lifecycle reports
                // destroyed reaches neither onDetailLoaded nor onLoadFailed.
                if (!lifecycle.isDestroyed()) {
                    if (videoDetailBaseResponse.isSuccess()) {
                        view.onDetailLoaded(videoDetailBaseResponse.getData());
                    } else {
                        // A response that arrived but is not marked successful becomes an
                        // ApiException with code 503 and the server message. The view then handles
                        // it through the same onLoadFailed path as a transport error.
                        ApiException apiException = new ApiException(videoDetailBaseResponse.getMessage());
                        apiException.code = 503;
                        apiException.message = videoDetailBaseResponse.getMessage();
                        view.onLoadFailed(apiException);
                    }
                }
            }

            @Override
            public void onError(ApiException ex) {
                // The base HttpCallback handling runs before the view is told, and it runs even
                // when the lifecycle is destroyed.
                super.onError(ex);
                if (!lifecycle.isDestroyed()) {
                    view.onLoadFailed(ex);
                }
            }
        });
    }

    @Override
    public void loadPlayUrl(VideoInfo videoItem, View v) {
        // An empty play URL or a failed call routes to onPlayUrlFailed rather than onPlayUrlLoaded.
        playApi.getPlayUrl(videoItem.getId(), new HttpCallback<BaseResponse<String>>() {
            @Override
            public void onSuccess(BaseResponse<String> stringBaseResponse) {
                if (!lifecycle.isDestroyed()) {
                    if (stringBaseResponse != null && !TextUtils.isEmpty(stringBaseResponse.getData())) {
                        view.onPlayUrlLoaded(videoItem, stringBaseResponse.getData(), v);
                    } else {
                        view.onPlayUrlFailed(videoItem, v);
                    }
                }
            }

            @Override
            public void onError(ApiException ex) {
                super.onError(ex);
                if (!lifecycle.isDestroyed()) {
                    view.onPlayUrlFailed(videoItem, v);
                }
            }
        });
    }

    @Override
    public void loadPublicKey(VideoInfo videoItem, String playUrl, View v) {
        // No video id is sent. videoItem, playUrl and v are only carried through to the view
        // callbacks so the view can continue with the same item.
        playApi.getPublicKey(new HttpCallback<BaseResponse<String>>() {
            @Override
            public void onSuccess(BaseResponse<String> stringBaseResponse) {
                if (!lifecycle.isDestroyed()) {
                    if (stringBaseResponse != null && !TextUtils.isEmpty(stringBaseResponse.getData())) {
                        String publicKey = stringBaseResponse.getData();
                        // The key is stored before the view decodes with it. Only a non-empty
                        // key is saved; otherwise onPublicKeyFailed runs and the stored key is
                        // left as it was.
                        AppConfig.savePublicKey(publicKey);
                        view.onPublicKeyLoaded(videoItem, publicKey, playUrl, v);
                    } else {
                        view.onPublicKeyFailed(videoItem, playUrl, v);
                    }
                }
            }

            @Override
            public void onError(ApiException ex) {
                super.onError(ex);
                if (!lifecycle.isDestroyed()) {
                    view.onPublicKeyFailed(videoItem, playUrl, v);
                }
            }
        });
    }
}
