package com.norradex.video.api;

import com.norradex.base.util.DeviceUtils;
import com.norradex.business.core.http.ApiFactory;
import com.norradex.business.core.http.HttpCallback;
import com.norradex.business.core.http.response.BaseResponse;
import com.norradex.business.core.http.rx.RxSchedulers;
import com.norradex.video.model.VideoDetail;

import retrofit2.b.f;
import retrofit2.b.s;

import rx.b_2;

public class DetailApi {

    private DetailService service;

    public DetailApi() {
        this.service = ApiFactory.create(DetailService.class);
    }

    /**
     * The argument order has to match fetchDetail: video id, then version (always 1), then device
     * id.
     */
    public void loadDetail(int id, HttpCallback<BaseResponse<VideoDetail>> helper) {
        service.fetchDetail(id, 1, DeviceUtils.getDeviceId())
                .a(RxSchedulers.io())
                .a(RxSchedulers.mainThread())
                .b(helper);
    }

    public interface DetailService {
        @f(a = "v1/detail?act=getDetail")
        b_2<BaseResponse<VideoDetail>> fetchDetail(@s(a = "id") int id, @s(a = "version") int version, @s(a = "device") String device);
    }

}
