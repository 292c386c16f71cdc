/*
 * An OkHttp interceptor that logs each request's method and URL, then the response status, elapsed
 * milliseconds and body.
 */
package com.norradex.business.core.http.interceptor;

import com.norradex.base.util.Logger;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each request and its response.
 */
public class JHttpLoggingInterceptor implements Interceptor {

    private static final String TAG = "JHttp";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Logger.debug(TAG, "--> " + request.method() + " " + request.url());
        long start = System.nanoTime();
        Response response = chain.proceed(request);
        // peekBody copies at most 64 KB without consuming the body, so the caller can still read
        // the full response.
        String body = response.peekBody(64 * 1024).string();
        Logger.debug(TAG, "<-- " + response.code() + " " + request.url() + " ("
                + (System.nanoTime() - start) / 1000000 + "ms) " + body);
        return response;
    }
}
