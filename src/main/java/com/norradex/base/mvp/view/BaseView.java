/*
 * A view contract that receives its binder of type T through setBinder.
 */
package com.norradex.base.mvp.view;

public interface BaseView<T> {

    void setBinder(T binder);
}
