/*
 * Wraps four user endpoints: reading the user's info, listing related videos, renaming, and
 * uploading an avatar image. Each public method builds its Retrofit call, subscribes on the io
 * scheduler, observes on the main thread and passes the result to the caller's HttpCallback. The
 * callback runs once the response or error arrives. Every call except the avatar upload sends the
 * fixed version 1 and the device id as query parameters; the upload sends only a multipart body.
 */
package com.norradex.video.api;

import com.norradex.base.util.DeviceUtils;
import com.norradex.business.core.http.ApiFactory;
import com.norradex.business.core.http.HttpCallback;
import com.norradex.business.core.http.response.BaseResponse;
import com.norradex.business.core.http.rx.RxSchedulers;
import com.norradex.video.model.UserInfoList;
import com.norradex.video.model.VideoList;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public class UserApi {

    private UserService service;

    public UserApi() {
        this.service = ApiFactory.create(UserService.class);
    }

    public void uploadAvatar(String filePath, HttpCallback<BaseResponse<String>> callback) {
        // The multipart body is built on the calling thread before subscribeOn takes effect;
        // OkHttp reads the file's bytes only when the request body is written.
        service.uploadAvatarRequest(buildAvatarBody(filePath))
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(callback);
    }

    private RequestBody buildAvatarBody(String filePath) {
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);


        File file = new File(filePath);
        RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // The server receives a single form part named avatarFile that carries the file's own
        // name, so a path ending in me.jpg sends filename me.jpg.
        builder.addFormDataPart("avatarFile", file.getName(), fileBody);
        return builder.build();
    }

    public void updateNickname(String newNickName, HttpCallback<BaseResponse<String>> callback) {
        // The nickname travels as a query parameter on a GET request, and Retrofit URL-encodes it.
        service.updateNicknameRequest(1, DeviceUtils.getDeviceId(), newNickName)
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(callback);
    }

    public void loadUserInfo(HttpCallback<BaseResponse<UserInfoList>> callback) {
        service.fetchUserInfo(1, DeviceUtils.getDeviceId())
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(callback);
    }

    public void loadRelVideos(HttpCallback<BaseResponse<VideoList>> callback) {
        service.fetchRelVideos(1, DeviceUtils.getDeviceId())
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(callback);
    }

    public interface UserService {
        @GET("v1/user?act=userInfo")
        Observable<BaseResponse<UserInfoList>> fetchUserInfo(@Query("version") int version, @Query("device") String device);

        @POST("v1/user?act=avatar")
        Observable<BaseResponse<String>> uploadAvatarRequest(@retrofit2.http.Body RequestBody body);

        @GET("v1/user?act=renickname")
        Observable<BaseResponse<String>> updateNicknameRequest(@Query("version") int version, @Query("device") String device, @Query("nickname") String nickname);

        @GET("v1/user?act=getRel")
        Observable<BaseResponse<VideoList>> fetchRelVideos(@Query("version") int version, @Query("device") String device);
    }

}
