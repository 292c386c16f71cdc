/*
 * Requests a video's encrypted play URL and the public key that decodes it, each sent with version
 * 1 and this install's device id. Every call runs on the io scheduler and delivers to the callback
 * on the main thread, so the callback may touch views.
 */
package com.norradex.business.common.api;

import com.norradex.base.util.DeviceUtils;
import com.norradex.business.core.http.ApiFactory;
import com.norradex.business.core.http.HttpCallback;
import com.norradex.business.core.http.response.BaseResponse;
import com.norradex.business.core.http.rx.RxSchedulers;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

/**
 * The encrypted play URL of a video and the public key that decodes it.
 */
public class PlayApi {

    private PlayService service;

    public PlayApi() {
        this.service = ApiFactory.create(PlayService.class);
    }

    public void getPlayUrl(int id, HttpCallback<BaseResponse<String>> callback) {
        // The device id is read from preferences on the calling thread, before the request moves
        // to io.
        service.fetchPlayUrl(id, 1, DeviceUtils.getDeviceId())
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(callback);
    }

    public void getPublicKey(HttpCallback<BaseResponse<String>> callback) {
        service.fetchPublicKey(1, DeviceUtils.getDeviceId())
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(callback);
    }

    public interface PlayService {
        @GET("v1/play?act=getPlayUrl")
        Observable<BaseResponse<String>> fetchPlayUrl(@Query("id") int id, @Query("version") int version, @Query("device") String device);

        @GET("v1/play?act=getPublicKey")
        Observable<BaseResponse<String>> fetchPublicKey(@Query("version") int version, @Query("device") String device);
    }
}
