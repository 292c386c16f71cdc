package com.norradex.base.lifecycle;

import android.view.View;

/**
 * Tells a presenter whether its view is gone: destroyed once the bound view has left its window.
 */
public class ViewLifecycle {

    private volatile boolean destroyed;

    public void bind(View view) {
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                destroyed = false;
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                destroyed = true;
            }
        });
    }

    public boolean isDestroyed() {
        return destroyed;
    }
}
