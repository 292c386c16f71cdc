/*
 * The states a data screen can be in, from loading to its error kinds.
 */
package com.norradex.base.common;

public enum LoadingState {
    LOADING, SUCCESS, NO_DATA, NET_ERROR, SERVER_ERROR
}
