package com.norradex.business.core.http;

/**
 * A callback that needs only the response; errors keep HttpCallback's logging.
 */
public abstract class ResponseCallback<T> extends HttpCallback<T> {
}
