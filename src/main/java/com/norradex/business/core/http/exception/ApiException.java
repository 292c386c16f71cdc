/*
 * The error handed to HttpCallback.onError: a numeric code (an HTTP status or one of the two local
 * codes) and a message.
 */
package com.norradex.business.core.http.exception;

public class ApiException extends Exception {

    public static final int NETWORK_ERROR = 1001;
    public static final int UNKNOWN_ERROR = 1002;

    public int code;
    public String message;

    /**
     * This constructor leaves code at 0.
     */
    public ApiException(String message) {
        super(message);
        this.message = message;
    }

    public ApiException(Throwable cause, int code) {
        super(cause);
        this.code = code;
        this.message = cause.getMessage();
    }
}
