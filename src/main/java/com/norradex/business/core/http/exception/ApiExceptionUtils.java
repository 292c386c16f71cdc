/*
 * Tells whether an ApiException, which may be null, came from a network failure.
 */
package com.norradex.business.core.http.exception;

public class ApiExceptionUtils {

    public static boolean isNetworkError(ApiException e) {
        return e != null && e.code == ApiException.NETWORK_ERROR;
    }
}
