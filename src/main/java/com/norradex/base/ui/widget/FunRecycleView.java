/*
 * A RecyclerView with an on/off switch: while enableScroll is false it neither intercepts nor
 * handles touches, so dragging does not scroll it.
 */
package com.norradex.base.ui.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A RecyclerView whose scrolling can be turned off (while a video plays full screen).
 */
public class FunRecycleView extends RecyclerView {

    /**
     * Starts true, so scrolling works until it is turned off.
     */
    private boolean enableScroll = true;

    public FunRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEnableScroll(boolean enableScroll) {
        this.enableScroll = enableScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Not intercepting lets touches still reach the child rows while scrolling is off.
        return enableScroll && super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return enableScroll && super.onTouchEvent(e);
    }
}
