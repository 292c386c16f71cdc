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

import retrofit2.b.f;
import retrofit2.b.n;
import retrofit2.b.s;

import rx.b_2;

/**
 * Every call sends version 1 and the current device id, except the avatar upload, which sends only
 * the multipart body.
 */
public class UserApi {

    private UserService service;

    public UserApi() {
        this.service = ApiFactory.create(UserService.class);
    }

    public void uploadAvatar(String filePath, HttpCallback<BaseResponse<String>> helper) {
        service.uploadAvatarRequest(buildAvatarBody(filePath))
                .a(RxSchedulers.io())
                .a(RxSchedulers.mainThread())
                .b(helper);
    }

    /**
     * The file is not checked here; a missing or unreadable path shows up only when the body is
     * written during the request.
     */
    private RequestBody buildAvatarBody(String filePath) {
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);


        File file = new File(filePath);
        RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // The server side reads the file from the part named avatarFile; the upload file name is
        // the last path segment of filePath.
        builder.addFormDataPart("avatarFile", file.getName(), fileBody);
        return builder.build();
    }

    /**
     * The nickname is passed as given, alongside version 1 and the device id.
     */
    public void updateNickname(String newNickName, HttpCallback<BaseResponse<String>> helper) {
        service.updateNicknameRequest(1, DeviceUtils.getDeviceId(), newNickName)
                .a(RxSchedulers.io())
                .a(RxSchedulers.mainThread())
                .b(helper);
    }

    public void loadUserInfo(HttpCallback<BaseResponse<UserInfoList>> helper) {
        service.fetchUserInfo(1, DeviceUtils.getDeviceId())
                .a(RxSchedulers.io())
                .a(RxSchedulers.mainThread())
                .b(helper);
    }

    public void loadRelVideos(HttpCallback<BaseResponse<VideoList>> helper) {
        service.fetchRelVideos(1, DeviceUtils.getDeviceId())
                .a(RxSchedulers.io())
                .a(RxSchedulers.mainThread())
                .b(helper);
    }

    public interface UserService {
        @f(a = "v1/user?act=userInfo")
        b_2<BaseResponse<UserInfoList>> fetchUserInfo(@s(a = "version") int version, @s(a = "device") String device);

        /**
         * AvatarInterceptor matches this exact path string, so it must be changed there too if it
         * changes here.
         */
        @n(a = "v1/user?act=avatar")
        b_2<BaseResponse<String>> uploadAvatarRequest(@retrofit2.b.a RequestBody body);

        @f(a = "v1/user?act=renickname")
        b_2<BaseResponse<String>> updateNicknameRequest(@s(a = "version") int version, @s(a = "device") String device, @s(a = "nickname") String nickname);

        @f(a = "v1/user?act=getRel")
        b_2<BaseResponse<VideoList>> fetchRelVideos(@s(a = "version") int version, @s(a = "device") String device);
    }

}
