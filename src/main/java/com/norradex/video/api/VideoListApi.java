/*
 * Fetches one page of videos for a category. loadVideoList passes its page, category and totalPage
 * arguments through as query parameters, adds version 1 and the device id, runs the request on the
 * io scheduler and returns the VideoList response to the callback on the main thread.
 */
package com.norradex.video.api;

import com.norradex.base.util.DeviceUtils;
import com.norradex.business.core.http.ApiFactory;
import com.norradex.business.core.http.HttpCallback;
import com.norradex.business.core.http.response.BaseResponse;
import com.norradex.business.core.http.rx.RxSchedulers;
import com.norradex.video.model.VideoList;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public class VideoListApi {

    private VideoListService service;

    public VideoListApi() {
        this.service = ApiFactory.create(VideoListService.class);
    }

    public void loadVideoList(int page, int category_id, int totalPage, HttpCallback<BaseResponse<VideoList>> callback) {
        service.fetchVideoList(page, category_id, totalPage, 1, DeviceUtils.getDeviceId())
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(callback);
    }

    public interface VideoListService {
        /**
         * Retrofit adds these after act=getList, so page 2 of category 3 gives
         * ...&page=2&category_id=3&totalpage=... .
         */
        @GET("v1/index?act=getList")
        Observable<BaseResponse<VideoList>> fetchVideoList(@Query("page") int page, @Query("category_id") int category_id, @Query("totalpage") int totalPage, @Query("version") int version, @Query("device") String device);
    }

}
