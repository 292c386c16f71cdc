/*
 * A SmartRefreshLayout preset with a plain text header and footer. setFunRefreshListener installs
 * a multi-listener that sends header movement to onPulling or onReleasing, depending on whether
 * the user is dragging, and forwards state changes. All the other multi-listener events keep their
 * empty defaults.
 */
package com.norradex.base.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;
import com.scwang.smart.refresh.layout.simple.SimpleMultiListener;

/**
 * Pull to refresh and load more, with a text header and footer. The RefreshListener hears the
 * header's pulling, releasing and state changes.
 */
public class FunRefreshLayout extends SmartRefreshLayout {

    public interface RefreshListener {
        /**
         * The values come straight from onHeaderMoving, with extendHeight carrying its
         * maxDragHeight.
         */
        void onPulling(float percent, int offset, int height, int extendHeight);

        void onReleasing(float percent, int offset, int height, int extendHeight);

        void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);
    }

    public FunRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The header shows its one label at all times; the text does not change with the refresh
        // state.
        setRefreshHeader(new TextIndicator(context, "下拉刷新"));
        setRefreshFooter(new TextIndicator(context, "加载更多"));
    }

    public void setFunRefreshListener(final RefreshListener listener) {
        setOnMultiListener(new SimpleMultiListener() {
            @Override
            public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight) {
                // isDragging is true while the finger moves the header; after release, the
                // header's settling motion goes to onReleasing.
                if (isDragging) {
                    listener.onPulling(percent, offset, headerHeight, maxDragHeight);
                } else {
                    listener.onReleasing(percent, offset, headerHeight, maxDragHeight);
                }
            }

            @Override
            public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
                // Passed through unchanged, with both the old and the new state.
                listener.onStateChanged(refreshLayout, oldState, newState);
            }
        });
    }

    /**
     * One class serves as both header and footer. It only adds a label and relies on
     * SimpleComponent for the rest of the refresh contract.
     */
    private static class TextIndicator extends SimpleComponent implements RefreshHeader, RefreshFooter {

        TextIndicator(Context context, String text) {
            // Null attributes and style 0, since the indicator is built in code.
            super(context, null, 0);
            TextView label = new TextView(context);
            label.setText(text);
            label.setTextColor(Color.GRAY);
            label.setGravity(Gravity.CENTER);
            // Vertical padding of 40 raw pixels gives the indicator its height.
            label.setPadding(0, 40, 0, 40);
            addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }
}
