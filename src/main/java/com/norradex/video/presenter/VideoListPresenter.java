/*
 * Loads pages of the video list, and for each item the play URL and a public key, and reports the
 * outcomes to the ListView. The constructor stores the view, creates VideoListApi, PlayApi and a
 * ViewLifecycle, then registers itself via setBinder; bindView ties the lifecycle to an Android
 * View. Each callback first checks lifecycle.isDestroyed, so late results are dropped. The
 * isRefresh flag is not sent to the server but is handed back unchanged to onListLoaded.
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
import com.norradex.video.api.VideoListApi;
import com.norradex.video.detail.contract.VideoListContract;
import com.norradex.video.model.VideoInfo;
import com.norradex.video.model.VideoList;

import java.util.ArrayList;

public class VideoListPresenter implements VideoListContract.ListPresenter {

    private VideoListApi videoApi;
    private PlayApi playApi;
    private ViewLifecycle lifecycle;
    private VideoListContract.ListView view;

    public VideoListPresenter(VideoListContract.ListView view) {
        this.view = view;
        this.videoApi = new VideoListApi();
        this.playApi = new PlayApi();
        this.lifecycle = new ViewLifecycle();
        // setBinder gives the view this presenter to call into, and the fields it uses are already
        // assigned at that point.
        this.view.setBinder(this);
    }

    public void bindView(View view) {
        lifecycle.bind(view);
    }

    @Override
    public void loadVideoList(boolean isRefresh, int categoryId, int page, int readPage) {
        // The arguments are reordered for the API: loadVideoList(true, 3, 2, 5) requests page=2,
        // category_id=3 and totalpage=5, with the readPage value going out as totalpage.
        videoApi.loadVideoList(page, categoryId, readPage, new HttpCallback<BaseResponse<VideoList>>() {
            @Override
            public void onSuccess(BaseResponse<VideoList> videoListBaseResponse) {
                // This is checked before the response is read, so nothing reaches the view once
                // the lifecycle reports destroyed.
                if (!lifecycle.isDestroyed()) {
                    if (videoListBaseResponse.isSuccess()) {
                        // Any missing level counts as no content: null data, a null list or an
                        // empty list.
                        if (videoListBaseResponse.getData() != null && videoListBaseResponse.getData().getList() != null && videoListBaseResponse.getData().getList().size() > 0) {
                            view.onListLoaded(isRefresh, videoListBaseResponse.getData().getTotalpage(), videoListBaseResponse.getData().getList());
                        } else {
                            // No content is still a success. The view gets a fresh empty list and
                            // a total page count of 0 instead of the server's totalpage.
                            view.onListLoaded(isRefresh, 0, new ArrayList<>());
                        }
                    } else {
                        // A response marked unsuccessful becomes an ApiException with code 503 and
                        // the server's message, so it shares onLoadFailed with transport errors.
                        ApiException apiException = new ApiException(videoListBaseResponse.getMessage());
                        apiException.code = 503;
                        apiException.message = videoListBaseResponse.getMessage();
                        view.onLoadFailed(apiException);
                    }
                }
            }

            @Override
            public void onError(ApiException ex) {
                // Base error handling runs first, whatever the lifecycle state.
                super.onError(ex);
                if (!lifecycle.isDestroyed()) {
                    view.onLoadFailed(ex);
                }
            }
        });
    }

    @Override
    public void loadPlayUrl(VideoInfo videoItem, View v) {
        // Without a non-empty play URL, whether the server returned none or the call failed, the
        // item falls back to onPlayUrlFailed instead of onPlayUrlLoaded.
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
        // The request carries no item data. videoItem, playUrl and v are passed through to
        // whichever view callback fires.
        playApi.getPublicKey(new HttpCallback<BaseResponse<String>>() {
            @Override
            public void onSuccess(BaseResponse<String> stringBaseResponse) {
                if (!lifecycle.isDestroyed()) {
                    if (stringBaseResponse != null && !TextUtils.isEmpty(stringBaseResponse.getData())) {
                        String publicKey = stringBaseResponse.getData();
                        // The key is saved before the view decodes with it, and only on a
                        // non-empty result. An empty result or an error leads to
                        // onPublicKeyFailed and leaves the stored key unchanged.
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
