/*
 * Fetches the about-us entries from the server as a list of MoreBean items. The constructor builds
 * a Retrofit service through ApiFactory, and each loadAboutUs call issues one request and delivers
 * its result to the caller's HttpCallback on the main thread.
 */
package com.norradex.video.api;

import com.norradex.base.util.DeviceUtils;
import com.norradex.business.core.http.ApiFactory;
import com.norradex.business.core.http.HttpCallback;
import com.norradex.business.core.http.response.BaseResponse;
import com.norradex.business.core.http.rx.RxSchedulers;
import com.norradex.video.model.MoreBean;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public class AboutApi {

    private AboutService service;

    public AboutApi() {
        this.service = ApiFactory.create(AboutService.class);
    }

    public void loadAboutUs(HttpCallback<BaseResponse<List<MoreBean>>> callback) {
        // Version is the fixed constant 1 and the device id comes from DeviceUtils, the same pair
        // the other endpoints send.
        service.fetchAboutUs(1, DeviceUtils.getDeviceId())
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(callback);
    }

    public interface AboutService {
        @GET("v1/init?act=aboutus")
        Observable<BaseResponse<List<MoreBean>>> fetchAboutUs(@Query("version") int version, @Query("device") String device);
    }

}
