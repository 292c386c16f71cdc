/*
 * Gives every item the same offsets: left, top and right come from the setters, and nothing goes
 * below. The spacing is read again on each layout pass.
 */
package com.norradex.base.common;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Space above and beside each item of a list or grid.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int topSpace;
    private int leftSpace;
    private int rightSpace;

    public void setTopSpace(int topSpace) {
        this.topSpace = topSpace;
    }

    public void setLeftSpace(int leftSpace) {
        this.leftSpace = leftSpace;
    }

    public void setRightSpace(int rightSpace) {
        this.rightSpace = rightSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // All three fields default to 0, so an unset side gets no space. The bottom offset is
        // always 0.
        outRect.set(leftSpace, topSpace, rightSpace, 0);
    }
}
