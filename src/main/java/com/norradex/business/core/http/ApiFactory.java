package com.norradex.business.core.http;

import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory;
import com.norradex.base.AppUtils;
import com.norradex.business.R;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

/**
 * Builds the API services on one Retrofit, whose base URL is the setting api_base_url.
 */
public class ApiFactory {

    private static Interceptor interceptor;
    private static Retrofit retrofit;

    /**
     * The app's start hands in its logging interceptor before the first service is made.
     */
    public static synchronized void setInterceptor(Interceptor logging) {
        interceptor = logging;
        retrofit = null;
    }

    public static synchronized <T> T create(Class<T> service) {
        if (retrofit == null) {
            OkHttpClient.Builder client = new OkHttpClient.Builder();
            if (interceptor != null) {
                client.addInterceptor(interceptor);
            }
            retrofit = new Retrofit.Builder()
                    .baseUrl(AppUtils.getAppContext().getString(R.string.api_base_url))
                    .client(client.build())
                    .addConverterFactory(new Retrofit2ConverterFactory())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
        }
        return retrofit.create(service);
    }
}
