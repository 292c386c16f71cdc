package com.norradex.video;

import android.app.Application;

import com.norradex.base.AppUtils;
import com.norradex.business.core.http.ApiFactory;
import com.norradex.video.interceptor.AvatarInterceptor;

/**
 * The app's start: the context for AppUtils and the logging interceptor for ApiFactory.
 */
public class VideoApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppUtils.init(this);
        ApiFactory.setInterceptor(new AvatarInterceptor());
    }
}
