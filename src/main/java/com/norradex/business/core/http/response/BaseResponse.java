/*
 * A generic envelope for server replies: a status, a message and the typed data, each with a
 * getter and setter. @Keep stops the shrinker from removing or renaming them.
 */
package com.norradex.business.core.http.response;

import android.support.annotation.Keep;

/**
 * The server's envelope: {"status":200,"message":"...","data":...}.
 */
@Keep
public class BaseResponse<T> {

    protected int status;
    protected String message;
    protected T data;

    /**
     * Only status 200 counts as success. Any other value fails, including 0 when the status was
     * never set.
     */
    public boolean isSuccess() {
        return status == 200;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
