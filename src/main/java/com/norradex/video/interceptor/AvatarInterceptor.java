/*
 * Decides for each request whether the logging behaviour of JHttpLoggingInterceptor applies. A
 * request whose full URL text contains an entry of filterUrls is forwarded directly with
 * chain.proceed. Every other request, and any case where the try block throws a RuntimeException,
 * goes through the parent's intercept.
 */
package com.norradex.video.interceptor;

import com.norradex.business.core.http.interceptor.JHttpLoggingInterceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logging interceptor that lets avatar uploads pass through without logging them.
 */
public class AvatarInterceptor extends JHttpLoggingInterceptor {

    private static final String[] filterUrls = new String[]{
            "v1/user?act=avatar"
    };

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request original = chain.request();

        try {
            String originalUrl = original.url().url().toString();
            boolean isFilter = false;
            for (String u : filterUrls) {
                // Matching is by substring, so extra query parameters after act=avatar still
                // match.
                if (originalUrl.contains(u)) {
                    isFilter = true;
                    break;
                }
            }
            if (isFilter) {
                return chain.proceed(original);
            } else {
                return super.intercept(chain);
            }

        } catch (RuntimeException e) {
            return super.intercept(chain);
        }
    }
}
