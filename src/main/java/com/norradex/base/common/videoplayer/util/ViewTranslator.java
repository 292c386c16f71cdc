/*
 * Wraps a view so callers can set its vertical translation, an offset from its laid-out position
 * that needs no new layout pass.
 */
package com.norradex.base.common.videoplayer.util;

import android.view.View;

/**
 * Moves a view along its translation.
 */
public class ViewTranslator {

    private final View view;

    private ViewTranslator(View view) {
        this.view = view;
    }

    public static ViewTranslator of(View view) {
        return new ViewTranslator(view);
    }

    public void translateY(float translationY) {
        view.setTranslationY(translationY);
    }
}
