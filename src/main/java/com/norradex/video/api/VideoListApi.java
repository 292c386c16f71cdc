package com.norradex.video.api;

import com.norradex.base.util.DeviceUtils;
import com.norradex.business.core.http.ApiFactory;
import com.norradex.business.core.http.HttpCallback;
import com.norradex.business.core.http.response.BaseResponse;
import com.norradex.business.core.http.rx.RxSchedulers;
import com.norradex.video.model.VideoList;

import retrofit2.b.f;
import retrofit2.b.s;

import rx.b_2;

/**
 * Fetches one page of a category listing with the same fixed version and device id as the other
 * APIs.
 */
public class VideoListApi {

    private VideoListService service;

    public VideoListApi() {
        this.service = ApiFactory.create(VideoListService.class);
    }

    /**
     * The caller's read page is sent under the name totalpage. The arguments must keep
     * fetchVideoList's order: page, category, total, version, device.
     */
    public void loadVideoList(int page, int category_id, int totalPage, HttpCallback<BaseResponse<VideoList>> helper) {
        service.fetchVideoList(page, category_id, totalPage, 1, DeviceUtils.getDeviceId())
                .a(RxSchedulers.io())
                .a(RxSchedulers.mainThread())
                .b(helper);
    }

    public interface VideoListService {
        @f(a = "v1/index?act=getList")
        b_2<BaseResponse<VideoList>> fetchVideoList(@s(a = "page") int page, @s(a = "category_id") int category_id, @s(a = "totalpage") int totalPage, @s(a = "version") int version, @s(a = "device") String device);
    }

}
