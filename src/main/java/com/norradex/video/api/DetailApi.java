/*
 * Requests the detail record of one video by id. loadDetail forwards the id, a fixed version of 1
 * and the device id to the Retrofit service, runs the request on the io scheduler and hands the
 * response to the callback on the main thread.
 */
package com.norradex.video.api;

import com.norradex.base.util.DeviceUtils;
import com.norradex.business.core.http.ApiFactory;
import com.norradex.business.core.http.HttpCallback;
import com.norradex.business.core.http.response.BaseResponse;
import com.norradex.business.core.http.rx.RxSchedulers;
import com.norradex.video.model.VideoDetail;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public class DetailApi {

    private DetailService service;

    public DetailApi() {
        this.service = ApiFactory.create(DetailService.class);
    }

    public void loadDetail(int id, HttpCallback<BaseResponse<VideoDetail>> callback) {
        service.fetchDetail(id, 1, DeviceUtils.getDeviceId())
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(callback);
    }

    public interface DetailService {
        @GET("v1/detail?act=getDetail")
        Observable<BaseResponse<VideoDetail>> fetchDetail(@Query("id") int id, @Query("version") int version, @Query("device") String device);
    }

}
