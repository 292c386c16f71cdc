package com.norradex.video.api;

import com.norradex.base.util.DeviceUtils;
import com.norradex.business.core.http.ApiFactory;
import com.norradex.business.core.http.HttpCallback;
import com.norradex.business.core.http.response.BaseResponse;
import com.norradex.business.core.http.rx.RxSchedulers;
import com.norradex.video.model.MoreBean;

import java.util.List;

import retrofit2.b.f;
import retrofit2.b.s;

import rx.b_2;

/**
 * Each instance builds its own AboutService proxy through ApiFactory when it is constructed.
 */
public class AboutApi {

    private AboutService service;

    public AboutApi() {
        this.service = ApiFactory.create(AboutService.class);
    }

    /**
     * The version is always sent as 1, and the device id is fetched again on every call rather
     * than cached here.
     */
    public void loadAboutUs(HttpCallback<BaseResponse<List<MoreBean>>> helper) {
        service.fetchAboutUs(1, DeviceUtils.getDeviceId())
                .a(RxSchedulers.io())
                .a(RxSchedulers.mainThread())
                .b(helper);
    }

    public interface AboutService {
        @f(a = "v1/init?act=aboutus")
        b_2<BaseResponse<List<MoreBean>>> fetchAboutUs(@s(a = "version") int version, @s(a = "device") String device);
    }

}
