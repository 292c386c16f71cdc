package com.norradex.business.core.http;

import com.norradex.base.util.Logger;
import com.norradex.business.core.http.exception.ApiException;

import java.io.IOException;

import retrofit2.HttpException;
import rx.Subscriber;

/**
 * Hands each response to onSuccess and any error, as an ApiException, to onError.
 */
public abstract class HttpCallback<T> extends Subscriber<T> {

    public abstract void onSuccess(T t);

    public void onError(ApiException ex) {
        Logger.debug("HttpCallback", "request failed, code " + ex.code + ": " + ex.message);
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        // An I/O failure is a network error, an HTTP error keeps its status, anything else is
        // unknown.
        ApiException ex;
        if (e instanceof ApiException) {
            ex = (ApiException) e;
        } else if (e instanceof HttpException) {
            ex = new ApiException(e, ((HttpException) e).code());
        } else {
            ex = new ApiException(e, e instanceof IOException ? ApiException.NETWORK_ERROR : ApiException.UNKNOWN_ERROR);
        }
        onError(ex);
    }

    @Override
    public void onCompleted() {
    }
}
